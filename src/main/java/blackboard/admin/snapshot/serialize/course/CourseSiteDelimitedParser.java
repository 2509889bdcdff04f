package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.CourseSite;

/**
 * This object is responsible for delimited serialization
 * of Course objects.
 */
public class CourseSiteDelimitedParser extends CourseDelimitedParser
{
  /**
   * Gets an instance of an object for serialization purposes.
   */
  protected IAdminObject getObjectInstance()
  {
    return new CourseSite();
  }


  /**
   * Gets a list of column names
   */
  protected String[] getBbListing()
  {
    // Course names, so headers use course_id rather than organization_id.
    return CourseDelimitedParser._bbCrsDataColumnList;
  }

  
  
  protected boolean validateHeaderForRequiredFields(String header)
  {
    /*
     * Verify that at least one of the required fields is included in the
     * list.
     * 
     * To verify that a field is included, insure that the field
     * is followed by a delimiter or the end of the header.
     */
    int cnt;
    
    for(cnt = 0; cnt < CourseDelimitedParser._crsRequiredFieldList.length; cnt++)
    {
      // Only the first occurrence of each name is tested, and only the character after it. With
      // ',' as delimiter and the header "a,external_course_key", pos is 2 and mrk is 21, which
      // equals the header length, so the header passes.
      int pos = header.indexOf(CourseDelimitedParser._crsRequiredFieldList[cnt]);
      int mrk = pos + CourseDelimitedParser._crsRequiredFieldList[cnt].length();
      
      if( ((pos > -1) && (mrk == header.length())) ||
          ((pos > -1) && (header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter())) )
      {
        break;
      }
    }
    
    return cnt < CourseDelimitedParser._crsRequiredFieldList.length;
  }
}
