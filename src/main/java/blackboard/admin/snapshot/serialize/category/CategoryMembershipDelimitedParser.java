/*
 * Maps delimited rows that link a course or an organization to a category onto CategoryMembership
 * objects. Both column lists have five entries in the same order after the first, so one
 * position-based handleAttributeMapping serves either variant. getBbListing is not defined here,
 * so the subclass picks the list, and the header check, position mapping and mask size all follow
 * that choice.
 */
package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CategoryMembership;
import blackboard.admin.snapshot.serialize.Parser;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.util.TextFormat;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

public abstract class CategoryMembershipDelimitedParser extends Parser {

    final static String CONTROLLED_SETTINGS = "categorymembership.bb.controlled.fields";
    /**
     * Index 0 holds the course key. Indexes 1 to 4 must stay in line with the literal positions
     * used in handleAttributeMapping.
     */
    static String[] _bbCrsDataColumnList = { "external_course_key",
            "external_category_key",
            "row_status",
            "available_ind",
            "new_data_source_key"
    };
    static String[] _bbOrgDataColumnList = { "external_organization_key",
            "external_category_key",
            "row_status",
            "available_ind",
            "new_data_source_key"
    };
    static String[] _crsRequiredFieldList = {
        "external_course_key",
        "external_category_key"
    };
    static String[] _orgRequiredFieldList = {
        "external_organization_key",
        "external_category_key"
    };


    /**
     * Checks a label exactly and case-sensitively against the subclass's chosen list, so a course
     * label is rejected when the organization list is active.
     */
    protected boolean validateHeaderLabel(String line) {

        boolean bStatus = false;
        String[] dataList = getBbListing();
        int i = 0;
        while (i < dataList.length) {
            if (dataList[i].equals(line)) {
                bStatus = true;
                break;
            }
            i++;
        }
        return bStatus;
    }

    protected void controlMaskInitialization() {

        StringTokenizer tkn = null;
        String tmp = null;
        String txt = null;

        // As with categories, each configured field name sets the mask bit at its column position.
        // Names that are unknown, missing, or used while SOAP is enabled set nothing.
        tmp = _authority.getConfigurationManager().getSetting(CategoryMembershipDelimitedParser.CONTROLLED_SETTINGS);

        //** Handle SOAP calls separately **
        if ((tmp == null) || (_authority.getConfigurationManager().isSOAPEnabled())) {
            return;
        }

        tkn = new StringTokenizer(tmp, ",");

        while (tkn.hasMoreElements()) {
            txt = (String) tkn.nextElement();
            try {
                _ovrMask.set(getPositionMapping().indexOf(txt.toLowerCase().trim()));
            }catch (IndexOutOfBoundsException io2){
                //Ignore -- configured field does not match Blackboard Mapping
            }
        }
    }

    /**
     * Rebuilds _posMapping and _ovrMask from getBbListing, so both follow whichever list the
     * subclass returns. It must run before controlMaskInitialization.
     */
    protected void parameterMappingInitialization(){

        int cnt = 0;
        String[] dataList = getBbListing();

        _posMapping = new LinkedList();

        while (cnt < dataList.length) {
            _posMapping.addLast(dataList[cnt++]);
        }

        _ovrMask = new BitSet(dataList.length);
    }

    protected void handleAttributeMapping(IAdminObject obj, int absolutePos, String tmp, boolean bFlagNotDirty) throws ValidationException {

        CategoryMembership objToReturn = (CategoryMembership) obj;
        BbAttributes attribs = objToReturn.getBbAttributes();

        switch (absolutePos) {

            case 0 : { //course or organization key
                // The course or organization key is stored as the "GroupBatchUid" string attribute
                // instead of through a typed setter, and its dirty flag is not touched.
                attribs.setString("GroupBatchUid", TextFormat.trimString(tmp, -1));
                break;
            }
            case 1 : { //category key
                objToReturn.setCategoryBatchUid(TextFormat.trimString(tmp, -1));
                break;
            }
            case 2 : { //rowstatus
                // An empty value returns before any change, so the row status and its dirty flag
                // keep their earlier state.
                if(isTagEmpty(tmp)){ return; }
                objToReturn.setRowStatus(_cvUtility.stringToRowStatus(tmp));
                attribs.getBbAttribute("RowStatus").setIsDirty(bFlagNotDirty);
                break;
            }
            case 3 : {
                if(isTagEmpty(tmp)){ return; }
                objToReturn.setIsAvailable(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
                attribs.getBbAttribute("IsAvailable").setIsDirty(bFlagNotDirty);
                break;
            }
            case 4 : {
                // The new data source key is kept at full length, and its dirty flag is set to the
                // caller's flag.
                objToReturn.setDataSourceBatchUid(TextFormat.trimString(tmp, -1));
                attribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagNotDirty);
                break;
            }
            default : {
            }
        }
        return;
    }
}
