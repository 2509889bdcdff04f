/*
 * Declares the XML persister contract that turns assessment creation settings, singly or as a
 * BbList, into DOM Elements built from the caller's Document.
 */
package blackboard.persist.assessment;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

public interface AssessmentCreationSettingsXmlPersister extends Persister
{
  public static final String TYPE = "AssessmentCreationSettingsXmlPersister";

  public org.w3c.dom.Element persist(blackboard.data.assessment.AssessmentCreationSettings assessSetting, org.w3c.dom.Document doc)
      throws ValidationException, PersistenceException;

  /**
   * List counterpart of persist, returning one Element for the whole list.
   */
  public org.w3c.dom.Element persistList(blackboard.base.BbList assessSettings, org.w3c.dom.Document doc)
      throws ValidationException, PersistenceException;

}
