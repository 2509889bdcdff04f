package blackboard.persist.pool.impl;

import blackboard.apis.assessment.PoolWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.Id;
import blackboard.persist.assessment.impl.AssessmentXmlDef_Bb5x;
import blackboard.persist.assessment.impl.AssessmentXmlHandler;

import org.xml.sax.Attributes;

/**
 * This class unmarshalls pool XML into a Pool object.
 *
 */
public class PoolXmlHandler extends AssessmentXmlHandler implements AssessmentXmlDef_Bb5x
{
  public static final String XML_REGISTRY = "POOL";

  private final StringBuilder _text = new StringBuilder();

  @Override
  public void startElement(String uri, String localName, String name, Attributes atts)
  {
    // The POOL root element is matched without regard to case and starts a new pool with an unset
    // id and its main section.
    if (name.equalsIgnoreCase(XML_REGISTRY))
    {
      try
      {
        _obj = PoolWrapper.create(Id.UNSET_ID, AsiMetadata.BbmdAssessmentType.POOL);
        _obj.createMainSection();
        setWrapper(_obj);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }

    }

    // otherwise this should be a element of the pool

    else
    {
      // Name and attributes are kept so that characters and the title handler know which element
      // the text belongs to.
      _activeElement = name;
      _activeAttributes = atts;
      _text.setLength(0);

      // check if this is the title
      if (_activeElement.equalsIgnoreCase("TITLE"))
      {
        // title from the attributes
        unMarshallTitleNode("");
      }

      // check if this is the course id
      else if (_activeElement.equalsIgnoreCase("COURSEID"))
      {
        unMarshallCourseIdNode("");
      }
    }
  }

  @Override
  public void characters(char[] ch, int start, int length)
  {
    // Text arriving before the first element inside the pool is ignored.
    if (_activeElement == null)
    {
      return;
    }

    _text.append(ch, start, length);
    String value = _text.toString().trim();

    // unmarshall the text node
    if (unMarshallTextNode(value))
    {
      // done here
    }

    // unmarshall the instruction node
    else if (unMarshallInstructionNode(value))
    {
      // done here
    }
  }

  /**
   * Returns the pool object when its closing element is reached
   */
  @Override
  public Object endElement(String uri, String local, String name)
  {
    // Only the closing POOL element yields the pool; every other closing tag returns null.
    if (name.equalsIgnoreCase(XML_REGISTRY))
    {
      return _obj;
    }
    else
    {
      _activeElement = null;
      return null;
    }
  }

  /**
   * Default destroy functionality
   */
  public void release()
  {
    _obj = null;
  }

  /**
   * Set the title
   * @param value node's value
   */
  protected boolean unMarshallTitleNode(String value)
  {
    // The title is read from the first attribute of the TITLE element, so its attribute order
    // matters; the passed value is not used.
    _obj.setName(_activeAttributes.getValue(0));

    return false;
  }

  /**
   * Set the text 
   * @param value node's value
   */
  protected boolean unMarshallTextNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT"))
    {
      _obj.setDescription(new FormattedText(value, null));

      return true;
    }
    else
    {
      return false;
    }
  }

  protected boolean unMarshallInstructionNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("INSTRUCTIONS"))
    {
      _obj.setInstructions(new FormattedText(value, null));

      return true;
    }
    else
    {
      return false;
    }
  }
}
