/*
 * Checks that a package signature round-trips. A signature computed from a directory holding a
 * package-info file and an imsmanifest.xml is stored in that directory and loads back equal. Once
 * the manifest text changes, it no longer matches a freshly computed one. A directory with no
 * signature file loads as null.
 */
package blackboard.apps.cx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class CxPackageSigTest
{
  /**
   * Replaces the whole file, so the later write of imsmanifest.xml overwrites the first manifest
   * rather than appending to it.
   */
  private static void write(File file, String text) throws IOException
  {
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
  }

  @Test
  public void storedSignatureMatchesUntilTheManifestChanges() throws IOException
  {
    File dir = Files.createTempDirectory("cxsig").toFile();
    write(new File(dir, CxPackageInfo.PACKAGE_INFO_FILE_NAME), "cx.package.info.version=6.0\n");
    write(new File(dir, "imsmanifest.xml"), "<manifest identifier=\"man00001\"/>\n");

    CxPackageSig sig = CxPackageSig.create(dir);
    CxPackageSig.store(sig, dir);
    CxPackageSig loaded = CxPackageSig.load(dir);
    assertEquals(sig, loaded);
    assertEquals(32, loaded.toString().length());

    write(new File(dir, "imsmanifest.xml"), "<manifest identifier=\"man00002\"/>\n");
    assertFalse(loaded.equals(CxPackageSig.create(dir)));
    assertTrue(new File(dir, CxPackageSig.PACKAGE_SIG_FILE_NAME).exists());
  }

  @Test
  public void packageWithoutSignatureFileLoadsNone() throws IOException
  {
    File dir = Files.createTempDirectory("cxsig").toFile();
    assertNull(CxPackageSig.load(dir));
  }
}
