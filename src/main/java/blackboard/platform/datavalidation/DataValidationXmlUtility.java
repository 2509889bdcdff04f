/*
 * Parses the validation config file into a map from Java target class name to ObjectDef.
 * ValidatingDOMParser parses the file, and the stream is closed before any element is examined.
 * Each objectdef element is then unmarshalled on its own, and failures become warnings on a single
 * ValidationException thrown after the loop. As a result, one bad definition rejects the whole
 * file.
 */
package blackboard.platform.datavalidation;

import blackboard.data.ValidationException;
import blackboard.xml.ValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DataValidationXmlUtility
{
  private static String OBJECT_DEF = "objectdef";

  public static HashMap loadFromXmlStream(File file)
    throws FileNotFoundException, IOException, SAXException, ValidationException
  {

    ValidationException ve = new ValidationException();
    ValidatingDOMParser parser = new ValidatingDOMParser();
    FileInputStream in = new FileInputStream(file);
    Document doc;
    try
    {
      InputSource src = new InputSource(in);

      doc = parser.parse(src);
    }
    finally
    {
      // Closed in finally, so the stream is released even when parsing throws.
      in.close();
    }

    NodeList nList = doc.getElementsByTagName(OBJECT_DEF);
    // Sized to the number of objectdef elements; a duplicate java.target overwrites the earlier
    // definition.
    HashMap map = new HashMap(nList.getLength());

    // Collect all failures so every broken definition is reported at once
    for (int cnt = 0; cnt < nList.getLength(); ++cnt)
    {
      try
      {
        Node aNode = nList.item(cnt);

        ObjectDef def = ObjectDef.unMarshall(aNode);
        map.put(def.getJavaTarget(), def);
      }
      catch (Exception exc)
      {
        // Only the exception message is recorded; the exception type and stack trace are dropped.
        ve.addWarning("Failure encountered", exc.getMessage());
      }
    }

    if (!(ve.getWarnings().isEmpty()))
    {
      throw ve;
    }

    return map;
  }
}
