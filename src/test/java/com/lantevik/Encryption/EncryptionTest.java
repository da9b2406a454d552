/*
 * Checks that Decrypt with the same key undoes Encrypt, non-ASCII text included, and that Encrypt
 * returns an empty string for an empty text or an empty key.
 */
package com.lantevik.Encryption;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptionTest {

	@Test
	public void encryptThenDecryptGivesTheTextBack() {
		String text = "车型 Auto-12 ümlaut";
		String cipher = Encryption.Encrypt(text, "k3y");
		assertEquals(text, Encryption.Decrypt(cipher, "k3y"));
	}

	@Test
	public void emptyTextOrKeyGivesEmpty() {
		assertEquals("", Encryption.Encrypt("", "key"));
		assertEquals("", Encryption.Encrypt("text", ""));
	}
}
