package com.melnofen.cas.security.crypto;

import blackboard.platform.encryption.GenericCipher;
import blackboard.util.StringUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Cipher for payment gateway data; holds an encryptor and a decryptor initialized with the same
 * secret key.
 */
public class PaymentGatewayCipher extends GenericCipher {
	// The Rijndael cipher comes from the Bouncy Castle provider.
	static {
		if (java.security.Security.getProvider("BC") == null)
			java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
	}

	public static final String DEFAULT_ALGORITHM = "Rijndael";
	public static final String DEFAULT_FEEDBACK_MODE = "ECB";
	public static final String DEFAULT_PADDING_SCHEME = "PKCS5Padding";

	private PaymentGatewayCipher() {
	}

	/**
	 * Builds a PaymentGatewayCipher with the given algorithm, feedback mode, padding scheme and
	 * secret key input.
	 * 
	 * @param secretKeyInput
	 *            Bytes used to produce the secret key.
	 * @throws NoSuchAlgorithmException
	 *             When the cipher algorithm is not available.
	 * @throws NoSuchPaddingException
	 *             When the padding scheme is not available.
	 * @throws InvalidKeyException
	 *             When the secret key input does not yield an appropriate secret key.
	 */
	public static PaymentGatewayCipher createPaymentGatewayCipher(String algorithm, String feedbackMode,
			String paddingScheme, byte[] secretKeyInput) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException {
		PaymentGatewayCipher pgc = new PaymentGatewayCipher();

		if (StringUtil.isEmpty(algorithm)) {
			throw new IllegalArgumentException();
		}
		pgc.setAlgorithm(algorithm);
		pgc.setFeedbackMode(feedbackMode);
		pgc.setPaddingScheme(paddingScheme);
		pgc.setSecretKeySpec(secretKeyInput);
		Cipher encryptor = pgc.getCipherInstance();
		encryptor.init(Cipher.ENCRYPT_MODE, pgc.getSecretKeySpec());
		pgc.setEncryptor(encryptor);
		Cipher decryptor = pgc.getCipherInstance();
		decryptor.init(Cipher.DECRYPT_MODE, pgc.getSecretKeySpec());
		pgc.setDecryptor(decryptor);

		return pgc;
	}

	/**
	 * Get a default instance of PaymentGatewayCipher.
	 * 
	 * @return A PaymentGatewayCipher that is initialized with the given key and the default
	 *         algorithm, feedback mode and padding scheme.
	 */
	public static PaymentGatewayCipher getDefaultInstance(String Key) throws Exception {
		if (StringUtil.isEmpty(Key)) {
			throw new IllegalArgumentException();
		}
		byte[] keyBytes = Key.getBytes();
		return createPaymentGatewayCipher(DEFAULT_ALGORITHM, DEFAULT_FEEDBACK_MODE,
				DEFAULT_PADDING_SCHEME, keyBytes);
	}

}
