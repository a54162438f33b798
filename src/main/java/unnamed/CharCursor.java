package unnamed;

public final class CharCursor {
	public final String toString(){
		return new String(buffer, start, end - start);
	}
	public char[] buffer, backup;
	public int pos;
	public int mark = -1;
	public int start, end;
	public final void setPosition(int x){
		pos = x;
		mark = -1;
	}
	public final void reset(String s, int position, int capacity){
		backup = null;
		buffer = s.toCharArray();
		pos = position;
		mark = -1;
		start = position;
		end = start + capacity;
	}
	public CharCursor(String s){
		this(s, 0, s.length());
	}
	public CharCursor(String s, int position, int capacity){
		reset(s, position, capacity);
	}
}
