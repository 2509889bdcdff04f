package blackboard.apis.assessment;

import blackboard.data.qti.asi.common.FlowBlock;
import blackboard.data.qti.asi.common.MatApplication;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.common.MaterialFlowStructure;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.AssessmentFileManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.FileUtil;
import blackboard.util.UuidFactory;
import blackboard.util.upload.FileUpload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * The data model does not have direct support for embedded assessment files.
 * These methods handle management of embedded files in the QTI data object
 * structure.
 * 
 */
public final class AssessmentFileWrapper
{
  /**
   * The FLOW_CLASS attribute value indicating that a flow block contains an
   * embedded file.
   */
  private static final String FILE_FLOW_BLOCK_CLASS = "FILE_BLOCK";

  /** The Material that contains the MAT_APPLICATION definition for the file. */
  private Material _material;

  /**
   * The MAT_APPLICATION that contains all file data.
   */
  private MatApplication _matApplication;

  /**
   * Create an instance from an existing Material.
   * 
   * @param material the material to wrap
   */
  private AssessmentFileWrapper(Material material)
  {
    _material = material;
    if (_material.getElementCount() > 0)
    {
      _matApplication = (MatApplication) _material.getElement(0);
    }
  }

  /**
   * Create a Material and embed it in the specified ResponseFlowBlock.
   * 
   * @param container define a container within which a Material can be embedded
   */
  public static AssessmentFileWrapper createIn(ResponseFlowBlock container)
  {
    ResponseFlowBlock flowBlock = new ResponseFlowBlock();
    flowBlock.setFlowClass(FILE_FLOW_BLOCK_CLASS);
    container.addFlowStructure(flowBlock);
    return createMaterialIn(flowBlock);
  }

  /**
   * Create a Material and embed it in the specified MaterialFlowBlock.
   * 
   * @param container defines the container within which a Material can be
   *          embedded
   */
  public static AssessmentFileWrapper createIn(MaterialFlowBlock container)
  {
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowClass(FILE_FLOW_BLOCK_CLASS);
    container.addFlowStructure(flowBlock);
    return createMaterialIn(flowBlock);
  }

  /**
   * Create a Material and embed it in the specified ResponseLabel.
   * 
   * @param container defines the container within which a Material can be
   *          embedded
   */
  public static AssessmentFileWrapper createIn(ResponseLabel container)
  {
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowClass(FILE_FLOW_BLOCK_CLASS);
    container.addFlowBlock(flowBlock);
    return createMaterialIn(flowBlock);
  }

  // Associated Material remover methods

  /**
   * Search for and remove a Material embedded in the specified
   * MaterialFlowBlock. If the Material is found, remove that Material from the
   * MaterialFlowBlock. If the Material is not found, do nothing.
   * 
   * @param container defines the container from which any Material can be
   *          removed
   */
  public static void removeFrom(MaterialFlowBlock container)
  {
    MaterialFlowStructure[] structures = container.getFlowStructures();
    for (int i = structures.length - 1; i >= 0; i--)
    {
      if (structures[i] instanceof FlowBlock)
      {
        FlowBlock flowBlock = (FlowBlock) structures[i];
        if (flowBlock.getFlowClass().equals(FILE_FLOW_BLOCK_CLASS))
        {
          container.removeFlowStructure(i);
        }
      }
    }
  }

  /**
   * Search for and remove a Material embedded in the specified
   * ResponseFlowBlock. If the Material is found, remove that Material from the
   * ResponseFlowBlock. If the Material is not found, do nothing.
   * 
   * @param container defines the container from which any Material can be
   *          removed
   */
  public static void removeFrom(ResponseFlowBlock container)
  {
    ResponseFlowStructure[] structures = container.getFlowStructures();
    for (int i = structures.length - 1; i >= 0; i--)
    {
      if (structures[i] instanceof FlowBlock)
      {
        FlowBlock flowBlock = (FlowBlock) structures[i];
        if (flowBlock.getFlowClass().equals(FILE_FLOW_BLOCK_CLASS))
        {
          container.removeFlowStructure(i);
        }
      }
    }
  }

  /**
   * Search for and remove a Material embedded in the specified MaterialFlowBlock
   * that is in a ResponseLabel. If the Material is found, remove that Material
   * from the ResponseLabel enclosing the MaterialFlowBlock. If the Material is
   * not found, do nothing.
   * 
   * @param container defines the container from which any Material can be
   *          removed
   */
  public static void removeFrom(ResponseLabel container)
  {
    MaterialFlowBlock[] blocks = container.getFlowBlocks();
    for (int i = blocks.length - 1; i >= 0; i--)
    {
      if (blocks[i].getFlowClass().equals(FILE_FLOW_BLOCK_CLASS))
      {
        container.removeFlowBlock(i);
      }
    }
  }

  // Associated Material finder methods

  /**
   * Search for a Material embedded in the specified ResponseFlowBlock, and
   * provide a wrapper for it if it is found. If the Material is not found,
   * return null.
   * 
   * @param container defines the container in which the search is done
   * 
   * @return the wrapper for the Material embedded in the container, or null if
   *         none is found
   */
  public static AssessmentFileWrapper findIn(ResponseFlowBlock container)
  {
    ResponseFlowBlock flowBlock = FlowBlockSearchUtils.findResponseFlowBlockByClass(container,
        FILE_FLOW_BLOCK_CLASS);
    if (flowBlock != null)
    {
      return new AssessmentFileWrapper((Material)flowBlock.getFlowStructure(0));
    }
    return null;
  }

  /**
   * Search for a Material embedded in the specified MaterialFlowBlock, and
   * provide a wrapper for it if it is found. If the Material is not found,
   * return null.
   * 
   * @param container defines the container in which the search is done
   * 
   * @return the wrapper for the Material embedded in the container, or null if
   *         none is found
   */
  public static AssessmentFileWrapper findIn(MaterialFlowBlock container)
  {
    MaterialFlowBlock flowBlock = FlowBlockSearchUtils.findMaterialFlowBlockByClass(container.getFlowStructures(),
        FILE_FLOW_BLOCK_CLASS);
    if (flowBlock != null)
    {
      return new AssessmentFileWrapper((Material)flowBlock.getFlowStructure(0));
    }
    return null;
  }

  /**
   * Search for and wrap a Material embedded in the specified ResponseLabel. If
   * the Material is found a wrapper for it is returned. If the Material is not
   * found, return null.
   * 
   * @param container defines the container in which the search is done
   * 
   * @return the wrapper for the Material embedded in the container, or null if
   *         none is found
   */
  public static AssessmentFileWrapper findIn(ResponseLabel container)
  {
    MaterialFlowBlock flowBlock = FlowBlockSearchUtils.findMaterialFlowBlockByClass(container.getFlowBlocks(),
        FILE_FLOW_BLOCK_CLASS);
    if (flowBlock != null)
    {
      return new AssessmentFileWrapper((Material)flowBlock.getFlowStructure(0));
    }
    return null;
  }

  // File data manipulation

  /**
   * Copy the specified data into the file management directory with the
   * specified name, and add an embedded reference to it.
   * 
   * @param courseId
   * @param in An Inputstream
   * @param filename The file's name
   * @param action
   */
  public void addFile(String courseId, InputStream in, String filename, AssessmentFile.Action action)
      throws FileSystemException
  {
    addFile(courseId, in, filename, null, action);
  }

  /**
   * Copy the specified data into the file management system with the specified
   * name, and add an embedded reference to it.
   * 
   * @param courseId - the data is stored in the assessment directory of this
   *          course in the file manager
   * @param in The data source
   * @param filename The file's name
   * @param label
   */
  public void addFile(String courseId, InputStream in, String filename, String label,
      AssessmentFile.Action action) throws FileSystemException
  {
    String path = writeFileData(courseId, in, filename);
    addFileReference(path, label, action);
  }

  /**
   * Copy the specified file into the file management system, and add an
   * embedded reference to it.
   * 
   * @param courseId - the file is stored in the assessment directory of this
   *          course in the file manager.
   * @param fileUpload FileUpload data.
   * @param label the label associated with the file (usually the file's name).
   *          If <code>label</code> is <code>null</code> or empty, the file's
   *          name is used.
   */
  public void addFile(String courseId, FileUpload fileUpload, String label,
      AssessmentFile.Action action) throws FileSystemException
  {
    if (courseId == null || courseId.equals(""))
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("missingCourseId"));
    }
    if (fileUpload == null)
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("missingFileName"));
    }

    String guid = UuidFactory.createUuid();
    StringBuffer sb = new StringBuffer();
    sb.append(guid).append(File.separatorChar).append(FileUtil.encodeFileName(fileUpload.getFileName()));
    String path = sb.toString();
    sb = new StringBuffer();
    sb.append(guid).append(File.separatorChar).append(fileUpload.getFileName());
    String raw_path = sb.toString();

    File file = getFile(courseId, path);
    try
    {
    	File dir_parent = file.getParentFile();
    	dir_parent.mkdirs();
    	FileOutputStream fos = new FileOutputStream(file);

      BufferedOutputStream out = new BufferedOutputStream(fos);

      try
      {
        fileUpload.writeTo(out);
        out.flush();
      }
      finally
      {
        out.close();
      }
      addFileReference(raw_path, label, action);
    }
    catch (IOException e)
    {
      sb = new StringBuffer();
      sb.append(BbServiceManager.getBundleManager().getBundle("assessment").getString("errorWritingFile"));
      sb.append(file.getAbsolutePath());
      throw new FileSystemException(sb.toString(), e);
    }
  }

  /**
   * Given the path/name of a file already in the 'assessment' directory of
   * the file manager, add it's reference to the Material's list.
   * 
   */
  public void addFileReference(String path, AssessmentFile.Action action) throws FileSystemException
  {
    addFileReference(path, null, action);
  }

  /**
   * Given the path/name of a file already in the 'assessment' directory of
   * the file manager, add it's reference to the Material's list.
   * 
   * @param path filename of the data located in the 'assessment' directory
   *          within the filemanager.
   * 
   * @param action The action (link to the file, or embed it inline)
   * @param label
   */
  public void addFileReference(String path, String label, AssessmentFile.Action action)
      throws FileSystemException
  {
    if (path == null || path.equals(""))
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("missingPath"));
    }
    if (action == null)
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("missingAction"));
    }
    _matApplication = new MatApplication();
    _material.addElement(_matApplication);
    path = FileUtil.formatPath(path);
    if (label == null || label.equals(""))
    {
      label = FileUtil.getFileName(path);
    }
    setPath(path);
    _matApplication.setLabel(label);
    setAction(action);
  }

  /**
   * Replace the existing file with the specified source.
   * 
   * @param in The data source
   */
  public void writeFileData(String courseId, InputStream in) throws FileSystemException
  {
    if (!hasAssessmentFile())
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("noFileReference"));
    }
    String path = getPath();
    String filename = FileUtil.getFileName(path);
    path = writeFileData(courseId, in, filename);
    setPath(path);
  }

  /**
   * Replace the existing file with the specified source. This also takes filename as an argument.
   *
   * @param courseId
   * @param in the InputStream from which to read the file data
   * @param filename the name of the file
   * @throws FileSystemException if something I/O related goes wrong
   */
  public void writeFileDataCx(String courseId, InputStream in, String filename) throws FileSystemException
  {
    if (!hasAssessmentFile())
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("noFileReference"));
    }
    String path = getPath();
    path = writeFileData(courseId, in, filename);
    setPath(path);
  }

  /**
   * Replace the existing file with the specified source.
   *
   * @param courseId the unique id of the course that owns the file
   * @param in an input stream of the data source
   * @param filename The name to give the file
   * @param action The action (link to the file or embed it inline)
   * @throws FileSystemException if the file cannot be written
   */
  public void replaceFile(String courseId, InputStream in, String filename,
      AssessmentFile.Action action)
      throws FileSystemException
  {
    // The old path is left alone: for a copied question it still names the original's file.
    setPath(writeFileData(courseId, in, filename));
    setAction(action);
  }

  /**
   * Remove the file's data from the file management system.
   * 
   * @param courseId the unique id of the course that owns the file
   */
  public void removeFile(String courseId) throws FileSystemException
  {
    if (hasAssessmentFile())
    {
      File file = getFile(courseId);
      File dir = file.getParentFile();
      file.delete();
      dir.delete();
      _material.removeElement(0);
      _matApplication = null;
    }
  }

  /**
   * Does the Material contain an embedded file?
   * 
   * @return true if this wrapper wraps a Material with embedded file data,
   *         otherwise false
   */
  public boolean hasAssessmentFile()
  {
    return _matApplication != null;
  }

  /**
   * Get an immutable representation of the embedded file.
   * 
   * @return the immutable representation of the embedded file, or null if there
   *         is no embedded file
   */
  public AssessmentFile getAssessmentFile(String courseId) throws FileSystemException
  {
    if (!hasAssessmentFile())
    {
      return null;
    }
    return new AssessmentFile(_matApplication.getLabel(), getUrl(courseId), getAction());
  }

  /**
   * Obtain the path to the data in the filemanager.
   * 
   * @return the path leading to the filemanager instance of the data
   */
  public String getPath()
  {
    return _matApplication.getUri();
  }

  /**
   * Get the file in the file manager.
   * 
   * @param courseId - the data is stored in the assessment directory of this
   *          course in the file manager
   * @return the file in the file manager
   */
  public File getFile(String courseId) throws FileSystemException
  {
    // The path keeps the original name; the data is stored under the name encodeFileName gives it,
    // or, for a file stored otherwise, under a form that findEncodedFileName looks for.
    File file = getFile(courseId, getPath());
    File encoded = new File(file.getParentFile(), FileUtil.encodeFileName(file.getName()));
    File stored = encoded.exists() ? encoded : FileUtil.findEncodedFileName(file);
    return stored != null ? stored : file;
  }

  /**
   * Get a copy of the file's data
   * 
   * @return The file's data, or null if there is no embedded file.
   * @param courseId - the course whose assessment directory holds the file
   */
  public InputStream getData(String courseId) throws FileSystemException

  {
    if (_matApplication == null)
    {
      return null;
    }

    File file = getFile(courseId);
    InputStream fis;
    try
    {
      fis = new FileInputStream(file);
    }
    catch (FileNotFoundException e)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(BbServiceManager.getBundleManager().getBundle("assessment").getString("fileNotFound"));
      sb.append("  ");
      throw new FileSystemException(sb.toString(), e);
    }
    return fis;
  }

  /**
   * Create a Material and add it to the specified ResponseFlowBlock.
   */
  private static AssessmentFileWrapper createMaterialIn(ResponseFlowBlock container)
  {
    Material material = new Material();
    container.addFlowStructure(material);
    return new AssessmentFileWrapper(material);
  }

  /**
   * Create a Material and add it to the specified MaterialFlowBlock.
   */
  private static AssessmentFileWrapper createMaterialIn(MaterialFlowBlock container)
  {
    Material material = new Material();
    container.addFlowStructure(material);
    return new AssessmentFileWrapper(material);
  }

  /**
   * Write the specified data to a file in the filemanager. The name used to
   * store the file is encoded, while the returned path keeps the original name.
   * 
   * In the event of any failure, a FileSystemException is thrown, for example
   * on:
   * <ul>
   * <li> Missing course id
   * <li> Missing file name
   * <li> Missing file data
   * </ul>
   * 
   * @param courseId The course_id under which a Materials data is added to the
   *          filemanager.
   * @param in The data to write.
   * @param name The name of the data.
   * 
   * @return the path of the Material data relative to the course's assessment
   *         directory
   * 
   * @throws FileSystemException if a problem occurs while creating the resource
   */
  private String writeFileData(String courseId, InputStream in, String name)
      throws FileSystemException
  {
    if (courseId == null || courseId.equals(""))
    {
    StringBuffer sb = new StringBuffer();
    sb.append(BbServiceManager.getBundleManager().getBundle("assessment").getString("missingCourseId"));
      throw new FileSystemException(sb.toString());
    }
    if (in == null)
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("missingData"));
    }
    if (name == null || name.equals(""))
    {
      throw new FileSystemException(BbServiceManager.getBundleManager().getBundle("assessment").getString("missingFileName"));
    }
    String guid = UuidFactory.createUuid();
    StringBuffer sb = new StringBuffer();
    sb.append(guid).append(File.separatorChar).append(name);
    String raw_path = sb.toString();
    
    String encodedName = FileUtil.encodeFileName(name);
    sb = new StringBuffer();
    sb.append(guid).append(File.separatorChar).append(encodedName);
    String path = sb.toString();
    File file = getFile(courseId, path);
    try
    {
    	File dir_parent = file.getParentFile();
      dir_parent.mkdirs();
    	FileOutputStream fos = new FileOutputStream(file);
      try
      {
        byte[] buf = new byte[512];
        int len = in.read(buf);
        while (len > 0)
        {
          fos.write(buf, 0, len);
          len = in.read(buf);
        }
        fos.flush();
      }
      finally
      {
        fos.close();
      }
      return raw_path;
    }
    catch (IOException e)
    {
      sb = new StringBuffer();
      sb.append(BbServiceManager.getBundleManager().getBundle("assessment").getString("errorWritingFile"));
      sb.append(file.getAbsolutePath());
      throw new FileSystemException(sb.toString(), e);
    }
  }

  /**
   * Create a File object for the given path and courseId.
   * 
   * @param path path to the data in the file manager
   * @param courseId the course instance identifier associated with the data
   * 
   * @return a file object which represents the data
   * @throws FileSystemException
   */
  private File getFile(String courseId, String path) throws FileSystemException
  {
    File parent = AssessmentFileManager.getAssessmentDirectory(courseId);
    return new File(parent, path);
  }

  /**
   * Convert a path to a URL.
   * 
   * @param courseId the unique id of the course whose file is represented
   * 
   * @return the URL
   */
  private String getUrl(String courseId) throws FileSystemException
  {
    StringBuffer sb = new StringBuffer();
    sb.append(AssessmentFileManager.getWebAssessmentDirectory(courseId)).append(getPath());
    return sb.toString();
  }

  /**
   * Set the path.
   * 
   * @param path the new path
   */
  private void setPath(String path)
  {
    _matApplication.setUri(path);
  }

  /**
   * Obtain the action (LINK or EMBED) specified when the Material was wrapped.
   * 
   * @return an appropriate action value based on the attribute value
   */
  private AssessmentFile.Action getAction()
  {
    if (_matApplication.getEmbedded().equals("Inline"))
    {
      return AssessmentFile.Action.EMBED;
    }
    else
    {
      return AssessmentFile.Action.LINK;
    }
  }

  /**
   * Set the specified action. If the action is EMBED, set the embedded
   * attribute to "Inline"; otherwise set it to "Uri".
   * 
   * @param action the action to apply
   */
  private void setAction(AssessmentFile.Action action)
  {
    if (action == AssessmentFile.Action.EMBED)
    {
      _matApplication.setEmbedded("Inline");
    }
    else
    {
      _matApplication.setEmbedded("Uri");
    }
  }
}
