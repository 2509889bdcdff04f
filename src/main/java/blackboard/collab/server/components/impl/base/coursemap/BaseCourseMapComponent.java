/*
 * Serves a classroom session's course map on the server side. It builds a tree of available course
 * content and staff information from the persistence layer, records each opened item, and sends
 * changes to clients. initSessionComponent caches the persistence manager and the first tree. The
 * loader sets _courseId, which the content URL builders read, so loading must come before any
 * content node is built. openContentItem archives the open, posts a chat entry and a notify event,
 * and remembers the URL. That URL, with the cached tree, goes to every client component built
 * afterwards. updateContentTree reloads the tree and diffs it against the cached one with
 * getChangedContent. It sends only the folders whose children differ. Failures are logged, not
 * thrown.
 */
package blackboard.collab.server.components.impl.base.coursemap;

import blackboard.base.BbList;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.virtualclassroom.CourseMapComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.ContentInfo;
import blackboard.collab.lang.ContentInfoFolder;
import blackboard.collab.lang.ContentInfoList;
import blackboard.collab.lang.CourseSessionDescriptor;
import blackboard.collab.lang.GroupSessionDescriptor;
import blackboard.collab.lang.UrlEntry;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener;
import blackboard.collab.lang.components.virtualclassroom.CourseMapComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.ServerArchiveComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.collab.vc.data.CourseMapEvent;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.data.navigation.CourseToc;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.StaffInfoDbLoader;
import blackboard.persist.course.GroupDbLoader;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

public class BaseCourseMapComponent extends BaseSessionComponent implements SessionServerComponent, 
                                                                           CourseMapComponent {

    /**
     * Also records the tree that updateContentTree later diffs against.
     */
    protected void initSessionComponent() {
        try {
            // Must run before loadContentFromDB, which reads _pMgr. If either step throws, the
            // error is logged and _contentTree stays null.
            _pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
            
            _contentTree = loadContentFromDB(getContainerId());
        } catch(Exception ex){
            BbServiceManager.getLogService().logError("", ex);
        }
    }

    // *** CourseMap methods ***
    public void openContentItem(String contentId, String url, CallerInfo context) {
        try {
            UserAddress from = _session.getUserAddress(context.getConnection());
            
            Date timestamp = new Date();
            BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
            UserDbLoader userLoader = (UserDbLoader)pMgr.getLoader("UserDbLoader");
            User u = userLoader.loadByUserName(from.getUserGuid());
                                   
            // Archive the courseMap event with the user's id.
            CourseMapEvent courseMapEvent = new CourseMapEvent(u.getId(), null, timestamp, url);
            // The archive is optional: a session without an "archive" component skips the entry,
            // and the open is still broadcast.
            ServerArchiveComponent archiveComponent = (ServerArchiveComponent)_session.getComponent("archive");
            if (archiveComponent != null)
                archiveComponent.addArchiveEntry(courseMapEvent);

            // The chat entry is credited to the user's given and family name joined by one space.
            String authorName = u.getGivenName() + " " + u.getFamilyName();
            // Create the chat message to post.
            UrlEntry entry = new UrlEntry(url, from, timestamp, CollabEntry.URL, "coursemap_event_text", authorName);

            // Post the chat message, flagged as a vc chat message.
            ChatComponent chatComponent = (ChatComponent)_session.getComponent("chat");
            // The chat component is not optional. If it is missing, the archive entry is already
            // written, the exception is logged below, and no notify event is sent.
            chatComponent.broadcastVcChatMessage(Boolean.TRUE, entry, from);
            
            // Notify listeners on the client side of what we've done.
            Message e = ServerProtocol.instantiateOutEvent("notifyOpenContentItem", from, this);
            e.setArg("from", from);
            e.setArg("contentId", contentId);
            e.setArg("url", url);

            _session.postOutEvent(e);

            // Stored only after every post succeeds, so any earlier failure keeps the previous URL
            // as the initial URL for new clients.
            _url = url;
        } catch (Exception ex) {
            BbServiceManager.getLogService().logError("", ex);
        }
    }
    
    public void updateContentTree(CallerInfo context) {
        try {
            String containerId = getContainerId();
            ContentInfoList changedFolders = new ContentInfoList();

            // A session that is neither a course nor a group has a null container. The reload is
            // then skipped and an empty change list is still sent.
            if (containerId != null) {
                // new content tree is loaded
                ContentInfoList newContentTree = loadContentFromDB(containerId);
                ContentInfoList changedContent = new ContentInfoList();

                // get the changed folders in the old content tree (any removed, renamed or added
                // content is in the changed folders)
                changedFolders = getChangedContent(_contentTree, newContentTree, null, changedContent);
                                
                // replace old content tree with the new content tree
                _contentTree = newContentTree;
            }

            UserAddress from = _session.getUserAddress(context.getConnection());
            Message e = ServerProtocol.instantiateOutEvent("notifyUpdateContentTree", from, this);
            // Only the changed folders are sent, not the whole tree. A client rebuilds the rest
            // from the tree it already holds.
            e.setArg("tree", changedFolders);
            _session.postOutEvent(e);
        } catch (CollabException ec) {
            BbServiceManager.getLogService().logError("", ec);
        }
    }
 
    public void addCourseMapComponentListener(CourseMapComponentListener UNUSED) {
        throw new RuntimeException("listener not implemented in server component");
    }

    public void removeCourseMapComponentListener(CourseMapComponentListener UNUSED) {
        throw new RuntimeException("listener not implemented in server component");
    }

    public ContentInfoList getContentTree() {
        // Null if initialization failed before the first load.
        return _contentTree;
    }

    public String getInitialUrl() {
        return _url;
    }

    // *** Session methods
    public void userLeftSession(CollabUser UNUSED, 
                                MessageConnection UNUSED2) {}

    public void userJoinedSession(CollabUser UNUSED,       
                                  MessageConnection UNUSED2) {}

    public BaseClientSessionComponent instantiateClientComponent() throws IOException {
        // _url is null until some item has been opened in this session.
        return new CourseMapComponentClientImpl(super.getComponentAddress(), _contentTree, _url);
    }

    
    // private methods
    private String getContainerId() {
        // Returns the course's or group's external id string, depending on the descriptor type, or
        // null for any other descriptor.
        String containerId = null;

        // check to see if it is a course or a group session
        CollabSessionDescriptor sessionDescriptor = _session.getSessionDescriptor();
        if (sessionDescriptor instanceof CourseSessionDescriptor) {
            CourseSessionDescriptor courseDescriptor = (CourseSessionDescriptor) sessionDescriptor;
            containerId = courseDescriptor.getCourseIdAsExternalString();
        }
        else if (sessionDescriptor instanceof GroupSessionDescriptor) {
            GroupSessionDescriptor groupDescriptor = (GroupSessionDescriptor) sessionDescriptor;
            containerId = groupDescriptor.getGroupIdAsExternalString();
        }

        return containerId;
    }
   
    
    /*
     * Data Layer Loader :
     * If the container is a course or group session return the content tree for the
     * corresponding course.
     */
    private ContentInfoList loadContentFromDB(String containerId) {
        ContentInfoList contentInfoList = new ContentInfoList();
     
        try {
            Id courseIdObj = null;
            CollabSessionDescriptor sessionDescriptor = _session.getSessionDescriptor();
            
            if(sessionDescriptor instanceof CourseSessionDescriptor ) {          
                // In a course session the container id is the course id itself.
                courseIdObj = _pMgr.generateId(Course.DATA_TYPE, containerId);  
            }
            else if (sessionDescriptor instanceof GroupSessionDescriptor ) {
                // A group session resolves its group to the owning course, so a group sees its
                // course's content tree.
                Id groupIdObj = _pMgr.generateId(Group.DATA_TYPE, containerId);
                GroupDbLoader groupLoader = (GroupDbLoader) _pMgr.getLoader("GroupDbLoader");
                Group groupObj = groupLoader.loadById(groupIdObj);
                courseIdObj = groupObj.getCourseId();
            }
            
            // Set as a side effect for the URL builders below. Every tree node built in this call
            // uses this course id.
            _courseId = (courseIdObj != null) ? courseIdObj.toExternalString() : null;
            CourseTocDbLoader tocLoader = (CourseTocDbLoader)_pMgr.getLoader("CourseTocDbLoader");
            ContentDbLoader contentLoader = (ContentDbLoader)_pMgr.getLoader("ContentDbLoader");
            
            // Table-of-contents entries are read in list order. Only content and staff-information
            // targets become nodes, and any other target is skipped.
            BbList tocList = tocLoader.loadByCourseId(courseIdObj);
               
            for(int i=0; i<tocList.size(); i++) {
                CourseToc toc = (CourseToc)tocList.get(i);
                if (CourseToc.Target.CONTENT == toc.getTargetType())
                {
                    Content content = contentLoader.loadByTocId(toc.getId(), null, true);
                    // Unavailable or missing top-level items are left out, together with their
                    // whole subtree.
                    if (content != null && content.getIsAvailable())
                    {
                        contentInfoList.add(contentToContentInfo(content, 
                                                                 content.getId().toExternalString(), 
                                                                 content.getTitle()));
                    }
                } else if (CourseToc.Target.STAFF_INFO == toc.getTargetType()) {
                    StaffInfoDbLoader staffInfoLoader = (StaffInfoDbLoader)_pMgr.getLoader("StaffInfoDbLoader");
                    // Each staff-information entry in the table of contents adds the course's one
                    // staff folder.
                    StaffInfoFolder staffInfoFolder = staffInfoLoader.loadFolderByCourseId(courseIdObj);
                    if (staffInfoFolder != null && staffInfoFolder.getIsAvailable())
                    {
                        contentInfoList.add(staffInfoToContentInfo(staffInfoFolder, staffInfoFolder.getId().toExternalString(), staffInfoFolder.getTitle()));
                    }
                }
            }
        } catch (Exception ex) {
            BbServiceManager.getLogService().logError("", ex);
        }

        return contentInfoList;

    }

    /*
     * Data Layer Handler :
     * If the content is a leaf item return a ContentInfo.  If it is a folder
     * return a ContentInfoFolder.
     */
    private ContentInfo contentToContentInfo(Content content, String contentId, String title) {
        ContentInfo contentInfo = null;
        ContentInfoFolder returnFolder = null;
        // For course id C and content id K, this gives CONTENT_URL + "C&content_id=K#K". The item
        // is both the listed content and the fragment.
        String contentItemUrl = new StringBuffer(CONTENT_URL)
            .append(_courseId).append("&content_id=")
            .append(contentId).append("#")
            .append(contentId).toString();

        // Returns null for null or unavailable content.
        if (content != null && content.getIsAvailable()) {
            if (content.getIsFolder())
            {
                returnFolder = new ContentInfoFolder(contentId, title, contentItemUrl);
                // A folder that is not a ContentFolder instance becomes a folder node without
                // children.
                if (content instanceof ContentFolder)
                    returnFolder.setChildren(createContentChildren((ContentFolder)content, new ContentInfoList() ) );
                contentInfo = returnFolder;
            } else {
                contentInfo = new ContentInfo(contentId, title, contentItemUrl);
            }
        }

        return contentInfo;
    }

    /*
     * Data Layer Handler :
     * Seed the building of a ContentInfoList with a folders children.  Creates
     * ContentInfo for leaf items and ContentInfoFolder for folders.
     */
    private ContentInfoList createContentChildren(ContentFolder folder,
        ContentInfoList contentList) {
        // Recurses once per nesting level. Unavailable children are dropped along with everything
        // beneath them.
        Iterator i = folder.getChildren().iterator();

        while (i.hasNext()) {
            Content doc = (Content) i.next();
            if (doc.getIsAvailable()) {
                String contentId = doc.getId().toExternalString();
                // Unlike the top-level URL, a child's link lists its parent folder and uses the
                // child as the fragment. For parent P and child K in course C, this gives
                // CONTENT_URL + "C&content_id=P#K".
                String contentItemUrl = new StringBuffer(CONTENT_URL)
                    .append(_courseId).append("&content_id=")
                    .append(folder.getId().toExternalString())
                    .append("#")
                    .append(contentId).toString();

                if (doc.getIsFolder()) {
                    ContentInfoFolder innerFolder = new ContentInfoFolder(contentId,
                            doc.getTitle(), contentItemUrl);
                    // The child list is built fresh for each folder and attached to it before the
                    // folder joins its parent's list.
                    innerFolder.setChildren(createContentChildren(
                            (ContentFolder)doc, new ContentInfoList()));
                    contentList.add(innerFolder);
                } else {
                    contentList.add(new ContentInfo(contentId, doc.getTitle(),
                            contentItemUrl));
                }
            }
        }

        return contentList;
    }
    
    /*
     * Data Layer Hander:
     * If the staffInfo folder is available return a ContentInfoFolder with its
     * children, otherwise return null.
     */
    private ContentInfo staffInfoToContentInfo(StaffInfoFolder folder, String contentId, String title) {
        ContentInfo contentInfo = null;
        ContentInfoFolder returnFolder = null;

        // The staff URL needs no course id. For folder id F it is STAFFINFO_URL + "F#F".
        String staffInfoItemUrl = new StringBuffer(STAFFINFO_URL)
            .append(contentId).append("#").append(contentId).toString();

        // Returns null when the folder is null or unavailable. Otherwise the folder always carries
        // its (possibly empty) child list.
        if (folder != null && folder.getIsAvailable()) {
                returnFolder = new ContentInfoFolder(contentId, title, staffInfoItemUrl);
                returnFolder.setChildren(createStaffInfoChildren(folder, new ContentInfoList()));
                contentInfo = returnFolder;
        }

        return contentInfo;
    }
    
    /*
     * Data Layer Handler :
     * Seed the building of a ContentInfoList with a folders children.  Creates
     * ContentInfo for leaf items and ContentInfoFolder for folders.
     */
    private ContentInfoList createStaffInfoChildren(StaffInfoFolder folder,
                                                    ContentInfoList contentList) {
        
        Iterator i = folder.getChildren().iterator();

        while (i.hasNext()) {
            // Every child is read as StaffInfo, and those flagged as folders are read as
            // StaffInfoFolder for recursion.
            StaffInfo doc = (StaffInfo) i.next();
            if (doc.getIsAvailable()) {
                String contentId = doc.getId().toExternalString();
                String staffInfoItemUrl = new StringBuffer(STAFFINFO_URL)
                    .append(contentId)
                    .append("#")
                    .append(contentId).toString();

                if (doc.getIsFolder()) {
                    ContentInfoFolder innerFolder = new ContentInfoFolder(contentId,
                            doc.getTitle(), staffInfoItemUrl);
                    innerFolder.setChildren(createStaffInfoChildren(
                            (StaffInfoFolder)doc, new ContentInfoList()));
                    contentList.add(innerFolder);
                } else {
                    // Leaf staff entries are labeled with the person's given and family name
                    // rather than a title.
                    contentList.add(new ContentInfo(
                                                    contentId, 
                                                    new StringBuffer()
                                                     .append(doc.getGivenName())
                                                     .append(" ")
                                                     .append(doc.getFamilyName()).toString(), 
                                                    staffInfoItemUrl));
                }
            }
        }

        return contentList;
    }

    /**
     * Walks the old and new lists in parallel. At this level it adds parentFolder when an id or
     * name differs, or when the new list ends first, and then stops comparing. Matching folders
     * recurse with the new folder as their parent. All results go into the one list passed in and
     * returned.
     */
    private ContentInfoList getChangedContent(ContentInfoList oldTree, ContentInfoList newTree,
            ContentInfoFolder parentFolder, ContentInfoList changedContent) {
                
        // iterate through the old content tree and compare each item (contentId and
        // contentName) with the new content tree.  If the contents or the order of 
        // the contents has changed, we need to resend the folder
        ContentInfoList.Iterator newTreeIterator = newTree.getContentInfoIterator();
        ContentInfoList.Iterator i = oldTree.getContentInfoIterator();
       
        while (i.hasNext()) {
            // For old [A,B] and new [A], the new list runs out at B, so the parent is recorded.
            if (!newTreeIterator.hasNext()) {
                changedContent.add(parentFolder);
                break;
            }
            ContentInfo oldItem = i.next();
            ContentInfo newItem = newTreeIterator.next();
            if (!oldItem.getContentId().equals(newItem.getContentId()) || 
                !oldItem.getContentName().equals(newItem.getContentName())) {
                changedContent.add(parentFolder);
                break;
            }

            // A folder's children are compared only while its own id and name still match. Its
            // changes are recorded against the new folder object, which holds the updated
            // children.
            if (oldItem.isFolder()) {
                changedContent = getChangedContent( ((ContentInfoFolder)oldItem).getChildren(), 
                                                    ((ContentInfoFolder)newItem).getChildren(), 
                                                    (ContentInfoFolder)newItem, 
                                                    changedContent);
            }
        }

        // Check for the case when there are new items and all of the old content is the same, but in the
        // same order
        if (newTreeIterator.hasNext()) {
            // Extra new items also mark the parent. After a mismatch break, the parent can be
            // added twice: old [A,B] against new [A,C,D] adds it at B versus C and again for the
            // remaining D.
            changedContent.add(parentFolder);
        }
        
        return changedContent;
    }
    
    private BbPersistenceManager _pMgr;   // Store this off as it might be used more than once.
    /**
     * Cached tree that each update diffs against and then replaces.
     */
    private ContentInfoList _contentTree;
    /**
     * Last opened item's URL, sent as the initial URL to client components built later.
     */
    private String _url = null;
    /**
     * External course id string, set by loadContentFromDB and read by the content URL builders.
     */
    private String _courseId = null;
    
    /**
     * Prefix that the course id, and then the content_id parameter and fragment, are appended to.
     */
    private static final String CONTENT_URL = "/webapps/blackboard/content/listContent.jsp?mode=reset&course_id=";
    /**
     * Prefix that the staff item's id is appended to, followed by the same id as fragment.
     */
    private static final String STAFFINFO_URL = "/bin/common/staff.pl?action=LIST&render_type=DEFAULT&content_id=";
}
