package unnamed;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Searches text for a Perl 5 pattern. The last match is kept per thread, since one matcher is
 * shared by the feed threads.
 */
public final class RegexMatcher {
	public final ThreadLocal lastMatch = new ThreadLocal();

	/**
	 * Searches from cursor.pos within [cursor.start, cursor.end). On a match cursor.mark is set to
	 * the match's end, or one past an empty match, so the caller's next search moves on.
	 */
	public final boolean find(CharCursor cursor, Perl5Pattern pattern) {
		if (cursor.pos > cursor.end) {
			return false;
		}
		PatternMatcherInput input = new PatternMatcherInput(cursor.buffer, cursor.start, cursor.end - cursor.start);
		input.setCurrentOffset(cursor.pos);
		Perl5Matcher matcher = new Perl5Matcher();
		if (!matcher.contains(input, pattern)) {
			return false;
		}
		MatchResult result = matcher.getMatch();
		TokenList match = new TokenList(result.groups());
		match.source = result.group(0);
		match.offset = result.beginOffset(0);
		for (int i = 0; i < result.groups(); i++) {
			match.starts[i] = result.begin(i);
			match.ends[i] = result.end(i);
		}
		lastMatch.set(match);
		cursor.mark = Math.max(result.endOffset(0), result.beginOffset(0) + 1);
		return true;
	}

	public final boolean find(String text, Perl5Pattern pattern) {
		return find(new CharCursor(text), pattern);
	}

	/**
	 * The last match of this thread: source is the matched text, offset its start in the input.
	 */
	public final TokenList getMatch() {
		return (TokenList) lastMatch.get();
	}
}
