/*
 * Rebuilds a CourseAssessment from a COURSEASSESSMENT element, reading the child values the XML
 * persister writes. The stream overload parses the stream into a Document and passes its root
 * element to the element overload. The two enum classes are resolved by name on first use and
 * cached in static fields. If the FLAGS element is absent, every flag keeps the value set by the
 * CourseAssessment constructor.
 */
package blackboard.persist.assessment.impl;

import blackboard.data.assessment.CourseAssessment;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.CourseAssessmentXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The implementation of the CourseAssessmentXmlLoader interface that utilizes a common
 * XML load method in the blackboard.persist.impl.BaseXmlLoader class.  
 *
 */
public class CourseAssessmentXmlLoaderImpl 
  extends BaseXmlLoader 
  implements CourseAssessmentXmlLoader, CourseAssessmentXmlDef
{
   /**
    * Load the passed XML element and generate the associated object.
    */
   public CourseAssessment load(Element rootElement)
      throws IllegalArgumentException, PersistenceException
   {

      // Any other root name is rejected with an IllegalArgumentException that carries no message.
      if (!rootElement.getNodeName().equals(STR_XML_COURSEASSESSMENT)){
         throw new IllegalArgumentException();
      }

      CourseAssessment obj = new CourseAssessment();
      // loadId comes from BaseXmlLoader and is given the object's data type.
      obj.setId(loadId(obj.getDataType(), rootElement));

      // QTI Assessment Id
      String strAsmtId = XmlUtil.getValueElementValue(rootElement, STR_XML_ASMTID);
      // The id string is parsed against the container held by _pm, typed as AsiObject.
      obj.setQtiAssessmentId(XmlUtil.parseId(_pm.getContainer(), AsiObject.DATA_TYPE, strAsmtId));

      // Delivery Type
      String strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_DELIVERYTYPE);
      // The enum class is loaded by its nested binary name, with "$", and DeliveryType.DEFAULT is
      // passed as the third argument to parseBbEnum.
      obj.setDeliveryType((CourseAssessment.DeliveryType)XmlUtil.parseBbEnum(strTemp, 
          (deliveryTypeClass!=null ? deliveryTypeClass : 
          (deliveryTypeClass=loadClass("blackboard.data.assessment.CourseAssessment$DeliveryType"))),
          CourseAssessment.DeliveryType.DEFAULT));

      // Feedback
      strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_FEEDBACKTYPE);
      obj.setFeedback((CourseAssessment.Feedback)XmlUtil.parseBbEnum(strTemp, 
          (feedbackClass!=null ? feedbackClass : 
          (feedbackClass=loadClass("blackboard.data.assessment.CourseAssessment$Feedback"))), 
          CourseAssessment.Feedback.DEFAULT));

      // Password
      obj.setPassword(XmlUtil.getValueElementValue(rootElement, STR_XML_PASSWORD));

      // Time Limit
      strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_TIMELIMIT);
      // A missing or empty TIMELIMIT becomes null, which matches the persister writing "" for a
      // null limit. For example, "" becomes null and "30" becomes 30.
      if(strTemp == null || strTemp.length()==0)
      {
        obj.setTimeLimit(null);
      }
      else
      {
        // A non-numeric value such as "abc" makes new Integer throw NumberFormatException; the
        // stream overload turns that into a PersistenceException.
        obj.setTimeLimit(new Integer(strTemp));
      }


      Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS");
      if(flagsElement != null){

        // Each flag hands parseBoolean the new object's current value as its second argument, so
        // the constructor's value is the default supplied.
        obj.setHasMultipleAttempts(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_ALLOWMULTIPLEATTEMPTS), obj.getHasMultipleAttempts()));
          
        obj.setPasswordIndicator(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_ISPASSWORDPROTECTED), obj.getPasswordIndicator()));
          
        obj.setStartInExternalWindow(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_LAUNCHINNEWWINDOW), obj.getStartInExternalWindow()));
            
        obj.setForcedCompletionIndicator(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_FORCECOMPLETION), obj.getForcedCompletionIndicator()));
          
        obj.setIsBacktrackProhibited(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_ISBACKTRACKPROHIBITED), obj.getIsBacktrackProhibited()));
            
        obj.setRandomizeQuestionsIndicator(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_RANDOMIZEQUESTIONS), obj.getRandomizeQuestionsIndicator()));    
      }


      return obj;
   }

   /**
    * Creates a new CourseAssessment object and populates it with
    * the content from the XML document contained in the InputStream
    *
    * @param is an InputStream of the XML containing the attributes of the object
    */
   public CourseAssessment load(InputStream is)
      throws IllegalArgumentException, PersistenceException
   {
      try
      {
         Document doc = XmlUtil.createDocFromInputStream(is);
         return load(doc.getDocumentElement());
      }
      catch (Exception e)
      {
         // Every failure is wrapped in a PersistenceException, including the
         // IllegalArgumentException for a wrong root name.
         throw new PersistenceException("Unable to parse provided InputStream.", e);
      }
   }

   /**
    * Both fields are filled on the first load that reaches them and are reused afterwards.
    */
   static Class deliveryTypeClass;
   static Class feedbackClass;

   // Loads a class by name, reporting a missing class as NoClassDefFoundError
   static Class loadClass(String className)
   {
      try
      {
         // As in CourseAssessmentDbMap, a missing class becomes a NoClassDefFoundError.
         return Class.forName(className);
      }
      catch (ClassNotFoundException ex)
      {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
