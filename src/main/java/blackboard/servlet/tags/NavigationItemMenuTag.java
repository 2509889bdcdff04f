/*
 * Renders a menu of the navigation items stored in the database for one family, writing each as a
 * link above its description inside a div. doStartTag does all the work. It gets the
 * NavigationItemDbLoader from the persistence service and loads the family's items. It can rewrite
 * each item's label, description and href through the substitution map, then prints the markup in
 * load order. The tag body is always skipped, and IO or persistence failures are logged and
 * rethrown as JspTagException.
 */
package blackboard.servlet.tags;

import blackboard.base.BbList;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.NavigationItemDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.util.TextFormat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class NavigationItemMenuTag extends TagSupport
{
  public static final String TAG_NAME = "NavigationItemMenuTag";
  public static final String ID_DEFAULT = "NavigationItemMenu";

  private String _family = null;
  /**
   * Written as the div's id attribute; it stays ID_DEFAULT when the page sets none.
   */
  private String _id = ID_DEFAULT;
  /**
   * Null means item text is printed as loaded, with no substitution.
   */
  private HashMap _substitutionMap = null;

  public String getFamily()
  {
    return _family;
  }

  public void setFamily( String family )
  {
    _family = family;
  }

  public String getId()
  {
    return _id;
  }

  public void setId( String id )
  {
    _id = id;
  }

  public HashMap getSubstitutionMap()
  {
    return _substitutionMap;
  }

  public void setSubstitutionMap( HashMap substitutionMap )
  {
    _substitutionMap = substitutionMap;
  }

  public int doStartTag()
      throws JspTagException
  {
    try
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      NavigationItemDbLoader loader = (NavigationItemDbLoader)pm.getLoader( "NavigationItemDbLoader" );
      BbList navigationItems = loader.loadByFamily( _family );

      JspWriter out = pageContext.getOut();
      out.println( "<div id=\"" + _id + "\">" );

      for ( Iterator i = navigationItems.iterator(); i.hasNext(); )
      {
        NavigationItem ni = (NavigationItem)i.next();

        String navigationItemLabel = ni.getLabel();
        String navigationItemDescription = ni.getDescription();
        String navigationItemHref = ni.getHref();
        // Each map key is applied in turn to all three strings. HashMap iteration order is
        // unspecified, so when one replacement's output contains another key, the result can vary.
        if ( null != _substitutionMap )
        {
          for ( Iterator j = _substitutionMap.keySet().iterator(); j.hasNext(); )
          {
            String key = (String)j.next();
            navigationItemLabel = TextFormat.replace( navigationItemLabel, key, (String)_substitutionMap.get( key ) );
            navigationItemDescription = TextFormat.replace( navigationItemDescription, key, (String)_substitutionMap.get( key ) );
            navigationItemHref = TextFormat.replace( navigationItemHref, key, (String)_substitutionMap.get( key ) );
          }
        }

        // Each item yields a label span holding the link, a line break, a description span and
        // another line break.
        out.println( "<span class=\"navigationItemMenuLabel\">" );
        out.println( "<a href=\"" + navigationItemHref + "\">" + navigationItemLabel + "</a>" );
        out.println( "</span>" );
        out.println( "<br>" );
        out.println( "<span class=\"navigationItemMenuDescription\">" );
        out.println( navigationItemDescription );
        out.println( "</span>" );
        out.println( "<br>" );
      }

      out.println( "</div>" );

      // Output is already complete, so any body content is not evaluated.
      return SKIP_BODY;
    }
    catch ( IOException ioe )
    {
      BbServiceManager.getLogService().logError( "IOException in " + TAG_NAME + ": " + ioe );
      throw new JspTagException( "IOException in " + TAG_NAME + ": " + ioe );
    }
    catch ( PersistenceException pe )
    {
      BbServiceManager.getLogService().logError( "PersistenceException in " + TAG_NAME + ": " + pe );
      throw new JspTagException( "PersistenceException in " + TAG_NAME + ": " + pe );
    }
  }
}
