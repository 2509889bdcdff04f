/*
 * Wraps a Xerces DOM parser that does not validate or load external entities or external DTDs.
 * Warnings, errors and fatal errors are recorded as text and do not stop the parse. The instance
 * is its own error handler, so every parse appends to one problem list that is never cleared;
 * callers read it through getProblems after parsing.
 */
package blackboard.xml;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class NonValidatingDOMParser
  implements ErrorHandler
{
  protected DOMParser _parser;
  /**
   * Problem strings in arrival order, including a note if a feature could not be set.
   */
  protected Vector _vectProblems;

  public NonValidatingDOMParser()
  {
    _parser = new DOMParser();
    _vectProblems = new Vector();
    _parser.setErrorHandler(this);
    try
    {
      _parser.setFeature("http://xml.org/sax/features/validation", false);

      // With this on and fatalError not rethrowing, parsing goes on past malformed content and the
      // problem is only recorded.
      _parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);

      _parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      _parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      _parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (SAXException se)
    {
      _vectProblems.addElement("Unable to set necessary features on the parser");
    }
  }

  public Document parse(String systemId)
    throws IOException, SAXException
  {
    _parser.parse(systemId);
    return _parser.getDocument();
  }

  public Document parse(InputSource input)
    throws IOException, SAXException
  {
    _parser.parse(input);
    return _parser.getDocument();
  }

  public Enumeration getProblems()
  {
    return _vectProblems.elements();
  }

  private String getLocationString(SAXParseException spe)
  {
    StringBuffer str = new StringBuffer();

    String systemId = spe.getSystemId();
    if (systemId != null)
    {
      int index = systemId.lastIndexOf('/');

      if (index != -1)
      {
        systemId = systemId.substring(index + 1);
      }

      str.append(systemId);
    }
    str.append(':');
    str.append(spe.getLineNumber());
    str.append(':');
    str.append(spe.getColumnNumber());
    return str.toString();
  }

  public void warning(SAXParseException spe)
  {
    _vectProblems.addElement("[Warning] " + getLocationString(spe) + ": " + spe.getMessage());
  }

  public void error(SAXParseException spe)
  {
    _vectProblems.addElement("[Error] " + getLocationString(spe) + ": " + spe.getMessage());
  }

  public void fatalError(SAXParseException spe)
    throws SAXException
  {
    _vectProblems.addElement("[Fatal Error] " + getLocationString(spe) + ": " + spe.getMessage());
  }
}
