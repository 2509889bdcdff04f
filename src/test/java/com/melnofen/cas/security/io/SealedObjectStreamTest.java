/*
 * Round-trips an OLCODebit through SealedObjectOutputStream and SealedObjectInputStream over
 * in-memory byte arrays. Reading with the writer's key returns the card number and amount
 * unchanged. Three cases must fail: a different key, a stream written by a plain
 * ObjectOutputStream, and a CipheredObjectInputStream whose length prefix is negative. The ecomm
 * config file property is set once, before any stream is built.
 */
package com.melnofen.cas.security.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melnofen.ecomm.common.OLCODebit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Objects sealed with a key (Rijndael/ECB/PKCS5 with the MD5 of the key) come back only with that key.
 */
public class SealedObjectStreamTest
{
  @BeforeClass
  public static void configure()
  {
    System.setProperty("ecomm_config_file", "blackboard/config/optim-olco-server.properties");
  }

  private static byte[] seal(Object debit, String key) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Returns the whole sealed form as bytes, so each test can hand it to a reader with whatever
    // key it needs.
    new SealedObjectOutputStream(bytes, key).writeObject((OLCODebit) debit);
    return bytes.toByteArray();
  }

  @Test
  public void sealedObjectComesBackWithTheSameKey() throws Exception
  {
    OLCODebit debit = new OLCODebit("123456789", "12.50");
    OLCODebit read = (OLCODebit) new SealedObjectInputStream(new ByteArrayInputStream(seal(debit, "k1")), "k1").readObject();
    assertEquals("123456789", read.getCardNumber());
    assertEquals("12.50", read.getAmount());
  }

  @Test
  public void sealedObjectIsUnreadableWithAnotherKey() throws Exception
  {
    byte[] sealed = seal(new OLCODebit("123456789", "12.50"), "k1");
    try
    {
      new SealedObjectInputStream(new ByteArrayInputStream(sealed), "k2").readObject();
      // Any exception counts as a refusal. Reaching fail means the wrong key read an object back.
      fail("read with the wrong key");
    }
    catch (Exception expected)
    {
    }
  }

  @Test(expected = java.io.IOException.class)
  public void cipheredObjectWithANegativeLengthIsAnIOException() throws Exception
  {
    // the length prefix is written least significant byte first; 0xff in the top byte makes it negative
    byte[] stream = {0, 0, 0, (byte) 0xff, 1, 2, 3};
    // Read least significant byte first, 0,0,0,0xff gives 0xff000000, which is -16777216 as a
    // signed int. The three bytes after it are never used as a payload.
    new CipheredObjectInputStream(new ByteArrayInputStream(stream), "k1").readObject();
  }

  @Test(expected = java.io.InvalidClassException.class)
  public void unsealedObjectIsRefused() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new java.io.ObjectOutputStream(bytes).writeObject(new OLCODebit("123456789", "12.50"));
    // These bytes are a normal Java serialization of OLCODebit. The sealed reader must refuse them
    // with InvalidClassException instead of returning the debit.
    new SealedObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), "k1").readObject();
  }
}
