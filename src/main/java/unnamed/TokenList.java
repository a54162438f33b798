package unnamed;

public final class TokenList {
	public int[] starts, ends;
	public final int size(){
		return starts.length;
	}
	public final String getText(int x){
		if(x < starts.length){
			int pos = starts[x], end = ends[x];
			int len = source.length();
			if(pos < 0 || end < 0) return null;
			else if(pos < len && end <= len) return source.substring(pos, end);
if(pos <= end) return new String();
			else return null;
		}else{
			return null;
		}
	}
	public String source;
	public final String toString(){
		return getText(0);
	}
	public int offset;
	public final int startOffset(int x){
		if(x < starts.length){
			int pos = starts[x], end = ends[x];
if(pos < 0 || end < 0) return -1;
			else return offset + pos;
		}else{
			return -1;
		}
	}
	public final int endOffset(int x){
		if(x < ends.length){
			int pos = starts[x], end = ends[x];
if(pos < 0 || end < 0) return -1;
			else return offset + end;
		}else{
			return -1;
		}
	}
	public TokenList(int capacity){
		starts = new int[capacity];
		ends = new int[capacity];
	}
}
