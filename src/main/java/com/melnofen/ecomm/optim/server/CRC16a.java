package com.melnofen.ecomm.optim.server;

import java.util.zip.Checksum;

public class CRC16a implements Checksum {

	// Generator Polynomial 
	private static final short POLY = (short) 0x1021 ; //CRC-16a (0x1021) 

	private int  value ; 
	private short[] table ;

	public CRC16a(){
		this(POLY);
	}

	public CRC16a(short poly){
		this.value = 0 ;
		// Table needs to contain 256 entries (one for each possible 
		// value of byte) 
		this.table = new short[ 256 ];
		// Use poly as Unsigned short 
		int uPoly = poly & 0xffff; 
		for (int i = 0 ; i< table.length ; i ++) {
			table[i] = buildTable(i, poly, 0);	
		}
	}

	public short buildTable (int d, short genpoly, int accum){
		d <<= 8;
		for (int i=8 ; i>0 ; i--){
			if (((d ^ accum) & 0x8000) >0){
				accum = (accum << 1) ^ genpoly;
			}else{
				accum<<=1;
			}
			d<<=1;
		}
		return (short) accum;
	}
	/**
	 * Returns the CRC-Value
	 *
	 *
	 */
	public long getValue (){
		return this.value & 0xFFFF ;
	}

	/**
	 * Resets the CRC-Value to zero
	 *
	 */
	public void reset(){
		this.value = 0;
	}
	/**
	 * Updates the CRC-Value by iterating over all bytes in b.
	 *
	 * @param b Array of bytes which are iterated and used for
	 * updating the CRC
	 *
	 */
	public void update(byte[] b){
		update(b, 0, b.length);
	}
	/**
	 * Updates the CRC-Value by iterating over all bytes in
	 * b . The itaration starts at
	 * index <code>off</code> and its length is <code>len</code>.

	 * @param b Array of bytes which are iterated and used for
	 * updating the CRC
	 * @param off Starting byte for iteration
	 * @param len Length of the iteration
	 *
	 */
	public void update(byte[] b, int off, int len){
		for (int i = 0 ; i < len ; i++ ) {
			update (b[off+i]);
		}
	}
	/**
	 * Update the CRC-Value with the specified byte <code>b</code>.
	 *
	 * @param b Byte from which <code>update(byte[])</code> iterates
	 *
	 */
	public void update(int b){
		if (b<-256 || b>255) {
			throw new IllegalArgumentException("byte is not in range [-256,255], but " + b);
		}

		value = (value << 8) ^ (table[(value >>> 8) ^ (b & 0xFF)]);
		value &= 0xFFFF ; // Call to unsigned short conversion	
	}

}
