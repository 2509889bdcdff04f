/*
 * Declares how an AvailabilityRule is turned into a DOM element of archive XML.
 */
package blackboard.persist.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: AvailabilityRuleXmlPersisterImpl).
 */
public interface AvailabilityRuleXmlPersister extends Persister
{
  public static final String TYPE = "AvailabilityRuleXmlPersister";

  /**
   * doc supplies the document that the returned element is built for. Invalid rules are reported
   * as ValidationException.
   */
  public Element persist(AvailabilityRule obj, Document doc) throws ValidationException, PersistenceException;
}
