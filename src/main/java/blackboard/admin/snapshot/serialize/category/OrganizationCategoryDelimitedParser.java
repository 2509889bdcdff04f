package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.OrganizationCategory;

/**
 * OrganizationCategory delimited parser object.
 */
public class OrganizationCategoryDelimitedParser extends CategoryDelimitedParser {
  /**
   * This method needs to be overridden with the name of the getter call for the different objects.
   * @return IAdminObject
   */
   protected IAdminObject getObjectInstance() {
    // Supplies the object to be filled: a new OrganizationCategory for every record.
    return new OrganizationCategory();
  }
}
