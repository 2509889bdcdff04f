/*
 * Collects point values for questions while assessment XML is parsed. On each QUESTION start it
 * reads the id and points attributes and records them in a map, which getPointValue later reads by
 * id. Character data is only buffered, and endElement builds nothing and returns null.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.QuestionWrapper;
import blackboard.persist.Id;
import blackboard.persist.assessment.XmlHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * XML Handler
 * 
 */
public class QuestionXmlHandler extends XmlHandler implements AssessmentXmlDef_Bb5x
{
  public final static String XML_REGISTRY = "QUESTION";

  private QuestionWrapper _obj;

  private String _activeElement;

  private Attributes _activeAttributes;

  private Id _sectionId;
  
  /**
   * Maps a question id to its points string; a repeated id keeps the later value.
   */
  private HashMap _hashMap=new HashMap();
  
  public String _questionId;
  
  public String _pointValue;
  
  public String _strPointValue;
  


  /**
   * start node
   * 
   * @param uri
   *          Name of the URI
   * @param name
   *          Name of the element
   * @param atts
   *          Attributes of the element
   */
  public void startElement(String uri, String localName, String name,Attributes atts)
  {
    _activeElement = name;
    _activeAttributes = atts;
    
    // Element names match in any case.
    if (_activeElement.equalsIgnoreCase("QUESTION"))
    {
        unMarshallPointValueAsStringNode("");
        
    	return;
    }	
  }
  
  /**
   * characters node
   */
  public void characters(char[] ch, int start, int length)
  {
    if (_activeElement == null)
    {
      return;
    }

    updateCharacterBuffer(ch, start, length);

  }

  /**
   * End node
   * 
   * @return Returns null
   */
  public Object endElement(String uri, String local, String name)
  {
    return null;
  }

  /**
   * free
   */
  public void release()
  {
    _obj = null;
  }

  
  protected boolean unMarshallPointValueAsStringNode(String value)
    {
        
        // _questionId and _pointValue persist across elements, so a QUESTION that lacks id or
        // points reuses the value from the previous QUESTION.
        for (int i = 0; i < _activeAttributes.getLength(); ++i)
        {
            String strAttributes = _activeAttributes
                .getLocalName(i);
            int attsIndex = _activeAttributes
                .getIndex(strAttributes);
            
            if (strAttributes.equals("id"))
            {
   			 _questionId= _activeAttributes.getValue(attsIndex);
            }
            else if(strAttributes.equals("points"))
            {
   			 _pointValue=_activeAttributes.getValue(attsIndex);
            }
    }
    _hashMap.put(_questionId,_pointValue);
    return false;
  }
    public String getPointValue(String id)
    {
       _strPointValue=(String)_hashMap.get(id);
       // A missing id and an empty points value both give "0": points="" yields "0", while
       // points="2.5" yields "2.5".
       if(_strPointValue==null||_strPointValue.equals(""))
       {
   	    _strPointValue="0"; 
       }
       return _strPointValue;
    }
}
