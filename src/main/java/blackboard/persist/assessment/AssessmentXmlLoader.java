/*
 * Declares a loader contract that reads a QTI Assessment from an input stream, throwing
 * IllegalArgumentException or PersistenceException on failure.
 */
package blackboard.persist.assessment;

import blackboard.persist.Loader;

import java.io.InputStream;

public interface AssessmentXmlLoader extends Loader {
	public static final String TYPE = "AssessmentXmlLoader";

	public blackboard.data.qti.asi.assessment.Assessment load(InputStream inputStream) throws IllegalArgumentException, blackboard.persist.PersistenceException;

}
