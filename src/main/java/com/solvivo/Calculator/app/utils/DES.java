/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and returns standard Base64 without line
 * breaks; the one-argument form uses the class's own key and IV.
 */
package com.solvivo.Calculator.app.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) encoding of text, written as Base64.
 */
public class DES {

	/**
	 * Key and IV of the device check code: eight bytes each.
	 */
	private static final String KEY = "SolviVo!";
	private static final String IV = "Calc2Iv!";

	public static String encodeDES(String text) throws Exception {
		return encodeDES(text, KEY, IV);
	}

	/**
	 * Both key and IV must give eight bytes in UTF-8: DESKeySpec needs at least eight and uses the
	 * first eight, and init throws on an IV of any other length.
	 */
	public static String encodeDES(String text, String key, String iv) throws NoSuchAlgorithmException,
			NoSuchPaddingException, UnsupportedEncodingException, Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		// Padding rounds up to whole eight-byte blocks: 5 text bytes give 8 cipher bytes and 12
		// Base64 characters, while 8 text bytes give 16 bytes and 24 characters.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
