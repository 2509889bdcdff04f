/*
 * Builds the model for a two-list selection widget over all portal roles in the system. Each
 * factory loads every role into a label-ordered set and splits it into selected and unselected
 * roles, recording each role's getRoleID string in a matching ID set. Selection comes from a
 * selector callback, from a collection of role ids or roles, or from the widget's posted left and
 * right lists. The bean getters emit each role's external Id as the value, and the request factory
 * maps those values back to role ids by loading each role.
 */
package blackboard.servlet.util;

import blackboard.base.GenericFieldComparator;
import blackboard.data.role.PortalRole;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.servlet.data.MultiSelectBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

public class PortalRoleMultiselect
{
  /**
   * Roles are ordered by getLabel with no tie-break, so each TreeSet built on this comparator
   * keeps only one of any roles it ranks equal.
   */
  private static Comparator PORTAL_ROLE_LABEL_COMP =
      new GenericFieldComparator( "getLabel",
                                  (PortalRoleMultiselect.portalRoleClass == null)
                                    ? (portalRoleClass = classForName("blackboard.data.role.PortalRole"))
                                    : PortalRoleMultiselect.portalRoleClass );


  /**
   * The first factory calls this once per loaded role with its getRoleID value, not its external
   * Id; true selects the role.
   */
  public interface PortalRoleSelector
  {
    public boolean isPortalRoleSelected( String roleID );
  }

  private String _widgetName;
  private Set _selectedRoles;
  private Set _unselectedRoles;
  /**
   * In all three factories these sets hold getRoleID strings.
   */
  private Set _selectedRoleIDs;
  private Set _unselectedRoleIDs;
  private Set _allRoles;


  private PortalRoleMultiselect( String widgetName )
  {
    _widgetName = widgetName;

    _allRoles = new TreeSet( PORTAL_ROLE_LABEL_COMP );

    _selectedRoles = new TreeSet( PORTAL_ROLE_LABEL_COMP );
    _unselectedRoles = new TreeSet( PORTAL_ROLE_LABEL_COMP );

    _selectedRoleIDs = new TreeSet();
    _unselectedRoleIDs = new TreeSet();
  }

  public String getWidgetName()
  {
    return _widgetName;
  }

  public Set getSelectedRoles()
  {
    return _selectedRoles;
  }

  public Set getUnselectedRoles()
  {
    return _unselectedRoles;
  }

  public boolean isRoleSelected( PortalRole portalRole )
  {
    return false;
  }

  public static PortalRoleMultiselect createNewInstance( String widgetName, PortalRoleSelector portalRoleSelector )
      throws PersistenceException
  {
    PortalRoleMultiselect prms = new PortalRoleMultiselect( widgetName );

    // Every role is loaded, with no course or other filter. The split walks _allRoles in label
    // order and puts each role on exactly one side.
    List allPortalRoles = PortalRoleDbLoader.Default.getInstance().loadAll();
    prms._allRoles.addAll( allPortalRoles );
    Iterator allRolesItr = prms._allRoles.iterator();
    while ( allRolesItr.hasNext() )
    {
      PortalRole portalRole = (PortalRole) allRolesItr.next();
      if ( portalRoleSelector.isPortalRoleSelected( portalRole.getRoleID() ) )
      {
        prms._selectedRoles.add( portalRole );
        prms._selectedRoleIDs.add( portalRole.getRoleID() );
      }
      else
      {
        prms._unselectedRoles.add( portalRole );
        prms._unselectedRoleIDs.add( portalRole.getRoleID() );
      }
    }

    return prms;
  }


  public static PortalRoleMultiselect createNewInstance( String widgetName, Collection selectedRoles )
      throws PersistenceException
  {
    PortalRoleMultiselect prms = new PortalRoleMultiselect( widgetName );

    List allPortalRoles = PortalRoleDbLoader.Default.getInstance().loadAll();
    prms._allRoles.addAll( allPortalRoles );
    Iterator allRolesItr = prms._allRoles.iterator();
    while ( allRolesItr.hasNext() )
    {
      PortalRole portalRole = (PortalRole) allRolesItr.next();
      // The collection may hold role id strings, PortalRole objects or a mix, and a match on
      // either selects the role. An empty collection leaves every role unselected.
      if ( selectedRoles.contains( portalRole.getRoleID() ) ||
           selectedRoles.contains( portalRole ) )
      {
        prms._selectedRoles.add( portalRole );
        prms._selectedRoleIDs.add( portalRole.getRoleID() );
      }
      else
      {
        prms._unselectedRoles.add( portalRole );
        prms._unselectedRoleIDs.add( portalRole.getRoleID() );
      }
    }

    return prms;
  }

  public static PortalRoleMultiselect createInstanceFromRequest( String widgetName, HttpServletRequest request )
      throws PersistenceException
  {
    //
    //  Note: we are assuming that this request is successful. That is,
    //        that none the portalRoles specified in the request have
    //        since been deleted from the database.
    //
    PortalRoleMultiselect prms = new PortalRoleMultiselect( widgetName );

    // Both parameters are comma-separated lists of external Ids, as written by the bean getters
    // below; a missing parameter becomes an empty string and contributes nothing.
    String unselectedValues = request.getParameter( widgetName + "_left_values" );
    String selectedValues = request.getParameter( widgetName + "_right_values" );

    if ( unselectedValues == null )
    {
      unselectedValues = "";
    }
    StringTokenizer unselTok = new StringTokenizer( unselectedValues, "," );
    while ( unselTok.hasMoreTokens() )
    {
      String strId = unselTok.nextToken().trim();
      // Each trimmed token is turned into an Id and the role is loaded only to read its getRoleID.
      // Empty tokens between commas are skipped by StringTokenizer, and any exception from the
      // load leaves the method.
      Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId( PortalRole.DATA_TYPE, strId );
      String roleID = PortalRoleDbLoader.Default.getInstance().loadById( id ).getRoleID();
      prms._unselectedRoleIDs.add( roleID );
    }

    if ( selectedValues == null )
    {
      selectedValues = "";
    }
    StringTokenizer selTok = new StringTokenizer( selectedValues, "," );
    while ( selTok.hasMoreTokens() )
    {
      String strId = selTok.nextToken().trim();
      Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId( PortalRole.DATA_TYPE, strId );
      String roleID = PortalRoleDbLoader.Default.getInstance().loadById( id ).getRoleID();
      prms._selectedRoleIDs.add( roleID );
    }

    List allPortalRoles = PortalRoleDbLoader.Default.getInstance().loadAll();
    prms._allRoles.addAll( allPortalRoles );
    Iterator allRolesItr = prms._allRoles.iterator();
    while ( allRolesItr.hasNext() )
    {
      PortalRole portalRole = (PortalRole) allRolesItr.next();
      // A role is placed by the posted lists alone: one named in neither list lands in neither
      // set, and one named in both lands in both.
      if ( prms._selectedRoleIDs.contains( portalRole.getRoleID() ) )
      {
        prms._selectedRoles.add( portalRole );
      }
      if ( prms._unselectedRoleIDs.contains( portalRole.getRoleID() ) )
      {
        prms._unselectedRoles.add( portalRole );
      }
    }

    return prms;
  }

  /**
   * The value is the external Id string, not getRoleID, because that is what
   * createInstanceFromRequest parses from the posted lists.
   */
  public List getSelectedRolesAsMultiSelectBeans()
  {
    ArrayList beanList = new ArrayList();
    Iterator itr = _selectedRoles.iterator();
    while ( itr.hasNext() )
    {
      PortalRole portalRole = (PortalRole) itr.next();
      MultiSelectBean mbean = new MultiSelectBean();
      mbean.setLabel( portalRole.getLabel() );
      mbean.setValue( portalRole.getId().toExternalString() );
      beanList.add( mbean );
    }
    return beanList;
  }

  /**
   * Same mapping, applied to the unselected roles in label order.
   */
  public List getUnselectedRolesAsMultiSelectBeans()
  {
    ArrayList beanList = new ArrayList();
    Iterator itr = _unselectedRoles.iterator();
    while ( itr.hasNext() )
    {
      PortalRole portalRole = (PortalRole) itr.next();
      MultiSelectBean mbean = new MultiSelectBean();
      mbean.setLabel( portalRole.getLabel() );
      mbean.setValue( portalRole.getId().toExternalString() );
      beanList.add( mbean );
    }
    return beanList;
  }

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError, so the static comparator
   * initializer can call it directly; the result is cached in portalRoleClass.
   */
  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
  static Class portalRoleClass;
}
