/*
 * Encodes a byte array as base64 characters, three input bytes to four output characters, with '='
 * padding; DECODE_TABLE maps the other way, from a character to its six-bit value.
 */
package unnamed;

/**
 * <br/>Base-64 encoder.
 */
public class Base64Encoder{

  public static char[] ALPHABET = 
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

  public static byte[] DECODE_TABLE = new byte[256];

  static {
    // Every entry starts as 0xFF, so '=' and any character outside the alphabet stay marked as not
    // a digit.
    for ( int i=0; i<256; DECODE_TABLE[i++] = (byte)0xFF ){}
    for ( int i='A'; i<='Z'; ++i )
      DECODE_TABLE[ i ] = (byte)(i - 'A' );
    for ( int i='a'; i<='z'; ++i )
      DECODE_TABLE[ i ] = (byte)(26 + i - 'a' );
    for ( int i='0'; i<='9'; ++i )
      DECODE_TABLE[ i ] = (byte)( 52 + i - '0' );
    DECODE_TABLE['+'] = (byte)62;
    DECODE_TABLE['/'] = (byte)63;
  }

  /**
   * <br/>Returns the base64-encoded characters of the given bytes, padded
   * with '='.
   */
  public static char[]  encode ( byte[] data ) 
  {
    // Rounds up to whole groups of four characters: 4 bytes give 2 groups, 8 characters.
    char[] out = new char[((data.length + 2) / 3)*4];
    for ( int i=0, index=0; i<data.length; i+=3, index+=4 ) {
      boolean  quad = false;
      boolean  trip = false;
      int      val  = (0xFF & (int) data[i]);
      val <<= 8;
        if ( (i+1) < data.length ) {
            val |= (0xFF & (int) data[i+1]);
            trip = true;
        }
        val <<= 8;
        if ( (i+2) < data.length ) {
            val |= (0xFF & (int) data[i+2]);
            quad = true;
        }
      // Index 64 is '='; a lone byte 0x4D gives val 0x4D0000, whose top digits 19 and 16 yield
      // "TQ==".
      out[ index+3 ] = ALPHABET[ ( quad ? ( val & 0x3F ) : 64 ) ];
        val >>= 6;
      out[ index+2 ] = ALPHABET[ ( trip ? ( val & 0x3F ) : 64 ) ];
        val >>= 6;
      out[ index+1 ] = ALPHABET[ ( val & 0x3F ) ];
        val >>= 6;
      out[ index+0 ] = ALPHABET[ ( val & 0x3F ) ];
    }
    return out;
  }
}
