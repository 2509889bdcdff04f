/*
 * Delimited parser variant that creates Organization records and reads the organization column
 * listing.
 */
package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.Organization;

public class OrganizationDelimitedParser extends CourseDelimitedParser
{
    protected IAdminObject getObjectInstance()
    {
        return new Organization();
    }

    protected String[] getBbListing()
    {
        return _bbOrgDataColumnList;
    }

    /**
     * Accepts the header as soon as any one required organization field appears and is followed by
     * the delimiter or the end of the header.
     */
    protected boolean validateHeaderForRequiredFields(String header)
    {
        for (int cnt=0; cnt< _orgRequiredFieldList.length; cnt++)
        {
            int pos = header.indexOf(_orgRequiredFieldList[cnt]);

            int mrk = pos + _orgRequiredFieldList[cnt].length();
            if ( (pos > -1) && ((mrk == header.length()) || header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter()) )
                    return true;
        }

        return false;
    }

}
