package blackboard.data.discussionboard;

import blackboard.data.BbObjectDef;

public interface MessageAttachmentDef extends BbObjectDef
{
  // ParentMsgId links this attachment to its parent message.
  public static final String PARENT_MSG_ID  = "ParentMsgId";

  /**
   * FILE holds a BbFile stored as a plain object.
   */
  public static final String FILE = "File";
  public static final String ROW_STATUS     = "RowStatus";
}
