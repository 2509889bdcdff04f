package blackboard.apps.cx.manifest;

import java.io.IOException;

/**
 * The ResourceFile is much like a DataFile but also contains file attributes.
 *
 * @see DataFile
 */

public class ResourceFile extends DataFile
{

  /**
   * Null means no attributes. ManifestWriter then writes no CDATA section, and ManifestReader
   * leaves the value null when none is present.
   */
  private String _strAttributes = null;


  /**
   * Used by the ManifestReader to create a resource file referencing pre-
   * existing file data.
   *
   * @param manifest Manifest instance.
   * @param resource Resource instance.
   * @param strName File name.
   * @param strPath Relative file path.
   */
  protected ResourceFile(Manifest manifest, Resource resource, String strName,
      String strPath)
  {
    // Resource.addFile passes the resource's base url as strPath.
    super(manifest, resource, strName, strPath);
  }


  /**
   * Used when creating "new" file data to be written to a content package.
   *
   * @param manifest Manifest instance.
   * @param resource Resource instance.
   * @param strName File name.
   * @param strPath Relative file path.
   * @param strSource The source file to add to this resource file.
   * @throws IOException
   */
  protected ResourceFile(Manifest manifest, Resource resource,
                         String strName, String strPath, String strSource)
      throws IOException
  {
    super(manifest, resource, strName, strPath, strSource);
  }


  /**
   * Obtains the attributes associated with this file.
   *
   * @return File attributes as a String.
   */
  public String getFileAttributes()
  {
    return _strAttributes;
  }


  /**
   * Sets the attribute String to be associated with this file. The string will
   * be encoded in Base64 by the ManifestWriter and decoded by the
   * ManifestReader.
   *
   * @param strAttributes The String to be associated with this file.
   */
  public void setFileAttributes(String strAttributes)
  {
    _strAttributes = strAttributes;
  }


}
