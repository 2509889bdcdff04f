package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.Id;
import blackboard.persist.assessment.XmlHandler;

import java.text.DateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

/*
 * SAX handler that builds an AssessmentWrapper from the Bb 5.x assessment XML format.
 * Reads the ASSESSMENT, TITLE, DESCRIPTION/TEXT, INSTRUCTIONS, ASSESSMENTTYPE and COURSEID elements.
 */
public class AssessmentXmlHandler extends XmlHandler implements AssessmentXmlDef_Bb5x
{
	public final static String XML_REGISTRY = STR_XML_ASSESSMENT;
  protected AssessmentWrapper _obj;

  //--------------------------------------------------//

	protected String _activeElement;

	protected Attributes _activeAttributes;	
	
	protected AsiMetadata.BbmdAssessmentType assessmentType;

	protected StringBuffer _charBuffer = new StringBuffer();

	protected Date _creationDate;

	protected DateFormat _creationDateFormat;

	// Course id read from the COURSEID element.
	public static String assmntCourseId = null;
	private String _xmlCourseId = null;
	protected String _assmntType;
	protected AssessmentXmlHandler _aHandle; 

  //--------------------------------------------------//

@SuppressWarnings("unchecked")
public void startElement(String uri, String localName, String name, Attributes atts)
  {
    super.startElement(uri,localName,name,atts);
    // These are kept so that characters() and the unMarshall helpers know which element the
    // current text or attributes belong to.
    _activeElement = name;
    _activeAttributes = atts;

    // Element names are matched ignoring case. If creating the default TEST wrapper fails, the
    // parse fails with that exception.
    if (name.equalsIgnoreCase(STR_XML_ASSESSMENT))
    {
      try
      {
        _xmlCourseId = null;
        _obj = AssessmentWrapper.create(Id.UNSET_ID, AsiMetadata.BbmdAssessmentType.TEST);
        // Create a default assessment
        _obj.createMainSection();

        setWrapper(_obj);

      }
      catch (Exception err)
      {
        throw new RuntimeException(err);
      }
              return;
    }else if(_activeElement.equalsIgnoreCase(STR_XML_TITLE) ){
        	
        	// The title comes from an attribute, so it is read at element start. Passing "" means
        	// a TITLE with no attributes sets an empty name.
        	unMarshallTitleNode("");
        	return;
    }else if(_activeElement.equalsIgnoreCase(STR_XML_ASSMNTTYPE)){    	
    		
    	// The survey swap copies only the name, description and instructions already read, so
    	// their position relative to ASSESSMENTTYPE matters.
    	unMarshallAssessmentTypeNode("");    		
    	
    	return;
    }
    else if(_activeElement.equalsIgnoreCase(STR_XML_COURSEID))
    {
    	
    	unMarshallCourseIdNode("");
    	
    	return;
    }
  }
    

  /**
   * Passes the character data of the active element to the description
   * and instruction loaders.
   */
  public void characters(char[] ch, int start, int length)
  { 
	  // endElement clears _activeElement, so text after a closing tag is ignored.
	  if (_activeElement == null)
		  return;
	  String value = updateCharacterBuffer(ch,start,length);  
	  // Description is tried first and instructions second. Each helper returns true only when it
	  // used the value.
	  if (unMarshallTextNode(value))
		  return;
	  else
		  if (unMarshallInstructionNode(value))
			  return;
	  
	  
  }

  // Returns the built assessment when the ASSESSMENT element ends.
  public Object endElement(String uri, String local, String name)
  {
    super.endElement(uri,local,name);
    _activeElement = null;
    // Only the end of ASSESSMENT returns the built object. Every other end returns null.
    if (name.equalsIgnoreCase(STR_XML_ASSESSMENT))
    {
      return _obj;
    }
    return null;
  }
 
  //--------------------------------------------------//

  public void release()
  {
    // Only _obj is cleared. The static course id and the active element stay as they were.
    _obj = null;
  }
  
  /**
   * Sets the assessment title.
   * 
   * The title is taken from the "value" attribute of the TITLE element,
   * for ex., <TITLE value="Quiz 2" />; if the element has no attributes,
   * the given value is used instead.
   * 
   * @param value title to use when the element has no attributes
   * @return always false
   */
  protected boolean unMarshallTitleNode(String value)
  {
	  // If several attributes are named "value", the last one wins. Other attribute names are
	  // ignored.
	  if(_activeAttributes.getLength()!=0 ){         
	    	
	    	for (int i=0;i<_activeAttributes.getLength();i++)
	    	{
	    		 String strAttributes = _activeAttributes.getLocalName(i);
	    		 int attsIndex =  _activeAttributes.getIndex(strAttributes);
	    		 
	    		 if(strAttributes.equals("value"))
	    		 {
	    			 
	    			 _obj.setName(_activeAttributes.getValue(attsIndex));
	    		 }	    				    		
	    	}
	    
	  }else {
		    	
		  _obj.setName(value);
		  
		  
	  }
    return false;
  }
 
  protected boolean unMarshallTextNode(String value)
  {
    // TEXT counts as the description only when evaluate(2) names DESCRIPTION. Any other TEXT falls
    // through to the instructions check.
    if (_activeElement.equalsIgnoreCase(STR_XML_TEXT)
        && (evaluate(2).equalsIgnoreCase(STR_XML_DESCRIPTION)))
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

	  // Instructions are read from the INSTRUCTIONS element.
    if (_activeElement.equalsIgnoreCase(STR_XML_INSTRUCTIONS))
    {       
      _obj.setInstructions(new FormattedText(value, null));
      return true;
    }
    else {
      return false;
    }   
   
  }
  
  
  // Reads the course id from the "value" attribute of COURSEID.
  protected boolean unMarshallCourseIdNode(String value) {
	  
	  // Without a "value" attribute, the previous course id is kept.
	  for (int iCount=0;iCount<_activeAttributes.getLength();iCount++){
			
			String strCourseIdAttributes = _activeAttributes.getLocalName(iCount);
			
			int attsCourseIdIndex = _activeAttributes.getIndex(strCourseIdAttributes);
			
			if (strCourseIdAttributes.equals("value")){
				
				assmntCourseId = _activeAttributes.getValue(attsCourseIdIndex); 
				_xmlCourseId = assmntCourseId;
				
			}
			
	  }		
		
		return false;
  } 
    
  // Reads the assessment type from the "value" attribute of ASSESSMENTTYPE.
  protected boolean unMarshallAssessmentTypeNode(String value){
	  
	  AssessmentWrapper tempAssObj = null;
	  
	  for (int asmntTypeCount = 0; asmntTypeCount < _activeAttributes.getLength(); asmntTypeCount++)
		{
		
		  	String strAsmntTypeAttributes = _activeAttributes.getLocalName(asmntTypeCount);			

			int attsAsmntTypeIndex = _activeAttributes.getIndex(strAsmntTypeAttributes);

			if (strAsmntTypeAttributes.equals("value"))
			{
				_assmntType = _activeAttributes.getValue(attsAsmntTypeIndex);
				// Any type other than SURVEY keeps the default TEST wrapper. In the survey case,
				// everything on the old wrapper except name, description and instructions is
				// dropped.
				if (_assmntType.equalsIgnoreCase(STR_XML_SURVEY)) {
					// A survey replaces the default test, keeping name, description and instructions.
					tempAssObj = AssessmentWrapper.create(Id.UNSET_ID, AsiMetadata.BbmdAssessmentType.SURVEY);
					
					tempAssObj.createMainSection();
					
					tempAssObj.setName(_obj.getName());
					tempAssObj.setDescription(_obj.getDescription());
					tempAssObj.setInstructions(_obj.getInstructions());
					
					_obj = tempAssObj;
			        setWrapper(_obj);
					
				}
			}		
			
			
		}	  	  	


	  return false;
  }
  
  /**
   * The value belongs to this handler and is reset at each ASSESSMENT start. It is null until
   * a COURSEID with a "value" attribute is read in the current document.
   */
  public String getXmlCourseId()
	{

		return _xmlCourseId;

	}


}
