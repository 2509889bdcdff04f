package blackboard.persist.assessment.impl;

import blackboard.data.ValidationException;
import blackboard.data.assessment.CourseAssessment;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.CourseAssessmentXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The implementation of the CourseAssessmentXmlPersister interface that utilizes a generic
 * persist call in the blackboard.persist.impl.BaseXmlPersister class.
 * 
 *
 */
public class CourseAssessmentXmlPersisterImpl 
  extends BaseXmlPersister 
  implements CourseAssessmentXmlPersister, CourseAssessmentXmlDef
{
  /**
   * Persists a given CourseAssessment object using an existing Document.
   *  
   * @param obj  the CourseAssessment object to be persisted
   * @param doc  the existing Document in which to persist the object
   * @return Element  the Element node representing the CourseAssessment object
   * @throws ValidationException, Persistence Exception
   */
  public Element persist(CourseAssessment obj, Document doc) 
      throws ValidationException, PersistenceException
    {
        // root element
        Element rootElement = XmlUtil.buildElement(doc, STR_XML_COURSEASSESSMENT, null);
        
        // Id
        persistId(obj, rootElement);

        // QTI Assessment Id
        Element asmtElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_ASMTID, null);
        // The mapped id returned by persistMappedId replaces the object's QTI assessment id, so
        // writing the XML also changes obj.
        obj.setQtiAssessmentId(persistMappedId(obj.getQtiAssessmentId(), asmtElement, STR_XML_ATTR_VALUE));

        // Delivery Type
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_DELIVERYTYPE, XmlUtil.writeBbEnum(obj.getDeliveryType()));

        // Feedback
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_FEEDBACKTYPE, XmlUtil.writeBbEnum(obj.getFeedback()));
            

        // Password
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_PASSWORD, obj.getPassword());

        // Time Limit
        Integer timeLimit = obj.getTimeLimit();
        // The TIMELIMIT element is always written; the loader reads an empty one back as null, so
        // a null limit survives a round trip.
        if(timeLimit != null){
          // toString gives plain decimal digits, so 45 is written as "45", which the loader's
          // Integer constructor reads back unchanged.
          XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TIMELIMIT, timeLimit.toString());
        }
        else{
          XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TIMELIMIT, "");
        }
        

        // Course AssessmentIndicator flags
        Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
          
          // Allow Multiple Attempts Indicator
          XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ALLOWMULTIPLEATTEMPTS, String.valueOf(obj.getHasMultipleAttempts()));

          // Is Password Protected Indicator
          XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISPASSWORDPROTECTED, String.valueOf(obj.getPasswordIndicator()));

          // Launch In New Window Indicator
          XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_LAUNCHINNEWWINDOW, String.valueOf(obj.getStartInExternalWindow()));

          // Force Completion Indicator
          XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_FORCECOMPLETION, String.valueOf(obj.getForcedCompletionIndicator()));
            
          // Is Backtrack Prohibited Indicator
          XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISBACKTRACKPROHIBITED, String.valueOf(obj.getIsBacktrackProhibited()));

          // Randomize Questions Indicator
          XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_RANDOMIZEQUESTIONS, String.valueOf(obj.getRandomizeQuestionsIndicator()));
          //Course AssessmentIndicator Flags End        
        
        return(rootElement);
    }
}
