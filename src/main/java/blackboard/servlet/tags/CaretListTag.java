/*
 * Renders a list of caret entries (a title, an optional link and a description) as an HTML table.
 * The list is either a collection passed in through the collection attribute or, when navItem is
 * set, entries built from the navigation items loaded for that value. doStartTag builds the
 * working list in _colInherit before the body runs, so each enclosed CaretTag can append its own
 * CaretBean through getCollection. doEndTag then walks that list in order and prints the whole
 * table in one write.
 */
package blackboard.servlet.tags;

import blackboard.data.navigation.NavigationItem;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.NavigationItemDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.security.SecurityUtil;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.data.CaretBean;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * @see blackboard.servlet.tags.CaretTag
 */
public class CaretListTag
  extends TagSupport
{
  public static final String COLLECTION_ATTRIBUTE = "collection";
  public static final String DESCRIPTION_ATTRIBUTE = "description";
  private static final String TAG_NAME = "CaretListTag";

  /**
   * Defaults to an empty list, so a tag with no collection attribute starts with no entries. It is
   * never appended to directly, because initTag copies it before use.
   */
  private Collection _colAtt = new ArrayList();
  /**
   * Null until initTag runs in doStartTag; enclosed CaretTags add their beans here, so it must be
   * built before the body is evaluated.
   */
  private Collection _colInherit = null;
  private String     _description;

  private Context _ctx = null;
  private User _theUser = null;
  
  /***************************************************************************************
  /
  /  Private Methods 
  /
  /**************************************************************************************/
  private void setUser()
    throws JspTagException
  {
    // Reads _ctx, so getContext must have run first; a null user leaves any earlier _theUser in
    // place.
    User theUser = _ctx.getUser();

    if( theUser != null)
    {
      _theUser = theUser;
    }
  }

  private User getUser()
  {
    return _theUser;
  }

  public void setDescription( String description )
  {
    _description = description;
  }
  
  public String getDescription()
  {
    return _description;
  }

  
  /***************************************************************************************
  /
  /  collection Attribute Methods
  /
  /**************************************************************************************/
  /**
  * Setter for the collection of CaretBeans passed into the tag
  * @param col java.util.Collection
  */
  public void setCollection(Collection col)
  {
    // The list is stored as given; initTag copies it, so carets added by enclosed tags never reach
    // the caller's collection.
    _colAtt = col;
  }

  /**
  * Getter for the collection - used by CaretTag to access the list
  * @return java.util.Collection
  */
  public Collection getCollection()
  {
    return _colInherit;
  }


  private void getContext()
    throws RuntimeBbServiceException, UnsetContextException
  {
    ContextManager cm =
      (ContextManager) BbServiceManager.safeLookupService(ContextManager.class);
    _ctx = cm.getContext();
  }



  /***************************************************************************************
  /
  /  navitem Attribute Methods
  /
  /**************************************************************************************/
  private String _navItem;

  public String getNavItem()
  {
    return _navItem;
  }

  public void setNavItem(String navItem)
  {
    _navItem = navItem;
  }


  /**************************************************************************************/



  
  /***************************************************************************************
  /
  /  constructor and operators
  /
  /**************************************************************************************/
  private void initTag()
    throws JspTagException
  {

    //_colInherit is the collection that the enclosed carets are added to

    //append the existing caretbean collection passed into the tag
    _colInherit = new ArrayList( _colAtt );
        
    // NavItem specified
    if (StringUtil.notEmpty(_navItem))
    {
      try
      {
        // When navItem is set, the loaded carets replace the copied attribute collection rather
        // than joining it.
        _colInherit = loadCaretsFromNavItem();
      }
      catch (Exception exc)
      {
        // Both KeyNotFoundException and PersistenceException from the loader are wrapped so that
        // doStartTag's JspTagException contract holds.
        throw new NestedJspTagException(exc);
      }
    }
  }


  /**************************************************************************************/



  private List loadCaretsFromNavItem()
    throws KeyNotFoundException, PersistenceException
  {
    // Get all children
    List options = NavigationItemDbLoader.Default.getInstance().loadByFamily(_navItem); 

    // Items keep the loader's order and each visible item yields exactly one CaretBean; hidden
    // items yield none.
    Iterator itr = options.iterator();
    List carets = new ArrayList();

    while (itr.hasNext()) 
    {
      NavigationItem ni = (NavigationItem) itr.next();
      String href = null;
      String label = null;

      //-------------------------------------------------------------
      // if the nav item isnt visible, skip it!
      //-------------------------------------------------------------
      if( !ni.getIsVisible() )
      {
        continue;
      }

      //-------------------------------------------------------------
      // if the nav item is ENABLED for user
      //-------------------------------------------------------------
      if (ni.getIsEnabledMask().getMaskValue() != 0)
      {
        // A zero enabled mask leaves href null, which doEndTag renders as a plain title with no
        // link.
        href = ni.getHref();
      }

      //if there is a redirect url, use that to overwrite the ni href
      if (StringUtil.notEmpty(ni.getRedirectUrl()))
      {
        // A redirect URL wins even for a disabled item. For example, with a zero mask and a
        // non-empty redirect URL, href becomes the redirect URL.
        href = ni.getRedirectUrl();
      }

      //-------------------------------------------------------------
      // if the user does not have the required entitlement
      //-------------------------------------------------------------
      String entitlement = ni.getEntitlementUid();
      // The entitlement check runs last, so a user without the entitlement sees no link even when
      // a redirect URL was set.
      if( !SecurityUtil.userHasEntitlement( entitlement ))
      {
        href = null;
      }

      //-------------------------------------------------------------
      // Add nav item as Caret
      //-------------------------------------------------------------

      //If overriding label is supplied, use that
      if (StringUtil.notEmpty(ni.getUserLabel()))
      {
        // A non-empty user label overrides the stored label; otherwise getLabel is used.
        label = ni.getUserLabel();
      } else {
        label = ni.getLabel();
      }

      CaretBean cb = new CaretBean(label, ni.getDescription(), href);
      carets.add(cb);
    }

    return carets;
  }



  /***************************************************************************************
  /
  /  doStartTag
  /
  /**************************************************************************************/
  public int doStartTag()
    throws JspTagException
  {
    // Must run before EVAL_BODY_INCLUDE, so the list exists when enclosed CaretTags call
    // getCollection in their doEndTag.
    initTag();

    // Body output is written straight to the page, so any plain text in the body appears before
    // the table, which is only printed in doEndTag.
    return( EVAL_BODY_INCLUDE );
  }

  
  /***************************************************************************************
  /
  /  doEndTag - prints out the shebang!
  /
  /**************************************************************************************/
  public int doEndTag()
    throws JspTagException
  {
    try
    {
      StringBuffer buf = new StringBuffer();
      
      buf.append ("\n\n\n<!-- Start Caret List -->");

      buf.append( "<table cellspacing=\"0\" border=\"0\" cellpadding=\"5\" width=\"100%\" " );
      buf.append( "summary=\"" );
      buf.append( TextFormat.escape( _description ) );
      buf.append( "\">" );

      // Carets appended by enclosed tags come after the attribute or navItem entries, since they
      // were added while the body ran.
      Iterator   itr = _colInherit.iterator();
      String     strHref = "";
      String     strTitle = "";
      String     strDescription = "";
      CaretBean  bean = null;
  
      while( itr.hasNext() )
      {
        bean = null;
        try
        {
          bean = (CaretBean) itr.next();
        }
        catch (ClassCastException c)
        {
          // This exception is thrown inside the outer try, so the outer catch wraps it again in a
          // NestedJspTagException.
          throw new JspTagException("CaretListTag collection must contain only CaretBeans." +
            c.toString());
        }

        // Null entries in the collection are skipped and produce no row.
        if( bean != null )
        {
          strHref = bean.getHref();
          strTitle = bean.getTitle();
          strDescription = bean.getDescription();
          
          buf.append( "<tr>\n" );

          //add an image for each item
          buf.append("<td width=\"20\" valign=\"top\"><img align=\"middle\" border=\"0\" src=\"/images/ci/icons/arrow.gif\"");
          buf.append(" width=\"16\" height=\"14\" alt=\"\"/></td>");

          buf.append( "<td width=\"100%\" valign=\"top\">" );
          // A null or empty href gives an unlinked title. Only the href is escaped; the title and
          // description are written as given, so they may carry markup.
          if( (strHref != null) && (!strHref.equals("")) )
          {
            buf.append( "<span class=\"caretTitle\">"
                        + "<a href=\"" );
            buf.append( TextFormat.escape( strHref ) );
            buf.append( "\">" );
            buf.append( strTitle );
            buf.append( "</a></span><br/>\n" );
          }
          else
          {
            buf.append("<span class=\"caretTitle\">");
            buf.append( strTitle );
            buf.append( "</span><br/>\n" );
          }
          buf.append("<span class=\"caretDescription\">");
          buf.append( strDescription );
          buf.append("</span>\n");
          buf.append( "</td>\n" );
          buf.append( "</tr>\n" );
        }
      }

      buf.append( "<tr>\n" );
      // The closing row holds a spacer added through SpacerTag.appendHtml with the arguments 10
      // and 1.
      buf.append( "<td align=\"right\" colspan=\"6\">\n" );
      SpacerTag.appendHtml(buf, pageContext, 10, 1);
      buf.append( "</td>\n" );
      buf.append( "</tr>\n" );

      buf.append(  "</table>\n" );
      buf.append (  "<!-- End Caret List -->\n\n\n" );

      JspWriter out = pageContext.getOut();
      // The table is built in a buffer and written in a single print, so an exception during the
      // build writes nothing to the page.
      out.print( buf );

      return( EVAL_PAGE );
    }
    catch (Exception e)
    {
      // Every failure, including those from the writer, reaches the page as a
      // NestedJspTagException.
      throw new NestedJspTagException( "Exception in CaretListTag: ", e );
    }
  }
}
