package blackboard.util;

import java.util.Random;

/**
 * Builds 128-bit identifiers from a 100ns-resolution timestamp, a random clock sequence, and a
 * random node. All mutable state is static and changed only inside the synchronized methods.
 */
public class UuidFactory
{
  private static long _l100NanosUnitsPerMillis =
      10L * 1000L;                                 // constant

  private static long _lUtc2JavaEraOffsetInMillis = 12219638431000L;  // constant

  private static long _lUtc2JavaEraOffsetIn100Nanos = _lUtc2JavaEraOffsetInMillis
                                                      * _l100NanosUnitsPerMillis;

  private static long _lTimestampLowMask = 0x00000000ffffffffL;       // constant
  private static long _lTimestampMidMask = 0x0000ffff00000000L;       // constant
  private static long _lTimestampHighMask = 0x0fff000000000000L;      // constant
  private static long _lClockSequenceMask = 0x4fff000000000000L;      // constant
  private static long _lNodeAddressMask = 0x0000ffffffffffffL;        // constant

  private static long _lTimestamp;
  private static long _lVersion = 0x0000000000001000L;                // constant
  /**
   * This parses to Long.MIN_VALUE, which has only bit 63 set.
   */
  private static long _lVariant = Long.parseLong("-8000000000000000", 16);
  private static long _lClockSequence;
  private static long _lNodeAddress;
  private static long _lAccessCounterIn100Nanos = 0L;
  private static long _lLastAccessTimeInMillis = _lUtc2JavaEraOffsetInMillis;


  static
  {
    Random r = new Random();

    // Choose a different clock sequence every time this class is loaded.
    // This needs to be done beacuse ID's generated on the same machine after
    // startup at the same clock setting can potentially generate the same ID.
    _lClockSequence = r.nextLong() & _lClockSequenceMask;

    // Use a random node address instead of a hardware address.
    _lNodeAddress = r.nextLong() & _lNodeAddressMask;
  }

  public synchronized static String createUuid()
  {
    long lTimestamp = generateTimestamp();
    // The low 32 bits of the timestamp move to the top, bits 32–47 move to bits 16–31, and bits
    // 48–59 move to bits 0–11.
    long lTimestampLow = (lTimestamp & _lTimestampLowMask) << 32;
    long lTimestampMid = (lTimestamp & _lTimestampMidMask) >>> 16;
    long lTimestampHigh = (lTimestamp & _lTimestampHighMask) >>> 48;

    // The parts occupy disjoint bits, so adding them acts as a bitwise OR. _lVersion fills bits
    // 12–15.
    long lOctetsZeroToSeven = lTimestampLow
                                + lTimestampMid
                                + lTimestampHigh
                                + _lVersion;
    // The variant, the masked clock sequence, and the 48-bit node do not overlap, so this sum is
    // also a bitwise OR.
    long lOctetsEightToFifteen = _lVariant
                                 + _lClockSequence
                                 + _lNodeAddress;

    StringBuffer sb = new StringBuffer(32);

    sb.append(UuidFactory.padHexString(Long.toHexString(lOctetsZeroToSeven)));
    // Each long is padded to 16 hex digits, giving 32 characters in total.
    sb.append(UuidFactory.padHexString(Long.toHexString(lOctetsEightToFifteen)));

    // 32 character string with no dashes

    return sb.toString().toUpperCase();
  }

  public synchronized static String createFormattedUuid()
  {
    // 36 character string that includes  the dashes
    long lTimestamp = generateTimestamp();
    long lTimestampLow = (lTimestamp & _lTimestampLowMask) << 32;
    long lTimestampMid = (lTimestamp & _lTimestampMidMask) >>> 16;
    long lTimestampHigh = (lTimestamp & _lTimestampHighMask) >>> 48;

    long lOctetsZeroToSeven = lTimestampLow
                                + lTimestampMid
                                + lTimestampHigh
                                + _lVersion;
    long lOctetsEightToFifteen = _lVariant
                                 + _lClockSequence
                                 + _lNodeAddress;

    String strOctetsZeroToSeven = UuidFactory.padHexString(Long.toHexString(lOctetsZeroToSeven));
    String strOctetsEightToFifteen =
        UuidFactory.padHexString(Long.toHexString(lOctetsEightToFifteen));

    StringBuffer sb = new StringBuffer(32);

    // Groups of 8-4-4-4-12 digits plus four dashes give 36 characters.
    sb.append(strOctetsZeroToSeven.substring(0, 8));
    sb.append("-");
    sb.append(strOctetsZeroToSeven.substring(8, 12));
    sb.append("-");
    sb.append(strOctetsZeroToSeven.substring(12, 16));
    sb.append("-");
    sb.append(strOctetsEightToFifteen.substring(0, 4));
    sb.append("-");
    sb.append(strOctetsEightToFifteen.substring(4, 16));

    return sb.toString().toUpperCase();
  }

  private static long generateTimestamp()
  {
    long lCurrentTimeInMillis;

    lCurrentTimeInMillis = System.currentTimeMillis();

    // If the clock has been set back, the clock sequence
    // is regenerated.
    if (_lLastAccessTimeInMillis > lCurrentTimeInMillis)
    {
      // Regenerate clock sequence
      UuidFactory.resetClockSequence();
    }

    // IDs generated within the same millisecond are told apart
    // by a counter of 100ns units
    if (_lLastAccessTimeInMillis == lCurrentTimeInMillis)
    {
      _lAccessCounterIn100Nanos++;
    }
    else
    {
      _lLastAccessTimeInMillis = lCurrentTimeInMillis;
      _lAccessCounterIn100Nanos = 0L;
    }

    // if the counter reaches the last 100ns unit of the millisecond, sleep
    // for 1 milli to scroll the millisecond over
    if (_lAccessCounterIn100Nanos == _l100NanosUnitsPerMillis - 1L)
    {
      try
      {
        Thread.sleep(1);
      }
      catch (InterruptedException ie)
      {
      }
    }

    // For example, millis 5 with counter 3 gives 50003 plus the era offset in 100ns units.
    long lTimestamp = (lCurrentTimeInMillis * _l100NanosUnitsPerMillis)
                      + _lUtc2JavaEraOffsetIn100Nanos
                      + _lAccessCounterIn100Nanos;

    return lTimestamp;
  }

  private static String padHexString(String aHexString)
  {
    // Long.toHexString drops leading zeros. Negative values already produce 16 digits.
    while (16 != aHexString.length())
    {
      aHexString = new String("0").concat(aHexString);
    }

    return aHexString;
  }

  /**
   * Regenerate the clock sequence for the UUID.
   */
  private static void resetClockSequence()
  {
    Random r = new Random();
    _lClockSequence = r.nextLong() & _lClockSequenceMask;
  }

  public static void main(String args[]) {
    
    for(int i=0; i<1000;i++)
      System.out.println(createFormattedUuid());
    
    UuidFactory.resetClockSequence();

    for(int i=0; i<1000;i++)
      System.out.println(createFormattedUuid());
    
  }
}
