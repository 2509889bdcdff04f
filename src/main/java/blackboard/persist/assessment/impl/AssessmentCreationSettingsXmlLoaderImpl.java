/*
 * Reads AssessmentCreationSettings from XML, either one settings element or a list element holding
 * several, from a DOM Element or an InputStream. The stream overloads parse a document and pass
 * its root to the matching Element overload, so tag checks and field parsing live in one place.
 * Element names come from the AssessmentCreationSettingsXmlDef constants this class implements.
 * Each optional setting is parsed with the value a freshly constructed object already holds as its
 * fallback.
 */
package blackboard.persist.assessment.impl;

import blackboard.base.BbList;
import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentCreationSettingsXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads one or more components of type blackboard.data.assessment.AssessmentCreationSettings
 * from XML.
 */
public class AssessmentCreationSettingsXmlLoaderImpl extends BaseXmlLoader
    implements AssessmentCreationSettingsXmlLoader, AssessmentCreationSettingsXmlDef
{
  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsXmlLoader#load(Element)
   */
  public AssessmentCreationSettings load(Element rootElement)
      throws IllegalArgumentException, PersistenceException
  {
    // The root must be the single-setting tag. Any other name, including the plural list tag,
    // raises IllegalArgumentException with no message.
    if (!rootElement.getNodeName().equals(STR_XML_ASSESSMENTCREATIONSETTING))
      throw new IllegalArgumentException();

    // The fresh object supplies the fallback values read by the getters below. The id is loaded
    // using this object's data type.
    AssessmentCreationSettings obj = new AssessmentCreationSettings();
    obj.setId( loadId( obj.getDataType(), rootElement ));

    // settings
    obj.setQtiAssessmentId( XmlUtil.parseId( _pm.getContainer(), AsiObject.DATA_TYPE, XmlUtil.getValueElementValue( rootElement, STR_XML_QTIASSESSMENTID) ) );
    // Each flag is read with getElementValue and parsed with the object's current getter value as
    // the fallback, so these calls do not depend on one another's order. The QTI id above instead
    // uses getValueElementValue and gets no fallback.
    obj.setIsAnswerFeedbackEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_ANSWERFEEDBACKENABLED ), obj.getIsAnswerFeedbackEnabled() ) );
    obj.setIsQuestionAttachmentsEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_QUESTIONATTACHMENTSENABLED ), obj.getIsQuestionAttachmentsEnabled() ) );
    obj.setIsAnswerAttachmentsEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_ANSWERATTACHMENTSENABLED ), obj.getIsAnswerAttachmentsEnabled() ) );
    obj.setIsQuestionMetadataEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_QUESTIONMETADATAENABLED ), obj.getIsQuestionMetadataEnabled() ) );
    obj.setIsDefaultPointValueEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_DEFAULTPOINTVALUEENABLED ), obj.getIsDefaultPointValueEnabled() ) );
    // DefaultPointValue is the only float setting; it goes through parseFloat with the same
    // fallback pattern.
    obj.setDefaultPointValue( XmlUtil.parseFloat( XmlUtil.getElementValue( rootElement, STR_XML_DEFAULTPOINTVALUE ), obj.getDefaultPointValue() ) );
    obj.setIsAnswerPartialCreditEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_ANSWERPARTIALCREDITENABLED ), obj.getIsAnswerPartialCreditEnabled() ) );
    obj.setIsAnswerRandomOrderEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_ANSWERRANDOMORDERENABLED ), obj.getIsAnswerRandomOrderEnabled() ) );
    obj.setIsAnswerOrientationEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_ANSWERORIENTATIONENABLED ), obj.getIsAnswerOrientationEnabled() ) );
    obj.setIsAnswerNumberOptionsEnabled( XmlUtil.parseBoolean( XmlUtil.getElementValue( rootElement, STR_XML_ANSWERNUMBEROPTIONSENABLED ), obj.getIsAnswerNumberOptionsEnabled() ) );

    return obj;
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsXmlLoader#load(java.io.InputStream)
   */
  public AssessmentCreationSettings load(InputStream is)
      throws IllegalArgumentException, PersistenceException
  {
    AssessmentCreationSettings obj = null;
    try
    {
      // Every exception is caught below, including parse errors and the IllegalArgumentException
      // raised for a wrong root tag. Each one is rethrown as a PersistenceException, so callers of
      // this overload never see IllegalArgumentException directly.
      obj = load( XmlUtil.createDocFromInputStream( is ).getDocumentElement() );
    }
    catch( Exception e )
    {
      // The message comes from the common bundle, and the caught exception is kept as the cause.
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException( bundle.getString( "common.error.parse.input.stream" ), e );
    }
    return obj;
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsXmlLoader#loadList(Element)
   */
  public BbList loadList(Element rootElement)
      throws IllegalArgumentException, PersistenceException
  {
    // The list root must use the plural tag; a single-setting root is rejected here.
    if( !rootElement.getNodeName().equals( STR_XML_ASSESSMENTCREATIONSETTINGS ) )
      throw new IllegalArgumentException();

    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();
    // Only direct children are scanned. Text, comments and elements with other names are skipped,
    // so an empty list element gives an empty BbList. For example, the children text, setting,
    // comment, setting give a list of two.
    for( int nLoop = 0; nLoop < childList.getLength(); nLoop++ )
    {
      Node childNode = childList.item( nLoop );
      // Because the name was just compared, the tag check in load(Element) always passes for each
      // child added here.
      if( childNode instanceof Element && childNode.getNodeName().equals( STR_XML_ASSESSMENTCREATIONSETTING ) )
        list.add( load( (Element)childNode ) );
    }
    return list;
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsXmlLoader#loadList(java.io.InputStream)
   */
  public BbList loadList(InputStream is)
      throws IllegalArgumentException, PersistenceException
  {
    BbList objList = null;
    try
    {
      // Wrapped the same way as load(InputStream): any exception, including a wrong root tag,
      // becomes a PersistenceException.
      objList = loadList( XmlUtil.createDocFromInputStream( is ).getDocumentElement() );
    }
    catch( Exception e )
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException( bundle.getString( "common.error.parse.input.stream" ), e );
    }
    return objList;
  }
}
