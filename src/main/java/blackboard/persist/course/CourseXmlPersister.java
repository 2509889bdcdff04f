/*
 * Declares how a Course is turned into a DOM element of archive XML.
 */
package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: CourseXmlPersisterImpl).
 */
public interface CourseXmlPersister extends Persister
{
  public static final String TYPE = "CourseXmlPersister";

  /**
   * doc supplies the document for the returned element. Invalid courses are reported as
   * ValidationException.
   */
  public Element persist(Course obj, Document doc) throws ValidationException, PersistenceException;
}
