/*
 * Serializes a Forum into a FORUM DOM element: its ids, title, formatted description, dates, a
 * FLAGS block of settings, a COLORS block, listing and attachment limits, and then its message
 * threads. Thread archives are read from the forum's BbAttributes under "ThreadArchives" and
 * written first as THREADARCHIVE children. Each archive gets its own empty MESSAGETHREADS element,
 * recorded in a map under the archive's id. Top-level messages are then serialized by the
 * persister registered as "MessageXmlPersister" and placed either in their archive's
 * MESSAGETHREADS or in the forum's own. The map is the only state shared by the two loops, so
 * archives must be processed before messages.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ForumXmlPersister;
import blackboard.persist.discussionboard.MessageXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Element names and nesting are fixed by the order of calls in persist, so renaming or reordering
 * a line changes the shape of the exported document.
 */
public class ForumXmlPersisterImpl extends BaseXmlPersister implements ForumXmlPersister, ForumXmlDef
{  
  // Interface Implementation
  
  public Element persist(Forum obj, Document doc) throws ValidationException,PersistenceException
  {
    // The root is built with no parent, so the caller decides where to attach the returned
    // element.
    Element e_forum = XmlUtil.buildElement(doc,"FORUM",null);
    persistId(obj,e_forum);
  
    Element e_conf = XmlUtil.buildChildElement(doc,e_forum,"CONFERENCEID",null);
    // persistMappedId writes the conference id into the value attribute of CONFERENCEID, and its
    // result is stored back on the forum, so this call changes the passed-in object as a side
    // effect.
    obj.setConferenceId(persistMappedId(obj.getConferenceId(),e_conf,"value"));
    
    XmlUtil.buildChildValueElement(doc,e_forum,"TITLE",obj.getTitle());

    Element e_descr = XmlUtil.buildChildElement(doc,e_forum,"DESCRIPTION",null);
    // The description must be non-null, because both its text and its type are read here; a null
    // description throws NullPointerException before any flags are written.
    XmlUtil.buildChildElement(doc,e_descr,"TEXT",obj.getDescription().getText());
    Element e_descr_flags = XmlUtil.buildChildElement(doc,e_descr,"FLAGS",null);
    // One formatted-text type is split into two indicators, one for HTML and one for literal line
    // breaks, and both are derived from the same getType value.
    XmlUtil.buildChildValueElement(doc,e_descr_flags,"ISHTML",
            String.valueOf(DbFormattedTextMapping.typeToHtmlInd(obj.getDescription().getType())));
    XmlUtil.buildChildValueElement(doc,e_descr_flags,"ISNEWLINELITERAL",
            String.valueOf(DbFormattedTextMapping.typeToLineBreakInd(obj.getDescription().getType())));
    
    // Dates come from the base class helper and sit between DESCRIPTION and FLAGS in the output.
    persistDates(obj,doc,e_forum);
    
    // Each setting below becomes one child of FLAGS holding String.valueOf of its getter, so the
    // child order follows the code order.
    Element e_flags = XmlUtil.buildChildElement(doc,e_forum,"FLAGS",null);
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWCUSTOMSETTINGS",String.valueOf(obj.getAllowCustomSettings()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWADMINVIEWANONYMOUS",String.valueOf(obj.getAllowAdminViewAnonymous()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWADMINREMOVEMESSAGE",String.valueOf(obj.getAllowAdminRemoveMessage()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWADMINATTACHALWAYS",String.valueOf(obj.getAllowAdminAttachAlways()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWADMINRESPONDALWAYS",String.valueOf(obj.getAllowAdminRespondAlways()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWADMINEDITALL",String.valueOf(obj.getAllowAdminEditAll()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWADMINTRHEADLOCK",String.valueOf(obj.getAllowAdminThreadLock()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWLOCKSINARCHIVE",String.valueOf(obj.getAllowLocksInArchive()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWBLOCKINGUSERS",String.valueOf(obj.getAllowUserBlocks()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWMAILTOINARCHIVES",String.valueOf(obj.getAllowMailToInArchives()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWSORTREVERSE",String.valueOf(obj.getAllowSortReverse()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWSORTANDORDISTINCTION",String.valueOf(obj.getAllowSortAndOrDistinction()));
    XmlUtil.buildChildValueElement(doc,e_flags,"GIVEADMINPRIVILEGESTOTA",String.valueOf(obj.getGiveAdminPrivilegesToTA()));
    XmlUtil.buildChildValueElement(doc,e_flags,"GIVEADMINPRIVILEGESTOGRADER",String.valueOf(obj.getGiveAdminPrivilegesToGrader()));
    XmlUtil.buildChildValueElement(doc,e_flags,"HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR",String.valueOf(obj.getHideSysAdminAndInstructorFromAccessList()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGEWITHTHREADWALKER",String.valueOf(obj.getShowThreadWalker()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGEWITHTHREADVIEWER",String.valueOf(obj.getShowThreadViewer()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGEDATEUPDATEDISPRIMARY",String.valueOf(obj.getShowMessageUpdateAsPrimary()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGEDATESHOWSECONDARY",String.valueOf(obj.getShowMessageDateAsSecondary()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGETRACKHITS",String.valueOf(obj.getTrackMessageHits()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGESHOWHITSTOALL",String.valueOf(obj.getShowMessageHitsToAll()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGESTATUSSHOWN",String.valueOf(obj.getShowMessageStatus()));
    XmlUtil.buildChildValueElement(doc,e_flags,"MESSAGENEWINCLUDESCURRENT",String.valueOf(obj.getNewMessageIncludesCurrent()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWPUBLISHWITHOUTPREVIEW",String.valueOf(obj.getAllowPublishWithoutPreview()));
    XmlUtil.buildChildValueElement(doc,e_flags,"LISTINGINCLUDESHITS",String.valueOf(obj.getListingIncludesHits()));
    XmlUtil.buildChildValueElement(doc,e_flags,"LISTINGINCLUDESEMAILANCHOR",String.valueOf(obj.getListingIncludesEmailAnchor()));
    XmlUtil.buildChildValueElement(doc,e_flags,"TRACKINGWHENCOLLECTING",String.valueOf(obj.getTrackingWhenCollecting()));
    XmlUtil.buildChildValueElement(doc,e_flags,"FORUMDEFAULTSFORNEWMESSAGES",String.valueOf(obj.getUseForumDefaultsForNewMessages()));
    XmlUtil.buildChildValueElement(doc,e_flags,"HIDEARCHIVEDMESSAGES",String.valueOf(obj.getHideArchivedMessages()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWANONYMOUSPOSTINGS",String.valueOf(obj.getAllowAnonymousPostings()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWAUTHOREDIT",String.valueOf(obj.getAllowAuthorEdit()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWAUTHORREMOVE",String.valueOf(obj.getAllowAuthorRemove()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWFILEATTACHMENTS",String.valueOf(obj.getAllowFileAttachments()));
    XmlUtil.buildChildValueElement(doc,e_flags,"ALLOWNEWTHREADS",String.valueOf(obj.getAllowNewThreads()));
    XmlUtil.buildChildValueElement(doc,e_flags,"SHOWADVANCEDCONFIG",String.valueOf(obj.getShowAdvancedConfig()));

    // Colour values also go through String.valueOf, so their text is exactly what the getters'
    // values print as.
    Element e_colors = XmlUtil.buildChildElement(doc,e_forum,"COLORS",null);
    XmlUtil.buildChildValueElement(doc,e_colors,"LASTVIEWEDFG",String.valueOf(obj.getColorLastViewedFg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"LASTVIEWEDBG",String.valueOf(obj.getColorLastViewedBg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"MESSAGEMAILTOFG",String.valueOf(obj.getColorMailToFg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"MESSAGEHEADERFG",String.valueOf(obj.getColorHeaderFg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"MESSAGEHEADERBG",String.valueOf(obj.getColorHeaderBg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"MESSAGEBODYFG",String.valueOf(obj.getColorBodyFg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"MESSAGEBODYBG",String.valueOf(obj.getColorBodyBg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"MESSAGESORTBODYBG",String.valueOf(obj.getColorSortBodyBg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"OLDMESSAGELISTINGFG",String.valueOf(obj.getColorOldMessageListingFg()));
    XmlUtil.buildChildValueElement(doc,e_colors,"NEWMESSAGELISTINGFG",String.valueOf(obj.getColorNewMessageListingFg()));
    
    // Font size and anonymous name are written as returned, while the four numeric limits go
    // through Integer.toString; for example, an attachment size limit of 512 is written as the
    // text 512.
    XmlUtil.buildChildValueElement(doc,e_forum,"LISTINGFONTSIZE",obj.getListingFontSize());
    XmlUtil.buildChildValueElement(doc,e_forum,"LISTINGSUBJECTTRUNCATEADJUSTMENT",Integer.toString(obj.getListingSubjectTruncateAdjustment()));
    XmlUtil.buildChildValueElement(doc,e_forum,"MAXATTACHMENTCOUNT",Integer.toString(obj.getMaxAttachmentCount()));
    XmlUtil.buildChildValueElement(doc,e_forum,"MAXATTACHMENTATONETIMECOUNT",Integer.toString(obj.getMaxAttachmentAtOneTime()));
    XmlUtil.buildChildValueElement(doc,e_forum,"MAXATTACHMENTLIMITKB",Integer.toString(obj.getMaxAttachmentSize()));
    XmlUtil.buildChildValueElement(doc,e_forum,"ANONYMOUSNAME",obj.getAnonymousName());
   
    // This element is created before the archives are processed, so in the output the forum-level
    // MESSAGETHREADS comes before every THREADARCHIVE sibling.
    Element e_threads = XmlUtil.buildChildElement(doc,e_forum,"MESSAGETHREADS",null);
    // Maps an archive id to the MESSAGETHREADS element inside that archive; the lookups in the
    // message loop depend on Id equality and hashing.
    HashMap taThreadMap = new HashMap();
    
    // first deal with thread archives.
    BbList threadArchives = (BbList)obj.getBbAttributes().getObject("ThreadArchives");
    // A missing or empty attribute leaves the map empty, so every message with a set archive id
    // then falls back to the forum-level list.
    if (threadArchives != null && threadArchives.size() > 0)
    {
      ThreadArchive ta = null;
      Id oldId = null;
      for (Iterator iter = threadArchives.iterator();iter.hasNext();)
      {
        ta = (ThreadArchive)iter.next();
        // The id is read before persistId runs, so the map key is the id as it stood before this
        // archive was written.
        oldId = ta.getId();
        // Archives are attached directly to FORUM, not inside the forum-level MESSAGETHREADS.
        Element e_ta = XmlUtil.buildChildElement(doc,e_forum,"THREADARCHIVE",null);
        persistId(ta,e_ta);
        
        XmlUtil.buildChildValueElement(doc,e_ta,"TITLE",ta.getTitle());
        
        // <DESCRIPTION>
        Element e_ta_descr = XmlUtil.buildChildElement(doc,e_ta,"DESCRIPTION",null);
        XmlUtil.buildChildElement(doc,e_ta_descr,"TEXT",ta.getDescription().getText());
        Element e_ta_descr_flags = XmlUtil.buildChildElement(doc,e_ta_descr,"FLAGS",null);
        XmlUtil.buildChildValueElement(doc,e_ta_descr_flags,"ISHTML",
                String.valueOf(DbFormattedTextMapping.typeToHtmlInd(ta.getDescription().getType())));
        XmlUtil.buildChildValueElement(doc,e_ta_descr_flags,"ISNEWLINELITERAL",
                String.valueOf(DbFormattedTextMapping.typeToLineBreakInd(ta.getDescription().getType())));
        
        // <FLAGS>
        Element e_ta_flags = XmlUtil.buildChildElement(doc,e_ta,"FLAGS",null);
        // Availability is the only flag written for an archive.
        XmlUtil.buildChildValueElement(doc,e_ta_flags,"ISAVAILABLE",String.valueOf(ta.getIsAvailable()));
        
        // dates
        persistDates(ta,doc,e_ta);
        
        // threads
        Element ta_threads = XmlUtil.buildChildElement(doc,e_ta,"MESSAGETHREADS",null);
        
        // put this element in the map with the old id
        taThreadMap.put(oldId,ta_threads);
      }
    }

    // now for message data
    BbList topThreads = obj.getTopLevelThreads();
    // With no top-level threads, the forum's MESSAGETHREADS and every archive's MESSAGETHREADS
    // stay empty.
    if (topThreads != null && topThreads.size() > 0)
    {
      Message msg = null;
      // The message persister is looked up once per call and reused; whichever branch is taken
      // below, each message is persisted exactly once.
      MessageXmlPersister mPersister = 
        (MessageXmlPersister)getPersister("MessageXmlPersister");
      for (Iterator iter = topThreads.iterator();iter.hasNext();)
      {
        msg = (Message)iter.next();
 
        // if not part of an archive, then add to top level list
        if (!msg.getArchiveId().isSet())
        {
          e_threads.appendChild(mPersister.persist(msg,doc));
        }
        else
        {
           // Worked case: a message whose archive id is set but names an archive missing from the
           // ThreadArchives list gets null here, so it is written under the forum's own
           // MESSAGETHREADS instead of being dropped.
           Element arch_threads = (Element)taThreadMap.get(msg.getArchiveId());
           
           // this check is done for data integrity reasons
           if (arch_threads != null)
             arch_threads.appendChild(mPersister.persist(msg,doc));
           else // orphaned?  place in top list
             e_threads.appendChild(mPersister.persist(msg,doc));
        }
      }
    }
    
    // The returned element already holds every child built above.
    return e_forum;
  }
  

}
