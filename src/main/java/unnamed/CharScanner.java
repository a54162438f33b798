package unnamed;

public final class CharScanner {
	public char[] chars;
	public int position;
	public CharScanner(char[] chars){
		this(chars, 0);
	}
	public final String toString(){
		return new String(chars, 0, chars.length);
	}
	public final String substringFrom(int x){
		return new String(chars, x, chars.length - x);
	}
	public final char nextChar(){
		char result
			= (this.position < this.chars.length
				&& this.position >= 0) ?
				this.chars[this.position] : (char) -1;
		advance();
		return result;
	}
	public final char previousChar(){
		(this).position--;
		if ((this).position < 0) (this).position = 0;
		return (this).chars[(this).position];
	}
	public final char advance(){
		return advanceBy(1);
	}
	public final char advanceBy(int x){
		this.position += x;
		if (this.position >= this.chars.length) {
			this.position = this.chars.length;
			return (char) -1;
		} else {
			return chars[this.position];
		}
	}
	public final boolean isAtEnd(){
		if(this.position < this.chars.length) return false;
		else return true;
	}
	public final char peekAhead(int x){
		int index = this.position + x;
		return (index < chars.length && index >= 0) ? this.chars[index] : (char) -1;
	}
	public final char charAt(int x){
		return (x < chars.length && x >= 0) ? this.chars[x] : (char) -1;
	}
	public final char currentChar(){
		return (this.position < this.chars.length && this.position >= 0) ? this.chars[this.position] : (char) -1;
	}
	public CharScanner(char[] chars, int position){
		this.chars = chars;
		this.position = position;
	}
}
