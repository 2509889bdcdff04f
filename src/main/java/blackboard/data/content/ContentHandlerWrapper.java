package blackboard.data.content;

import blackboard.base.NestedRuntimeException;
import blackboard.data.course.Course;
import blackboard.platform.plugin.ContentHandler;
import blackboard.platform.plugin.ContentHandlerDbLoader;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.BbServiceManager;
import blackboard.util.resolver.ContentResolver;
import blackboard.util.resolver.CourseResolver;
import blackboard.util.resolver.Resolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gives the view URLs of content items of one course from the content handlers (plug-in content
 * types) of that course, with the @X@course...@X@ and @X@content...@X@ tokens resolved.
 */
public class ContentHandlerWrapper
{
  private Course _course;
  private Map _handlers = new HashMap();

  private ContentHandlerWrapper(Course course, List handlers)
  {
    _course = course;
    for (Iterator i = handlers.iterator(); i.hasNext(); )
    {
      ContentHandler handler = (ContentHandler)i.next();
      _handlers.put(handler.getHandle(), handler);
    }
  }

  /**
   * Loads the content handlers of the course. A persistence failure is rethrown unchecked.
   */
  public static ContentHandlerWrapper getInstance(Course course)
  {
    try
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      ContentHandlerDbLoader loader = (ContentHandlerDbLoader)pm.getLoader(ContentHandlerDbLoader.TYPE);
      return new ContentHandlerWrapper(course, loader.loadByCourse(course));
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }

  /**
   * @return the student view URL of the item, or null when its handler has none
   */
  public String getViewUrl(Content content)
  {
    ContentHandler handler = (ContentHandler)_handlers.get(content.getContentHandler());
    return (handler == null) ? null : resolve(handler.getHttpActionView(), content);
  }

  /**
   * @return the control panel view URL of the item, or null when its handler has none
   */
  public String getCpViewUrl(Content content)
  {
    ContentHandler handler = (ContentHandler)_handlers.get(content.getContentHandler());
    return (handler == null) ? null : resolve(handler.getHttpActionCpView(), content);
  }

  private String resolve(String strUrl, Content content)
  {
    if (strUrl == null || strUrl.length() == 0)
      return null;
    Resolver resolver = Resolver.getBaseResolver();
    resolver.registerResolverComponent(new CourseResolver(_course));
    resolver.registerResolverComponent(new ContentResolver(_course, content));
    return resolver.resolve(strUrl);
  }
}
