/*
 * Builds a course-map node for one content item, then recurses into a folder's children so that
 * each child becomes a node under it. Each node stores its content, an icon chosen by whether the
 * content is a folder, a view URL and an availability flag taken from the CourseMap.
 */
package blackboard.data.coursemap;

import blackboard.data.content.Content;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.Lesson;
import blackboard.data.content.Link;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

public class ContentMapItem extends MapItem implements ContainsContent
{
	Content _content;

	protected ContentMapItem(MapItem parent, Content cnt, String iconUrl, String viewUrl, boolean isAvailable)
	{
		super(parent, cnt.getTitle(), iconUrl, viewUrl, isAvailable, false);
		_content = cnt;
		setLinkInfo(Link.ReferredToType.CONTENT, cnt.getId());
	}
	protected ContentMapItem(MapItem parent, Content cnt, String iconUrl, String viewUrl, boolean isAvailable, boolean isLesson)
	{
		super(parent, cnt.getTitle(), iconUrl, viewUrl, isAvailable, isLesson);
		_content = cnt;
		setLinkInfo(Link.ReferredToType.CONTENT, cnt.getId());
	}

	public Content getContent()
	{
		return _content;
	}

    public static ContentMapItem createInstance(MapItem parent, Content cnt, CourseMap courseMap)
    	throws KeyNotFoundException, PersistenceException
    {     
    	boolean isAvl = courseMap.isContentAvailable(cnt.getId());

    	String iconUrl = (cnt.getIsFolder() ? "/images/ci/icons/folderopen_ti.gif" : "/images/ci/icons/document_ti.gif");
    	// Lessons, and any item whose parent node is a lesson, get the lesson view URL; every
    	// other item gets the plain content view URL.
    	String viewUrl = (cnt instanceof Lesson || parent.isLesson() ? courseMap.getLessonViewUrl(cnt) : courseMap.getContentViewUrl(cnt));

    	ContentMapItem cti = new ContentMapItem(parent, cnt, iconUrl, viewUrl, isAvl, cnt.getIsLesson());

    	// create contained content items, except inside sequential lessons
    	if ((cnt instanceof ContentFolder) && courseMap.getRecurse() && !(cnt instanceof Lesson && cnt.getIsSequential()))
    	{
    		// The check above skips the children of sequential lessons, so they get no nodes.
    		// Otherwise recursion goes to any depth while getRecurse is true.
    		ContentFolder folder = (ContentFolder)cnt;
    		Iterator childrenItr = folder.getChildren().iterator();
    		while (childrenItr.hasNext())
    		{
    			Content child = (Content)childrenItr.next();
    			ContentMapItem.createInstance(cti, child, courseMap);
    		}
    	}
    	return cti;
	}
}
