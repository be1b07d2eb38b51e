package com.hp.asd.util.common;

import java.util.StringTokenizer;

public class StringFormat
{
    private static final Object[] nullArgs = new Object[0];

    String m_format;
    int m_ncols;

    public StringFormat(String format, int ncols) {
        m_format = format;
        m_ncols = ncols;
    }

    public StringFormat(String format) {
        this(format, 0);
    }

    public String toString(Object[] args) {
        return StringFormat.format(m_format, args, m_ncols);
    }

    /**
     * Returns <code>format</code> the word-wrapped and formatted 
     * according to <code>args</code>.
     * @param format string with ASD style left hand formatting directives
     * @param args arguments to the directives in the format string
     * @param ncols the numbers of columns allowed per line (acts as a word wrap)
     * @return word-wrapped and formatting <code>format</code>
     */
    public static String format(String format, Object[] args, int ncols)
    {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(format);
        int argIndex = 0, col = 0;

        if (args == null) args = nullArgs;
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            int pct = word.indexOf("%");
            // A '%' ending a word is kept literally.
            if (pct != -1 && (pct+1) < word.length()) {
                switch (word.charAt(pct+1))
                {
                // "100%%" becomes "100%".
                case '%': // render '%' as regular character
                    word = word.substring(0,pct) + word.substring(pct+1);
                    break;
                case 'a': // display all remaining arguments
                    // %a skips null arguments and does not advance argIndex, so a later %o reads
                    // the same argument again.
                    word = word.substring(0,pct) + StringFormat.argListToString(args,argIndex) + word.substring(pct+2);
                    break;
                case 'o': // 'o' substituted directly with the toString of the next argument
                    Object arg;
                    // A missing or null argument prints "(null)". A null still uses up its index.
                    if (argIndex >= args.length || (arg=args[argIndex++]) == null) {
                        word = word.substring(0,pct) + "(null)" + word.substring(pct+2);
                    }
                    else {
                        word = word.substring(0,pct) + arg.toString() + word.substring(pct+2);
                    }
                    break;
                default:
                    // unknown directive: leave the word as is
                    break;
                }
            }
            col += (word.length()+1); // +1 for assumed ' ' to be added after word
            if (col > ncols && ncols != 0) {
                sb.append("\n");
                // The new line starts with this word's width already counted.
                col = word.length()+1;
            }
            sb.append(word).append(" ");
        }

        return sb.toString();
    }

    public static String wrap(String format, int ncols)
    {
        return StringFormat.format(format, nullArgs, ncols);
    }

    /**
     * Returns <code>format</code> formatted according to <code>args</code>.
     * @see format(String format, Object[] args, int ncols) for a description of the directives
     * @param format string with ASD style left hand formatting directives
     * @param args arguments to the directives in the format string
     * @return <code>format</code> formatting according to arguments in <code>args</code>; line wrapping is not performed
     */
    public static String format(String format, Object[] args)
    {
        return StringFormat.format(format, args, 0);
    }

    private static String argListToString(Object[] args, int start)
    {
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for (int i=start; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) continue;
            if (first) sb.append(arg.toString());
            else sb.append(", ").append(arg.toString());
            first = false;
        }
        return sb.toString();
    }

}
