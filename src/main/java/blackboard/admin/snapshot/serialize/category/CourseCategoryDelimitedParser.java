package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategory;

/**
 * Course Category delimited parser.
 */

public class CourseCategoryDelimitedParser extends CategoryDelimitedParser {
  /**
   * This method needs to be overridden with the name of the getter call for the different objects.
   * @return IAdminObject
   */
   protected IAdminObject getObjectInstance() {
      // Supplies the object to be filled: a new CourseCategory for every record.
      return new CourseCategory();
   }
}
