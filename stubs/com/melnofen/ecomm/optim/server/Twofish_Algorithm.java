// Stand-in for the Twofish reference implementation (Twofish_Algorithm, not on Maven Central): hands the block cipher on to Bouncy Castle's TwofishEngine.
package com.melnofen.ecomm.optim.server;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class Twofish_Algorithm
{
  /**
   * The session key of a 16, 24 or 32 byte Twofish key.
   */
  public static Object makeKey(byte[] key) throws InvalidKeyException
  {
    if (key == null || (key.length != 16 && key.length != 24 && key.length != 32))
    {
      throw new InvalidKeyException("Twofish key must be 16, 24 or 32 bytes");
    }
    return new KeyParameter(key);
  }

  /**
   * Encrypts the 16-byte block of in starting at offset with a key made by makeKey.
   */
  public static byte[] blockEncrypt(byte[] in, int offset, Object sessionKey)
  {
    TwofishEngine engine = new TwofishEngine();
    engine.init(true, (KeyParameter) sessionKey);
    byte[] out = new byte[engine.getBlockSize()];
    engine.processBlock(in, offset, out, 0);
    return out;
  }
}
