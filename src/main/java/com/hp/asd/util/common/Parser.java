/*
 * Splits text into fields, either at any of the given separator characters or, in the one-argument
 * form, at spaces, with double quotes grouping text that holds spaces.
 */
package com.hp.asd.util.common;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Parser {

    private static final int IN_ARG    = 1;
    private static final int START_ARG = 2;
    private static final int IN_QUOTE  = 3;


    public static String[] getFields( String s, String separators ) {
        ArrayList list = new ArrayList ();
        // StringTokenizer merges runs of separators and drops empty fields, so "a,,b" with ","
        // gives "a" and "b".
        StringTokenizer st = new StringTokenizer (s, separators);
        while (st.hasMoreTokens())
            list.add(st.nextToken());
        return (String[])list.toArray(new String[0]);
    }

    /**
     * For cp "a b" c the fields are "cp", "a b" and "c"; only the space character separates, and a
     * closing quote emits its field even when it is empty.
     */
    protected static String[] getFields( String s ) {
        int state = START_ARG;
        StringBuffer sb = new StringBuffer();
        ArrayList list = new ArrayList();
        for (int i=0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                switch (state) {
                case START_ARG:
                case IN_ARG:
                    // A quote inside a word keeps the text read so far, so ab"c d" becomes the
                    // single field "abc d".
                    state = IN_QUOTE;
                    break;
                case IN_QUOTE:
                    state = START_ARG;
                    list.add(sb.toString());
                    sb = new StringBuffer();
                    break;
                }
                break;
            case ' ':
                switch (state) {
                case START_ARG:
                    state = START_ARG;
                    break;
                case IN_ARG:
                    list.add(sb.toString());
                    sb = new StringBuffer();
                    state = START_ARG;
                    break;
                case IN_QUOTE:
                    sb.append(c);
                    break;
                }
                break;
            default:
                sb.append(c);
                if (state == START_ARG) {
                    state = IN_ARG;
                }
                break;
            }
        }
        // A trailing word, or text after an unclosed quote, is emitted here.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return (String[])list.toArray(new String[0]);
    }

}
