/*
 * Declares how a StaffInfo is turned into a DOM element of archive XML.
 */
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.StaffInfo;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: StaffInfoXmlPersisterImpl).
 */
public interface StaffInfoXmlPersister extends Persister
{
  public static final String TYPE = "StaffInfoXmlPersister";

  /**
   * The element is built for doc and handed back. Invalid data is reported as ValidationException.
   */
  public Element persist(StaffInfo staffInfo, Document doc) throws ValidationException, PersistenceException;
}
