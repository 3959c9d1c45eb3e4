/*
 * Turns bytes into a reversible encoded form and back, chosen by bit flags: encode applies the
 * BytesCodec string encoding, then AES in CBC mode with a fixed key and IV, then compression, and
 * decode undoes these steps in reverse order. The same flag value must be passed to both methods,
 * or decode reads the wrong layer. Failures while decompressing or decrypting are printed and
 * turned into a null result.
 */
package com.taltadex.util;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 压缩加密
 */
public class CryptoUtil {
	/**
	 * Each flag is its own bit, so flags combine with OR; for example FLAG_AES | FLAG_COMPRESS
	 * gives 6, which selects both of those steps and skips the string step.
	 */
	public static final int FLAG_STRING = 1;
	
	public static final int FLAG_AES = 2;
	
	public static final int FLAG_COMPRESS = 4;
	
	/**
	 * Its bytes under the platform charset must be 16, 24 or 32 long, or the cipher init throws
	 * InvalidKeyException and the AES methods return null.
	 */
	private static final String DEFAULT_KEY = "YOUR_AES_KEY_16B";
	
	// 初始向量
	private static final IvParameterSpec IV = new IvParameterSpec("9876f5e4d3c2b1a0"
			.getBytes());
	
	/**
	 * 加密
	 */
	private static byte[] encryptAes(final String key, final byte[] data) {
		byte[] result = null;
		// AES/CBC/PKCS5Padding pads the output up to a multiple of 16 bytes, so the ciphertext is
		// always longer than the input; 20 input bytes give 32.
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IV);
			result = cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		// This is null when any listed exception was caught.
		return result;
	}
	
	/**
	 * 解密
	 */
	private static byte[] decryptAes(final String key, final byte[] data) {
		byte[] result = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, IV);
			result = cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 加密字节
	 * 
	 * @param data
	 *            对字节进行加密，可以进行压缩，编码，加密
	 */
	public static byte[] encode(byte[] data, int flag) {
		// The steps run in a fixed order: string encoding, then encryption, then compression. With
		// no flag set, the input array itself is returned.
		byte[] result = data, temp;
		if ((flag & FLAG_STRING) != 0) {
			String value = BytesCodec.encode(data);
			temp = value.getBytes();
			result = new byte[temp.length];
			System.arraycopy(temp, 0, result, 0, result.length);
		}
		if ((flag & FLAG_AES) != 0) {
			temp = encryptAes(DEFAULT_KEY, result);
			result = new byte[temp.length];
			System.arraycopy(temp, 0, result, 0, result.length);
		}
		if ((flag & FLAG_COMPRESS) != 0) {
			temp = BytesCodec.compress(result);
			result = new byte[temp.length];
			System.arraycopy(temp, 0, result, 0, result.length);
		}
		return result;
	}
	
	/**
	 * 解码字节
	 * 
	 * @param data
	 *            对字节进行解密，可以解压缩，解码，解密；失败时返回 null
	 */
	public static byte[] decode(byte[] data, int flag) {
		byte[] result = data, temp = null;
		// Decompression has to run first, because encode compressed last.
		if ((flag & FLAG_COMPRESS) != 0) {
			try {
				temp = BytesCodec.decompress(data);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (temp == null) {
				return null;
			}
			result = new byte[temp.length];
			System.arraycopy(temp, 0, result, 0, result.length);
		}
		if ((flag & FLAG_AES) != 0) {
			temp = decryptAes(DEFAULT_KEY, result);
			if (temp == null) {
				return null;
			}
			result = new byte[temp.length];
			System.arraycopy(temp, 0, result, 0, result.length);
		}
		if ((flag & FLAG_STRING) != 0) {
			// Rebuilds a String with the platform charset, matching the getBytes call in encode,
			// before BytesCodec decodes it.
			result = BytesCodec.decode(new String(result));
		}
		return result;
	}
}
