/*
 * Gives the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.cyvolio.payproxy.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5签名
 */
public class Md5Encrypt {

	/**文本UTF-8字节的MD5，32位小写十六进制*/
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the digest as positive, and %032x keeps leading zeros, so the result
			// is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
