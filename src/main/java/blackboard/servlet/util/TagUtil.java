package blackboard.servlet.util;

import blackboard.data.navigation.NavigationItemControl;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.context.Context;
import blackboard.servlet.tags.data.ContextTag;

import java.util.Calendar;

import javax.servlet.jsp.PageContext;

public class TagUtil
{
  public static String getNicUrl( PageContext pageContext, Context ctx )
  {
    NavigationItemControl nic = ContextTag.getNavigationItemControl( pageContext );
    return getUrlFromNic( nic, ctx );
  }

  /**
   * Returns null when the page has no navigation item. Otherwise the parent is loaded and
   * resolved, so a null parent also yields null.
   */
  public static String getNicParentUrl( PageContext pageContext, Context ctx )
  {
    NavigationItemControl nic = ContextTag.getNavigationItemControl( pageContext );
    if ( nic != null )
    {
      return getUrlFromNic( nic.loadParent(), ctx );
    }
    else
    {
      return null;
    }
  }

  /**
   * ctx is read only when nic is non-null.
   */
  private static String getUrlFromNic( NavigationItemControl nic, Context ctx )
  {
    if ( nic != null )
    {
      return nic.getUrl( ctx.getCourse(), ctx.getUser(), ctx.getGroup() );
    }
    else
    {
      return null;
    }
  }

  /**
   * Takes the first four characters of the install_date registry value. A failed load, a null
   * entry or a value shorter than four characters throws, and the catch then returns the current
   * calendar year instead.
   */
  public static String getCopyrightYear()
  {
    String year = "";
    try
    {
      SystemRegistryEntryDbLoader sreDbLdr = SystemRegistryEntryDbLoader.Default.getInstance();
      SystemRegistryEntry sre = sreDbLdr.loadByKey( "install_date" );
      String strInstall = sre.getValue();
      year = strInstall.substring( 0, 4 );
    }
    catch ( Exception e )
    {
      //  In the event of any error, just default to the current year
      year = String.valueOf( Calendar.getInstance().get( Calendar.YEAR ) );
    }

    return year;
  }

}
