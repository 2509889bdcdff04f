/*
 * Builds, once at class initialization, the static mapping between MessageAttachment properties
 * and msg_attachment columns that both the loader and the persister use.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.persist.impl.mapping.DbBbFileMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * The DbBbObjectMap class that maps MessageAttachment data elements
 * to (and from) their database equivalent on the MSG_ATTACHMENT table
 * 
 * @see blackboard.data.discussionboard.MessageAttachment
 * @see blackboard.persist.impl.mapping.DbBbObjectMap
 */
public class MessageAttachmentDbMap 
{
  /**
   * The field is public and non-final, and it is assigned only in the static block below.
   */
  public static DbBbObjectMap MAP = null;

  static {
    // MSG_ATTACHMENT
    MAP = new DbBbObjectMap(MessageAttachment.class,"msg_attachment");
    MAP.addMapping(new DbIdMapping("Id",MessageAttachment.DATA_TYPE,"pk1",DbMapping.Use.OUTPUT,DbMapping.Use.NONE,true));
    // CreatedDate is the only mapping with NONE in both use slots, yet the forum loader still
    // selects and sorts on dtcreated.
    MAP.addMapping(new DbCalendarMapping("CreatedDate","dtcreated",DbMapping.Use.NONE,DbMapping.Use.NONE,false));
    // ParentMsgId spans two columns, msgmain_pk1 and msgmain_sos_id_pk2, but the forum join
    // matches on msgmain_pk1 alone.
    MAP.addMapping(new DbIdMapping("ParentMsgId",Message.DATA_TYPE,"msgmain_pk1","msgmain_sos_id_pk2",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    // A single File property maps to two columns, attachment and m_size.
    MAP.addMapping(new DbBbFileMapping("File","attachment","m_size",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbIntegerMapping("RowStatus","row_status",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
  }
}
