/*
 * Builds PortalRoleMembership objects from SAX events over the XML snapshot. A
 * portal_role_membership start element creates a new object, and each later start element records
 * the active element name and attributes. The role is read from start-element attributes, while
 * character text goes to the unMarshall methods for the person id, row status, data source and
 * internal id. endElement hands the object back when the membership element closes. init must run
 * first because it fills _ovrMap, and each controlled element found there clears the dirty flag of
 * the matching attribute.
 */
package blackboard.admin.snapshot.serialize.role;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.data.role.PortalRoleMembershipXmlDef;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.serialize.XmlHandler;
import blackboard.data.BbAttributes;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * SAX handler building PortalRoleMembership objects from the XML source.
 */
public class PortalRoleMembershipXmlHandler extends XmlHandler implements PortalRoleMembershipXmlDef
{
  /**
   * Name of the portal role membership xml registration.
   */
  public static final String XML_REGISTRY_1 = "portal_role_membership";
  /** Settings key listing the controlled fields. */
  static final String CONTROLLED_SETTINGS = "portalrolemembership.bb.controlled.fields"; 
  private PortalRoleMembership _obj;
  /**
   * Keys are lower-cased field or element names; only their presence matters, and the stored value
   * is never read.
   */
  private HashMap _ovrMap = new HashMap();                               // controlled (ignored) elements
  private HashMap _encounteredElements = new HashMap();
  private String _activeElement;
  private String _activeEntityElement;
  private Attributes _activeAttributes; 
  private BbAttributes _bbAttribs;
  private String _personBatchUid;
  private String _instRoleBatchUid;
  private int _type = 0;
  
  public void init(Authority authority)
  {
    super.init(authority);
    
      String tmp = authority.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);
      
      // Returning here skips initDelimitedXmlMapping, so with no setting or with SOAP enabled the
      // map stays empty and every element counts as dirty.
      if (tmp == null || authority.getConfigurationManager().isSOAPEnabled())
        return;
      // parse the CSV list of controlled fields into the override map
      StringTokenizer tkn = new StringTokenizer(tmp, ",");
  
      while (tkn.hasMoreElements())
      {
        String txt = (String)tkn.nextElement();
        // The column names stay in the map next to the element names added later from them.
        _ovrMap.put(txt.toLowerCase(), "ignore");
      }
      initDelimitedXmlMapping();
  }
  
  /**
   * This method transposes the delimited parser's static column lists across to the override map, so that the
   * XML nodes representing the controlled bean attributes are ignored.
   */
  private void initDelimitedXmlMapping()
  { 
    // Both lists give positions 0 and 1 to the same fields, so a controlled required field maps to
    // the same element as it does through the column list.
    handleDelimitedArrayXmlMapping(PortalRoleMembershipDelimitedParser._bbDataColumnList); 
    handleDelimitedArrayXmlMapping(PortalRoleMembershipDelimitedParser._requiredFieldList);
  }
  
  /**
   * This method deactivates the IMS-XML mapping of the controlled delimited columns.
   * @param elementList delimited column names, in column order
   */
  private void handleDelimitedArrayXmlMapping(String[] elementList)
  {
    for(int cnt = 0; cnt < elementList.length; cnt++)
    {
      String value = elementList[cnt];
      
      if (value != null && value.length() != 0 && _ovrMap.containsKey(value.toLowerCase()))
      {
        // The array index, not the name, picks the element: controlling "row_status", index 2 in
        // the column list, adds "x_bb_row_status" to the map.
        switch(cnt)
        {
          case 0 : _ovrMap.put("role", "ignore"); break;
          case 1 : _ovrMap.put("sourcedid", "ignore"); break;
          case 2 : _ovrMap.put("x_bb_row_status", "ignore"); break;
          case 3 : _ovrMap.put("x_bb_datasource_key", "ignore"); break;
        }
      }
    }
  }
  
  public void startElement (String uri, String localName, String name, Attributes atts)
  {
    if (name.equalsIgnoreCase(XML_REGISTRY_1))
      {
        // A new membership element replaces _obj and _bbAttribs, so any earlier object that was
        // not handed back is dropped.
        _obj = new PortalRoleMembership();
        _bbAttribs = _obj.getBbAttributes();

        // When the recstatus attribute is absent it defaults to "4", and the value is converted by
        // field name into a RecStatus.
        String recStatus = XmlUtil.getAttributeValue(atts, "recstatus", "4");   
        _obj.setRecStatus((IAdminObject.RecStatus)IAdminObject.RecStatus.fromFieldName(recStatus, IAdminObject.RecStatus.class));

        return;
      }
    _activeElement = name.toLowerCase();            // extract the element name and SAXParser attributes
    _activeAttributes = atts;                       // and populate the instance variables
    // check whether the element value has been overriden
    boolean bDirtyFlag;
    // The flag passed on depends on the "role" key whatever the element is;
    // unMarshallPortalRoleNode only acts when the active element is role.
    bDirtyFlag = !_ovrMap.containsKey("role");
    if (unMarshallPortalRoleNode(bDirtyFlag))
      return;
  }
  
  public void characters(char[] ch, int start, int length)
  {
    // Text before the first child start element is skipped, because _activeElement is only set
    // there.
    if (_activeElement == null)
      return;

    // The text is trimmed, so whitespace-only content reaches the unMarshall methods as an empty
    // string.
    String value = super.updateCharacterBuffer(ch, start, length).trim();

    boolean bDirtyFlag;
    // The flag is false when the active element is controlled, for example x_bb_row_status once
    // row_status is listed in the setting.
    bDirtyFlag = !_ovrMap.containsKey(_activeElement);
    if (unMarshallPersonSourceIdNode(value, bDirtyFlag))
      return;
    if (unMarshallExtensionNode(value, bDirtyFlag))
      return;
  }
  
  public IAdminObject endElement(String uri, String local, String name)
  {
    // The base class is told first; every end element other than the membership element returns
    // null.
    super.endElement(uri, local, name);
    // at the end of the membership element, hand back the object created
    if (name.equalsIgnoreCase(XML_REGISTRY_1))
      return(_obj);
    return(null);
  }
  
  public void release()
  { _obj = null; }
  
  protected boolean unMarshallPersonSourceIdNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("id"))
    {
      // The dirty flag here comes from the "sourcedid" key rather than the passed flag, so
      // controlling external_person_key marks the person id as not dirty.
      boolean bDirtyFlag = !_ovrMap.containsKey("sourcedid");
        _personBatchUid = value;
        _obj.setPersonBatchUid(value);
      _bbAttribs.getBbAttribute("PersonBatchUid").setIsDirty(bDirtyFlag);
      return(true);
    }
    return(false);
  }
  
  protected boolean unMarshallPortalRoleNode(boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("role"))
    {
      // A missing or empty roletype leaves the role id unset, but the element is still reported as
      // handled.
      String value = XmlUtil.getAttributeValue(_activeAttributes, "roletype", "");

      if (value.length() > 0)
      {
        boolean bDirtyFlag = !_ovrMap.containsKey("role");

          _obj.setPortalRoleBatchUid(value);
        _bbAttribs.getBbAttribute("PortalRoleBatchUid").setIsDirty(bFlagDirty);
      }
      return(true);
    }
    return(false);
  }
  
  protected boolean unMarshallExtensionNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("x_bb_row_status"))
    {
      // The text is parsed by XmlUtil.parseInteger, and _cvUtility maps the resulting number to a
      // row status.
      _obj.setRowStatus(_cvUtility.intToRowStatus(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("RowStatus").setIsDirty(bFlagDirty);
      return(true);
    }
    // data source batch uid
    else if (_activeElement.equalsIgnoreCase("x_bb_datasource_key"))
    {
      _obj.setDataSourceBatchUid(value);
      _bbAttribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagDirty);
      return(true);
    }            
    // embedded source
    else if (_activeElement.equalsIgnoreCase("x_bb_embedded_source"))
    {
      _obj.getBbAttributes().setString("embed", value);
      return(true);
    }
    // data source id; left unset when it cannot be generated
    else if (_activeElement.equalsIgnoreCase("x_bb_data_source_id"))
    {
      try
      { 
        // The id is generated from the text for the DataSource type; if that throws, the attribute
        // id is set to UNSET_ID and its dirty flag is left unchanged.
        _obj.setDataSourceId(BbServiceManager.getPersistenceService().getDbPersistenceManager().
          generateId(DataSource.DATA_TYPE, value));
        _bbAttribs.getBbAttribute("DataSourceId").setIsDirty(bFlagDirty);
      }
      catch(Exception exc) {_bbAttribs.setId("DataSourceId", Id.UNSET_ID); }
      return(true);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_internal_id"))
    {
      // When id generation throws, the object's id keeps whatever value it had before.
      try
      { 
        _obj.setId(BbServiceManager.getPersistenceService().getDbPersistenceManager().
          generateId(_obj.getDataType(), value));                  
      }
      catch(Exception exc) { }      
      return(true);
    }
    return(false);
  }
}
