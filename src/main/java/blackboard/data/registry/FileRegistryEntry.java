/*
 * A registry entry tied to one content file by a FileId attribute, added to the key and value it
 * inherits.
 */
package blackboard.data.registry;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Entry of the registry of a content file (table files_registries).
 */
public class FileRegistryEntry extends RegistryEntry
{
  public static final DataType DATA_TYPE = new DataType(FileRegistryEntry.class);

  public static final String FILE_ID = "FileId";

  public FileRegistryEntry()
  {
    super();
    // The file id stays Id.UNSET_ID until setFileId is called.
    _bbAttributes.setId(FILE_ID, Id.UNSET_ID);
  }

  public FileRegistryEntry(String strKey, String strValue)
  {
    // this() runs first, so the FileId default is set before the key and value.
    this();
    setKey(strKey);
    setValue(strValue);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public Id getFileId()
  {
    return _bbAttributes.getSafeId(FILE_ID);
  }

  public void setFileId(Id value)
  {
    _bbAttributes.setId(FILE_ID, value);
  }
}
