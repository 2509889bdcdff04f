package blackboard.data.gradebook.impl;

import blackboard.base.BbEnum;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.data.registry.Registry;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.io.File;

/**
 * The AttemptFile is an Attachment (can also be a URL link) to an attempt.
 */
public class AttemptFile
    extends BbObject
{
  /**
   * Size, names and ids live in _bbAttributes; an attachment is tied to its attempt through
   * AttemptId.
   */
  public static final DataType DATA_TYPE = new DataType(AttemptFile.class);

  public AttemptFile()
  {
    super();

    _bbAttributes.setBoolean("IsRecycled", false);
    _bbAttributes.setLong("FileSize", 0L);
    _bbAttributes.setBbEnum("Action", Action.DEFAULT);
    _bbAttributes.setBbEnum("FileType", FileType.DEFAULT);
    _bbAttributes.setString("Name", null);
    _bbAttributes.setString("LinkName", null);
    // ParentId starts null while AttemptId starts as Id.UNSET_ID; getParentId reads through
    // getSafeId.
    _bbAttributes.setId("ParentId", null);
    _bbAttributes.setId("AttemptId", Id.UNSET_ID);
    _bbAttributes.setObject("Registry");

  }

  /**
   * Constructor for an AttemptFile based upon a BbFile; takes over its size.
   *
   * @param file  BbFile
   */
  public AttemptFile(BbFile file)
  {
    // Only the size is taken from the BbFile; name, link name and ids keep their defaults.
    this();
    this.setSize(file.getSize());
  }

  public AttemptFile(File file)
  {
    this();
    // The file must exist now, or an IllegalArgumentException with no message is thrown. Size and
    // name are read once here, so later changes to the file are not seen. The name is the last
    // path segment: "a/b/essay.doc" gives "essay.doc".
    if (!file.exists()) throw new IllegalArgumentException();
    this.setSize(file.length());
    this.setName(file.getName());
  }

  /**
   * This is the Action to be taken for viewing the file
   *
   * @return An Enum of the Action
   */
  public Action getAction()
  {
    return (Action)_bbAttributes.getBbEnum("Action");
  }

  /**
   * Sets the Action for the Attachment.
   *
   * @param action  Action
   */
  public void setAction(Action action)
  {
    _bbAttributes.setBbEnum("Action", action);
  }

  /**
   * The size of the file.
   *
   * @return long
   */
  public long getSize()
  {
    // Reads 0 until a size is set, from the constructor default.
    return _bbAttributes.getSafeLong("FileSize");
  }

  /**
   * Sets the size of the file.
   *
   * @param size long
   */
  public void setSize(long size)
  {
    _bbAttributes.setLong("FileSize", size);
  }

  /**
   * The file Name
   *
   * @return - Common Name for the file to be used on the UI
   */
  public String getName()
  {
    return _bbAttributes.getSafeString("Name");
  }

  /**
   * Sets the Name of the File
   *
   * @param name The name of the file
   */
  public void setName(String name)
  {
    _bbAttributes.setString("Name", name);
  }

  /**
   * The Link name of the file
   *
   * @return - Name for the file to be used on the UI for link purposes
   */
  public String getLinkName()
  {
    return _bbAttributes.getSafeString("LinkName");
  }

  /**
   * Sets the Link Name of the File for user purposes
   *
   * @param name
   */
  public void setLinkName(String name)
  {
    _bbAttributes.setString("LinkName", name);
  }


  /**
   * getParentId - Information to know which area of the file system to uplink this file.
   *
   * @return - parentId to indicate where to uplink in the file system
   */
  public Id getParentId()
  {
    return _bbAttributes.getSafeId("ParentId");
  }

  /**
   * setParentId - Information to know which area of the file system to uplink this file.
   *
   * @param parentId  - ParentId to indicate in the file system
   */
  public void setParentId(Id parentId)
  {
    _bbAttributes.setId("ParentId", parentId);
  }

  /**
   * setAttemptId - ties this attachment to an attempt
   *
   * @param attemptId Id
   */
  public void setAttemptId(Id attemptId)
  {
    _bbAttributes.setId("AttemptId", attemptId);
  }

  /**
   * getAttemptId - the attempt this attachment is tied to
   *
   * @return Id
   */
  public Id getAttemptId()
  {
    return _bbAttributes.getId("AttemptId");
  }

  /**
   * Tells whose file this is: a student's, or one attached to instructor comments or notes.
   */
  public FileType getFileType()
  {
    return (FileType)_bbAttributes.getBbEnum("FileType");
  }

  public void setFileType(FileType fileType)
  {
    _bbAttributes.setBbEnum("FileType", fileType);
  }

  /**
   * getRegistry
   * @return Registry
   */
  public Registry getRegistry()
  {
    return (Registry)_bbAttributes.getObject("Registry");
  }

  /**
   * setRegistry
   * @param reg Registry
   */
  public void setRegistry(Registry reg)
  {
    _bbAttributes.setObject("Registry", reg);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * The kind of attempt file.
   */
  public final static class FileType
      extends BbEnum
  {

    /**
     * Private, so the constants below are the only FileType values.
     */
    private FileType(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static FileType[] getValues()
    {
      return (FileType[])
          BbEnum.getValues(FileType.class);
    }

    public static FileType fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (FileType)
          BbEnum.fromExternalString(externalString, FileType.class);
    }

    public static FileType fromFieldName(String fieldName)
    {
      return (FileType)
          BbEnum.fromFieldName(fieldName, FileType.class);
    }

    public static final FileType STUDENT = new FileType("STUDENT");
    public static final FileType INSTRUCTOR_COMMENTS = new FileType(
        "INSTRUCTOR_COMMENTS");
    public static final FileType INSTRUCTOR_NOTES = new FileType(
        "INSTRUCTOR_NOTES");

    /**
     * DEFAULT must stay after STUDENT. Statics initialize in order, so an earlier DEFAULT would
     * see STUDENT as null.
     */
    public static final FileType DEFAULT = (FileType)defineDefault(STUDENT);
  }

  /**
   * How the attachment is to be viewed; new files start as LINK.
   */
  public static final class Action
      extends BbEnum
  {
    private Action(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Action fromFieldName(String fieldName)
    {
      return (Action)
          BbEnum.fromFieldName(fieldName, Action.class);
    }

    /**
     * Gets the values
     *
     * @return Action[] of the values
     */
    public static Action[] getValues()
    {
      return (Action[])
          BbEnum.getValues(Action.class);
    }

    /**
     * @param externalString
     * @return Action
     * @throws IllegalArgumentException
     */
    public static Action fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Action)
          BbEnum.fromExternalString(externalString, Action.class);
    }

    public static final Action LINK = new Action("LINK");
    public static final Action EMBED = new Action("EMBED");
    public static final Action PACKAGE = new Action("PACKAGE");

    /**
     * Same ordering rule as FileType.DEFAULT: LINK must be declared first.
     */
    public static final Action DEFAULT = (Action)defineDefault(LINK);
  }
}
