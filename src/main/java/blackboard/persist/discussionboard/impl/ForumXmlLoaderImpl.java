/*
 * Builds a Forum from discussion-board XML whose root element is FORUM, either from a parsed
 * element or from a raw InputStream. The element overload first reads the forum's id, conference,
 * title, description, dates, flags, colors and numeric limits. It then loads the top-level threads
 * under MESSAGETHREADS, followed by each THREADARCHIVE child. Every message comes from a
 * MessageXmlLoader fetched by name and is stamped recursively with the forum id and an archive id
 * before being appended to the forum. Archive metadata objects are gathered into a BbList stored
 * on the forum's attributes under "ThreadArchives".
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.discussionboard.Conference;
import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ForumXmlLoader;
import blackboard.persist.discussionboard.MessageXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.io.InputStream;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ForumXmlLoaderImpl extends BaseXmlLoader implements ForumXmlLoader, ForumXmlDef
{
	/**
	 * The root name check is an exact, case-sensitive match, and a mismatch throws an
	 * IllegalArgumentException with no message. Steps run in order because the forum id set below
	 * is read later when messages are stamped.
	 */
	public Forum load(Element rootElement) throws IllegalArgumentException, PersistenceException
	{
		if(!rootElement.getNodeName().equals("FORUM"))
			throw new IllegalArgumentException();
		
		Forum obj = new Forum();
		
		// Structural tags
		obj.setId(loadId(obj.getDataType(), rootElement));
		// Fall back to the group id when no conference id is given
		String strConfId = XmlUtil.getValueElementValue(rootElement, "CONFERENCEID");
		// An empty CONFERENCEID element counts the same as a missing one, so an export that
		// carries only GROUPID still yields a conference id.
		if (strConfId == null || strConfId.length() == 0)
			strConfId = XmlUtil.getValueElementValue(rootElement, "GROUPID");
		// The string is resolved to an Id of the Conference data type through the persistence
		// manager's container.
		obj.setConferenceId(XmlUtil.parseId(_pm.getContainer(), Conference.DATA_TYPE, strConfId));
		obj.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));
		
		// Description
		Element descElement = XmlUtil.getFirstNamedElement(rootElement, "DESCRIPTION", false);
		// The description is set only when a DESCRIPTION element exists; its ISHTML and
		// ISNEWLINELITERAL booleans are combined by flagsToType into the text type.
		if(descElement != null)
			obj.setDescription(new FormattedText(
				XmlUtil.getElementValue(descElement, "TEXT"),
				DbFormattedTextMapping.flagsToType(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(descElement, "ISHTML")),
					XmlUtil.parseBoolean(XmlUtil.getValueElementValue(descElement, "ISNEWLINELITERAL")))));
		
		// Dates
		loadDates(obj, rootElement);
		
		// Flags
		Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
		// Each flag passes the Forum's current getter value as the parseBoolean fallback, so a
		// flag element missing from FLAGS leaves the constructor default in place rather than
		// forcing false. Without a FLAGS element, every flag keeps its default.
		if (flagsElement != null) 
		{
			obj.setAllowCustomSettings(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWCUSTOMSETTINGS"), obj.getAllowCustomSettings()));
			obj.setAllowAdminViewAnonymous(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWADMINVIEWANONYMOUS"), obj.getAllowAdminViewAnonymous()));
			obj.setAllowAdminRemoveMessage(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWADMINREMOVEMESSAGE"), obj.getAllowAdminRemoveMessage()));
			obj.setAllowAdminAttachAlways(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWADMINATTACHALWAYS"), obj.getAllowAdminAttachAlways()));
			obj.setAllowAdminRespondAlways(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWADMINRESPONDALWAYS"), obj.getAllowAdminRespondAlways()));
			obj.setAllowAdminEditAll(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWADMINEDITALL"), obj.getAllowAdminEditAll()));
			obj.setAllowAdminThreadLock(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWADMINTRHEADLOCK"), obj.getAllowAdminThreadLock()));
			obj.setAllowLocksInArchive(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWLOCKSINARCHIVE"), obj.getAllowLocksInArchive()));
			obj.setAllowUserBlocks(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWBLOCKINGUSERS"), obj.getAllowUserBlocks()));
			obj.setAllowMailToInArchives(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWMAILTOINARCHIVES"), obj.getAllowMailToInArchives()));
			obj.setAllowSortReverse(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWSORTREVERSE"), obj.getAllowSortReverse()));
			obj.setAllowSortAndOrDistinction(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWSORTANDORDISTINCTION"), obj.getAllowSortAndOrDistinction()));
			obj.setGiveAdminPrivilegesToTA(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "GIVEADMINPRIVILEGESTOTA"), obj.getGiveAdminPrivilegesToTA()));
			obj.setGiveAdminPrivilegesToGrader(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "GIVEADMINPRIVILEGESTOGRADER"), obj.getGiveAdminPrivilegesToGrader()));
			obj.setHideSysAdminAndInstructorFromAccessList(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR"), obj.getHideSysAdminAndInstructorFromAccessList()));
			obj.setShowThreadWalker(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGEWITHTHREADWALKER"), obj.getShowThreadWalker()));
			obj.setShowThreadViewer(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGEWITHTHREADVIEWER"), obj.getShowThreadViewer()));
			obj.setShowMessageUpdateAsPrimary(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGEDATEUPDATEDISPRIMARY"), obj.getShowMessageUpdateAsPrimary()));
			obj.setShowMessageDateAsSecondary(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGEDATESHOWSECONDARY"), obj.getShowMessageDateAsSecondary()));
			obj.setTrackMessageHits(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGETRACKHITS"), obj.getTrackMessageHits()));
			obj.setShowMessageHitsToAll(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGESHOWHITSTOALL"), obj.getShowMessageHitsToAll()));
			obj.setShowMessageStatus(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGESTATUSSHOWN"), obj.getShowMessageStatus()));
			obj.setNewMessageIncludesCurrent(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "MESSAGENEWINCLUDESCURRENT"), obj.getNewMessageIncludesCurrent()));
			obj.setAllowPublishWithoutPreview(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWPUBLISHWITHOUTPREVIEW"), obj.getAllowPublishWithoutPreview()));
			obj.setListingIncludesHits(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "LISTINGINCLUDESHITS"), obj.getListingIncludesHits()));
			obj.setListingIncludesEmailAnchor(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "LISTINGINCLUDESEMAILANCHOR"), obj.getListingIncludesEmailAnchor()));
			obj.setTrackingWhenCollecting(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "TRACKINGWHENCOLLECTING"), obj.getTrackingWhenCollecting()));
			obj.setUseForumDefaultsForNewMessages(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "FORUMDEFAULTSFORNEWMESSAGES"), obj.getUseForumDefaultsForNewMessages()));
			obj.setHideArchivedMessages(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "HIDEARCHIVEDMESSAGES"), obj.getHideArchivedMessages()));
			obj.setAllowAnonymousPostings(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWANONYMOUSPOSTINGS"), obj.getAllowAnonymousPostings()));
			obj.setAllowAuthorEdit(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWAUTHOREDIT"), obj.getAllowAuthorEdit()));
			obj.setAllowAuthorRemove(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWAUTHORREMOVE"), obj.getAllowAuthorRemove()));
			obj.setAllowFileAttachments(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWFILEATTACHMENTS"), obj.getAllowFileAttachments()));
			obj.setAllowNewThreads(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWNEWTHREADS"), obj.getAllowNewThreads()));
			obj.setShowAdvancedConfig(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "SHOWADVANCEDCONFIG"), obj.getShowAdvancedConfig()));
		}
		
		// Colors
		Element colorsElement = XmlUtil.getFirstNamedElement(rootElement, "COLORS", false);
		// Colors are copied as raw strings with no parsing or checks, and only when a COLORS
		// element is present.
		if (colorsElement != null) {
			obj.setColorLastViewedFg(XmlUtil.getValueElementValue(colorsElement, "LASTVIEWEDFG"));
			obj.setColorLastViewedBg(XmlUtil.getValueElementValue(colorsElement, "LASTVIEWEDBG"));
			obj.setColorMailToFg(XmlUtil.getValueElementValue(colorsElement, "MESSAGEMAILTOFG"));
			obj.setColorHeaderFg(XmlUtil.getValueElementValue(colorsElement, "MESSAGEHEADERFG"));
			obj.setColorHeaderBg(XmlUtil.getValueElementValue(colorsElement, "MESSAGEHEADERBG"));
			obj.setColorBodyFg(XmlUtil.getValueElementValue(colorsElement, "MESSAGEBODYFG"));
			obj.setColorBodyBg(XmlUtil.getValueElementValue(colorsElement, "MESSAGEBODYBG"));
			obj.setColorSortBodyBg(XmlUtil.getValueElementValue(colorsElement, "MESSAGESORTBODYBG"));
			obj.setColorOldMessageListingFg(XmlUtil.getValueElementValue(colorsElement, "OLDMESSAGELISTINGFG"));
			obj.setColorNewMessageListingFg(XmlUtil.getValueElementValue(colorsElement, "NEWMESSAGELISTINGFG"));
		}
		
		// The font size stays a string. The integer settings that follow use 0 as the parseInteger
		// fallback, so a forum with no MAXATTACHMENTCOUNT element gets a count of 0.
		obj.setListingFontSize(XmlUtil.getValueElementValue(rootElement, "LISTINGFONTSIZE"));
		obj.setListingSubjectTruncateAdjustment(XmlUtil.parseInteger(XmlUtil.getValueElementValue(rootElement, "LISTINGSUBJECTTRUNCATEADJUSTMENT"),
			0));
		obj.setMaxAttachmentCount(
			XmlUtil.parseInteger(XmlUtil.getValueElementValue(rootElement, "MAXATTACHMENTCOUNT"),
			0));
		obj.setMaxAttachmentAtOneTime(
			XmlUtil.parseInteger(XmlUtil.getValueElementValue(rootElement, "MAXATTACHMENTATONETIMECOUNT"),
			0));
		// The tag name gives the size in kilobytes; the value reaches the setter without any unit
		// conversion.
		obj.setMaxAttachmentSize(
			XmlUtil.parseInteger(XmlUtil.getValueElementValue(rootElement, "MAXATTACHMENTLIMITKB"),
			0));
		obj.setAnonymousName(XmlUtil.getValueElementValue(rootElement, "ANONYMOUSNAME"));
	
		// Load the currently visible threads...
		Element threadsElement = XmlUtil.getFirstNamedElement(rootElement, "MESSAGETHREADS", false);
		if (threadsElement != null) 
		{
			// Threads outside any archive receive Id.UNSET_ID as their archive id, which is what
			// separates them from archived threads in the forum's single thread list.
			loadAndAppendThreads(threadsElement, obj, Id.UNSET_ID);
		}
		
		// ...followed by all the archives.
		BbList threadArchives = new BbList();
		// Only direct children of the root are scanned, so a THREADARCHIVE nested deeper is not
		// loaded. The instanceof test skips text nodes such as whitespace between tags.
		NodeList childList = rootElement.getChildNodes();
		for(int nLoop = 0; nLoop < childList.getLength(); nLoop++)
		{	
			Node childNode = childList.item(nLoop);
			if(childNode instanceof Element)
			{
				// loadThreadArchive also appends its messages to obj. After this loop the thread
				// list holds the visible threads first, then each archive's threads in document
				// order.
				if(childNode.getNodeName().equals("THREADARCHIVE"))
					threadArchives.add(loadThreadArchive((Element)childNode, obj));
			}
		}
		
		// The attribute is stored only when at least one archive was found, so readers of
		// "ThreadArchives" must handle its absence.
		if(threadArchives.size() > 0)
			obj.getBbAttributes().setObject("ThreadArchives", threadArchives);
		
		return obj;		
	}
	
	/**
	 * The catch covers every exception from parsing and loading, including the
	 * IllegalArgumentException for a wrong root name. All of them reach the caller as a
	 * PersistenceException.
	 */
	public Forum load(InputStream is) throws IllegalArgumentException, PersistenceException
	{
		try {
			return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
		} catch(Exception e) {
			throw new PersistenceException("Unable to parse provided InputStream.", e);
		}
	}

	/**
	 * Appends each direct MSG child of elt to the forum as a top-level thread, in document order.
	 * The archiveId given here is applied to the message and to all of its replies.
	 */
	private void loadAndAppendThreads(Element elt, Forum forum, Id archiveId) throws PersistenceException
	{
		Message msg = null;
		// The message loader is looked up by name on every call, once for the visible threads and
		// once for each archive.
		MessageXmlLoader mLoader = (MessageXmlLoader) getLoader("MessageXmlLoader");
		
		NodeList childList = elt.getChildNodes();
		for(int nLoop = 0; nLoop < childList.getLength(); nLoop++)
		{	
			Node childNode = childList.item(nLoop);
			if(childNode instanceof Element)
			{
				if(childNode.getNodeName().equals("MSG"))
				{
					msg = mLoader.load((Element)childNode);
					// The forum id is read from the forum at this point, so it must already be
					// set. load sets it before any threads are loaded.
					updateMsgIds(msg, forum.getId(), archiveId);
					forum.appendTopLevelThread(msg);
				}
			}
		}
	}

	/**
	 * Builds one archive's metadata and pushes its threads into the shared forum. The archive id
	 * is loaded first because it becomes the archiveId on each of its messages.
	 */
	private ThreadArchive loadThreadArchive(Element rootElement, Forum forum) throws PersistenceException
	{
		ThreadArchive obj = new ThreadArchive();

		obj.setId(loadId(obj.getDataType(), rootElement));
		obj.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));

		Element descElement = XmlUtil.getFirstNamedElement(rootElement, "DESCRIPTION", false);
		if (descElement != null) {
			// A DESCRIPTION with direct text is taken as DEFAULT-type text: <DESCRIPTION>Old
			// posts</DESCRIPTION> gives "Old posts". Otherwise the nested TEXT, ISHTML and
			// ISNEWLINELITERAL form is read, as for the forum description.
			String strDesc = XmlUtil.getElementValue(descElement);
			if (strDesc != null && strDesc.length() > 0)
				obj.setDescription(new FormattedText(strDesc, FormattedText.Type.DEFAULT));
			else {
				obj.setDescription(new FormattedText(XmlUtil.getElementValue(descElement, "TEXT"),
					DbFormattedTextMapping.flagsToType(
					XmlUtil.parseBoolean(XmlUtil.getValueElementValue(descElement, "ISHTML")),
					XmlUtil.parseBoolean(XmlUtil.getValueElementValue(descElement, "ISNEWLINELITERAL")))));
			}
		}

		Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
		// ISAVAILABLE falls back to the archive's current value when the element is absent or when
		// FLAGS is missing.
		if (flagsElement != null)
			obj.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), obj.getIsAvailable()));
		

		loadDates(obj, rootElement);
		
		Element threadsElement = XmlUtil.getFirstNamedElement(rootElement, "MESSAGETHREADS", false);
		
		// The archive's messages go into the forum, not into this ThreadArchive. The returned
		// object carries only title, description, availability, dates and id.
		if (threadsElement != null) 
			loadAndAppendThreads(threadsElement, forum, obj.getId());
		
		return obj;
	}
	
	/**
	 * Walks the reply tree depth-first through getResponses, giving every message the same forum
	 * and archive ids. A thread whose root has one reply, which has one reply of its own, takes
	 * three calls. Recursion stops at a null or empty response list, and its depth equals the
	 * deepest reply nesting.
	 */
	private void updateMsgIds(Message obj, Id forumId, Id archiveId)
	{
		obj.setForumId(forumId);
		obj.setArchiveId(archiveId);
		
		BbList list = obj.getResponses();
		if(list != null && list.size() > 0)
		{
			for(Iterator i = list.iterator(); i.hasNext();)
				updateMsgIds((Message)i.next(), forumId, archiveId);
		}
	}
}
