package com.melnofen.cas.security.crypto;

import blackboard.data.user.User;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.platform.encryption.GenericCipher;
import blackboard.util.StringUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Cipher for card numbers; holds an encryptor and a decryptor initialized with the same secret key.
 */
public class CardNumberCipher extends GenericCipher {
	// The Rijndael cipher comes from the Bouncy Castle provider.
	static {
		if (java.security.Security.getProvider("BC") == null)
			java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
	}

	private static final String DEFAULT_SECRET_KEY = "PLACEHOLDER_KEY!";
	public static final String DEFAULT_ALGORITHM = "Rijndael";
	public static final String DEFAULT_FEEDBACK_MODE = "ECB";
	public static final String DEFAULT_PADDING_SCHEME = "PKCS5Padding";

	private CardNumberCipher() {
	}

	/**
	 * Builds a CardNumberCipher with the given algorithm, feedback mode, padding scheme and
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
	public static CardNumberCipher createCardNumberCipher(String algorithm, String feedbackMode, String paddingScheme,
			byte[] secretKeyInput) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		CardNumberCipher cnc = new CardNumberCipher();
		if (StringUtil.isEmpty(algorithm)) {
			throw new IllegalArgumentException();
		}
		cnc.setAlgorithm(algorithm);
		cnc.setFeedbackMode(feedbackMode);
		cnc.setPaddingScheme(paddingScheme);
		cnc.setSecretKeySpec(secretKeyInput);
		Cipher encryptor = cnc.getCipherInstance();
		encryptor.init(Cipher.ENCRYPT_MODE, cnc.getSecretKeySpec());
		cnc.setEncryptor(encryptor);
		Cipher decryptor = cnc.getCipherInstance();
		decryptor.init(Cipher.DECRYPT_MODE, cnc.getSecretKeySpec());
		cnc.setDecryptor(decryptor);

		return cnc;
	}

	/**
	 * Get a default instance of CardNumberCipher.
	 * 
	 * @return A CardNumberCipher initialized with the configured encryption key, or the default
	 *         key when none is configured.
	 */
	public static CardNumberCipher getDefaultInstance() throws Exception {
		String secretKey = TSConfigUtil.getEncryptKey();
		if (StringUtil.isEmpty(secretKey)) {
			secretKey = DEFAULT_SECRET_KEY;
		}
		byte[] keyBytes = secretKey.getBytes();
		return createCardNumberCipher(DEFAULT_ALGORITHM, DEFAULT_FEEDBACK_MODE, DEFAULT_PADDING_SCHEME,
				keyBytes);
	}

	/**
	 * Get the decrypted card number
	 * 
	 * @return The decrypted card number.
	 */
	public static String getDecryptedCardNumber(User user) throws Exception {
		try {
			CardNumberCipher cipher = getDefaultInstance();
			String decryptedCardNumber = cipher.getDecryptedKey(user.getCardNumber());
			return decryptedCardNumber;
		} catch (Exception e) {
			throw e;
		}

	}

}
