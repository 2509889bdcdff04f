/*
 * The same DOM parser, with validation turned back on after the base constructor has turned it
 * off.
 */
package blackboard.xml;

import org.xml.sax.SAXException;

public class ValidatingDOMParser extends NonValidatingDOMParser
{
  public ValidatingDOMParser()
  {
    try
    {
      _parser.setFeature("http://xml.org/sax/features/validation", true);
    }
    catch (SAXException se)
    {
      _vectProblems.addElement("Unable to set validating feature on parser");
    }
  }
}
