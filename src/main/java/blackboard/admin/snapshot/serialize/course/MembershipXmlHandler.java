/*
 * Builds course or organization membership records from a SAX stream of membership and member
 * elements, returning one record when each member element closes. init must run first: it picks
 * the record type from a configured class name and fills an override map from a comma-separated
 * list of controlled fields, then adds the XML element names that match those delimited columns.
 * startElement tracks the current group and element and creates the record, characters routes each
 * text value through a chain of unMarshall methods that stops at the first match, and endElement
 * hands the record back. A field whose element name is in the override map is still set on the
 * record, but its attribute is not marked dirty.
 */
package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Enrollment;
import blackboard.admin.data.course.Membership;
import blackboard.admin.data.course.MembershipXmlDef;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.user.Person;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.serialize.XmlHandler;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.data.BbAttributes;
import blackboard.data.BbLink;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public class MembershipXmlHandler extends XmlHandler implements MembershipXmlDef
{
    //  Element names of the membership group and of its members
    public static final String XML_REGISTRY_1 = "membership";
    public static final String XML_REGISTRY_2 = "member";


    /**
     * Configuration key whose value lists, comma-separated, the fields that are read but not
     * marked dirty.
     */
    static final String CONTROLLED_SETTINGS = "membership.bb.controlled.fields";

    /**
     * Record being filled for the current member; replaced at each member start and returned by
     * endElement.
     */
    private Membership                      _obj;
    /**
     * Lower-cased element or column names whose values are set without being marked dirty; only
     * the presence of a key matters, and every stored value is "ignore".
     */
    private HashMap                         _ovrMap             = new HashMap();
    private HashMap                         _encounteredElements= new HashMap();
    /**
     * Lower-cased name of the current element, set only in startElement and only for elements
     * other than membership and member.
     */
    private String                          _activeElement;
    /**
     * Holds membership or member, which tells characters whether an id belongs to the group or to
     * the person.
     */
    private String                          _activeEntityElement;
    /**
     * Attributes of the current element, kept so that unMarshallRoleNode can read roletype from
     * them.
     */
    private Attributes                      _activeAttributes;
    private BbAttributes                    _bbAttribs;
    /**
     * Id text of the enclosing membership element, copied into each member created after it.
     */
    private String                          _groupBatchUid;
    /**
     * Kind of record to create for each member, chosen once in init.
     */
    private DataType                        _dataType;

    public MembershipXmlHandler()
    {
        super();
    }

    public void init(Authority auth)
    {
        super.init(auth);

        //  falls back to staff assignments if the configured data type can't be loaded
        try
        {
            // Class.forName throws when the setting is missing or names no loadable class, and
            // either case lands in the StaffAssignment fallback.
            _dataType = new DataType(Class.forName(auth.getConfigurationManager().getSetting("DATA_TYPE_TOGGLE")));
        }
        catch (Exception exc){ _dataType = StaffAssignment.DATA_TYPE; };

        String tmp = auth.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);

        //  if no tokens are defined or SOAP is enabled then bail
        if (tmp == null || auth.getConfigurationManager().isSOAPEnabled()){
            return;
        }

        // Tokens are lower-cased so that they match the lower-cased element names; a token may be
        // a delimited column name or an XML element name, because both are looked up in this one
        // map.
        StringTokenizer tkn = new StringTokenizer(tmp, ",");
        while (tkn.hasMoreElements())
        {
            String txt = (String)tkn.nextElement();
            _ovrMap.put(txt.toLowerCase(), "ignore");
        }
        // Runs after the tokens are stored, because it looks them up to add the matching XML
        // element names.
        initDelimitedXmlMapping();
    }

    /**
     * Maps the controlled delimited column names onto their XML element names.
     */
    private void initDelimitedXmlMapping()
    {
        handleDelimitedArrayXmlMapping(MembershipDelimitedParser._eeDataColumnList);
        handleDelimitedArrayXmlMapping(MembershipDelimitedParser._bbCrsDataColumnList);
        handleDelimitedArrayXmlMapping(MembershipDelimitedParser._bbOrgDataColumnList);
    }

    /**
     * Scans one delimited column listing and, for each column named in the override map, adds the
     * XML element at the same position in the switch below. Null or empty names and unlisted
     * columns are skipped. For example, if the listing's entry at index 4 was a controlled token,
     * "status" is added and the status element stops being marked dirty. Positions 0 and 1 add
     * nothing, and positions past 18 fall through the switch.
     */
    private void handleDelimitedArrayXmlMapping(String listing [])
    {
        for( int cnt=0; cnt<listing.length; cnt++ )
        {
            String value = listing[cnt];
            if (value == null || value.length() == 0)
            {
                continue;
            }

            if (!_ovrMap.containsKey(value.toLowerCase()))
            {
                continue;
            }

            // The column position in the delimited listing decides the matching XML element.
            switch( cnt )
            {
                case  0:                                                                                      continue;
                case  1:                                                                                      continue;
                case  2:  _ovrMap.put("role",                        "ignore" );                              continue;
                case  3:  _ovrMap.put("x_bb_row_status",             "ignore" );                              continue;
                case  4:  _ovrMap.put("status",                      "ignore" );                              continue;
                case  5:  _ovrMap.put("x_bb_link_name_1",            "ignore" );                              continue;
                case  6:  _ovrMap.put("x_bb_link_url_1",             "ignore" );                              continue;
                case  7:  _ovrMap.put("x_bb_link_desc_1",            "ignore" );                              continue;
                case  8:  _ovrMap.put("x_bb_link_name_2",            "ignore" );                              continue;
                case  9:  _ovrMap.put("x_bb_link_url_2",             "ignore" );                              continue;
                case 10:  _ovrMap.put("x_bb_link_desc_2",            "ignore" );                              continue;
                case 11:  _ovrMap.put("x_bb_link_name_3",            "ignore" );                              continue;
                case 12:  _ovrMap.put("x_bb_link_url_3",             "ignore" );                              continue;
                case 13:  _ovrMap.put("x_bb_link_desc_3",            "ignore" );                              continue;
                case 14:  _ovrMap.put("x_bb_introduction",           "ignore" );                              continue;
                case 15:  _ovrMap.put("x_bb_private_information",    "ignore" );                              continue;
                case 16:  _ovrMap.put("x_bb_datasource_key",         "ignore" );                              continue;
                case 17:  _ovrMap.put("x_bb_notes",                  "ignore" );                              continue;
                case 18:  _ovrMap.put("x_bb_has_cartridge_access",   "ignore" );                              continue;
            }
        }
    }

    public void startElement(String ns, String loc, String name, Attributes atr)
    {
        // A membership element only switches the context; its id arrives later through characters.
        if (name.equalsIgnoreCase(XML_REGISTRY_1))
        {
            _activeEntityElement = name;
            return;
        }

        if (name.equalsIgnoreCase(XML_REGISTRY_2))
        {
            // The record class follows the data type chosen in init, so every member in one run
            // has the same type.
            if (_dataType.equals(Enrollment.DATA_TYPE))
            {
                _obj = new Enrollment();
            }
            else if (_dataType.equals(OrganizationMembership.DATA_TYPE))
            {
                _obj = new OrganizationMembership();
            }
            else
            {
                _obj = new StaffAssignment();
            }

            _bbAttribs = _obj.getBbAttributes();

            _activeEntityElement = name;
            // The group uid is stored even when it is null, but it is marked dirty only when a
            // membership id was read.
            _bbAttribs.setString("GroupBatchUid", _groupBatchUid);

            //  the group batch uid comes from the enclosing membership element
            if (_groupBatchUid != null)
            {
                _bbAttribs.getBbAttribute("GroupBatchUid").setIsDirty(true);
            }

            return;
        }

        // The record status is applied when role starts, so a role element must sit inside a
        // member after _obj exists; a missing recstatus attribute falls back to the field name
        // "4".
        if ( name.equalsIgnoreCase( "role" ) )
        {
            String recStatus = XmlUtil.getAttributeValue( atr, "recstatus", "4" );
            _obj.setRecStatus( (IAdminObject.RecStatus)IAdminObject.RecStatus.fromFieldName( recStatus, IAdminObject.RecStatus.class ) );
        }

        // Lower-casing lets the override map, which holds lower-cased names, be checked with a
        // plain containsKey.
        _activeElement = name.toLowerCase();
        _activeAttributes = atr;

        //  the role is carried in attributes, so it is read here rather than in characters
        if ( _activeElement.equalsIgnoreCase( "role" ) )
        {
            // The role is dirty unless "role" is a controlled field.
            unMarshallRoleNode(!_ovrMap.containsKey(_activeElement));
        }
    }

    public void characters(char [] ch, int start, int length)
    {
        //  no element name has been set in startElement, so there is no tag to look for
        if ( _activeElement == null )
        {
            return;
        }

        // The text is trimmed, so surrounding whitespace and line breaks never reach the setters.
        String value = (super.updateCharacterBuffer(ch, start, length)).trim();

        // Controlled elements still set their value but leave the attribute clean: with
        // "x_bb_notes" controlled, the notes are copied while Notes stays not dirty.
        boolean bDirtyFlag = !_ovrMap.containsKey(_activeElement);

        // Inside a membership before its first member starts, only id is recognised and it becomes
        // the group uid; once a member has started, the same id element names the person.
        if (_activeEntityElement.equalsIgnoreCase(XML_REGISTRY_1))
        {
            if (unMarshallMembershipSourceIdNode(value, bDirtyFlag)) return;
        }
        else
        {
            // Each handler matches different element names, and the first one that returns true
            // ends the call.
            if (unMarshallMemberSourceIdNode(value, bDirtyFlag)) return;
            if (unMarshallStatusNode(value, bDirtyFlag)) return;
            if (unMarshallExtensionNode(value, bDirtyFlag)) return;
        }
    }

    public IAdminObject endElement(String ns, String loc, String name)
    {
        super.endElement(ns, loc, name);
        // Only a closing member yields a record; every other end, membership included, returns
        // null.
        if (name.equalsIgnoreCase(XML_REGISTRY_2))
        {
            return _obj;
        }

        return null;
    }

    /**
    * frees XmlHandler instance resources
    */
    public void release()
    {
        // Only the current record is dropped; the override map, group uid and data type stay set.
        _obj = null;
    }

    /* Membership Node
     *
     */
    protected boolean unMarshallMembershipSourceIdNode(String value, boolean bFlagDirty)
    {
        // The text becomes the group uid for members created afterwards; bFlagDirty is not used,
        // because the uid's dirty flag is set in startElement.
        if ( _activeElement.equalsIgnoreCase( "id" ) )
        {
             _groupBatchUid = value;
            return true;
        }

        return false;
    }


    //  The following methods are called from characters with the specific intent of having their
    //  return values traversed by the main calling loop in characters. As in,
    //
    //      if (setterFunc1()) return;
    //      if (setterFunc2()) return;

    /* Member Node
     *
     */
    protected boolean unMarshallMemberSourceIdNode(String value, boolean bFlagDirty)
    {
        if (_activeElement.equalsIgnoreCase("id"))
        {
            _obj.setPersonBatchUid(value);
            // This marks the person uid that was just set, so the setter must run before the
            // attribute lookup.
            _bbAttribs.getBbAttribute("PersonBatchUid").setIsDirty(bFlagDirty);

            return true;
        }

        return false;
    }

    protected boolean unMarshallRoleNode(boolean bFlagDirty)
    {
        if (_activeElement.equalsIgnoreCase("role"))
        {
            // roletype is parsed to an integer and converted by the inherited conversion utility;
            // a parsed value of -1 leaves Role clean, whatever the override map says.
            int iRole = XmlUtil.parseInteger(_activeAttributes.getValue("roletype"));
            _obj.setRole(_cvUtility.intToCourseMembershipRole(iRole));
            _activeAttributes.getValue("roletype");
            if (iRole==-1)
                _bbAttribs.getBbAttribute("Role").setIsDirty(false);
            else
                _bbAttribs.getBbAttribute("Role").setIsDirty(bFlagDirty);

            return true;
        }

        return false;
    }

    /* Member Status Node
     *
     */
    private boolean unMarshallStatusNode(String value, boolean bFlagDirty)
    {
        if (_activeElement.equalsIgnoreCase("status"))
        {
            // The status text is converted to a boolean that sets availability.
            _obj.setIsAvailable(ConversionUtility.getBoolean(value));
            _bbAttribs.getBbAttribute("IsAvailable").setIsDirty(bFlagDirty);

            return true;
        }

        return false;
    }

    protected boolean unMarshallExtensionNode(String value, boolean bFlagDirty)
    {
        // Each extension element copies its value into the record and sets the dirty flag of the
        // matching attribute; link elements set the flag on the link at position 1 to 3 instead.
        if ( _activeElement.equalsIgnoreCase( "x_bb_row_status" ) )
        {
            // The row status text is parsed as an integer and converted to a row status before it
            // is stored.
            _obj.setRowStatus(_cvUtility.intToRowStatus(XmlUtil.parseInteger(value)));
            _bbAttribs.getBbAttribute("RowStatus").setIsDirty(bFlagDirty);

            return true;
        }

        if ( _activeElement.equalsIgnoreCase( "x_bb_introduction" ) )
        {
            _obj.setIntroduction(value);
            _bbAttribs.getBbAttribute("Introduction").setIsDirty(bFlagDirty);

            return true;
        }

        if ( _activeElement.equalsIgnoreCase( "x_bb_private_information" ) )
        {
            _obj.setPersonalInfo(value);
            _bbAttribs.getBbAttribute("PersonalInfo").setIsDirty(bFlagDirty);
            return true;
        }


        if ( _activeElement.equalsIgnoreCase( "x_bb_datasource_key" ) )
        {
            _obj.setDataSourceBatchUid(value);
            _bbAttribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagDirty);
            return true;
        }

        if ( _activeElement.equalsIgnoreCase( "x_bb_notes" ) )
        {
            _obj.setNotes(value);
            _bbAttribs.getBbAttribute("Notes").setIsDirty(bFlagDirty);

            return true;
        }

        if ( _activeElement.equalsIgnoreCase( "x_bb_has_cartridge_access" ) )
        {
            _obj.setHasCartridgeAccess(ConversionUtility.getBoolean(value));
            _bbAttribs.getBbAttribute("HasCartridgeAccess").setIsDirty(bFlagDirty);

            return true;
        }

        // 1 -- name
        if (_activeElement.equalsIgnoreCase("x_bb_link_name_1"))
        {
            _obj.setLinkName1(value);
            resetLinkAttribute("Name", 1, bFlagDirty);

            return true;
        }

        // 1 - desc
        if (_activeElement.equalsIgnoreCase("x_bb_link_desc_1"))
        {
            _obj.setLinkDescription1(value);
            resetLinkAttribute("Description", 1, bFlagDirty);

            return true;
        }


        // 1 - url
        if (_activeElement.equalsIgnoreCase("x_bb_link_url_1"))
        {
            _obj.setLinkUrl1(value);
            resetLinkAttribute("Url", 1, bFlagDirty);

            return true;
        }

        // 2 - name
        if (_activeElement.equalsIgnoreCase("x_bb_link_name_2"))
        {
            _obj.setLinkName2(value);
            resetLinkAttribute("Name", 2, bFlagDirty);

            return true;
        }

        // 2 - desc
        if (_activeElement.equalsIgnoreCase("x_bb_link_desc_2"))
        {
            _obj.setLinkDescription2(value);
            resetLinkAttribute("Description", 2, bFlagDirty);

            return true;
        }


        // 2 - url
        if (_activeElement.equalsIgnoreCase("x_bb_link_url_2"))
        {
            _obj.setLinkUrl2(value);
            resetLinkAttribute("Url", 2, bFlagDirty);

            return true;
        }

        // 3 - name
        if (_activeElement.equalsIgnoreCase("x_bb_link_name_3"))
        {
            _obj.setLinkName3(value);
            resetLinkAttribute("Name", 3, bFlagDirty);

            return true;
        }

        // 3 - desc
        if (_activeElement.equalsIgnoreCase("x_bb_link_desc_3"))
        {
            _obj.setLinkDescription3(value);
            resetLinkAttribute("Description", 3, bFlagDirty);

            return true;
        }


        // 3 - url
        if (_activeElement.equalsIgnoreCase("x_bb_link_url_3"))
        {
            _obj.setLinkUrl3(value);
            resetLinkAttribute("Url", 3, bFlagDirty);
            return true;
        }

        if ( _activeElement.equalsIgnoreCase( "x_bb_enrollment_date" ) )
        {
            // The text is parsed as a calendar with the yyyy-MM-dd pattern.
            _obj.setEnrollmentDate(TimeFormat.stringToCalendar(value, "yyyy-MM-dd"));
            _bbAttribs.getBbAttribute("EnrollmentDate").setIsDirty(bFlagDirty);

            return true;
        }

        if ( _activeElement.equalsIgnoreCase( "x_bb_embedded_source" ) )
        {
            // This is stored as a plain string attribute with no dirty flag, so the override map
            // has no effect on it.
            _obj.getBbAttributes().setString("embed", value);

            return true;
        }

        if (_activeElement.equalsIgnoreCase("x_bb_data_source_id"))
        {
            try
            {
                // If no id can be generated from the text, DataSourceId is set to UNSET_ID instead
                // of keeping its earlier value.
                _bbAttribs.setId("DataSourceId", BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(DataSource.DATA_TYPE, value));
            }
            catch (Exception exc)
            {
                _bbAttribs.setId("DataSourceId", Id.UNSET_ID);
            }

            return true;
        }

        if (_activeElement.equalsIgnoreCase("x_bb_internal_id"))
        {
            try
            {
                // A failure is swallowed and leaves the record's id as it was.
                _obj.setId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(_obj.getDataType(),  value));
            }
            catch (Exception exc)
            {
            }

            return true;
        }

        if (_activeElement.equalsIgnoreCase("x_bb_internal_group_id"))
        {
            DataType dType = null;

            // The group id names an organization for organization memberships and a course site
            // otherwise, so the data type passed to generateId follows the record's class.
            if (_obj instanceof OrganizationMembership)
            {
                dType = Organization.DATA_TYPE;
            }
            else
            {
                dType = CourseSite.DATA_TYPE;
            }

            try
            {
                _obj.getBbAttributes().setId("CourseId", BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(dType, value));
            }
            catch (Exception exc)
            {
            }

            return true;
        }

        if (_activeElement.equalsIgnoreCase("x_bb_internal_person_id"))
        {

            try
            {
                // The person id is generated with the Person data type; a failure leaves the user
                // id unchanged.
                _obj.setUserId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(Person.DATA_TYPE,  value));
            }
            catch (Exception exc)
            {
            }

            return true;
        }

        // No extension element matched; because this is the last handler, characters then ignores
        // the text.
        return false;
    }


    /**
     * Dirty flags for links are kept on the BbLink at the given position, not on the record's own
     * attributes; the third parameter receives the same dirty flag that the other setters use.
     */
    private void resetLinkAttribute(String name, int pos, boolean bFlagNotDirty)
    {
        BbLink link = _obj.getBbLinkAtPos(pos);
        BbAttributes attribs = link.getBbAttributes();
        attribs.getBbAttribute(name).setIsDirty(bFlagNotDirty);
    }

}
