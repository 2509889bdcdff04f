/*
 * Carries a message and an optional cause, passing both to NestedException for the encryption
 * classes to throw.
 */
package blackboard.encryption;

import blackboard.base.NestedException;

public class ContextEncryptionException extends NestedException 
{

  // Constructors
    public ContextEncryptionException(String msg) 
    {
      super(msg);
    }
    
    public ContextEncryptionException(String msg, Exception nestedException) 
    {
      super(msg, nestedException);
    }
}
