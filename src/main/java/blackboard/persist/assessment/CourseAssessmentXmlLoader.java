/*
 * Declares the XML loader contract for a CourseAssessment, which can be read from an already
 * parsed DOM Element or parsed from a raw InputStream.
 */
package blackboard.persist.assessment;

import blackboard.persist.Loader;

import java.io.InputStream;

public interface CourseAssessmentXmlLoader extends Loader {
	public static final String TYPE = "CourseAssessmentXmlLoader";

	public blackboard.data.assessment.CourseAssessment load(org.w3c.dom.Element element) throws IllegalArgumentException, blackboard.persist.PersistenceException;

	public blackboard.data.assessment.CourseAssessment load(InputStream inputStream) throws IllegalArgumentException, blackboard.persist.PersistenceException;

}
