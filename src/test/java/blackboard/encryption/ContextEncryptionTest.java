/*
 * Tests URL context encryption. setUp boots the services for the default virtual installation and
 * creates its Blowfish key file if there is none. Each test encrypts a URL with an encryptor from
 * this package and parses it back with the matching client decryptor, which reads the key either
 * from the key file or from a stream. The Base64 pair needs no key.
 */
package blackboard.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.client.decryption.Base64ContextDecryptor;
import blackboard.client.decryption.BlowfishContextDecryptor;
import blackboard.client.decryption.ContextDecryptionException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The key of the default virtual installation (015 BlowfishKeyManager), a URL context encrypted by
 * 015's encryptors and read back by 005's decryptors.
 */
public class ContextEncryptionTest
{
  private static File _keyFile;

  @BeforeClass
  public static void setUp() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    VirtualInstallationManager viMgr = (VirtualInstallationManager) BbServiceManager.lookupService(VirtualInstallationManager.class);
    BbServiceManager.getContextManager().setContext(viMgr.getDefaultVirtualInstallation());
    // The key is created only when none exists, so a key already on disk is kept and reused by
    // every run.
    if (!BlowfishKeyManager.isKeyCreated())
    {
      // 56 is the key size in bits, which is why the file check below expects 56 / 8 = 7 bytes.
      BlowfishKeyManager.createKey(56);
    }
    _keyFile = BlowfishKeyManager.getKeyFile();
  }

  @AfterClass
  public static void tearDown()
  {
    // Releases the context set in setUp so it does not carry over to later classes on the same
    // thread.
    BbServiceManager.getContextManager().releaseContext();
  }

  @Test
  public void keyFileOfTheDefaultInstallation() throws Exception
  {
    assertTrue(_keyFile.getPath().endsWith("bb_bb60" + File.separator + "admin" + File.separator + "key.sec"));
    assertEquals(7, _keyFile.length());
  }

  @Test
  public void blowfishRoundTrip() throws Exception
  {
    String url = new BlowfishContextEncryptor().encryptUrl("http://school.example/a.jsp?user=alice&id=41");
    // The query string is replaced by a single context parameter carrying the encrypted pairs,
    // while the host and path stay readable.
    assertTrue(url.startsWith("http://school.example/a.jsp?context="));
    Properties props = new BlowfishContextDecryptor().parseUrl(url, _keyFile);
    assertEquals("alice", props.get("user"));
    assertEquals("41", props.get("id"));
  }

  @Test
  public void keyReadInChunksDecrypts() throws Exception
  {
    String url = new BlowfishContextEncryptor().encryptUrl("http://school.example/a.jsp?user=alice&id=41");
    byte[] key = Files.readAllBytes(_keyFile.toPath());
    // Splits the key over two streams, 3 bytes then 4, so the decryptor must keep reading until it
    // has the whole key rather than relying on a single read.
    Properties props = new BlowfishContextDecryptor().parseUrl(url, new SequenceInputStream(
        new ByteArrayInputStream(key, 0, 3), new ByteArrayInputStream(key, 3, key.length - 3)));
    assertEquals("alice", props.get("user"));
  }

  @Test
  public void contextWithAnEmptyPairAndAFlagIsRead() throws Exception
  {
    // The pairs include an empty one (&&) and a name with no value (preview), and parsing must
    // still return user and id.
    String url = new BlowfishContextEncryptor().encryptUrl("http://school.example/a.jsp?user=alice&&preview&id=41");
    Properties props = new BlowfishContextDecryptor().parseUrl(url, _keyFile);
    assertEquals("alice", props.get("user"));
    assertEquals("41", props.get("id"));
  }

  @Test
  public void wrongKeyIsRefused() throws Exception
  {
    String url = new BlowfishContextEncryptor().encryptUrl("http://school.example/a.jsp?user=alice&id=41");
    // Seven bytes, the same length as the real key. Decryption either throws
    // ContextDecryptionException or yields properties without user=alice, and both outcomes pass.
    byte[] wrongKey = { 1, 2, 3, 4, 5, 6, 7 };
    try
    {
      Properties props = new BlowfishContextDecryptor().parseUrl(url, new ByteArrayInputStream(wrongKey));
      assertTrue(!"alice".equals(props.get("user")));
    }
    catch (ContextDecryptionException expected)
    {
    }
  }

  @Test
  public void base64RoundTrip() throws Exception
  {
    String url = new Base64ContextEncryptor().encryptUrl("http://school.example/b.jsp?user=bob&id=7");
    // The Base64 decryptor is given a null key stream because it needs no key.
    Properties props = new Base64ContextDecryptor().parseUrl(url, (java.io.InputStream) null);
    assertEquals("bob", props.get("user"));
    assertEquals("7", props.get("id"));
  }
}
