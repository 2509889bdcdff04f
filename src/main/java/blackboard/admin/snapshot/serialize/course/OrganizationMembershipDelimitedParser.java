/*
 * Delimited parser variant that creates OrganizationMembership records, reads the organization
 * column listing and accepts a header that names both required fields from either the legacy list
 * or the organization list.
 */
package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.OrganizationMembership;

import java.util.BitSet;

public class OrganizationMembershipDelimitedParser extends MembershipDelimitedParser
{
    protected IAdminObject getObjectInstance()
    {
        return new OrganizationMembership();
    }

    protected String[] getBbListing()
    {
        return _bbOrgDataColumnList;
    }

    /**
     * Bit cnt is set when field cnt of a list appears followed by the delimiter or the end of the
     * header; the header passes when bits 0 and 1 are both set.
     */
    protected boolean validateHeaderForRequiredFields(String header)
    {
        BitSet b = new BitSet(2);
        int matchCnt = 0;

        for( int cnt = 0; cnt < _legacyRequiredFieldList.length; cnt++ )
        {
            int pos = header.indexOf(_legacyRequiredFieldList[cnt]);

            //  the field name must be followed by the end of the header or the delim
            int mrk = pos + _legacyRequiredFieldList[cnt].length();
            if ( (pos > -1) && ((mrk == header.length()) || header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter()) )
            {
                b.set(cnt);
            }
        }

        if (b.get(0) && b.get(1))
        {
            return true;
        }

        // Bits set by the legacy pass stay set, so this check counts matches from either list at
        // the same index.
        for( int cnt = 0; cnt < _orgRequiredFieldList.length; cnt++ )
        {
            int pos = header.indexOf(_orgRequiredFieldList[cnt]);

            //  the field name must be followed by the end of the header or the delim
            int mrk = pos + _orgRequiredFieldList[cnt].length();
            if ( (pos > -1) && ((mrk == header.length()) || header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter()) )
            {
                b.set(cnt);
            }
        }

        if (b.get(0) && b.get(1))
        {
            return true;
        }

        return false;
    }
}
