/*
 * Declares the XML persister contract that writes a CourseAssessment as a DOM Element belonging to
 * the caller's Document, declaring ValidationException and PersistenceException.
 */
package blackboard.persist.assessment;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

public interface CourseAssessmentXmlPersister extends Persister {
	public static final String TYPE = "CourseAssessmentXmlPersister";

	public org.w3c.dom.Element persist(blackboard.data.assessment.CourseAssessment courseAssessment, org.w3c.dom.Document doc) throws ValidationException,
			PersistenceException;

}
