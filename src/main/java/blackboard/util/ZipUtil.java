/*
 * Packs a file or a directory tree into a zip archive, and extracts either a whole archive or one
 * named entry into a target directory. zip checks and creates the archive file, then walks
 * directories recursively through zipDirectory and zipFile, naming each entry relative to a base
 * directory. unzip first tries random-access ZipFile reading. It drops to sequential
 * ZipInputStream reading only when the archive cannot be opened. Both paths map each entry through
 * getTargetFile and copy bytes with writeFile. Each call allocates its own buffer, so the only
 * static state is a lazily cached class reference.
 */
package blackboard.util;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip utility
 */

public class ZipUtil {

  /**
   * Chunk size in bytes for every copy loop; each zip or unzip call allocates its own buffer of
   * this size.
   */
  private final static int FILE_BUFFER_LENGTH = 10240;

  /**
   * Extensions are wrapped in pipes so isZipFile matches whole extensions only: "|gz|" is found,
   * while a fragment such as "ip" never is, because a pipe must match on both sides.
   */
  private static final String ZIP_EXT_MASK = "|zip|jar|gz|";

  public static boolean isZipFile(File file) {

    return isZipFile(file.getName());

  }

  public static boolean isZipFile(String strFileName) {

    // Takes the text after the last dot, lowercases it and looks it up in the mask. "Course.ZIP"
    // gives "|zip|" (true) and "data.tar.gz" gives "|gz|" (true). A name with no dot, or one
    // ending in a dot ("||"), gives false.
    int nIndex = strFileName.lastIndexOf(".");

    if ( nIndex != -1 && ZIP_EXT_MASK.indexOf("|" + strFileName.substring(nIndex + 1).toLowerCase() + "|") != -1) {
      return true;
    }

    return false;
  }

  /**
   * Defaults to overwriting an existing archive and keeping the source.
   */
  public static void zip(File zipFile, File fileToZip) throws IOException {

    zip(zipFile, fileToZip, true);

  }

  public static void zip(File zipFile, File fileToZip, boolean bOverWrite) throws IOException {

    zip(zipFile, fileToZip, bOverWrite, false);

  }

  public static void zip(File zipFile, File fileToZip, boolean bOverWrite, boolean bClean) throws IOException {

    // Looks up the localization service, loading and caching the BundleManager class on first use;
    // the messages for the two failure cases below come from its java_utils bundle.
    BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass == null ?
        bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager") : bundleManagerClass);

    BbResourceBundle bundle = bundleMgr.getBundle("java_utils");

    if (zipFile.exists()) {

      // With bOverWrite false an existing archive is an error; with it true the old file is
      // deleted first so that createNewFile below can succeed.
      if (!bOverWrite) {
        throw (new IOException(bundle.getString("zip.error.exists", new String[] { zipFile.getAbsolutePath() })));
      } else {
        zipFile.delete();
      }
    }

    // createNewFile returns false if the file still exists or cannot be made, and that is reported
    // as an IOException naming the archive path.
    if (!zipFile.createNewFile()) {
      throw (new IOException(bundle.getString("zip.error.archive", new String[] { zipFile.getAbsolutePath() })));
    }

    ZipOutputStream zos = null;
    try {

      zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

      File baseFile = null;

      // A directory is its own base, so its entries are named relative to it. A single file uses
      // its parent as base, so its entry name is the file's path relative to that parent.
      if (fileToZip.isDirectory()) {

        baseFile = fileToZip;
        zipDirectory(baseFile, fileToZip, zos);

      } else {

        baseFile = fileToZip.getParentFile();
        zipFile(baseFile, fileToZip, zos);
      }
    } finally {

      // Flushing and closing in finally finishes the archive and releases the file handle even
      // when zipping failed partway.
      if (null != zos) {
        zos.flush();
        zos.close();
      }
    }

    // The source is deleted only when zipping returned normally; an exception above skips this
    // step.
    if (bClean) {
      FileUtil.delete(fileToZip);
    }
  }

  /**
   * Recurses depth first and adds each regular file through zipFile. A non-empty directory gets no
   * entry of its own, since its path is implied by the names of the file entries beneath it.
   */
  private static void zipDirectory(File fileBase, File fileDir, ZipOutputStream zos) throws IOException {

    File fileTemp = null;

    // directory
    String[] fileList = fileDir.list();

    if (fileList.length > 0) {
      // directory has file entry
      for (int i = 0; i < fileList.length; i++) {

        fileTemp = new File(fileDir, fileList[i]);

        if (fileTemp.isDirectory()) {
          zipDirectory(fileBase, fileTemp, zos);
        } else {
          zipFile(fileBase, fileTemp, zos);
        }
      }

    } else {

      // directory is empty
      // ZipEntry should be ended with '/'
      String strName = FileUtil.getRelativePathName(fileBase, fileDir) + "/";

      // An empty directory would otherwise vanish from the archive, so it gets a zero-length entry
      // whose name ends in '/', which ZipEntry.isDirectory reports as a directory on extraction.
      ZipEntry zipEntry = new ZipEntry(strName);

      // create and close
      zos.putNextEntry(zipEntry);
      zos.closeEntry();
    }
  }

  private static void zipFile(File fileBase, File fileToZip, ZipOutputStream zos) throws IOException {

    int iRead = 0;
    byte[] byteBuf = new byte[FILE_BUFFER_LENGTH];
    // The entry is opened before the source file, so the bytes written below land in it;
    // closeEntry runs only after the whole file has been copied.
    ZipEntry zipEntry = new ZipEntry(FileUtil.getRelativePathName(fileBase, fileToZip));

    zos.putNextEntry(zipEntry);
    FileInputStream fis = null;

    try {

      fis = new FileInputStream(fileToZip);
      // Copies in FILE_BUFFER_LENGTH chunks and writes only the iRead bytes actually read, so a
      // short last chunk adds no stale buffer bytes.
      while ( (iRead = fis.read(byteBuf, 0, FILE_BUFFER_LENGTH)) != -1) {
        zos.write(byteBuf, 0, iRead);
      }
      zos.closeEntry();
    } finally {
      if (null != fis) {
        fis.close();
      }
    }
  }

  /**
   * Unzips the file into the target directory. Falls back to reading it as a
   * stream when it cannot be opened as a zip file.
   */
  public static void unzip(File file, File targetDir) throws IOException {

    // Set only after ZipFile has opened the archive. It tells the catch below whether the failure
    // came from opening (fall back) or from extracting (rethrow).
    boolean bStartedUnzip = false;

    try {

      ZipFile zipFile = new ZipFile(file);
      bStartedUnzip = true;
      try {
        unzipWithZipFile(zipFile, targetDir);
      } finally {
        zipFile.close();
      }

    } catch (IOException ioe) {

      // An error raised after the archive opened propagates unchanged. Only an open failure
      // reaches the ZipInputStream path, which reads the file sequentially from its start.
      if (bStartedUnzip) {
        throw (ioe);
      } else {

        ZipInputStream zis = null;

        try {

          zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
          unzipWithZipInputStream(zis, targetDir);
        } finally {

          if (zis != null) {
            zis.close();
          }
        }
      }
    }
  }

  /**
   * Extracts only the entry named zipFileEntryName, with the same open-then-fallback rule as unzip
   * above; if no entry matches, nothing is written and no error is raised.
   */
  public static void unzip(File file, File targetDir, String zipFileEntryName) throws IOException {

    boolean bStartedUnzip = false;

    try {

      ZipFile zipFile = new ZipFile(file);
      bStartedUnzip = true;
      try {
        unzipWithZipFile(zipFile, targetDir, zipFileEntryName);
      } finally {
        zipFile.close();
      }

    } catch (IOException ioe) {

      if (bStartedUnzip) {
        throw (ioe);
      } else {

        ZipInputStream zis = null;

        try {

          zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
          unzipWithZipInputStream(zis, targetDir, zipFileEntryName);
        } finally {

          if (zis != null) {
            zis.close();
          }
        }
      }
    }
  }

  private static void unzipWithZipFile(ZipFile zipFile, File targetDir) throws IOException {

    ZipEntry zipEntry = null;
    InputStream is = null;
    String entryName = null;
    File targetFile = null;
    byte[] byteBuf = new byte[FILE_BUFFER_LENGTH];
    Enumeration entries = zipFile.entries();

    // Each entry's stream is closed in the finally of its own iteration and reset to null, so a
    // failed entry still releases its stream and the next iteration never closes it twice.
    while (entries.hasMoreElements()) {

      try {

        zipEntry = (ZipEntry)entries.nextElement();

        entryName = FileUtil.formatPath(zipEntry.getName());

        targetFile = getTargetFile(targetDir, entryName);

        // Directory entries only create directories, while writeFile makes the parent directories
        // of file entries, so archives without explicit directory entries still extract.
        if (zipEntry.isDirectory()) {
          targetFile.mkdirs();
        } else {
          is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
          writeFile(is, targetFile, byteBuf);
        }
      } finally {

        if (is != null) {
          is.close();
          is = null;
        }
      }
    }
  }

  private static void unzipWithZipInputStream(ZipInputStream zis, File targetDir) throws IOException {

    ZipEntry zipEntry = null;
    String entryName = null;
    File targetFile = null;
    byte[] byteBuf = new byte[FILE_BUFFER_LENGTH];

    while ( (zipEntry = zis.getNextEntry()) != null) {

      entryName = FileUtil.formatPath(zipEntry.getName());

      targetFile = getTargetFile(targetDir, entryName);

      if (zipEntry.isDirectory()) {
        targetFile.mkdirs();
      } else {
        // writeFile reads zis until it returns -1, which marks the end of the current entry rather
        // than of the whole archive; closeEntry then positions the stream for getNextEntry.
        writeFile(zis, targetFile, byteBuf);
      }

      zis.closeEntry();
    }
  }

  private static void unzipWithZipFile(ZipFile zipFile, File targetDir, String zipFileEntryName) throws IOException {

    ZipEntry zipEntry = null;
    InputStream is = null;
    String entryName = null;
    File targetFile = null;
    byte[] byteBuf = new byte[FILE_BUFFER_LENGTH];

    try {

      // ZipFile lookup matches the entry name exactly, while the stream variant below compares
      // names ignoring case.
      zipEntry = zipFile.getEntry(zipFileEntryName);

      if (zipEntry != null) {

        entryName = FileUtil.formatPath(zipEntry.getName());

        targetFile = getTargetFile(targetDir, entryName);

        if (zipEntry.isDirectory()) {
          targetFile.mkdirs();
        } else {
          is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
          writeFile(is, targetFile, byteBuf);
        }
      }
    } finally {

      if (is != null) {
        is.close();
        is = null;
      }
    }
  }

  private static void unzipWithZipInputStream(ZipInputStream zis, File targetDir, String zipFileEntryName) throws IOException {

    ZipEntry zipEntry = null;
    String entryName = null;
    File targetFile = null;
    byte[] byteBuf = new byte[FILE_BUFFER_LENGTH];

    // The loop keeps scanning after a match, so every entry whose name equals zipFileEntryName
    // ignoring case is extracted; getNextEntry skips past the entries that do not match.
    while ( (zipEntry = zis.getNextEntry()) != null) {

      if (zipEntry.getName().equalsIgnoreCase(zipFileEntryName)) {

        entryName = FileUtil.formatPath(zipEntry.getName());

        targetFile = getTargetFile(targetDir, entryName);

        if (zipEntry.isDirectory()) {
          targetFile.mkdirs();
        } else {
          writeFile(zis, targetFile, byteBuf);
        }

        zis.closeEntry();
      }
    }
  }

  /**
   * Resolves the entry against targetDir and throws IOException when the canonical result lies
   * outside it, for example for an entry named "../x".
   */
  private static File getTargetFile(File targetDir, String entryName) throws IOException {

    File targetFile = new File(targetDir, entryName);
    String basePath = targetDir.getCanonicalPath();
    String targetPath = targetFile.getCanonicalPath();
    // Appending the separator keeps a sibling such as "/tmp/out2/a" from passing as inside base
    // "/tmp/out". The separate equals test admits an entry that resolves to targetDir itself.
    String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

    if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
      throw new IOException("Zip entry is outside of the target directory: " + entryName);
    }

    return targetFile;
  }

  /**
   * Creates any missing parent directories, then overwrites targetFile with everything left in is;
   * the caller owns is and closes it.
   */
  private static void writeFile(InputStream is, File targetFile, byte[] byteBuf) throws IOException {

    OutputStream os = null;

    try {

      // make sure the folder of this file has been created

      targetFile.getParentFile().mkdirs();

      int iRead = 0;

      os = new BufferedOutputStream(new FileOutputStream(targetFile));

      while ( (iRead = is.read(byteBuf, 0, byteBuf.length)) != -1) {
        os.write(byteBuf, 0, iRead);
      }
    } finally {

      if (os != null) {
        os.flush();
        os.close();
      }
    }
  }

  /**
   * Cache for the BundleManager class, set on the first zip call and reused afterwards.
   */
  private static Class bundleManagerClass;
  
  /**
   * Wraps Class.forName and turns a missing class into NoClassDefFoundError, so callers need no
   * checked-exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
