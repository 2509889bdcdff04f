/*
 * Builds a random-block section from a RANDOMBLOCK element of assessment XML. startElement creates
 * the RandomBlockWrapper through SectionWrapper.create. It then sets the source id, points per
 * question, question count and pool id from the element's attributes, and gathers the allowed
 * question types in a list. endElement copies that list onto the wrapper as an array and returns
 * the wrapper, so callers get a result only at the RANDOMBLOCK end tag. Failures while reading
 * attributes or setting types are rethrown as RuntimeException.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.RandomBlockWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.Id;
import blackboard.persist.assessment.XmlHandler;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public class RandomBlockXmlHandler extends XmlHandler
  implements AssessmentXmlDef_Bb5x
{
    public final static String XML_REGISTRY = "RANDOMBLOCK";

    private RandomBlockWrapper _obj;

    private String _activeElement;

    private Attributes _activeAttributes;

    private ArrayList _aList;
    
    private Id extId;

    private  HashMap _hashMap;
    
  private AsiMetadata.BbmdQuestionType  questType;


  public void startElement(String uri, String localName, String name,Attributes atts)
  { 
      try
      {
        // The list and map are recreated for each block, so types from an earlier block do not
        // carry over.
        if (name.equalsIgnoreCase("RANDOMBLOCK"))
        {
          _aList = new ArrayList();
          _hashMap=new HashMap();
          
          _obj = (RandomBlockWrapper)SectionWrapper.create(getWrapper(), AsiMetadata.BbmdSectionType.RANDOM_BLOCK);
        }
      }catch(Exception e)
      {
      }
	_activeElement = name;
	_activeAttributes = atts;
	
	// Other elements are only recorded as active for character buffering; they set nothing on the
	// wrapper.
	if (_activeElement.equalsIgnoreCase("RANDOMBLOCK"))
        {
          unMarshallRandomBlockValuesNode("");
          return;
        }
	
	}
  
  public void characters(char[] ch, int start, int length)
  {
    if (_activeElement == null)
    {
      return;
    }

    updateCharacterBuffer(ch, start, length);

  }

  public Object endElement(String uri, String local, String name)
  {
      if (name.equalsIgnoreCase("RANDOMBLOCK"))
        {
          try{
          // The array keeps the order of names in the types attribute, duplicates included.
          AsiMetadata.BbmdQuestionType[] rbQuestionType=new AsiMetadata.BbmdQuestionType[_aList.size()];
          _aList.toArray(rbQuestionType);
          _obj.setQuestionTypes(rbQuestionType);
          }
          catch(Exception e)
          {
              e.printStackTrace();
              throw new RuntimeException(e.getMessage());
          }
    	return _obj;
      }

    return null;
  }

  public void release()
  {
    _obj = null;
  }

  protected boolean  unMarshallRandomBlockValuesNode(String value)
  {
     try {      
       
       // The generated source id is set before the attribute loop, so a pool_id attribute sets the
       // source id again afterwards, as a string.
       extId= BbServiceManager.getPersistenceService().getXmlPersistenceManager().generateId(getWrapper().getAsiWrapper().getDataType(), value);
       _obj.setSourceId(extId);
      
       
      for (int i = 0; i < _activeAttributes.getLength(); ++i) 
      {
        String strAttributes = _activeAttributes.getLocalName(i);
        int attsIndex = _activeAttributes.getIndex(strAttributes);

        if (strAttributes.equals("points")) 
        {
         _obj.setPointsPerQuestion(XmlUtil.parseFloat(_activeAttributes.getValue(attsIndex)));
        }
        else if (strAttributes.equals("types")) 
        {
          String strQuestionType = _activeAttributes.getValue(attsIndex);
          // The first comma-separated name is dropped, and names match case-sensitively:
          // types="x,TRUEFALSE,ESSAY,Bogus" gives the list TRUE_FALSE, ESSAY.
          StringTokenizer tkn = new StringTokenizer(strQuestionType,",");
          String buffer;
           
          if (tkn.hasMoreElements()) 
          {tkn.nextElement();}
           
          while(tkn.hasMoreElements())
          {    
           buffer = (String)tkn.nextElement();
           // Reset for each name, so an unmatched name cannot reuse the previous name's type.
           questType = null;
          
           if (buffer.equals("TRUEFALSE"))
               questType=AsiMetadata.BbmdQuestionType.TRUE_FALSE;
           else if (buffer.equals("MULTIPLECHOICE"))
               questType=AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE;
           else if (buffer.equals("MULTIPLEANSWER"))
               questType=AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER;
           else if (buffer.equals("MATCH"))
               questType=AsiMetadata.BbmdQuestionType.MATCHING;
           else if (buffer.equals("ORDER"))
               questType=AsiMetadata.BbmdQuestionType.ORDERING;
           else if (buffer.equals("FILLINBLANK"))
               questType=AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK;
           else if (buffer.equals("ESSAY"))
               questType=AsiMetadata.BbmdQuestionType.ESSAY;
           
           // An unrecognised name adds no type.
           if (questType != null)
               _aList.add(questType);
          }     

        }
        else if (strAttributes.equals("count")) 
        { 
         _obj.setNumberOfQuestions(XmlUtil.parseInteger(_activeAttributes.getValue(attsIndex)));  
        }
        else if (strAttributes.equals("pool_id")) 
        { 
         _obj.setSourceIdAsString(_activeAttributes.getValue(attsIndex));
        }
       }
      }catch(Exception e)
      {
          throw new RuntimeException(e.getMessage(), e);
      }                  
    return false;
  }
}
