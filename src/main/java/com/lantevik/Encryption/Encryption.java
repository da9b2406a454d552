/*
 * Reversible text scrambling keyed by a string. Encrypt XORs the UTF-8 text bytes with the key's
 * UTF-8 bytes repeated cyclically, swaps the two nibbles of each byte and renders lowercase hex;
 * Decrypt parses the hex, swaps the nibbles back, applies the same key cycle and decodes UTF-8.
 * Both are static and keep no state.
 */
package com.lantevik.Encryption;

import java.io.UnsupportedEncodingException;

public class Encryption {

	/**
	 * Hex is read two chars at a time, so an odd final char is ignored; only the low byte of each
	 * value is kept when rebuilding the text.
	 */
	public static String Decrypt(String s, String key) {
		String str = "";
		
		char[] buffer = s.toCharArray();
		short[] shortBuffer = new short[buffer.length/2];
		short[] finalBuffer = new short[shortBuffer.length];
		byte[] keyStr = null;
		
		for(int i=0;i<shortBuffer.length;i++) {
			shortBuffer[i] = (short) (((charToInt(buffer[i*2]) & 0x0F) << 4) | (charToInt(buffer[i*2+1])));
		}
		
		try {
			keyStr = key.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (keyStr != null) {
			int keylen = keyStr.length;
			int i = 0;
			int j = 0;
			
			for (i=0;i<shortBuffer.length;i++) {
				finalBuffer[i] = (short) (((shortBuffer[i]) & 0xF0) >> 4 | ((shortBuffer[i]) & 0x0F) << 4);   
			}
			
			i = 0;
			while(i < shortBuffer.length) {
				// The key index j wraps to 0 after the last key byte, repeating the key across the
				// buffer.
				finalBuffer[i] ^= keyStr[j];
				
				if(j == keylen - 1) {
					j = -1;
				}
				i++; j++;
			}		
		
			try {
				str = new String(shortToByteArray(finalBuffer),"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return str;
	}
	
	/**
	 * Example: "A" with key "k" is 0x41 XOR 0x6b = 0x2a, swapped to 0xa2, giving "a2"; Decrypt
	 * reverses it. Null or empty text or key returns an empty string.
	 */
	public static String Encrypt(String s, String key) {
		
		String str = "";
		byte[] keyStr = null;
		byte[] buffer = null;
		
		if (s == null || s.equals(null) || s.equals("")) {
			return str;
		}
		if (key == null || key.equals(null) || key.equals("")) {
			return str;
		}
		
		try {
			buffer = s.getBytes("utf-8");
			keyStr = key.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
					
		if (buffer != null && keyStr != null) {		
			int buflen = buffer.length;			
			int keylen = keyStr.length;	
			byte[] finalBuf = new byte[buflen];			
			int i = 0;
			int j = 0;		
			
			while(i < buflen) {
				finalBuf[i] = (byte) (buffer[i] ^ keyStr[j]);
				if(j == keylen - 1) {
					j = -1;
				}
				i++; j++;
			}
			
			for(i=0;i<buflen;i++) {
				finalBuf[i] = (byte) ((finalBuf[i] & 0xF0) >> 4 | (finalBuf[i] & 0x0F) << 4);   
			}
			
			str = bytesToHexString(finalBuf);
		}
		
		return str;
	}
	
	/**
	 * Two lowercase hex digits per byte, zero-padded; empty input returns null, which Encrypt
	 * never passes.
	 */
	private static String bytesToHexString(byte[] src){
	    StringBuilder stringBuilder = new StringBuilder("");
	    if (src == null || src.length <= 0) {
	        return null;
	    }
	    for (int i = 0; i < src.length; i++) {
	
	        int v = src[i] & 0xFF;
	        String hv = Integer.toHexString(v);
	        if (hv.length() < 2) {
	            stringBuilder.append(0);
	        }
	        stringBuilder.append(hv);
	    }
	    return stringBuilder.toString();
	}
	
	/**
	 * Maps '1'–'9' and 'a'–'f' to their values; '0', uppercase letters and any other char give 0.
	 */
	private static int charToInt(char c) 
	{
		int i=0;
		
		if(c == '1')
		{
			i = 1;
		}
		else if(c == '2')
		{
			i = 2;
		}
		else if(c == '3')
		{
			i = 3;
		}
		else if(c == '4')
		{
			i = 4;
		}
		else if(c == '5')
		{
			i = 5;
		}
		else if(c == '6')
		{
			i = 6;
		}
		else if(c == '7')
		{
			i = 7;
		}
		else if(c == '8')
		{
			i = 8;
		}
		else if(c == '9')
		{
			i = 9;
		}
		else if(c == 'a')
		{
			i = 10;
		}
		else if(c == 'b')
		{
			i = 11;
		}
		else if(c == 'c')
		{
			i = 12;
		}
		else if(c == 'd')
		{
			i = 13;
		}
		else if(c == 'e')
		{
			i = 14;
		}
		else if(c == 'f')
		{
			i = 15;
		}
		
		return i;
	}
	
	private static byte[] shortToByteArray(short[] buf) {
		byte[] out = new byte[buf.length];
		
		for(int i=0;i<buf.length;i++) {
			out[i] = (byte) (buf[i] & 0x00FF);
		}
		
		return out;
	}
}
