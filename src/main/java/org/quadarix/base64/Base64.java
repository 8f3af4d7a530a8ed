/*
 * Decodes standard Base64 text into bytes, using tables built once when the class loads. The
 * encode table lists the 64 symbols in alphabet order. The 128-entry decode table maps each ASCII
 * code back to its 6-bit value, or to -1 outside the alphabet. decode drops whitespace, checks the
 * length, strips trailing padding and turns each group of four symbols into up to three bytes.
 */
package org.quadarix.base64;

/**
 * A class for Base64 decoding.
 *
 */

public final class Base64 {

	/**
	 * Disables the default constructor to prevent initialization of this
	 * non-instantiable class.
	 */
	private Base64() {
	}	

	/** encode table */
	private static char[] ENCODE_TABLE;
	
	/** decode table */
	private static byte[] DECODE_TABLE; 
	
	/** The line separator string. */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	static {
		ENCODE_TABLE = new char[64];
		
		int si = 0;
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			ENCODE_TABLE[si++] = ch;
		}
		for (char ch = 'a'; ch <= 'z'; ch++) {
			ENCODE_TABLE[si++] = ch;
		}
		for (char ch = '0'; ch <= '9'; ch++) {
			ENCODE_TABLE[si++] = ch;
		}
		ENCODE_TABLE[si++] = '+';
		ENCODE_TABLE[si++] = '/';
		
		// It is sized 128 so any ASCII char can index it, and decode rejects chars above 127
		// before the lookup.
		DECODE_TABLE = new byte[128];
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 0; i < 64; i++) {
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
		}
	}

	public static byte[] decode(String s) {
		int delta = 0;
		
		// Extract the characters that are not whitespace
        char[] in = new char[s.length()];
        int iLen = 0;
        for (int ix = 0; ix < s.length(); ix++) {
        	char ib = s.charAt(ix);
        	
        	if (ib != ' ' && ib != '\r' && ib != '\n' && ib != '\t') {
        		in[iLen++] = ib;
        	}
        }
        
        // Padding counts toward this length, so 7 symbols fail even if the last one is '='.
        if (iLen % 4 != 0) {
        	throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        
        // Trailing '=' signs are not decoded; for example, 8 symbols ending in "==" leave iLen at
        // 6.
        while (iLen > 0 && in[iLen+delta-1] == '=') {
        	iLen--;
        }
        
        // Each symbol carries 6 bits, so 6 symbols give 6*3/4 = 4 bytes, and the integer division
        // drops the leftover bits.
        int oLen = (iLen*3) / 4;
        byte[] out = new byte[oLen];
        
        int ip = 0 + delta;
        int iEnd = iLen + delta;
        int op = 0;
        while (ip < iEnd) {
        	int i0 = in[ip++];
        	int i1 = in[ip++];
        	// A short last group is filled with 'A', which maps to 0, so the missing bits read as
        	// zero.
        	int i2 = ip < iEnd ? in[ip++] : 'A';
        	int i3 = ip < iEnd ? in[ip++] : 'A';
        	
        	if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
        		throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
        	}
        	
        	int b0 = DECODE_TABLE[i0];
        	int b1 = DECODE_TABLE[i1];
        	int b2 = DECODE_TABLE[i2];
        	int b3 = DECODE_TABLE[i3];
        	
        	if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
        		throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
        	}
        	
        	out[op++] = (byte) ((b0 << 2) | (b1 >>> 4));
        	// The op < oLen checks stop output at the length fixed above, so a padded last group
        	// writes only one or two bytes.
        	if (op < oLen) {
        		out[op++] = (byte) (((b1 & 0xf) << 4) | (b2 >>> 2));
        	}
        	if (op < oLen) {
        		out[op++] = (byte) (((b2 & 0x3) << 6) | b3);
        	}
        }
        
        return out;
	}
}
