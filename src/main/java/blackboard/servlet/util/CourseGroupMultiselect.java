/*
 * Builds the model for a two-list selection widget over the groups of one course. Each factory
 * loads every group of the course into a set ordered by title and then id, and splits it into
 * selected and unselected groups plus matching ID sets. Selection comes from a selector callback,
 * from a collection of ids or groups, or from the widget's posted left and right value lists. The
 * constructor is private, so instances exist only through the factories. The bean getters turn
 * either side into label and value pairs for rendering, and the set getters return the internal
 * sets themselves.
 */
package blackboard.servlet.util;

import blackboard.base.GenericFieldComparator;
import blackboard.data.course.Group;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupDbLoader;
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

public class CourseGroupMultiselect
{
  /**
   * Group sets are ordered by the comparator built on getTitle. A TreeSet keeps only one of two
   * elements the comparator finds equal, so groups with the same title are further ordered by id.
   */
  private static Comparator COURSE_GROUP_LABEL_COMP = byTitleThenId(
      new GenericFieldComparator( "getTitle",
                                  (CourseGroupMultiselect.courseGroupClass == null)
                                    ? (courseGroupClass = classForName("blackboard.data.course.Group"))
                                    : CourseGroupMultiselect.courseGroupClass ) );

  /**
   * Wraps titleComp so that a zero result falls back to a lexicographic comparison of the external
   * id strings. For example, two groups both titled Team A are then ordered by their ids and both
   * kept. The casts mean every element compared must be a Group.
   */
  private static Comparator byTitleThenId( final Comparator titleComp )
  {
    return new Comparator()
    {
      public int compare( Object a, Object b )
      {
        int result = titleComp.compare( a, b );
        return ( result != 0 ) ? result
            : ((Group) a).getId().toExternalString().compareTo( ((Group) b).getId().toExternalString() );
      }
    };
  }


  /**
   * The first factory asks this once per loaded group, passing the group's external id string;
   * true puts that group on the selected side.
   */
  public interface CourseGroupSelector
  {
    public boolean isCourseGroupSelected( String courseGroupId );
  }

  private String _widgetName;
  /**
   * Group objects on each side, ordered by the same title-then-id comparator as _allGroups, which
   * holds every group loaded for the course.
   */
  private Set _selectedGroups;
  private Set _unselectedGroups;
  /**
   * The first two factories fill these with Id objects and the request factory with external id
   * strings; only the request factory reads them back to decide membership.
   */
  private Set _selectedGroupIDs;
  private Set _unselectedGroupIDs;
  private Set _allGroups;


  private CourseGroupMultiselect( String widgetName )
  {
    _widgetName = widgetName;

    _allGroups = new TreeSet( COURSE_GROUP_LABEL_COMP );

    _selectedGroups = new TreeSet( COURSE_GROUP_LABEL_COMP );
    _unselectedGroups = new TreeSet( COURSE_GROUP_LABEL_COMP );

    _selectedGroupIDs = new TreeSet();
    _unselectedGroupIDs = new TreeSet();
  }

  public String getWidgetName()
  {
    return _widgetName;
  }

  public Set getSelectedGroups()
  {
    return _selectedGroups;
  }

  public Set getUnselectedGroups()
  {
    return _unselectedGroups;
  }

  public boolean isCourseGroupSelected( Group courseGroup )
  {
    return false;
  }

  public static CourseGroupMultiselect createNewInstance( String widgetName, Id course_id, CourseGroupSelector courseGroupSelector )
      throws PersistenceException
  {
    CourseGroupMultiselect cgms = new CourseGroupMultiselect( widgetName );

    // Groups pass through _allGroups first, so the split visits them in title-then-id order; each
    // group goes to exactly one side.
    List allCourseGroups = GroupDbLoader.Default.getInstance().loadByCourseId( course_id );
    cgms._allGroups.addAll( allCourseGroups );
    Iterator allGroupsItr = cgms._allGroups.iterator();
    while ( allGroupsItr.hasNext() )
    {
      Group courseGroup = (Group) allGroupsItr.next();
      if ( courseGroupSelector.isCourseGroupSelected( courseGroup.getId().toExternalString() ) )
      {
        cgms._selectedGroups.add( courseGroup );
        cgms._selectedGroupIDs.add( courseGroup.getId() );
      }
      else
      {
        cgms._unselectedGroups.add( courseGroup );
        cgms._unselectedGroupIDs.add( courseGroup.getId() );
      }
    }

    return cgms;
  }


  public static CourseGroupMultiselect createNewInstance( String widgetName, Id course_id, Collection selectedGroups )
      throws PersistenceException
  {
    CourseGroupMultiselect cgms = new CourseGroupMultiselect( widgetName );

    List allCourseGroups = GroupDbLoader.Default.getInstance().loadByCourseId( course_id );
    cgms._allGroups.addAll( allCourseGroups );
    Iterator allGroupsItr = cgms._allGroups.iterator();
    while ( allGroupsItr.hasNext() )
    {
      Group courseGroup = (Group) allGroupsItr.next();
      // The collection may hold Id objects, Group objects or both, and a match on either selects
      // the group. Every other group, or every group when the collection is empty, ends up
      // unselected.
      if ( selectedGroups.contains( courseGroup.getId() ) ||
           selectedGroups.contains( courseGroup ) )
      {
        cgms._selectedGroups.add( courseGroup );
        cgms._selectedGroupIDs.add( courseGroup.getId() );
      }
      else
      {
        cgms._unselectedGroups.add( courseGroup );
        cgms._unselectedGroupIDs.add( courseGroup.getId() );
      }
    }

    return cgms;
  }

  public static CourseGroupMultiselect createInstanceFromRequest( String widgetName, Id course_id, HttpServletRequest request )
      throws PersistenceException
  {
    //
    //  Note: we are assuming that this request is successful. That is,
    //        that none the courseGroups specified in the request have
    //        since been deleted from the database.
    //
    CourseGroupMultiselect cgms = new CourseGroupMultiselect( widgetName );

    // The widget posts each list as comma-separated external ids under the widget name plus
    // _left_values for unselected and _right_values for selected. A missing parameter becomes an
    // empty string, which yields no tokens.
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
      // StringTokenizer skips empty tokens, so "a,,b" gives only a and b. Each trimmed token
      // becomes an Id that is loaded, and the loaded group's external id string is stored; any
      // exception from that lookup leaves the method.
      Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId( Group.DATA_TYPE, strId );
      String groupId = GroupDbLoader.Default.getInstance().loadById( id ).getId().toExternalString();
      cgms._unselectedGroupIDs.add( groupId );
    }

    if ( selectedValues == null )
    {
      selectedValues = "";
    }
    StringTokenizer selTok = new StringTokenizer( selectedValues, "," );
    while ( selTok.hasMoreTokens() )
    {
      String strId = selTok.nextToken().trim();
      Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId( Group.DATA_TYPE, strId );
      String groupId = GroupDbLoader.Default.getInstance().loadById( id ).getId().toExternalString();
      cgms._selectedGroupIDs.add( groupId );
    }

    List allCourseGroups = GroupDbLoader.Default.getInstance().loadByCourseId( course_id );
    cgms._allGroups.addAll( allCourseGroups );
    Iterator allGroupsItr = cgms._allGroups.iterator();
    while ( allGroupsItr.hasNext() )
    {
      Group courseGroup = (Group) allGroupsItr.next();
      // Membership here rests only on the posted lists. A group named in neither list lands in
      // neither set, and one named in both lands in both. A posted id outside this course is never
      // matched, since only the course's groups are iterated.
      if ( cgms._selectedGroupIDs.contains( courseGroup.getId().toExternalString() ) )
      {
        cgms._selectedGroups.add( courseGroup );
      }
      if ( cgms._unselectedGroupIDs.contains( courseGroup.getId().toExternalString() ) )
      {
        cgms._unselectedGroups.add( courseGroup );
      }
    }

    return cgms;
  }

  /**
   * Beans keep the set's title-then-id order. The value is the group's external id, the same form
   * that createInstanceFromRequest parses from the posted lists.
   */
  public List getSelectedGroupsAsMultiSelectBeans()
  {
    ArrayList beanList = new ArrayList();
    Iterator itr = _selectedGroups.iterator();
    while ( itr.hasNext() )
    {
      Group courseGroup = (Group) itr.next();
      MultiSelectBean mbean = new MultiSelectBean();
      mbean.setLabel( courseGroup.getTitle() );
      mbean.setValue( courseGroup.getId().toExternalString() );
      beanList.add( mbean );
    }
    return beanList;
  }

  /**
   * Same mapping as the selected side, applied to the unselected groups.
   */
  public List getUnselectedGroupsAsMultiSelectBeans()
  {
    ArrayList beanList = new ArrayList();
    Iterator itr = _unselectedGroups.iterator();
    while ( itr.hasNext() )
    {
      Group courseGroup = (Group) itr.next();
      MultiSelectBean mbean = new MultiSelectBean();
      mbean.setLabel( courseGroup.getTitle() );
      mbean.setValue( courseGroup.getId().toExternalString() );
      beanList.add( mbean );
    }
    return beanList;
  }
 
  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked Error, so the static comparator
   * initializer needs no checked-exception handling. The result is cached in courseGroupClass.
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
  static Class courseGroupClass;
}
