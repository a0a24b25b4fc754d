/*
 * Hashes a cache key into a fixed-length lowercase hex name that is safe as a file name whatever
 * characters the key holds.
 */
package tsou.task.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a cache key into a file-safe name: the key's MD5 in hex.
 */
public class FileNameGenerator {

	public static String generator(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				// %02x on a byte gives exactly two digits, even for negative bytes: -1 gives "ff"
				// and 10 gives "0a". The 16 digest bytes make 32 characters.
				name.append(String.format("%02x", b));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}
