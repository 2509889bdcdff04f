package com.melnofen.ecomm.optim.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PipedOutputStream;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The framing of the reader protocol: CRC-16 (0x1021) over the body between STX and DLE ETX, DLE
 * doubling of the body, and the reading of the debit answers.
 */
public class CRCUtilTest
{
  @BeforeClass
  public static void configure()
  {
    System.setProperty("ecomm_config_file", "blackboard/config/optim-olco-server.properties");
  }

  private static byte[] frame(byte[] body)
  {
    byte[] frame = new byte[body.length + 5];
    frame[0] = 0x02;
    System.arraycopy(body, 0, frame, 1, body.length);
    frame[body.length + 1] = 0x10;
    frame[body.length + 2] = 0x03;
    return frame;
  }

  @Test
  public void crcMakeAppendsTheCrcOfTheBodyOnly()
  {
    byte[] in = frame("123456789".getBytes());
    byte[] out = new byte[in.length];
    int length = CRCUtil.crc_make(in.length, in, out);
    assertEquals(in.length, length);
    // CRC-16, polynomial 0x1021, initial value 0, of "123456789" is 0x31c3
    assertEquals((byte) 0x31, out[length - 2]);
    assertEquals((byte) 0xc3, out[length - 1]);
    assertEquals((byte) 0x10, out[length - 4]);
    assertEquals((byte) 0x03, out[length - 3]);
  }

  @Test
  public void ackFrameCarriesTheCrcOfItsCommand()
  {
    byte[] ack = {0x02, 0x61, 0x10, 0x03, 0, 0};
    byte[] out = new byte[6];
    CRCUtil.crc_make(ack.length, ack, out);
    assertArrayEquals(new byte[] {0x02, 0x61, 0x10, 0x03, (byte) 0x7c, (byte) 0x87}, out);
  }

  @Test
  public void prepTransDoublesDleInTheBodyButNotInTheTrailer()
  {
    byte[] in = {0x02, 0x31, 0x10, 0x05, 0x10, 0x03, 0x10, 0x10};
    assertArrayEquals(new byte[] {0x02, 0x31, 0x10, 0x10, 0x05, 0x10, 0x03, 0x10, 0x10}, CRCUtil.prepTrans(in));
  }

  private static Hashtable answer(byte[] bytes)
  {
    TwoFishUtil.isEncryption = false;
    return CRCUtil.getAnswer(new DataInputStream(new ByteArrayInputStream(bytes)), null);
  }

  @Test
  public void answersAreApprovedByTheirMarkerByte()
  {
    Hashtable approved = answer(new byte[] {0x02, 'O', 'K', ' ', '5', (byte) 0x84, 0x10, 0x03, 0x12, 0x34});
    assertTrue(((Boolean) approved.get("result")).booleanValue());
    // the status byte, then the printable text up to the marker
    assertEquals("\u0001OK 5", approved.get("msg"));

    Hashtable denied = answer(new byte[] {0x02, '*', 'N', 'O', '*', (byte) 0x85, 0x10, 0x03, 0x12, 0x34});
    assertFalse(((Boolean) denied.get("result")).booleanValue());
    assertEquals("\u0002*NO*", denied.get("msg"));
  }

  @Test
  public void answerWithADoubledDleInsideIsRead()
  {
    assertEquals("\u0001AB", answer(new byte[] {0x02, 'A', 0x10, 0x10, 'B', (byte) 0x84, 0x10, 0x03, 0, 0}).get("msg"));
  }

  @Test
  public void sendingToAReaderThatIsGoneFails()
  {
    TwoFishUtil.isEncryption = false;
    // a pipe that no reader holds, as a connection whose peer has hung up
    DataOutputStream gone = new DataOutputStream(new PipedOutputStream());
    try
    {
      TwoFishUtil.sendMessage(new byte[] {0x15}, 1, gone, null);
      fail("the NAK counts as sent");
    }
    catch (Exception expected)
    {
      assertEquals("Pipe not connected", expected.getMessage());
    }
    try
    {
      TwoFishUtil.sendMessage("status", gone, null);
      fail("the text counts as sent");
    }
    catch (Exception expected)
    {
      assertEquals("Pipe not connected", expected.getMessage());
    }
  }
}
