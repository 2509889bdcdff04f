package blackboard.apis.chalk.descriptor;

import org.xml.sax.helpers.DefaultHandler;

/**
 * ChalkContentHandler is a subclass of SAX DefaultHandler which adds a
 * link for the parent of this handler, such that the handler can pop
 * out of nested structures and continue to handle the content of the
 * parent.
 *
 */

public abstract class ChalkContentHandler extends DefaultHandler
{
  /**
   * Handler to make current again when this handler's element ends; null for the root handler.
   */
  protected ChalkContentHandler _parent;

  ChalkContentHandler(ChalkContentHandler parent)
  {
    _parent = parent;
  }

}
