/*
 * Represents a file attached to a message. It stores a parent message id, a BbFile and a row
 * status in the inherited attribute map under MessageAttachmentDef keys. createMessageIdFilter
 * builds a ListFilter that matches attachments whose getParentMsgId equals a given id. That filter
 * reuses the same cached Class object as DATA_TYPE.
 */
package blackboard.data.discussionboard;

import blackboard.base.GenericFieldFilter;
import blackboard.base.ListFilter;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class MessageAttachment extends BbObject
{
  public MessageAttachment()
  {
    _bbAttributes.setId(MessageAttachmentDef.PARENT_MSG_ID, Id.UNSET_ID);
    // The file entry starts as a new BbFile object rather than null, so a fresh attachment already
    // carries one.
    _bbAttributes.setObject(MessageAttachmentDef.FILE, new BbFile());
    _bbAttributes.setInteger(MessageAttachmentDef.ROW_STATUS, 0);
  }

  public Id getParentMsgId()
  {
    return _bbAttributes.getSafeId(MessageAttachmentDef.PARENT_MSG_ID);
  }

  public void setParentMsgId(Id iParentMsgId)
  {
    _bbAttributes.setId(MessageAttachmentDef.PARENT_MSG_ID, iParentMsgId);
  }

  public BbFile getFile()
  {
    return(BbFile)_bbAttributes.getObject(MessageAttachmentDef.FILE);
  }

  public void setFile(BbFile file)
  {
    _bbAttributes.setObject(MessageAttachmentDef.FILE, file);
  }
  public static final DataType DATA_TYPE = new DataType(
    MessageAttachment.messageAttachmentClass == null ? (MessageAttachment.messageAttachmentClass = 
     loadClass("blackboard.data.discussionboard.MessageAttachment")) : MessageAttachment.messageAttachmentClass);

  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  static Class messageAttachmentClass;
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * The getter is named by a string, so renaming getParentMsgId breaks this filter without any
   * compile error. The comparison is EQUALS against parentMsgId.
   */
  public static final ListFilter createMessageIdFilter(Id parentMsgId)
  {
    return
      (new GenericFieldFilter("getParentMsgId", messageAttachmentClass == null? (messageAttachmentClass
        = loadClass("blackboard.data.discussionboard.MessageAttachment")) : messageAttachmentClass, parentMsgId, GenericFieldFilter.
        Comparison.EQUALS));
  }

}
