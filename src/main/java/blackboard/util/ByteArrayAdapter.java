package blackboard.util;

/**
 * Pads a byte array up to a block size with 0x04 bytes and strips that pad again.
 */
public class ByteArrayAdapter
{
  private static final byte PAD_BYTE = 0x04;

  /**
   * The length of the array once padded to a multiple of the block size.
   */
  public static int getPaddedLength(byte[] unpaddedBytes, int blockSize)
  {
    int length = unpaddedBytes.length;
    if (blockSize <= 0 || length % blockSize == 0)
    {
      return length;
    }
    return length + (blockSize - length % blockSize);
  }

  /**
   * Copies the bytes into an array of the given length, filling the rest with the pad byte.
   */
  public static byte[] pad(byte[] bytes, int paddedLength)
  {
    byte[] padded = new byte[Math.max(paddedLength, bytes.length)];
    System.arraycopy(bytes, 0, padded, 0, bytes.length);
    for (int i = bytes.length; i < padded.length; i++)
    {
      padded[i] = PAD_BYTE;
    }
    return padded;
  }

  /**
   * Strips trailing pad bytes.
   */
  public static byte[] unpad(byte[] bytes, byte padByte)
  {
    int length = bytes.length;
    while (length > 0 && bytes[length - 1] == padByte)
    {
      length--;
    }
    byte[] unpadded = new byte[length];
    System.arraycopy(bytes, 0, unpadded, 0, length);
    return unpadded;
  }
}
