package com.melnofen.util;

/**
 * This class provides utility methods for Base64 encoding.  Note that this is
 * NOT encryption, the data can still be decoded with the program of your choice.
 */
public final class Base64
{

/**
 * Translates each 6 bit group to a readable ASCII character
 */
private static byte[] sixtyFour;
static {
	// Index 64 is the '=' pad, which encode uses when the second or third input byte is missing.
	sixtyFour = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".getBytes();
} // static

/**
 * Translates each ASCII character up to its 6 bit group
 */
private static byte[] binaryValue;
static {
	// Indexed by the unsigned byte value; -1 marks anything outside the alphabet, including '=',
	// so decode skips it.
	binaryValue = new byte[256];

	for (int i = 0; i < binaryValue.length; i++) {
		binaryValue[i] = -1;
	}

	for (int i = 65; i <= 90; i++) {
		binaryValue[i] = (byte)(0 + (i - 65));
	}
	for (int i = 97; i <= 122; i++) {
		binaryValue[i] = (byte)(26 + (i - 97));
	}
	for (int i = 48; i <= 57; i++) {
		binaryValue[i] = (byte)(52 + (i - 48));
	}
	binaryValue[43] = 62;
	binaryValue[47] = 63;
} // static

/**
 * This encodes some bytes to Base64
 * @param original	the bytes to be encoded
 * @return the encoded bytes
*/
public static final byte[] encode(byte[] original)
{
	// Every 3 input bytes, or a final partial group, give 4 output bytes; 4 bytes in gives 8 out.
	byte[] result=new byte[((original.length+2)/3)*4];
	int iPos=0, oPos=0;

	while (iPos<original.length) {
		boolean byte2exists=false, byte3exists=false;
		int data=(original[iPos]&0xff)<<16;
		if (iPos+1<original.length) {
			data|=(original[iPos+1]&0xff)<<8;
			byte2exists=true;
		}
		if (iPos+2<original.length) {
			data|=original[iPos+2]&0xff;
			byte3exists=true;
		}

		// Fills the group from the right, 6 bits at a time, so the lowest bits land in the last
		// character.
		result[oPos+3]=sixtyFour[byte3exists?data&0x3f:64]; data>>=6;
		result[oPos+2]=sixtyFour[byte2exists?data&0x3f:64]; data>>=6;
		result[oPos+1]=sixtyFour[data&0x3f]; data>>=6;
		result[oPos]=sixtyFour[data&0x3f];
		iPos+=3;
		oPos+=4;
	}
	return result;
} // encode

/**
 * This decodes some bytes from Base64
 * @param base64	the encoded bytes
 * @return the decoded bytes
*/
public static final byte[] decode(byte[] base64)
{
	int usableBytes=base64.length;
	for (int i=0;i<base64.length;i++) {
		int test=binaryValue[base64[i]&0xff];
		if (test<0) usableBytes--;
	}

	// For "QQ==" two characters are usable: (2+3)/4*3 = 3, less 2 for the padding, gives 1 byte.
	int actualLen=(usableBytes+3)/4*3;
	if (base64.length>1 && base64[base64.length-2]==(byte)'=') actualLen-=2;
	else if (base64.length>0 && base64[base64.length-1]==(byte)'=') actualLen--;

	byte[] result=new byte[actualLen];
	int oPos=0;

	int bucket=0;
	int available=0;
	for (int i=0;i<base64.length;i++) {
		int data=binaryValue[base64[i]&0xff];
		if (data>=0) {
			bucket=(bucket<<6)|data;
			// Once 8 or more bits are held, the top 8 are emitted; only the low bits are read, so
			// older bits may shift out of the int.
			if (available>=2) {
				available-=2;
				result[oPos++]=(byte)((bucket>>available)&0xff);
			}
			else {
				available+=6;
			}
		}
	}
	return result;
} // decode

} // Base64
