/*
 * Maps delimited snapshot rows onto PortalRoleMembership objects, with each column's position
 * fixed by its index in _bbDataColumnList. parameterMappingInitialization copies those names into
 * the position list and sizes the override mask. controlMaskInitialization then sets a mask bit
 * for each column named in the controlled-fields setting. handleAttributeMapping stores one column
 * value by its position, and the header checks test names against the same lists.
 */
package blackboard.admin.snapshot.serialize.role;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.snapshot.SnapshotException;
import blackboard.admin.snapshot.serialize.Parser;
import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.util.TextFormat;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Delimited parser for the Portal Role Membership data object.
 */
public class PortalRoleMembershipDelimitedParser extends Parser
{
  /** Settings key listing the controlled fields. */
  static final String CONTROLLED_SETTINGS = "portalrolemembership.bb.controlled.fields";
  /**
   * Private static string list referencing the members of the portal role membership that can be represented by
   * strings and are directly serializable.
   */
  static String[] _bbDataColumnList = { "role_id",
    "external_person_key",
    "row_status",
    "new_data_source_key" };
  /** Array listing of the required fields by the parser. */
  static String[] _requiredFieldList = { "role_id",
  "external_person_key" };
  
  protected String[] getBbListing() 
  { return(_bbDataColumnList); }
  
  protected boolean validateHeaderForRequiredFields(String header)
  {
    for (int cnt = 0; cnt < _requiredFieldList.length; cnt++)
    {
      // A required name is found as a substring and must either end the header or be followed by
      // the configured delimiter; for header "role_id,external_person_key" with ',', "role_id" is
      // found at 0 and mrk 7 points at ','. The method returns true as soon as any single required
      // name matches.
      int pos = header.indexOf(_requiredFieldList[cnt]);
      int mrk = pos + _requiredFieldList[cnt].length();

      if (pos > -1 && (mrk == header.length() ||
        header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter()))
        return(true);  // break as soon as one is matched
    }
    return(false);
  }

  protected boolean validateHeaderLabel(String line)
  {
    boolean bStatus = false;

    // The match is exact and case-sensitive, so a label with surrounding spaces or capitals is
    // rejected.
    for (int val = 0; val < _bbDataColumnList.length; val++)
    {
      if (_bbDataColumnList[val].equals(line))
      {
        bStatus = true;
        break;
      }
    }
    return(bStatus);
  }
  
  protected IAdminObject getObjectInstance() 
  { return(new PortalRoleMembership()); }
  
  protected void handleAttributeMapping(IAdminObject obj, int absolutePos, String tmp, boolean bFlagNotDirty)
    throws ValidationException
  {
    PortalRoleMembership objToReturn  = (PortalRoleMembership)obj;
    BbAttributes _attribs = objToReturn.getBbAttributes();

    // Positions follow _bbDataColumnList: 0 is the role id, 1 the person key and 2 the row status;
    // any other position, including 3, sets nothing.
    switch(absolutePos)
    {  
      case 0: objToReturn.setPortalRoleBatchUid(TextFormat.trimString(tmp, -1));
          _attribs.getBbAttribute("PortalRoleBatchUid").setIsDirty(bFlagNotDirty);
          break;
      case 1: objToReturn.setPersonBatchUid(TextFormat.trimString(tmp, -1));
          _attribs.getBbAttribute("PersonBatchUid").setIsDirty(bFlagNotDirty);
          break;
      // An empty row status leaves the object's value and its dirty flag unchanged.
      case 2:  if (isTagEmpty(tmp))
          return;
          objToReturn.setRowStatus(_cvUtility.stringToRowStatus(tmp));
          _attribs.getBbAttribute("RowStatus").setIsDirty(bFlagNotDirty);
          break;
    }
  }

  protected void controlMaskInitialization() throws SnapshotException
  {
    String tmp = _authority.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);
    
    // With no setting, or with SOAP enabled, no column is controlled and the mask stays clear.
    if (tmp == null || _authority.getConfigurationManager().isSOAPEnabled())
      return;

    StringTokenizer tkn = new StringTokenizer(tmp, ",");

    while (tkn.hasMoreElements())
    {
      String txt = (String)tkn.nextElement();

      // unknown field names give -1, which the bit set rejects
      try
      { _ovrMask.set(getPositionMapping().indexOf(txt.toLowerCase().trim())); }
      catch (IndexOutOfBoundsException e) {}
    }
  }

  protected void parameterMappingInitialization() 
  {
    // This must run before controlMaskInitialization, which looks names up in this list and sets
    // bits in the mask built here.
    _posMapping = new LinkedList();
    
    for(int cnt = 0; cnt < _bbDataColumnList.length; cnt++) 
      _posMapping.addLast(_bbDataColumnList[cnt]);
    
    _ovrMask = new BitSet(_bbDataColumnList.length);
  }
}
