package blackboard.admin.snapshot.serialize;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.authority.Authority;

import org.xml.sax.Attributes;

/**
 * SAX-style element callbacks. endElement may return null, as the base XmlHandler always does.
 */
public interface IXmlHandler
{
  /**
   * Initializes the handler.
   *
   * @param authority       The authority driving this parse.
   */
  public void init(Authority authority);

  /**
   * Receive an indication for the start of an element.
   *
   * @param uri         namespace URI
   * @param localName   local name of the element, without prefix
   * @param qName       name of the element, with prefix
   * @param attributes  element qName's attributes
   */
  public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes);

  /**
   * Character Data handler.
   *
   * @param ch      Current character buffer.
   * @param start   Start position.
   * @param length  Length of characters.
   */
  public void characters(char[] ch, int start, int length);

  /**
   * Called when endElement event is fired.  Will do processing of
   * an element after the end is encountered and once its previous
   * contents are read.
   *
   * @param uri         namespace URI
   * @param localName   local name of the element, without prefix
   * @param qName       name of the element, with prefix
   */
  public IAdminObject endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName);

  public void release();
}
