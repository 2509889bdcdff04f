/*
 * Serializes assessment creation settings into a DOM tree. persist builds one
 * ASSESSMENTCREATIONSETTING element whose children hold each flag and the default point value as
 * text. persistList wraps one such element per list entry under ASSESSMENTCREATIONSETTINGS.
 * persist also replaces the object's QTI assessment id with the value returned by persistMappedId,
 * so calling it changes the input object as well as building XML.
 */
package blackboard.persist.assessment.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentCreationSettingsXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AssessmentCreationSettingsXmlPersisterImpl extends BaseXmlPersister implements AssessmentCreationSettingsXmlPersister, AssessmentCreationSettingsXmlDef
{
  public AssessmentCreationSettingsXmlPersisterImpl()
  {
  }

  public Element persist(AssessmentCreationSettings obj, Document doc) throws ValidationException, PersistenceException
  {
    Element rootElement = doc.createElement("ASSESSMENTCREATIONSETTING");
    persistId(obj, rootElement);

    Element qtiAsiElement = XmlUtil.buildChildElement(doc, rootElement, "QTIASSESSMENTID", null);
    // persistMappedId writes the id onto the "value" attribute of the empty QTIASSESSMENTID child,
    // and its return value is stored back on obj.
    obj.setQtiAssessmentId(persistMappedId(obj.getQtiAssessmentId(), qtiAsiElement, "value"));
    XmlUtil.buildChildElement(doc, rootElement, "ANSWERFEEDBACKENABLED", String.valueOf((obj.getIsAnswerFeedbackEnabled())));
    XmlUtil.buildChildElement(doc, rootElement, "QUESTIONATTACHMENTSENABLED", String.valueOf((obj.getIsQuestionAttachmentsEnabled())));
    XmlUtil.buildChildElement(doc, rootElement, "ANSWERATTACHMENTSENABLED", String.valueOf((obj.getIsAnswerAttachmentsEnabled())));
    XmlUtil.buildChildElement(doc, rootElement, "QUESTIONMETADATAENABLED", String.valueOf((obj.getIsQuestionMetadataEnabled())));
    XmlUtil.buildChildElement(doc, rootElement, "DEFAULTPOINTVALUEENABLED", String.valueOf((obj.getIsDefaultPointValueEnabled())));
    // The point value is written even when DEFAULTPOINTVALUEENABLED is false, so a reader has to
    // check that flag before using it.
    XmlUtil.buildChildElement(doc, rootElement, "DEFAULTPOINTVALUE", String.valueOf((obj.getDefaultPointValue())));
    XmlUtil.buildChildElement(doc, rootElement, "ANSWERPARTIALCREDITENABLED", String.valueOf((obj.getIsAnswerPartialCreditEnabled())));
    XmlUtil.buildChildElement(doc, rootElement, "ANSWERRANDOMORDERENABLED", String.valueOf((obj.getIsAnswerRandomOrderEnabled())));
    XmlUtil.buildChildElement(doc, rootElement, "ANSWERORIENTATIONENABLED", String.valueOf((obj.getIsAnswerOrientationEnabled())));
    XmlUtil.buildChildElement(doc, rootElement, "ANSWERNUMBEROPTIONSENABLED", String.valueOf((obj.getIsAnswerNumberOptionsEnabled())));

    return rootElement;
  }

  @SuppressWarnings("unchecked")
  public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
  {

    Element rootElement = doc.createElement("ASSESSMENTCREATIONSETTINGS");
    int iMax = list.size();
    for (int i = 0; i < iMax; i++)
    {
      // Each entry is cast to AssessmentCreationSettings, so any other type throws
      // ClassCastException. Elements follow list order, and an empty list yields a wrapper element
      // with no children.
      rootElement.appendChild(persist((AssessmentCreationSettings) list.get(i), doc));
    }
    return rootElement;
  }
}
