package blackboard.apis.chalk.descriptor;

import blackboard.apis.chalk.ChalkTitle;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.PersistenceException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The chalk descriptor parser parses a descriptor XML file, building up an
 * instance of ChalkTitle.
 *
 */
public class ChalkDescriptorParser
{

  /**
   * Parse a descriptor file into a ChalkTitle instance.
   *
   * @param chalkDescriptor The descriptor file
   * @return A new instance of ChalkTitle, representing the parsed title
   * @throws IOException
   * @throws org.xml.sax.SAXException
   * @throws blackboard.db.ConnectionNotAvailableException
   * @throws blackboard.persist.PersistenceException
   */
  public ChalkTitle parse(File chalkDescriptor) throws IOException, SAXException, blackboard.db.ConnectionNotAvailableException, PersistenceException
  {
    // The stream is closed in finally, whether parsing succeeds or throws.
    InputStream stream = new BufferedInputStream(new FileInputStream(chalkDescriptor));
    try
    {
      return parse(stream);
    }
    finally
    {
      stream.close();
    }
  }

  /**
   * Parses a chalk descriptor, given an InputStream in.
   *
   * @param input The InputStream representing the descriptor
   * @return A new instance of ChalkTitle, representing the parsed title
   * @throws IOException
   * @throws SAXException
   */
  public ChalkTitle parse(InputStream input) throws IOException, SAXException
  {
    ChalkDescriptorHandler handler = null;
    InputSource source = new InputSource(input);

    // A new handler is made per call, so parses share no state besides the static date format.
    handler = new ChalkDescriptorHandler();

    // Names the Xerces parser class directly; if it cannot be loaded, createXMLReader throws
    // SAXException.
    XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
    // do not resolve external entities or load external DTDs
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // No error handler is set, so only fatal errors such as malformed XML stop the parse. The
    // reader does not validate.
    reader.setContentHandler(handler);
    reader.parse(source);

    return handler.getTitle();
  }

}
