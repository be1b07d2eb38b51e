<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0">
  <title>APW Help</title>
  <maps>
    <homeID>Intro</homeID>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>ApwTOC.xml</data>
  </view>
  <presentation default="true">
    <name>main</name>
    <size width="720" height="520"/>
    <title>APW Help</title>
  </presentation>
</helpset>
