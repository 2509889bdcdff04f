/*
 * Builds the node that ties a course table-of-contents entry to a content item, then fills it with
 * ContentMapItem nodes for the children of a folder.
 */
package blackboard.data.coursemap;

import blackboard.data.content.Content;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.Link;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

public class ContentTocItem extends CourseTocItem implements ContainsContent
{
	Content _content;

    protected ContentTocItem (CourseToc toc, Content cnt, String iconUrl, String viewUrl, boolean isAvailable)
    {
        super(toc, iconUrl, viewUrl, isAvailable);
        _content = cnt;				
        setLinkInfo(Link.ReferredToType.CONTENT, cnt.getId());
    }
    
    public Content getContent()
    {
    	return _content;
    }
    
    public static ContentTocItem createInstance(CourseToc toc, Content cnt, CourseMap courseMap)            
    	throws KeyNotFoundException, PersistenceException
    {     
    	String iconUrl = (cnt.getIsFolder() ? "/images/ci/icons/folderopen_ti.gif" : "/images/ci/icons/document_ti.gif");
    	// The content view URL is used even for lessons, because this level makes no lesson check.
    	String viewUrl = courseMap.getContentViewUrl(cnt);
    	// The item is available only if both the table-of-contents entry and the content itself
    	// are available according to the CourseMap.
    	boolean isAvl = getIsAvailable(toc, courseMap) && courseMap.isContentAvailable(cnt.getId());
    	
    	ContentTocItem cti = new ContentTocItem(toc, cnt, iconUrl, viewUrl, isAvl);
    	    	
    	// create contained items (recurse)
    	if ((cnt instanceof ContentFolder) && courseMap.getRecurse())
    	{
    		// Unlike ContentMapItem, this level does not check for sequential lessons. Each child
    		// then picks its own URL and recursion by the ContentMapItem rules.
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
