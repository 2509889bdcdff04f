package blackboard.persist.gradebook.student;

import blackboard.data.gradebook.student.StudentGradebookData;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.util.List;

/**
 * Persistence loader for student gradebook data for a course.
 *
 */
public interface StudentGradebookDataDbLoader extends Loader
{
    /**
     * Name under which this loader type is identified. It matches the simple name of this
     * interface, so renaming one without the other leaves them out of step. The NON-NLS marker
     * keeps string-externalization tooling from flagging the literal for translation.
     */
    public static final String TYPE = "StudentGradebookDataDbLoader"; //$NON-NLS-1$

    /**
     * Load the gradebook item data of the specified course membership.
     * @param courseMembershipId
     *            the id of the course membership
     * @return the gradebook items, ordered by position
     */
    public List loadItems(Id courseMembershipId) throws PersistenceException;

    /**
     * Load gradebook data for the "Total" line items of the gradebook data for
     * the indicated course and course membership id.
     *
     * @param courseMembershipId
     *            the id of the course membership
     * @return StudentGradebookData
     *
     * @throws PersistenceException
     */
    public StudentGradebookData loadTotal(Id courseMembershipId)
            throws PersistenceException;

    /**
     * Load gradebook data for the "Weighted Total" object of the gradebook
     * data for the indicated course and course membership id.
     *
     * @param courseMembershipId
     *            the id of the course membership
     * @return StudentGradebookData
     *
     * @throws PersistenceException
     */
    public StudentGradebookData loadWeightedTotal(Id courseMembershipId)
            throws PersistenceException;
}
