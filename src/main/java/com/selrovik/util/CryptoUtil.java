/*
 * Encrypts and decrypts UTF-8 text with a DES cipher built from the given key, carrying the
 * ciphertext as Base64. Both directions build the cipher through one helper, so the key and iv
 * must match between them. Any failure is printed and becomes an empty string.
 */
package com.selrovik.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding, 密文为Base64文本; iv 为空时用 key 作 iv
 */
public class CryptoUtil {

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		// DESKeySpec reads the first 8 bytes of the key. A key shorter than 8 UTF-8 bytes throws,
		// and a longer one is cut to 8.
		byte[] k = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The IV is the first 8 bytes of iv, or of the key when iv is empty. Fewer than 8 bytes
		// makes IvParameterSpec throw.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
				new IvParameterSpec(TextUtils.isEmpty(iv) ? k : iv.getBytes("UTF-8"), 0, 8));
		return cipher;
	}

	public static String DesEncrypt(String data, String key, String iv) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line. Decoding with DEFAULT accepts it either way.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 空串(未保存过)解密为空串
	public static String DesDecrypt(String data, String key, String iv) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
