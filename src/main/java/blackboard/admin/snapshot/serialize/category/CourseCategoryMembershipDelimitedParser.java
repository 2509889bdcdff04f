package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategoryMembership;

import java.util.BitSet;

/**
 * Course Category Membership delimited parser.
 */

public class CourseCategoryMembershipDelimitedParser extends CategoryMembershipDelimitedParser {

  protected IAdminObject getObjectInstance() {
    return new CourseCategoryMembership();
  }

  //Get the correct delimited file listing for the Course.
  protected String[] getBbListing() {
    // Course memberships use the course column list. The organization parser returns its own list.
    return _bbCrsDataColumnList;
  }

  /**
   * Checks whether this single line is a header line made up of the names
   * of the fields, by looking for both required field names as complete,
   * delimiter-separated labels.
   * @param header String
   * @return boolean
   */

  protected boolean validateHeaderForRequiredFields(String header) {
      // Bit n is set once required field n is found as a whole label. The header passes only when
      // both of the first two are found.
      BitSet b = new BitSet(2);
      for (int cnt = 0; cnt < this._crsRequiredFieldList.length; cnt++) {
          int pos = header.indexOf(_crsRequiredFieldList[cnt]);
        //
        // Also need to check to make sure the start token doesn't belong to the second
        // label.
        //
        int mrk = (pos + _crsRequiredFieldList[cnt].length());
        // For example, with delimiter '|', a required name "ab" matches in "ab|cd" but not in
        // "abx|cd".
        if (pos > -1) {
            //
            //  If the END is at the end of this line it is very likely not part of some
            //  other field.
            //
            if (mrk == header.length() ||   (header.charAt(mrk) == this._authority.getConfigurationManager().getDelimeter()))
              b.set(cnt);

        }
      }
      if (b.get(0)&& b.get(1))
      {
          return true;
      }
      return false;
  }

}
