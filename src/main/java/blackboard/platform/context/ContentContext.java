package blackboard.platform.context;

import blackboard.data.content.Content;
import blackboard.persist.Id;

/**
 * Current content item.
 */
public interface ContentContext
{
  /**
   * Get the ID attribute of the Content
   *
   * @return Id
   */
  public Id getContentId();

  /**
   * Get this Content in its entirety.
   *
   * @return Content
   */
  public Content getContent();

}
