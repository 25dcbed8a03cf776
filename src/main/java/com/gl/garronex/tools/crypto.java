/*
 * Symmetric AES helpers in ECB mode with PKCS5 padding, both keyed from the same crypt field, so
 * decrypt reverses encrypt; text is encoded and decoded as UTF-8.
 */
package com.gl.garronex.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class crypto {
	
	byte[] crypt = "PLACEHOLDER_KEY!".getBytes();
	
	public String decrypt(byte[] ens) {
		String res=null;
		try {
			SecretKeySpec sk = new SecretKeySpec(crypt, "AES");
			Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, sk);
			// Any failure, such as bad padding or input that is not a whole number of 16-byte
			// blocks, leaves res null.
			byte[] result = cipher.doFinal(ens);
			res=new String (result,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public byte[] encrypt(String es) {
		byte[] result=null;
		try{
			SecretKeySpec sk = new SecretKeySpec(crypt, "AES");
			Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] content=es.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, sk);
			result=cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	
}
