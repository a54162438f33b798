package unnamed;

import java.util.Vector;

/**
 * Substitution text with $n group references, split into literal and group-number parts.
 */
public class SubstitutionPattern extends PatternBase {
    public int groupIndex;
    public Vector parts;
    public transient String cachedText;

    public final void appendSubstitution(StringBuffer stringbuffer, TokenList tokenList, int i,
            String s, RegexMatcher regexmatcher, Object obj) {
        if (parts == null)
            super.appendSubstitution(stringbuffer, tokenList, i, s, regexmatcher, obj);
        else if (groupIndex < 1 || i < groupIndex)
            appendParts(stringbuffer, tokenList);
        else {
            if (i == groupIndex)
                cachedText = format(tokenList);
            stringbuffer.append(cachedText);
        }
    }

    public final void initSubstitution(String s, int i) {
        super.setSubstitution(s);
        groupIndex = i;
        // A groupIndex of -1, or text without '$', leaves parts null, so appendSubstitution defers
        // to the superclass. splitPattern also gives null when no group number is found.
        if (i == -1 || s.indexOf('$') == -1)
            parts = null;
        else
            parts = splitPattern(s);
        cachedText = null;
    }

    /**
     * Resets groupIndex to 0, so the text is rebuilt on every call.
     */
    public final void setSubstitution(String s) {
        initSubstitution(s, 0);
    }

    public SubstitutionPattern(String s, int i) {
        initSubstitution(s, i);
    }

    public SubstitutionPattern() {
        this("", 0);
    }

    public final void appendParts(StringBuffer stringbuffer, TokenList tokenList) {
        int j = parts.size();
        for (int k = 0; k < j; k++) {
            Object obj = parts.elementAt(k);
            if (obj instanceof String)
                stringbuffer.append(obj);
            else {
                int i = ((Integer) obj).intValue();
                // Group numbers outside 1..size-1 are written back literally. For example, $9 with
                // three tokens stays "$9". A null group adds nothing.
                if (i <= 0 || i >= tokenList.size()) {
                    stringbuffer.append('$');
                    stringbuffer.append(i);
                } else {
                    String s = tokenList.getText(i);
                    if (s != null)
                        stringbuffer.append(s);
                }
            }
        }
    }

    public final String format(TokenList tokenList) {
        StringBuffer stringbuffer = new StringBuffer(10);
        appendParts(stringbuffer, tokenList);
        return stringbuffer.toString();
    }

    // Splits the text into literal pieces and $n group numbers; null if it holds no group reference.
    public static Vector splitPattern(String s) {
        boolean flag = false;
        Vector vector = new Vector(5);
        StringBuffer stringbuffer = new StringBuffer(5);
        StringBuffer stringbuffer1 = new StringBuffer(10);
        char[] ac = s.toCharArray();
        boolean flag1 = false;
        // Example: "a$12b" gives ["a", 12, "b"]. A digit run too long for an int is added as a
        // String.
        for (int i = 0; i < ac.length; i++)
            if (flag1 && Character.isDigit(ac[i])) {
                stringbuffer.append(ac[i]);
                if (stringbuffer1.length() > 0) {
                    vector.addElement(stringbuffer1.toString());
                    stringbuffer1.setLength(0);
                }
            } else {
                if (flag1) {
                    try {
                        vector.addElement(new Integer(stringbuffer.toString()));
                        flag = true;
                    } catch (NumberFormatException _ex) {
                        vector.addElement(stringbuffer.toString());
                    }
                    stringbuffer.setLength(0);
                    flag1 = false;
                }
                // "$0" and a '$' not followed by a digit stay literal text.
                if (ac[i] == '$' && i + 1 < ac.length && ac[i + 1] != '0'
                        && Character.isDigit(ac[i + 1]))
                    flag1 = true;
                else
                    stringbuffer1.append(ac[i]);
            }

        if (flag1)
            try {
                vector.addElement(new Integer(stringbuffer.toString()));
                flag = true;
            } catch (NumberFormatException _ex) {
                vector.addElement(stringbuffer.toString());
            }
        else if (stringbuffer1.length() > 0)
            vector.addElement(stringbuffer1.toString());
        // Null unless at least one Integer part was added.
        if (flag)
            return vector;
        else
            return null;
    }
}
