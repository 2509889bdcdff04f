package blackboard.admin.snapshot.serialize;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.util.ConversionUtility;

/**
 * This class is where XML mappings are done.
 * Derived classes may implement the logic to process XML nodes
 */
public abstract class XmlHandler implements IXmlHandler
{
  /**
   * Initializes the handler.
   *
   * @param authority       The authority driving this parse.
   */
  public void init(Authority authority)
  {
    _cvUtility = new ConversionUtility(authority.getConfigurationManager());
    _authority = authority;
  }

  /**
   * Appends the given characters to the character buffer.
   *
   * @param ch      Current character buffer.
   * @param start   Start position.
   * @param length  Length of characters.
   * @return the accumulated buffer contents
   */
  protected String updateCharacterBuffer(char[] ch, int start, int length)
  {
    // Text for one element may arrive in several chunks. The buffer gathers them and returns
    // everything read so far.
    String value = new String(ch, start, length);
    _charBuffer.append(value);
    return _charBuffer.toString();
  }

  /**
   * Called when endElement event is fired.  Will do processing of
   * an element after the end is encountered and once its previous
   * contents are read.
   *
   * @param uri         namespace URI
   * @param localName   local name of the element, without prefix
   * @param qName       name of the element, with prefix
   */
  public IAdminObject endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName)
  {
    // The buffer is cleared at every element end, so text does not carry into the next element. An
    // override that skips this keeps the earlier text.
    _charBuffer = new StringBuffer();
    return null;
  }

  protected ConversionUtility _cvUtility = null;
  protected Authority _authority = null;

  protected StringBuffer _charBuffer = new StringBuffer();
}
