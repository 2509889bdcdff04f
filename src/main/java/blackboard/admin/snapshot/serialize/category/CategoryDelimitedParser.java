/*
 * Maps the delimited (column-based) format for categories onto AdminCategory objects for the
 * shared Parser base class. The fixed column list sets both the labels a header may use and their
 * positions: parameterMappingInitialization builds the position list and override mask from it.
 * controlMaskInitialization then sets mask bits for configured fields, and handleAttributeMapping
 * sets one property per column position. The class is abstract, so a subclass supplies the rest of
 * the Parser contract.
 */
package blackboard.admin.snapshot.serialize.category;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.AdminCategory;
import blackboard.admin.snapshot.serialize.Parser;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.util.TextFormat;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

public abstract class CategoryDelimitedParser extends Parser {

    final static String CONTROLLED_SETTINGS = "category.bb.controlled.fields";
    /**
     * Order matters here: a name's index becomes its column position in _posMapping and its bit in
     * the override mask.
     */
    static String[] _dataColumnList = { "external_category_key",
            "row_status",
            "available_ind",
            "title",
            "frontpage_ind",
            "new_data_source_key",
            "parent_category_key",
            "new_external_category_key"
    };
    static String[] _requiredFieldList = {
        "external_category_key"
    };


    protected String[] getBbListing() {
        return _dataColumnList;
    }

    /**
     * A required name counts only when it follows the start of the header, the delimiter or a blank
     * and is followed by the delimiter or the end of the header. Every occurrence is checked, and one
     * match is enough to return true.
     */
    protected boolean validateHeaderForRequiredFields(String header) {

        int cnt = 0,
                pos = -1,
                mrk = -1;

        while (cnt < _requiredFieldList.length) {
            pos = header.indexOf(_requiredFieldList[cnt]);
            while (pos > -1) {
                mrk = pos + _requiredFieldList[cnt].length();
                // For example, with '|' as delimiter, "external_category_key|title" matches at
                // position 0, where the character after the 21-character name is '|'. In
                // "new_external_category_key" the match at position 4 follows '_', so it does not
                // count. Whitespace is accepted before a name but not after it.
                if ((pos == 0 || header.charAt(pos - 1) == _authority.getConfigurationManager().getDelimeter() || Character.isWhitespace(header.charAt(pos - 1)))
                        && ((mrk == header.length()) || (header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter()))) {
                    return true;
                }
                pos = header.indexOf(_requiredFieldList[cnt], pos + 1);
            }
            cnt++;
        }

        return false;
    }

    protected boolean validateHeaderLabel(String line) {

        // Matching is exact and case-sensitive against the known column names, with no trimming.
        boolean bStatus = false;
        int i = 0;
        while (i < _dataColumnList.length) {
            if (_dataColumnList[i].equals(line)) {
                bStatus = true;
                break;
            }
            i++;
        }
        return bStatus;
    }

    protected void handleAttributeMapping(IAdminObject obj, int absolutePos, String tmp, boolean bFlagNotDirty) throws ValidationException {

        AdminCategory objToReturn = (AdminCategory) obj;
        BbAttributes attribs = objToReturn.getBbAttributes();

        /******
         * Field values are trimmed to their maximum lengths;
         * -1 leaves the length unrestricted.
         *******/

        switch (absolutePos) {

            // The external key is copied untrimmed, and unlike the other columns its dirty flag is
            // left unchanged.
            case CategoryPosMap.CATEGORYBATCHUID_POS : { //external
                objToReturn.setBatchUid(TextFormat.trimString(tmp, -1));
                break;
            }
            case CategoryPosMap.STATUS_POS : { //rowstatus
                // An empty value returns before the setter, so the row status and its dirty flag
                // stay as they were.
                if(isTagEmpty(tmp)){ return; }
                objToReturn.setRowStatus(_cvUtility.stringToRowStatus(tmp));
                attribs.getBbAttribute("RowStatus").setIsDirty(bFlagNotDirty);
                break;
            }
            case CategoryPosMap.ISAVAILABLE_POS : {
                if(isTagEmpty(tmp)){ return; }
                objToReturn.setIsAvailable(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
                attribs.getBbAttribute("IsAvailable").setIsDirty(bFlagNotDirty);
                break;
            }
            case CategoryPosMap.TITLE_POS : {
                // Titles longer than 255 characters are cut to that length. All other columns pass
                // -1 and keep their full text.
                objToReturn.setTitle(TextFormat.trimString(tmp, 255));
                attribs.getBbAttribute("Title").setIsDirty(bFlagNotDirty);
                break;
            }
            case CategoryPosMap.FRONTPAGEIND_POS : {
                if(isTagEmpty(tmp)){ return; }
                objToReturn.setFrontPageInd(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
                attribs.getBbAttribute("FrontPageInd").setIsDirty(bFlagNotDirty);
                break;
            }
            case CategoryPosMap.DATASOURCEBATCHUID_POS : {
                objToReturn.setDataSourceBatchUid(TextFormat.trimString(tmp, -1));
                attribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagNotDirty);
                break;
            }
            case CategoryPosMap.PARENT_CATEGORY_BATCHUID_POS : {
                objToReturn.setParentBatchUid(TextFormat.trimString(tmp, -1));
                attribs.getBbAttribute("ParentBatchUid").setIsDirty(bFlagNotDirty);
                break;
            }
            case CategoryPosMap.REPLACEMENTCATEGORYBATCHUID_POS : {
                objToReturn.setReplacementBatchUid(TextFormat.trimString(tmp, -1));
                attribs.getBbAttribute("ReplacementBatchUid").setIsDirty(bFlagNotDirty);
                break;
            }
            // A position with no matching constant is ignored, so the object is left unchanged.
            default : {
            }
        }
        return;
    }

    /**
     * Uses _ovrMask, which parameterMappingInitialization creates, so that method must run first.
     * Nothing is marked when the setting is missing or SOAP is enabled.
     */
    protected void controlMaskInitialization() {

        StringTokenizer tkn = null;
        String tmp = null;
        String txt = null;

        tmp = _authority.getConfigurationManager().getSetting(CategoryDelimitedParser.CONTROLLED_SETTINGS);

        //** Handle SOAP calls separately **
        if ((tmp == null) || (_authority.getConfigurationManager().isSOAPEnabled())) {
            return;
        }

        tkn = new StringTokenizer(tmp, ",");

        while (tkn.hasMoreElements()) {
            txt = (String) tkn.nextElement();
            try {
                // Names are lower-cased and trimmed before lookup. An unknown name gives indexOf
                // -1, BitSet.set(-1) throws IndexOutOfBoundsException, and that entry is skipped.
                _ovrMask.set(getPositionMapping().indexOf(txt.toLowerCase().trim()));
            }catch (IndexOutOfBoundsException io2){
                //Ignore -- configured field does not match Blackboard Mapping
            }
        }
    }

    protected void parameterMappingInitialization(){

        int cnt = 0;

        _posMapping = new LinkedList();

        while (cnt < _dataColumnList.length) {
            _posMapping.addLast(_dataColumnList[cnt++]);
        }

        // The mask has one bit per column, eight here, indexed like _posMapping.
        _ovrMask = new BitSet(_dataColumnList.length);
    }
}
