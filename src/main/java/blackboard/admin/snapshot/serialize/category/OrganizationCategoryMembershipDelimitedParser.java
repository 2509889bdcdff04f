package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.OrganizationCategoryMembership;

import java.util.BitSet;

/**
 * Organization Category Membership delimited parser.
 */


public class OrganizationCategoryMembershipDelimitedParser
    extends CategoryMembershipDelimitedParser {
  /**
   * This method needs to be overridden with the name of the getter call for the different objects.
   * @return IAdminObject
   */
  protected IAdminObject getObjectInstance() {
    return new OrganizationCategoryMembership();
  }

  //Get the correct delimited file listing for the Organization.
  protected String[] getBbListing() {
    // Organization memberships use the organization column list. The course parser returns its own
    // list.
    return _bbOrgDataColumnList;
  }

  /**
   * Checks whether this single line is a header line made up of the names
   * of the fields, by looking for both required field names as complete,
   * delimiter-separated labels.
   * @param header String
   * @return boolean
   */
  protected boolean validateHeaderForRequiredFields(String header) {
    // Bit n is set once required field n is found as a whole label. The header is accepted only
    // when both of the first two are set.
    BitSet b = new BitSet(2);
    for ( int cnt = 0; cnt < this._orgRequiredFieldList.length; cnt++) {
      int pos = header.indexOf(_orgRequiredFieldList[cnt]);
      //
      // Also need to check to make sure the start token doesn't belong to the second
      // label.
      //
      int mrk = (pos + _orgRequiredFieldList[cnt].length());
      // A match counts only if it ends the line or is followed by the configured delimiter. With
      // delimiter '|', "ab" matches in "cd|ab" but not in "abx|cd".
      if (pos > -1) {
        //
        //  If the END is at the end of this line it is very likely not part of some
        //  other field.
        //
        if (mrk == header.length() ||
            (header.charAt(mrk) ==
             this._authority.getConfigurationManager().getDelimeter())) {
          b.set(cnt);
        }
      }
    }
    if (b.get(0) && b.get(1)) {
      return true;
    }
    return false;
  }
}
