/*
 * Declares a contract for objects holding three kinds of attached content: formatted text, one
 * file and a link. Text and link have plain getters and setters, the file has get, add and remove,
 * and only the file methods declare filesystem and persistence failures.
 */
package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.persist.PersistenceException;
import blackboard.platform.filesystem.FileSystemException;

import java.io.InputStream;

/**
 * Interface for objects holding formatted text, an attached file and a link.
 */

public interface TextFileLinkContainer {
	FormattedText getFormattedText();
	void setFormattedText(FormattedText text);
	
	AssessmentFile getFile() throws FileSystemException, PersistenceException;
	void addFile(InputStream inputStream, String name, AssessmentFile.Action action) throws FileSystemException, PersistenceException;
	void removeFile() throws FileSystemException, PersistenceException;

	AssessmentLink getLink();
	void setLink(AssessmentLink link);

}
