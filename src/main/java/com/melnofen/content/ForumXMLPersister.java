/*
 * Turns a Forum into a DOM element tree. The tree is a FORUM element with the forum id as an
 * attribute, then the title, the description with its HTML and newline flags, the created and
 * updated dates, a FLAGS block of settings, a COLORS block, listing and attachment limits, the
 * anonymous name and, last, MESSAGETHREADS. Both persist overloads lead into serialize and differ
 * only in whether an ExportContext or null is passed along. The context is not read here: it goes
 * to MessageXMLPersister for each top-level message, and that class recurses into replies, so the
 * whole thread tree ends up under MESSAGETHREADS. Every node is created from the caller's
 * Document, and the root element is returned.
 */
package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Used to persist a discussion board forum to xml.
 */
public class ForumXMLPersister
	implements ForumXMLDef {
	
	/**
	 * Serializes the object into an xml element tree
	 */
	public static Element persist(Forum forum, Document doc)
	{
		// Callers without an export context get null passed through to every message serialization
		// under this forum.
		return serialize(forum, doc, null);
	}
	
	/**
	 * Use this overload when exporting, so that the same ExportContext reaches MessageXMLPersister
	 * for every message and reply in the forum.
	 */
	public static Element persist(Forum forum, Document doc, ExportContext ec)
	{
		return serialize(forum, doc, ec);
	}

	/**
	 * private method to serialize the object
	 */
	private static Element serialize(Forum obj, Document doc, ExportContext ec)
	{
		// Main tag element
		Element rootElement = XmlUtil.buildElement(doc,
								"FORUM",
								null);
		// The id attribute is the text of the forum's Id object; if getId() returns null, this
		// line throws NullPointerException before any child element is built.
		rootElement.setAttribute("id", obj.getId().toString());

		// Title element
		XmlUtil.buildChildValueElement(doc, rootElement,
		                             "TITLE", obj.getName());

		// Description elements
		Element descElement =
							XmlUtil.buildChildElement(doc, rootElement,
										"DESCRIPTION", null);
		// This TEXT element and the FLAGS element below are nested inside DESCRIPTION, so the HTML
		// and newline flags live at FORUM/DESCRIPTION/FLAGS, apart from the settings FLAGS element
		// that sits directly under FORUM.
		XmlUtil.buildChildElement(doc, descElement, "TEXT",
										obj.getDescription());
		Element descFlagsElement =
							XmlUtil.buildChildElement(doc, descElement,
										"FLAGS", null);
		// For a boolean getter, String.valueOf yields exactly "true" or "false", so each flag
		// element holds one of those two words; the same conversion is used for every setting flag
		// below.
		XmlUtil.buildChildValueElement(doc, descFlagsElement,
									   "ISHTML",
									   String.valueOf(obj.getIsHTML()));
		XmlUtil.buildChildValueElement(doc, descFlagsElement,
									   "ISNEWLINELITERAL",
									   String.valueOf(obj.getIsNewLineLiteral()));

		// Date elements
		Element datesElement =
							XmlUtil.buildChildElement(doc, rootElement,
										"DATES", null);
		// Both dates pass through XmlUtil.formatDate, so CREATED and UPDATED always share one text
		// format, whatever that helper produces.
		XmlUtil.buildChildValueElement(doc, datesElement,
									   "CREATED",
									   XmlUtil.formatDate(obj.getCreatedDate()));
		XmlUtil.buildChildValueElement(doc, datesElement,
									   "UPDATED",
									   XmlUtil.formatDate(obj.getModifiedDate()));

		// Settings flags elements
		Element flagsElement =
							XmlUtil.buildChildElement(doc, rootElement,
										"FLAGS", null);
		// The settings flags form one flat list under FORUM/FLAGS. Element names are literal
		// strings that do not always follow the getter names, for example ALLOWBLOCKINGUSERS comes
		// from getAllowUserBlocks and MESSAGEWITHTHREADWALKER from getShowThreadWalker. Renaming a
		// getter therefore leaves the output unchanged, while editing a string changes the XML.
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWCUSTOMSETTINGS",
		                               String.valueOf(obj.getAllowCustomSettings()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWADMINVIEWANONYMOUS",
		                               String.valueOf(obj.getAllowAdminViewAnonymous()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWADMINREMOVEMESSAGE",
		                               String.valueOf(obj.getAllowAdminRemoveMessage()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWADMINATTACHALWAYS",
		                               String.valueOf(obj.getAllowAdminAttachAlways()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWADMINRESPONDALWAYS",
		                               String.valueOf(obj.getAllowAdminRespondAlways()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWADMINEDITALL",
		                               String.valueOf(obj.getAllowAdminEditAll()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWADMINTRHEADLOCK",
		                               String.valueOf(obj.getAllowAdminThreadLock()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWLOCKSINARCHIVE",
		                               String.valueOf(obj.getAllowLocksInArchive()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWBLOCKINGUSERS",
		                               String.valueOf(obj.getAllowUserBlocks()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWMAILTOINARCHIVES",
		                               String.valueOf(obj.getAllowMailToInArchives()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWSORTREVERSE",
		                               String.valueOf(obj.getAllowSortReverse()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWSORTANDORDISTINCTION",
		                               String.valueOf(obj.getAllowSortAndOrDistinction()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "GIVEADMINPRIVILEGESTOTA",
		                               String.valueOf(obj.getGiveAdminPrivilegesToTA()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "GIVEADMINPRIVILEGESTOGRADER",
		                               String.valueOf(obj.getGiveAdminPrivilegesToGrader()));
		// The words are reordered between getter and element here:
		// getHideSysAdminAndInstructorFromAccessList feeds
		// HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR.
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR",
		                               String.valueOf(obj.getHideSysAdminAndInstructorFromAccessList()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGEWITHTHREADWALKER",
		                               String.valueOf(obj.getShowThreadWalker()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGEWITHTHREADVIEWER",
		                               String.valueOf(obj.getShowThreadViewer()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGEDATEUPDATEDISPRIMARY",
		                               String.valueOf(obj.getShowMessageUpdateAsPrimary()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGEDATESHOWSECONDARY",
		                               String.valueOf(obj.getShowMessageDateAsSecondary()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGETRACKHITS",
		                               String.valueOf(obj.getTrackMessageHits()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGESHOWHITSTOALL",
		                               String.valueOf(obj.getShowMessageHitsToAll()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGESTATUSSHOWN",
		                               String.valueOf(obj.getShowMessageStatus()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "MESSAGENEWINCLUDESCURRENT",
		                               String.valueOf(obj.getNewMessageIncludesCurrent()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWPUBLISHWITHOUTPREVIEW",
		                               String.valueOf(obj.getAllowPublishWithoutPreview()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
									   "LISTINGINCLUDESHITS",
		                               String.valueOf(obj.getListingIncludesHits()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "LISTINGINCLUDESEMAILANCHOR",
		                               String.valueOf(obj.getListingIncludesEmailAnchor()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "TRACKINGWHENCOLLECTING",
		                               String.valueOf(obj.getTrackingWhenCollecting()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "FORUMDEFAULTSFORNEWMESSAGES",
		                               String.valueOf(obj.getUseForumDefaultsForNewMessages()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "HIDEARCHIVEDMESSAGES",
		                               String.valueOf(obj.getHideArchivedMessages()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWANONYMOUSPOSTINGS",
		                               String.valueOf(obj.getAllowAnonymousPostings()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWAUTHOREDIT",
		                               String.valueOf(obj.getAllowAuthorEdit()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWAUTHORREMOVE",
		                               String.valueOf(obj.getAllowAuthorRemove()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWFILEATTACHMENTS",
		                               String.valueOf(obj.getAllowFileAttachments()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "ALLOWNEWTHREADS",
		                               String.valueOf(obj.getAllowNewThreads()));
		XmlUtil.buildChildValueElement(doc, flagsElement,
		                               "SHOWADVANCEDCONFIG",
		                               String.valueOf(obj.getShowAdvancedConfig()));

		// Color elements
		Element colorsElement =
							XmlUtil.buildChildElement(doc, rootElement,
										"COLORS", null);
		// Each colour value is turned into text with String.valueOf; for an object value, a null
		// becomes the literal text "null" rather than an empty element.
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "LASTVIEWEDFG",
		                               String.valueOf(obj.getColorLastViewedFg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "LASTVIEWEDBG",
		                               String.valueOf(obj.getColorLastViewedBg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "MESSAGEMAILTOFG",
		                               String.valueOf(obj.getColorMailToFg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "MESSAGEHEADERFG",
		                               String.valueOf(obj.getColorHeaderFg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "MESSAGEHEADERBG",
		                               String.valueOf(obj.getColorHeaderBg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "MESSAGEBODYFG",
		                               String.valueOf(obj.getColorBodyFg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "MESSAGEBODYBG",
		                               String.valueOf(obj.getColorBodyBg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "MESSAGESORTBODYBG",
		                               String.valueOf(obj.getColorSortBodyBg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "OLDMESSAGELISTINGFG",
		                               String.valueOf(obj.getColorOldMessageListingFg()));
		XmlUtil.buildChildValueElement(doc, colorsElement,
		                               "NEWMESSAGELISTINGFG",
		                               String.valueOf(obj.getColorNewMessageListingFg()));

		// Font size
		XmlUtil.buildChildValueElement(doc, rootElement,
		                               "LISTINGFONTSIZE",
		                               obj.getListingFontSize());

		// Listing truncation
		XmlUtil.buildChildValueElement(doc, rootElement,
		                               "LISTINGSUBJECTTRUNCATEADJUSTMENT",
		                               Integer.toString(obj.getListingSubjectTruncateAdjustment()));

		// Max attachments
		XmlUtil.buildChildValueElement(doc, rootElement,
		                               "MAXATTACHMENTCOUNT",
		                               Integer.toString(obj.getMaxAttachmentCount()));
		// Integer.toString writes the int in plain decimal, with a leading minus for negatives: 5
		// becomes "5" and -1 becomes "-1". The truncation adjustment and all three attachment
		// limits use this conversion.
		XmlUtil.buildChildValueElement(doc, rootElement,
		                               "MAXATTACHMENTATONETIMECOUNT",
		                               Integer.toString(obj.getMaxAttachmentAtOneTime()));
		// MAXATTACHMENTLIMITKB takes getMaxAttachmentSize exactly as returned, with no unit
		// conversion done here.
		XmlUtil.buildChildValueElement(doc, rootElement,
		                               "MAXATTACHMENTLIMITKB",
		                               Integer.toString(obj.getMaxAttachmentSize()));

		// Anonymous name
		XmlUtil.buildChildValueElement(doc, rootElement,
		                               "ANONYMOUSNAME",
		                               obj.getAnonymousName());

		// Message threads
		Element threadsElement =
							XmlUtil.buildChildElement(doc, rootElement,
										"MESSAGETHREADS",
										null);
		// getMessages supplies the forum's messages; a null Vector would make the loop below throw
		// NullPointerException on size().
		Vector vect = obj.getMessages();

		// appendChild adds each node as the last child, so the index order of the Vector becomes
		// the document order under MESSAGETHREADS, and reordering the Vector reorders the export.
		for( int nLoop = 0 ; nLoop < vect.size() ; nLoop ++ )
		{
			// Each element must be a Message, or the cast throws ClassCastException. The returned
			// MSG element already contains that message's replies, so only top-level messages
			// belong in this Vector; a reply listed here as well would appear twice.
			threadsElement.appendChild(MessageXMLPersister.persist((Message)vect.elementAt(nLoop), doc, ec));
		}

		// return the serialized xml
		return rootElement;
	}
}
