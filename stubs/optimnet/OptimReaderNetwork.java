// Stand-in for the Optim card-reader network (the network entry point reached through a Lantronix serial-to-TCP box; hardware, not available): polls one emulated reader and approves or denies its debits from a card file.
package optimnet;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Properties;

import org.bouncycastle.crypto.StreamBlockCipher;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Listens on optim.port of the ecommerce properties file given as first argument, accepts the
 * OptimOLCOServer (which plays reader server.readerID) and polls it: DLE 0x70|reader (status poll, answered
 * by a status frame) and DLE 0x30|reader (transaction poll, answered by NAK 0x15 or a debit frame). A debit
 * frame is STX, body, DLE ETX and the CRC-16 (polynomial 0x1021, initial value 0) of the body, with every
 * DLE of the body doubled. The debit is answered with DLE 0x50|reader and a frame whose text ends in 0x84
 * (approved) or 0x85 (denied). Balances in cents come from the properties file named by
 * optim.network.cards (card number = balance) and are lowered by each approved debit. With
 * lantronix.encryption.enabled (the default) the reader first sends a 16-byte IV, and both directions are
 * Twofish CFB with the lantronix.encryption.key (32 hex digits).
 */
public class OptimReaderNetwork
{
  static final int STX = 0x02;
  static final int ETX = 0x03;
  static final int DLE = 0x10;
  static final int NAK = 0x15;
  static final int APPROVED = 0x84;
  static final int DENIED = 0x85;

  private final Properties _cards = new Properties();
  private final int _readerId;
  private final byte[] _key;
  private StreamBlockCipher _decrypt;
  private StreamBlockCipher _encrypt;
  private InputStream _in;
  private OutputStream _out;

  OptimReaderNetwork(int readerId, byte[] key, Properties cards)
  {
    _readerId = readerId;
    _key = key;
    _cards.putAll(cards);
  }

  public static void main(String[] args) throws Exception
  {
    Properties config = new Properties();
    try (FileInputStream in = new FileInputStream(args[0]))
    {
      config.load(in);
    }
    Properties cards = new Properties();
    try (FileInputStream in = new FileInputStream(config.getProperty("optim.network.cards")))
    {
      cards.load(in);
    }
    boolean encrypted = !"false".equalsIgnoreCase(config.getProperty("lantronix.encryption.enabled"));
    String key = config.getProperty("lantronix.encryption.key", "01020304050607080910111213141516");
    OptimReaderNetwork network = new OptimReaderNetwork(Integer.parseInt(config.getProperty("server.readerID", "1")),
                                                        encrypted ? hexToBytes(key) : null, cards);
    try (ServerSocket server = new ServerSocket(Integer.parseInt(config.getProperty("optim.port"))))
    {
      System.out.println("OptimReaderNetwork listening on " + server.getLocalPort());
      while (true)
      {
        try (Socket reader = server.accept())
        {
          System.out.println("reader connected");
          network.serve(reader);
        }
        catch (IOException e)
        {
          System.out.println("reader gone: " + e);
        }
      }
    }
  }

  void serve(Socket reader) throws IOException
  {
    _in = reader.getInputStream();
    _out = reader.getOutputStream();
    if (_key != null)
    {
      byte[] iv = new byte[16];
      new DataInputStream(_in).readFully(iv);
      _decrypt = new CFBBlockCipher(new TwofishEngine(), 128);
      _decrypt.init(false, new ParametersWithIV(new KeyParameter(_key), iv));
      _encrypt = new CFBBlockCipher(new TwofishEngine(), 128);
      _encrypt.init(true, new ParametersWithIV(new KeyParameter(_key), iv));
    }
    reader.setSoTimeout(2000);
    int polls = 0;
    while (true)
    {
      try
      {
        if (polls++ % 50 == 0)
        {
          send(new byte[] {DLE, (byte) (0x70 | _readerId)});
          if (read() == STX)
          {
            readFrame();
          }
        }
        send(new byte[] {DLE, (byte) (0x30 | _readerId)});
        int first = read();
        if (first == STX)
        {
          byte[] body = readFrame();
          if (body != null)
          {
            answer(body);
          }
          else
          {
            System.out.println("debit frame with a bad CRC: NAK");
            send(new byte[] {NAK});
          }
        }
        else
        {
          sleep(200);
        }
      }
      catch (SocketTimeoutException e)
      {
        // a poll the reader did not take up; poll again
      }
    }
  }

  /**
   * Reads the rest of a frame after its STX; returns the body (DLEs undoubled) if its CRC is right, else null.
   */
  byte[] readFrame() throws IOException
  {
    java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
    while (true)
    {
      int b = read();
      if (b == DLE)
      {
        int next = read();
        if (next == ETX)
        {
          break;
        }
        body.write(next);
      }
      else
      {
        body.write(b);
      }
    }
    int crc = (read() << 8) | read();
    byte[] bytes = body.toByteArray();
    return crc16(bytes, 0, bytes.length) == crc ? bytes : null;
  }

  /**
   * Body of a debit: command, sequence, date (7), tender data (7), privilege (2), card number (10, packed
   * decimal padded with F), expiry (2), amount in cents (3, packed decimal), tender number (2), tender
   * category (1).
   */
  void answer(byte[] body) throws IOException
  {
    String card = toHex(body, 18, 10).replaceAll("^F+", "").replaceAll("F$", "");
    int amount = Integer.parseInt(toHex(body, 30, 3));
    String text;
    boolean approved = false;
    synchronized (_cards)
    {
      String balanceText = _cards.getProperty(card);
      if (balanceText == null)
      {
        text = "*CARD NOT FOUND*";
      }
      else if (Integer.parseInt(balanceText.trim()) < amount)
      {
        text = "*INSUFFICIENT FUNDS*";
      }
      else
      {
        int balance = Integer.parseInt(balanceText.trim()) - amount;
        _cards.setProperty(card, String.valueOf(balance));
        text = "APPROVED BAL " + (balance / 100) + "." + String.format("%02d", balance % 100);
        approved = true;
      }
    }
    System.out.println("debit card " + card + " amount " + amount + ": " + text);
    java.io.ByteArrayOutputStream reply = new java.io.ByteArrayOutputStream();
    reply.write(DLE);
    reply.write(0x50 | _readerId);
    reply.write(STX);
    int start = reply.size();
    reply.write(text.getBytes("US-ASCII"));
    reply.write(approved ? APPROVED : DENIED);
    byte[] sofar = reply.toByteArray();
    int crc = crc16(sofar, start, sofar.length - start);
    reply.write(DLE);
    reply.write(ETX);
    reply.write(crc >> 8);
    reply.write(crc & 0xff);
    send(reply.toByteArray());
  }

  /**
   * CRC-16 with polynomial 0x1021 and initial value 0, most significant bit first.
   */
  static int crc16(byte[] bytes, int offset, int length)
  {
    int crc = 0;
    for (int i = offset; i < offset + length; i++)
    {
      crc ^= (bytes[i] & 0xff) << 8;
      for (int bit = 0; bit < 8; bit++)
      {
        crc = ((crc & 0x8000) != 0) ? ((crc << 1) ^ 0x1021) : (crc << 1);
      }
      crc &= 0xffff;
    }
    return crc;
  }

  private int read() throws IOException
  {
    int b = _in.read();
    if (b < 0)
    {
      throw new IOException("connection closed");
    }
    return (_decrypt == null) ? b : (_decrypt.returnByte((byte) b) & 0xff);
  }

  private void send(byte[] bytes) throws IOException
  {
    byte[] out = bytes.clone();
    if (_encrypt != null)
    {
      for (int i = 0; i < out.length; i++)
      {
        out[i] = _encrypt.returnByte(out[i]);
      }
    }
    _out.write(out);
    _out.flush();
  }

  private static String toHex(byte[] bytes, int offset, int length)
  {
    StringBuffer hex = new StringBuffer();
    for (int i = offset; i < offset + length; i++)
    {
      hex.append(String.format("%02X", bytes[i] & 0xff));
    }
    return hex.toString();
  }

  private static byte[] hexToBytes(String hex)
  {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
    {
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  private static void sleep(long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
