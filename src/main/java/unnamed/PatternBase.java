package unnamed;

import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Plain replacement text for PatternBase.substitute.
 */
public class PatternBase {
	public String substitution;

	public void setSubstitution(String s) {
		substitution = s;
	}

	/**
	 * Appends the replacement of one match; count is the number of this substitution, from 1.
	 */
	public void appendSubstitution(StringBuffer out, TokenList match, int count, String input, RegexMatcher matcher, Object pattern) {
		out.append(substitution);
	}

	/**
	 * Replaces up to numSubs matches of the pattern in the input; -1 replaces all of them.
	 */
	public static String substitute(RegexMatcher matcher, Perl5Pattern pattern, PatternBase replacement, String input, int numSubs) {
		StringBuffer out = new StringBuffer(input.length());
		CharCursor cursor = new CharCursor(input);
		int last = 0;
		for (int count = 1; (numSubs < 0 || count <= numSubs) && matcher.find(cursor, pattern); count++) {
			TokenList match = matcher.getMatch();
			out.append(input.substring(last, match.startOffset(0)));
			replacement.appendSubstitution(out, match, count, input, matcher, pattern);
			last = match.endOffset(0);
			cursor.setPosition(cursor.mark);
		}
		return out.append(input.substring(last)).toString();
	}
}
