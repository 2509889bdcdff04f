/*
 * Reuses the staff assignment delimited parser, changing only the created object, an Enrollment,
 * and the Bb column list.
 */
package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.Enrollment;

public class EnrollmentDelimitedParser extends StaffAssignmentDelimitedParser
{
  protected IAdminObject getObjectInstance()
  {
    return new Enrollment();
  }


  protected String[] getBbListing()
  {
    return _bbCrsDataColumnList;
  }
}
