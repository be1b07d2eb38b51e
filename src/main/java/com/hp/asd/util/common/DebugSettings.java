/*
 * Keeps a set of debug flags parsed from space-separated text, answering isEnabled by map lookup,
 * while settingsString keeps a space-led copy of the flags that getString returns and removals
 * edit.
 */
package com.hp.asd.util.common;

import java.util.HashMap;

public class DebugSettings {

    private HashMap map = new HashMap();
    private String settingsString = "";

    public DebugSettings(String settings ) {
        String s, s1, s2;
        int i;
        map.clear();
        s = settings.trim();
        // Each space ends a token, so "a b" adds the flags "a" and "b"; the text after the last
        // space is added after the loop.
        while ((i = s.indexOf(' ')) != -1) {
            s1 = s.substring(0,i);
            s1.trim();
            s2 = s.substring(i+1);
            s2.trim();
            s = s2;
            addToken(s1);
        }
        addToken(s);
    }


    public void unset(String settings ) {
        String s, s1, s2;
        int i;
        s = settings.trim();
        while ((i = s.indexOf(' ')) != -1) {
            s1 = s.substring(0,i);
            s1.trim();
            s2 = s.substring(i+1);
            s2.trim();
            s = s2;
            removeToken(s1);
        }
        removeToken(s);
    }

    private void addToken(String key) {
        map.put(key, "True");
        settingsString += (" " + (key.trim()));
    }

    private void removeToken(String key) {
        map.remove(key);
        // A whole flag matches only where a space comes before it and a space or the end after.
        int i = (settingsString + " ").indexOf(" " + key + " ") + 1;
        // Nothing in settingsString matched; otherwise i is where the flag starts, one past its
        // leading space.
        if (i==0) return;
        String s1 = "";
        if (i > 0) {
            s1 = settingsString.substring(0,i-1);
            s1.trim();
        }
        String s2 = "";
        if (i+key.length() <= settingsString.length()) {
            s2 = settingsString.substring(i+key.length());
            s2.trim();
        }
        // For " a b c" and key "b", i is 3, s1 is " a" and s2 is " c", giving " a c".
        settingsString = s1 + s2;
        System.out.println("Remove s1:"+s1+": s2:"+s2+": s:"+settingsString+":");
    }

    public String getString() {
        return settingsString;
    }

    public boolean isEnabled(char key) { return isEnabled(String.valueOf(key)); }

    public boolean isEnabled(String key) { return (map.get(key)!=null); }

}
