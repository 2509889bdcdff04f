/*
 * Turns delimited flat-file membership rows into Membership objects for the base Parser. A header
 * label is accepted if it matches the three-column legacy layout or the listing from getBbListing.
 * parameterMappingInitialization builds the legacy and Bb position lists from those same arrays
 * and creates _ovrMask. controlMaskInitialization then sets bits in _ovrMask from configuration,
 * so it needs the mask to exist first. handleAttributeMapping receives one column value with its
 * absolute MembershipPosMap position, writes it into the Membership and sets that attribute's
 * dirty flag from the caller's boolean.
 */
package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.Membership;
import blackboard.admin.snapshot.serialize.Parser;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.data.BbLink;
import blackboard.data.ValidationException;
import blackboard.util.TextFormat;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Parser implementation intended to convert flat file data into a membership
 * object.
 * 
 */
public abstract class MembershipDelimitedParser extends Parser
{
    /**
     * Configuration key whose value is a comma-separated list of column labels, read by
     * controlMaskInitialization.
     */
    static final String CONTROLLED_SETTINGS = "membership.bb.controlled.fields";

    /**
     * Legacy header labels; list index is the legacy position, so course_role at index 2 lines up
     * with ROLETYPE_POS.
     */
    static String[] _eeDataColumnList = { "course_section_key",
        "campus_user_key", "course_role" };

    /**
     * Course header labels, 19 in all (MAXFIELD_SIZE); each index equals its MembershipPosMap
     * constant, e.g. intro at 14 = INTRO_POS, cartridge_ind at 18 = HAS_CARTRIDGE_ACCESS_POS.
     */
    static String[] _bbCrsDataColumnList = { "external_course_key",
        "external_person_key", "role", "row_status", "available_ind",
        "link_name_1", "link_url_1", "link_desc_1", "link_name_2",
        "link_url_2", "link_desc_2", "link_name_3", "link_url_3", "link_desc_3",
        "intro", "pinfo", "new_data_source_key", "note", "cartridge_ind" };

    /**
     * Same order as the course list except the first label, so positions map identically for
     * organization rows.
     */
    static String[] _bbOrgDataColumnList = { "external_organization_key",
        "external_person_key", "role", "row_status", "available_ind",
        "link_name_1", "link_url_1", "link_desc_1", "link_name_2",
        "link_url_2", "link_desc_2", "link_name_3", "link_url_3", "link_desc_3",
        "intro", "pinfo", "new_data_source_key", "note", "cartridge_ind" };

    /**
     * Labels of the two key columns of the legacy layout, matching positions 0 and 1.
     */
    static String[] _legacyRequiredFieldList = { "course_section_key",
        "campus_user_key" };

    /**
     * Labels of the two key columns of the course layout.
     */
    static String[] _crsRequiredFieldList = { "external_course_key",
        "external_person_key" };

    /**
     * Labels of the two key columns of the organization layout.
     */
    static String[] _orgRequiredFieldList = { "external_organization_key",
        "external_person_key" };

    /**
     * Overriding method for base class implementation to perform a header label
     * validation for flat file data.
     * 
     * 
     */
    protected boolean validateHeaderLabel( String line )
    {
        // Matching is exact and case-sensitive, so "Role" or " role" is rejected.
        boolean bStatus = false;

        //Iterate through the legacy labels, and return if matched.
        for( int i = 0; i < _eeDataColumnList.length; i++ )
        {
            if( _eeDataColumnList[ i ].equals( line ) )
            {
                bStatus = true;
                break;
            }
        }

        // A legacy label is accepted at once, so the Bb listing is only searched when no legacy
        // label matched.
        if( bStatus == true )
            return bStatus;

        //Now try the Bb specific tags

        String[] dataList = getBbListing();

        // The listing comes from getBbListing, the same call parameterMappingInitialization uses
        // for _posMapping.
        for( int i = 0; i < dataList.length; i++ )
        {
            if( dataList[ i ].equals( line ) )
            {
                bStatus = true;
                break;
            }
        }

        return bStatus;
    }

    /**
     * Initialize override control masks as specified by the Membership
     * controlled fields setting.
     * 
     */
    protected void controlMaskInitialization()
    {

        // With no setting the method leaves every mask bit clear.
        String tmp = _authority.getConfigurationManager().getSetting(
            CONTROLLED_SETTINGS );

        //Not applied in SOAP mode
        if(tmp != null && !_authority.getConfigurationManager().isSOAPEnabled())
        {
        // Tokens are split on commas only, so surrounding spaces and case are cleaned per token
        // below.
        StringTokenizer tkn = new StringTokenizer( tmp, "," );

        while( tkn.hasMoreElements() )
        {
            String txt = ( String ) tkn.nextElement();

            //Try the legacy first
            try
            {
                // indexOf gives -1 for a label not in the legacy list, and BitSet.set(-1) throws
                // IndexOutOfBoundsException, which drops to the Bb lookup; "course_role" sets bit
                // 2 here, while "INTRO " becomes "intro", misses, and goes on.
                _ovrMask.set( getLegacyPositionMapping().indexOf( txt
                    .toLowerCase().trim() ) );
            }
            catch ( IndexOutOfBoundsException firstEx )
            {
                try
                {
                    // In the Bb list "intro" gives bit 14; legacy and Bb indexes share one bit
                    // space, so position 2 means role in both layouts.
                    _ovrMask.set( getPositionMapping().indexOf( txt
                        .toLowerCase().trim() ) );
                }
                catch ( IndexOutOfBoundsException secondEx )
                {
                    //OK... Tag not found.  Do nothing
                }
            }
        }
    }
    }

    /**
     * Parameter mapping method implementation that initializes flat file data
     * list.
     */
    protected void parameterMappingInitialization()
    {
        // Rebuilt on every call, so earlier mappings are discarded.
        _legacyPosMapping = new LinkedList<String>();

        for( int cnt = 0; cnt < _eeDataColumnList.length; cnt++ )
        {
            _legacyPosMapping.addLast( _eeDataColumnList[ cnt ] );
        }

        _posMapping = new LinkedList<String>();

        String[] dataList = getBbListing();

        // The BitSet size is only an initial capacity; bits beyond it still grow the set.
        for( int cnt = 0; cnt < dataList.length; cnt++ )
        {
            _posMapping.addLast( dataList[ cnt ] );
        }

        //Initialize and size the membership mask.
        _ovrMask = new BitSet( dataList.length );
    }

    /**
     * The flag is passed straight to setIsDirty for each attribute handled, except the group key,
     * which gets no dirty update.
     */
    protected void handleAttributeMapping( IAdminObject obj, int absolutePos,
        String tmp, boolean bFlagNotDirty ) throws ValidationException
    {
        // Any object that is not a Membership makes this cast throw ClassCastException.
        Membership objToReturn = ( Membership ) obj;
        BbAttributes attribs = objToReturn.getBbAttributes();

        switch( absolutePos )
        {
        case MembershipPosMap.GROUPBATHUID_POS:
        {
            // The group key is kept only as the "GroupBatchUid" string attribute, not through a
            // setter.
            objToReturn.getBbAttributes().setString( "GroupBatchUid",
                TextFormat.trimString( tmp, -1 ) );
            break;
        }
        case MembershipPosMap.PERSONBATCHUID_POS:
        {
            objToReturn.setPersonBatchUid( TextFormat.trimString( tmp, -1 ) );
            break;
        }
        case MembershipPosMap.ROLETYPE_POS:
        {
            // When isTagEmpty reports the value empty, the method returns before setting the role
            // or its dirty flag, so the existing role is kept.
            if( isTagEmpty( tmp ) )
                return;
            objToReturn.setRole( _cvUtility.stringToCourseRole( tmp ) );
            attribs.getBbAttribute( "Role" ).setIsDirty( bFlagNotDirty );
            break;
        }

        case MembershipPosMap.STATUS_POS:
        {
            // Same rule as role: an empty status column leaves row status and its flag untouched.
            if( isTagEmpty( tmp ) )
                return;
            objToReturn.setRowStatus( _cvUtility.stringToRowStatus( tmp ) );
            attribs.getBbAttribute( "RowStatus" ).setIsDirty( bFlagNotDirty );
            break;
        }
        case MembershipPosMap.ISAVAILABLE_POS:
        {
            if( isTagEmpty( tmp ) )
                return;
            // The text is converted with ConversionUtility.getBoolean; an empty column returns
            // earlier and never reaches it.
            objToReturn.setIsAvailable( ConversionUtility.getBoolean( TextFormat
                .trimString( tmp, -1 ) ) );
            attribs.getBbAttribute( "IsAvailable" ).setIsDirty( bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_NAME1_POS:
        {
            // Link fields have no empty check, so a blank column is still written and flagged.
            objToReturn.setLinkName1( TextFormat.trimString( tmp, 100 ) );
            resetLinkAttribute( objToReturn, "Name", 1, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_URL1_POS:
        {
            objToReturn.setLinkUrl1( TextFormat.trimString( tmp, 100 ) );
            resetLinkAttribute( objToReturn, "Url", 1, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_DESC1_POS:
        {
            objToReturn.setLinkDescription1( TextFormat.trimString( tmp, 255 ) );
            resetLinkAttribute( objToReturn, "Description", 1, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_NAME2_POS:
        {
            objToReturn.setLinkName2( TextFormat.trimString( tmp, 100 ) );
            resetLinkAttribute( objToReturn, "Name", 2, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_URL2_POS:
        {
            objToReturn.setLinkUrl2( TextFormat.trimString( tmp, 100 ) );
            resetLinkAttribute( objToReturn, "Url", 2, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_DESC2_POS:
        {
            objToReturn.setLinkDescription2( TextFormat
                .trimString( tmp, 255 ) );
            resetLinkAttribute( objToReturn, "Description", 2, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_NAME3_POS:
        {
            objToReturn.setLinkName3( TextFormat.trimString( tmp, 100 ) );
            resetLinkAttribute( objToReturn, "Name", 3, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_URL3_POS:
        {
            objToReturn.setLinkUrl3( TextFormat.trimString( tmp, 100 ) );
            resetLinkAttribute( objToReturn, "Url", 3, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.LINK_DESC3_POS:
        {
            objToReturn.setLinkDescription3( TextFormat
                .trimString( tmp, 255 ) );
            resetLinkAttribute( objToReturn, "Description", 3, bFlagNotDirty );
            break;
        }
        case MembershipPosMap.INTRO_POS:
        {
            // Introduction, personal info, data source key and notes are likewise written even
            // when the column is empty.
            objToReturn.setIntroduction( TextFormat.trimString( tmp, 4000 ) );
            attribs.getBbAttribute( "Introduction" ).setIsDirty( bFlagNotDirty );
            break;
        }
        case MembershipPosMap.PINFO_POS:
        {
            objToReturn.setPersonalInfo( TextFormat.trimString( tmp, -1 ) );
            attribs.getBbAttribute( "PersonalInfo" ).setIsDirty( bFlagNotDirty );
            break;
        }
        case MembershipPosMap.DATASOURCEBATCHUID_POS:
        {
            objToReturn.setDataSourceBatchUid( TextFormat.trimString( tmp, -1 ) );
            attribs.getBbAttribute( "DataSourceBatchUid" ).setIsDirty( bFlagNotDirty );
            break;
        }
        case MembershipPosMap.NOTES_POS:
        {
            objToReturn.setNotes( TextFormat.trimString( tmp, -1 ) );
            attribs.getBbAttribute( "Notes" ).setIsDirty( bFlagNotDirty );
            break;
        }
        case MembershipPosMap.HAS_CARTRIDGE_ACCESS_POS:
        {
            if( isTagEmpty( tmp ) )
                return;
            // Follows the same empty-value rule as the availability column.
            objToReturn.setHasCartridgeAccess( ConversionUtility
                .getBoolean( TextFormat.trimString( tmp, -1 ) ) );
            attribs.getBbAttribute( "HasCartridgeAccess" ).setIsDirty( bFlagNotDirty );
            break;
        }
        default:
        {
            // Any position outside 0 to 18 is ignored without error.
            break;
        }
        }
    }

    /**
     * The dirty flags for link fields are set on the BbLink returned for position 1, 2 or 3, under
     * the attribute name "Name", "Url" or "Description", not in the membership's own attributes.
     */
    private void resetLinkAttribute( Membership objToReturn, String name,
        int pos, boolean bFlagNotDirty )
    {
        BbLink link = objToReturn.getBbLinkAtPos( pos );
        BbAttributes attribs = link.getBbAttributes();
        attribs.getBbAttribute( name ).setIsDirty( bFlagNotDirty );
    }
}
