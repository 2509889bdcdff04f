/*
 * Produces and persists a hex MD5 digest over the package info file and imsmanifest.xml in a
 * package root, kept as text in .bb-package-sig. create hashes whichever of the two files exist,
 * in that fixed order; store writes the string and load reads it back trimmed. equals compares the
 * stored strings, so a loaded signature matches a freshly created one only when the hex text is
 * identical.
 */
package blackboard.apps.cx;

import blackboard.platform.LicenseUtil;
import blackboard.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of a package, computed over the package info file and the manifest,
 * used to detect changes to those files.
 */

public class CxPackageSig
{
  ////////////////
  // Attributes //
  ////////////////

  private String _strSignature = null;


  //////////////////
  // Constructors //
  //////////////////

  private CxPackageSig()
  {

  }


  /////////////////////
  // Attributes      //
  //////////////////// 

  public static final String PACKAGE_SIG_FILE_NAME = ".bb-package-sig";
  
  /**
   * Changing the algorithm makes every signature stored earlier unequal to newly created ones.
   */
  private static final String HASH_ALGORITHM = "MD5";
  private static final int BUFFER_SIZE = 1024;
  
  /**
   * Order matters because both files feed one digest; a missing file is skipped rather than
   * failing.
   */
  private static final String _files[] = { CxPackageInfo.PACKAGE_INFO_FILE_NAME, "imsmanifest.xml" };

  /////////////////
  // Statics     //
  ///////////////// 

  /**
   * Creates a signature by hashing the signed files found in the package directory.
   *
   * @param filePackageRoot  The package directory.
   * @return                 The signature, or null if it could not be computed.
   */
  public final static CxPackageSig create(File filePackageRoot)
  {
    CxPackageSig cx = new CxPackageSig();

    MessageDigest digest = null;
    try
    {
      digest = java.security.MessageDigest.getInstance( HASH_ALGORITHM );
    }
    catch (NoSuchAlgorithmException nsae)
    {
      // create also returns null when a file cannot be read, so callers must handle a null
      // signature.
      return null;
    }

    InputStream is = null;
    File file = null;
    byte buffer[] = new byte[BUFFER_SIZE];
    int nBytesRead = 0;
    int nBufferPos = 0;

    for (int i = 0; i < _files.length; i++)
    {
      file = new File( filePackageRoot, _files[i] );
      // If neither file exists the digest covers no input at all.
      if ((file != null) && (file.exists() == true))
      {
        try
        {
          is = new BufferedInputStream( new FileInputStream( file ), BUFFER_SIZE );

          while ((nBytesRead = is.read( buffer, 0, BUFFER_SIZE )) != -1)
          {
            if (nBytesRead > 0)
            {
              buffer[nBufferPos % BUFFER_SIZE] = (byte)nBufferPos++;
              digest.update( buffer );
            }
          }
        }
        catch (Exception e)
        {
          return null;
        }
        finally
        {
          if (is != null)
          {
            try 
            {
              is.close();
            } catch (Exception e) { }
          }
        }
      }
    }

    cx._strSignature = LicenseUtil.getHexString( digest.digest() );
    return cx;
  }

  public final static CxPackageSig load(File filePackageRoot)
    throws IOException
  {
    CxPackageSig cx = null;

    File file = new File( filePackageRoot, CxPackageSig.PACKAGE_SIG_FILE_NAME );
    if (file.exists() == true)
    {
      cx = new CxPackageSig();
      cx._strSignature = FileUtil.readStringFromFile( file );

      if (cx._strSignature != null)
      {
        // Trimming keeps surrounding whitespace in the file from affecting equals.
        cx._strSignature = cx._strSignature.trim();
      }
    }
    // Returns null when no signature file exists.
    return cx;
  }

  /**
   * Stores the package signature in the package directory.
   */
  public static final void store(CxPackageSig cxPackageSig, File filePackageRoot)
    throws IOException
  {
    File file = new File( filePackageRoot, CxPackageSig.PACKAGE_SIG_FILE_NAME );
    // Replaces any signature file already in the root.
    FileUtil.writeStringToFile( cxPackageSig._strSignature, file );
  }


  ////////////
  // Public //
  ////////////

  public boolean equals(Object obj)
  {
    if ((obj != null) && (obj instanceof CxPackageSig) == true)
    {
      CxPackageSig sig = (CxPackageSig)obj;
      // Compares the hex text exactly, so letter case matters.
      return _strSignature.equals( sig._strSignature );
    }
    return false;
  }

  public String toString()
  {
    return _strSignature;
  }
}
