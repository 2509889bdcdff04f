/*
 * Converts between a byte array and its lower-case hexadecimal text, two digits per byte; the
 * given array is kept as is and handed back by toByteArray.
 */
package blackboard.util;

/**
 * Bytes held with their hexadecimal text form (two lower-case digits a byte).
 */
public class Hex
{
    private byte[] _bytes;

    public Hex(byte[] bytes)
    {
        _bytes = bytes;
    }

    public Hex(String hex)
    {
        _bytes = new byte[hex.length() / 2];
        for (int i = 0; i < _bytes.length; i++)
        {
            // Each character pair is parsed as base 16, so "ff" gives 255, cast to -1; an odd last
            // character is dropped by the length / 2 division.
            _bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
    }

    public byte[] toByteArray()
    {
        return _bytes;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(_bytes.length * 2);
        for (int i = 0; i < _bytes.length; i++)
        {
            // The mask after the shift drops sign-extension bits, so byte -1 yields "ff".
            sb.append(Character.forDigit((_bytes[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(_bytes[i] & 0xF, 16));
        }
        return sb.toString();
    }
}
