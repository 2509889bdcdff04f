/*
 * Declares a persister contract that serialises a QTI Assessment into a DOM Element of the given
 * Document; callers must handle ValidationException as well as PersistenceException.
 */
package blackboard.persist.assessment;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

public interface AssessmentXmlPersister extends Persister {
	public static final String TYPE = "AssessmentXmlPersister";

	public org.w3c.dom.Element persist(blackboard.data.qti.asi.assessment.Assessment assmt, org.w3c.dom.Document doc) throws ValidationException,
			PersistenceException;

}
