package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.StaffAssignment;

import java.util.BitSet;

public class StaffAssignmentDelimitedParser extends MembershipDelimitedParser
{

    protected IAdminObject getObjectInstance()
    {
        return new StaffAssignment();
    }

    protected String[] getBbListing()
    {
        return _bbCrsDataColumnList;
    }

    /**
     * This function is called if a header row is encountered
     *
     * @return      is the specified header line valid
     */
    protected boolean validateHeaderForRequiredFields(String header)
    {
        // Two bits track required fields 0 and 1. Bits from the legacy pass are not cleared before
        // the course pass, so a legacy field at index 0 and a course field at index 1 together
        // make the header valid. Entries past index 1 set bits that are never checked.
        BitSet b = new BitSet(2);
        int matchCnt = 0;

        for( int cnt = 0; cnt < _legacyRequiredFieldList.length; cnt++ )
        {
            int pos = header.indexOf(_legacyRequiredFieldList[cnt]);

            //  the field name must be followed by the end of the header or the delim
            int mrk = pos + _legacyRequiredFieldList[cnt].length();
            // The name must end at the delimiter or at the end of the header. Only the first
            // occurrence is tested, and the character before it is not checked.
            if ( (pos > -1) && ((mrk == header.length()) || header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter()) )
            {
                b.set(cnt);
            }
        }

        if (b.get(0) && b.get(1))
        {
            return true;
        }

        for( int cnt = 0; cnt < _crsRequiredFieldList.length; cnt++ )
        {
            int pos = header.indexOf(_crsRequiredFieldList[cnt]);

            //  the field name must be followed by the end of the header or the delim
            int mrk = pos + _crsRequiredFieldList[cnt].length();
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
