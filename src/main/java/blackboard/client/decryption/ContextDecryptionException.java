package blackboard.client.decryption;

import blackboard.base.NestedException;

/**
 * Thrown when a context value cannot be decrypted or its key cannot be loaded.
 */
public class ContextDecryptionException extends NestedException {

    public ContextDecryptionException(String msg) {
        super(msg);
    }

    public ContextDecryptionException(String msg, Exception nestedException) {
        super(msg, nestedException);
    }
}
