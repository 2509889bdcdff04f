/*
 * Serializes collaboration archive descriptors, archive events and tracking events as
 * line-oriented text records, and parses them back into new objects. Each writer builds one record
 * as a start tag, fields joined by VALUE_SEPARATOR, an end tag, then a line break. The matching
 * reader collects lines with readUntil until one ends with the end tag, strips both tags and
 * splits the fields with MyStringTokenizer. It then consumes tokens in exactly the order they were
 * written, so each writer and reader pair must keep the same field order. Ids are written with
 * toExternalString and resolved on read against the caller's Container.
 */
package blackboard.apps.cx.util;

import blackboard.base.BbList;
import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.data.CollabSession;
import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.data.BbAttributes;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Forum;
import blackboard.data.user.User;
import blackboard.persist.Container;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.xml.XmlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Utilities for writing persistent objects to a Writer and reading them back out of a Reader.
 * Each object is written as one record, enclosed in a start and end tag, with its values
 * separated by VALUE_SEPARATOR.
 */

public class CxPersistUtil {
	////////////////////////////////////////////////////////////////////////////////////
	// Static fields for use in parsing out a file
	////////////////////////////////////////////////////////////////////////////////////
	/** Tags marking the start and end of each record */
	private static final String ARCHIVE_DESC_START = "<ARCHIVEDESC>";
	private static final String ARCHIVE_DESC_END = "</ARCHIVEDESC>";
	private static final String ARCHIVE_EVENT_START = "<ARCHIVEEVENT>";
	private static final String ARCHIVE_EVENT_END = "</ARCHIVEEVENT>";
	private static final String TRACKING_EVENT_START = "<TRACKINGEVENT>";
	private static final String TRACKING_EVENT_END = "</TRACKINGEVENT>";

	// A String to separate (object values)
	private static final String VALUE_SEPARATOR = "|+%=|";

	////////////////////////////////////////////////////////////////////////////////////
	// Archive Descriptor
	////////////////////////////////////////////////////////////////////////////////////
	public static final void writeArchiveDescToWriter(
		CollabArchiveDescriptor obj,
		BufferedWriter writer)
		throws IOException {

		// Six fields go out in this order: title, create date, end date, availability, file size
		// and collaboration session id; readArchiveDescFromReader consumes them in the same order.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(ARCHIVE_DESC_START);
		// StringBuffer.append(String) writes a null title as the four characters "null", which is
		// what the reader then gets back as the title.
		strBuf.append(obj.getTitle());
		strBuf.append(VALUE_SEPARATOR);
		strBuf.append(XmlUtil.formatDate(obj.getCreateDate()));
		strBuf.append(VALUE_SEPARATOR);
		strBuf.append(XmlUtil.formatDate(obj.getEndDate()));
		strBuf.append(VALUE_SEPARATOR);
		strBuf.append(String.valueOf(obj.getIsAvailable()));
		strBuf.append(VALUE_SEPARATOR);
		strBuf.append(obj.getFileSizeBytes());
		strBuf.append(VALUE_SEPARATOR);
		strBuf.append(obj.getCollabSessionId().toExternalString());
		strBuf.append(ARCHIVE_DESC_END);
		writer.write(strBuf.toString());
		// The line break after the end tag matters because readUntil only recognises the
		// terminator at the end of a line.
		writer.newLine();
	}
	public static final void writeArchiveEventsToWriter(
		BbList list,
		BufferedWriter writer)
		throws IOException {

		// Every list element must be an ArchiveEvent or the cast throws ClassCastException; an
		// empty list writes nothing.
		ArchiveEvent obj = null;
		BbAttributes bbAtt = null;
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			obj = (ArchiveEvent) itr.next();
			bbAtt = obj.getBbAttributes();
			StringBuffer strBuf = new StringBuffer();
			strBuf.append(ARCHIVE_EVENT_START);
			strBuf.append(XmlUtil.writeBbEnum(obj.getEventType()));
			strBuf.append(VALUE_SEPARATOR);
			// Timestamp, TargetUserId, ParentEventId and TextArg come from the event's attribute
			// bag by key, while the other fields come from getters.
			strBuf.append(XmlUtil.formatDate(bbAtt.getCalendar("Timestamp")));
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getSourceUserId().toExternalString());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(bbAtt.getSafeId("TargetUserId").toExternalString());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(Integer.toString(obj.getEventId()));
			strBuf.append(VALUE_SEPARATOR);
			// ParentEventId is written as a plain int; on read, -1 is turned back into a null
			// attribute.
			strBuf.append(
				Integer.toString(bbAtt.getSafeInteger("ParentEventId").intValue()));
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(bbAtt.getSafeString("TextArg"));

			strBuf.append(ARCHIVE_EVENT_END);
			writer.write(strBuf.toString());
			writer.newLine();
		}
	}

	public static final CollabArchiveDescriptor readArchiveDescFromReader(
		BufferedReader reader,
		Container container)
		throws Exception {

		// Exactly one record is read here, so the reader must be positioned at a descriptor
		// record. At end of stream readUntil returns null and the substring below throws
		// NullPointerException.
		String str = readUntil(reader, ARCHIVE_DESC_END);
		// Tags are removed by length alone, which relies on the gathered text starting with the
		// start tag: readUntil keeps every line before the terminator, so any stray line in front
		// would be cut wrongly.
		str =
			str.substring(
				ARCHIVE_DESC_START.length(),
				str.length() - ARCHIVE_DESC_END.length());
		MyStringTokenizer tok = new MyStringTokenizer(str, VALUE_SEPARATOR);
		CollabArchiveDescriptor obj = new CollabArchiveDescriptor();
		obj.setTitle(tok.nextToken());
		obj.setCreateDate(
			XmlUtil.parseDate(
				tok.nextToken(),
				obj.getCreateDate()));
		obj.setEndDate(
			XmlUtil.parseDate(tok.nextToken(), obj.getEndDate()));
		obj.setIsAvailable(
			XmlUtil.parseBoolean(tok.nextToken(), obj.getIsAvailable()));
		obj.setFileSizeBytes(
			XmlUtil.parseInteger(tok.nextToken(), obj.getFileSizeBytes()));
		// The session id token is resolved in the given container as a CollabSession id.
		obj.setCollabSessionId(
			XmlUtil.parseId(
				container,
				CollabSession.DATA_TYPE,
				tok.nextToken()));

		return obj;
	}

	public static final BbList readArchiveEventsFromReader(
		BufferedReader reader,
		Container container)
		throws Exception {

		// Loops until readUntil returns null at end of stream; empty input yields an empty list.
		String str = null;
		BbList list = new BbList();
		ArchiveEvent obj = null;
		MyStringTokenizer tok = null;
		while ((str = readUntil(reader, ARCHIVE_EVENT_END)) != null) {
			str =
				str.substring(
					ARCHIVE_EVENT_START.length(),
					str.length() - ARCHIVE_EVENT_END.length());
			tok = new MyStringTokenizer(str, VALUE_SEPARATOR);
			obj = new ArchiveEvent();
			BbAttributes bbAtt = obj.getBbAttributes();
			// The nested Type class is loaded by name ($ marks a member class), and CHAT is the
			// value passed as the default.
			obj.setEventType(
				(blackboard.collab.vc.data.ArchiveEvent.Type) XmlUtil.parseBbEnum(
					tok.nextToken(),
					memberClass("blackboard.collab.vc.data.ArchiveEvent$Type"),
					blackboard.collab.vc.data.ArchiveEvent.Type.CHAT));
			// A fresh Calendar.getInstance(), the current time, is passed as the default
			// timestamp.
			bbAtt.setCalendar(
				"Timestamp",
				XmlUtil.parseDate(tok.nextToken(), Calendar.getInstance()));
			obj.setSourceUserId(
				XmlUtil.parseId(
					container,
					User.DATA_TYPE,
					tok.nextToken()));
			bbAtt.setId(
				"TargetUserId",
				XmlUtil.parseId(container, User.DATA_TYPE, tok.nextToken()));
			obj.setEventId(
				XmlUtil.parseInteger(tok.nextToken(), obj.getEventId()));
			// For example, a token of "-1" gives getEventId() == -1, and the EventId attribute is
			// then cleared to null so the event carries no id.
			if (obj.getEventId() == -1 /*invalid*/
				) {
				bbAtt.setInteger("EventId", null);
			}
			// -1 is the default passed to the parse, and a resulting -1 is stored as null just
			// below.
			bbAtt.setInteger(
				"ParentEventId",
				XmlUtil.parseInteger(tok.nextToken(), -1));
			if (bbAtt.getSafeInteger("ParentEventId").intValue() == -1 /*invalid*/
				) {
				bbAtt.setInteger("ParentEventId", null);
			}
			// TextArg is the last token, everything after the final separator, so it may be empty.
			bbAtt.setString("TextArg", tok.nextToken());

			list.add(obj);
		}
		return list;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// Tracking Event
	////////////////////////////////////////////////////////////////////////////////////
	public static final void writeTrackingEventsToWriter(
		BbList list,
		BufferedWriter writer)
		throws IOException {

		// Twelve fields are written per event: type, data, user, course, content, forum and group
		// ids, internal handle, messages, status, session id and timestamp.
		TrackingEvent obj = null;
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			obj = (TrackingEvent) itr.next();
			StringBuffer strBuf = new StringBuffer();
			strBuf.append(TRACKING_EVENT_START);
			strBuf.append(XmlUtil.writeBbEnum(obj.getType()));
			strBuf.append(VALUE_SEPARATOR);
			// Data, internal handle and messages are appended raw; a null appears as "null" and
			// reads back as that string.
			strBuf.append(obj.getData());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getUserId().toExternalString());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getCourseId().toExternalString());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getContentId().toExternalString());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getForumId().toExternalString());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getGroupId().toExternalString());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getInternalHandle());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(obj.getMessages());
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(XmlUtil.writeBbEnum(obj.getStatus()));
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(Integer.toString(obj.getSessionId()));
			strBuf.append(VALUE_SEPARATOR);
			strBuf.append(XmlUtil.formatDate(obj.getTimestamp()));
			strBuf.append(TRACKING_EVENT_END);
			writer.write(strBuf.toString());
			writer.newLine();
		}
	}

	public static final BbList readTrackingEventsFromReader(
		BufferedReader reader,
		Container container)
		throws Exception {

		String str = null;
		BbList list = new BbList();
		TrackingEvent obj = null;
		MyStringTokenizer tok = null;
		while ((str = readUntil(reader, TRACKING_EVENT_END)) != null) {
			str =
				str.substring(
					TRACKING_EVENT_START.length(),
					str.length() - TRACKING_EVENT_END.length());
			tok = new MyStringTokenizer(str, VALUE_SEPARATOR);
			obj = new TrackingEvent();

			// Unlike the archive event reader, null is the default passed for the type.
			obj.setType(
				(blackboard.platform.tracking.data.TrackingEvent.Type) XmlUtil.parseBbEnum(
					tok.nextToken(),
					memberClass(
						"blackboard.platform.tracking.data.TrackingEvent$Type"),
					null));
			obj.setData(tok.nextToken());
			obj.setUserId(
				XmlUtil.parseId(
					container,
					User.DATA_TYPE,
					tok.nextToken()));
			obj.setCourseId(
				XmlUtil.parseId(
					container,
					Course.DATA_TYPE,
					tok.nextToken()));
			obj.setContentId(
				XmlUtil.parseId(
					container,
					Content.DATA_TYPE,
					tok.nextToken()));
			obj.setForumId(
				XmlUtil.parseId(
					container,
					Forum.DATA_TYPE,
					tok.nextToken()));
			obj.setGroupId(
				XmlUtil.parseId(
					container,
					Group.DATA_TYPE,
					tok.nextToken()));
			obj.setInternalHandle(tok.nextToken());
			obj.setMessages(tok.nextToken());
			// SUCCESS is passed as the default status.
			obj.setStatus(
				(blackboard.platform.tracking.data.TrackingEvent.Status) XmlUtil.parseBbEnum(
					tok.nextToken(),
					memberClass(
						"blackboard.platform.tracking.data.TrackingEvent$Status"),
					blackboard.platform.tracking.data.TrackingEvent.Status.SUCCESS));
			obj.setSessionId(
				XmlUtil.parseInteger(tok.nextToken(), obj.getSessionId()));
			// A session id of -1 is stored as a null SessionId attribute, the same convention used
			// for event ids.
			if (obj.getSessionId() == -1 /*invalid*/
				) {
				obj.getBbAttributes().setInteger("SessionId", null);
			}
			// The timestamp is the final field; a fresh current-time Calendar is passed as the
			// default.
			obj.setTimestamp(
				XmlUtil.parseDate(tok.nextToken(), Calendar.getInstance()));

			list.add(obj);
		}
		return list;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// Private utility functions
	////////////////////////////////////////////////////////////////////////////////////
	private static String readUntil(BufferedReader reader, String strTerm)
		throws IOException {
		// Joins lines with "\n" between them but not after the terminating line. For example,
		// lines "<A>x" and "y</A>" with terminator "</A>" give "<A>x\ny</A>".
		String str = null;
		StringBuffer strBuf = new StringBuffer();
		while ((str = reader.readLine()) != null) {
			strBuf.append(str);
			if (str.endsWith(strTerm)) {
				break;
			}
			strBuf.append("\n");
		}
		// An empty buffer occurs only when the first readLine already hit end of stream. A blank
		// line still adds "\n", so it does not count as empty.
		if (strBuf.length() == 0) {
			return null;
		} else {
			return strBuf.toString();
		}
	}
// Loads the named class, failing like a missing class reference would
static Class memberClass(String className){
// Turning the checked ClassNotFoundException into an Error lets callers use this inside
// expressions without a throws clause.
try{
return Class.forName(className);
}catch(ClassNotFoundException e){
throw new NoClassDefFoundError(e.getMessage());
}
}

}
