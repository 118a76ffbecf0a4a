/*
 * Crypto adapter whose decrypt converts the input bytes to hex and passes them to KeySecManager,
 * after loading the secure key from SecManager. Its encrypt returns null, and the constructor sets
 * the base class prefix.
 */
package com.ixlevia.main;

import com.valreza.corelib.security.KeySecManager;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.util.Util;

import kr.co.coocon.sasapi.crypt.AbstractCrypto;

public class SecureKeyCrypto extends AbstractCrypto {

	public SecureKeyCrypto() {
		super();
		setPrefix("[ENCRYPT]");
	}

	@Override
	public byte[] innerDecrypt(byte[] indata) throws Exception {
		String encSecureKey = this.byteArrayToHex(indata);
		// The key is set again on every call before decrypting, so the manager always uses
		// SecManager's current key.
		KeySecManager.getInstance(Util.getMainActivity()).setSecureKey(SecManager.getSecureKey());
		return KeySecManager.getInstance(Util.getMainActivity()).decryptDataEx(encSecureKey,
				encSecureKey.length());
	}

	@Override
	public byte[] innerEncrypt(byte[] indata) throws Exception {
		return null;
	}
}
