/*
 * Renders an options bar for a list: an optional drop-down that selects all, none or the inverse
 * of a form's checkboxes, and an optional drop-down for the number of items per page. doStartTag
 * first calls init, which takes the page size from the request parameter, then from the session,
 * then the default of 25, and writes it back to the session. It then prints the markup that
 * getHtml builds from the tag's fields and skips the body. Both "Go" buttons call script functions
 * on the form named by the formName attribute.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.TextFormat;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ListOptionsTag extends BodyTagSupport
{
  private static final String TAG_NAME = "ListOptionsTag";

  private static final String SELECT_BOX_IMAGE = "/images/ci/actionbar/selecteditemsmove.gif";
  /**
   * One name is used as the request parameter, the session attribute and the name of the select
   * box, so submitting the select box supplies init on the next request.
   */
  private static final String ITEMS_PER_PAGE = "numResults"; 

  /**
   * The value -1 matches the "All" option in the drop-down.
   */
  private int         _numItems = 25;   // default
  private boolean     _showSelectOptions = false;
  private boolean     _showItemsPerPage = false;
  private String      _strFormName;

  // ---------------------------------------------------------------------------
  // Method: setPageContext
  // ---------------------------------------------------------------------------
  public void setPageContext(PageContext pageContext)
  {
    super.setPageContext(pageContext);
    reset();
  }

  // ---------------------------------------------------------------------------
  // Method: release
  // ---------------------------------------------------------------------------
  public void release()
  {
    super.release();
    reset();
  }

  /**
   * Only the two display flags go back to false here; init recomputes _numItems on every
   * doStartTag.
   */
  private void reset()
  {
    _showSelectOptions = false;
    _showItemsPerPage  = false;
  }

  public void setShowSelectOptions(boolean showSelectOptions)
  {
    _showSelectOptions = showSelectOptions;
  }

  public boolean getShowSelectOptions()
  {
    return _showSelectOptions;
  }

  public void setShowItemsPerPage(boolean showItemsPerPage)
  {
    _showItemsPerPage  = showItemsPerPage;
  }

  public boolean getShowItemsPerPage()
  {
    return _showItemsPerPage;
  }

  public void setFormName(String formName)
  {
    _strFormName = formName;
  }

  public String getFormName()
  {
    return _strFormName;
  }


  // ---------------------------------------------------------------------------
  // Method: init
  // ---------------------------------------------------------------------------
  private void init(HttpServletRequest req) 
  {
    // getSession() creates a session if none exists, so the page size can always be stored.
    HttpSession ses = req.getSession();
    String      strNumItems = null;

    // get number of items from request OR session
    //
    strNumItems = req.getParameter(ITEMS_PER_PAGE);
    // Precedence example: a parameter of "50" gives 50; no parameter and a session value of "100"
    // gives 100; if neither is present, "25" is used.
    if ( strNumItems == null )
    {
      strNumItems = (String)ses.getAttribute(ITEMS_PER_PAGE);
      if ( strNumItems == null )
      {
        strNumItems = "25";   // default
      }
    }

    // A value that is not a decimal integer falls back to the default.
    try
    {
      // Text that is not a decimal integer, such as "abc", throws and falls back to 25. A number
      // such as "30" parses but matches no option, so no option is marked SELECTED.
      _numItems = (new Integer(strNumItems)).intValue();
    }
    catch (NumberFormatException nfe)
    {
      strNumItems = "25";   // default
      _numItems = 25;
    }
    // The resolved string is stored even when it came from the request, so later requests without
    // the parameter keep the same page size.
    ses.setAttribute(ITEMS_PER_PAGE, strNumItems);
  }


  // ---------------------------------------------------------------------------
  // Method: doStartTag
  // ---------------------------------------------------------------------------
  public int doStartTag() throws JspTagException
  {
    try
    {
      HttpServletRequest  req = (HttpServletRequest)pageContext.getRequest();

      init(req);

      JspWriter out = pageContext.getOut();
      // getHtml is static and reads the fields of the tag passed to it, so the markup can be built
      // without running the tag lifecycle.
      String    html = getHtml(this);
      out.print(html);
    }
    // Exceptions are caught here and re-thrown as JspExceptions
    catch (IOException ioe)
    {
      throw new JspTagException("IOException in " + TAG_NAME + ": " + ioe);
    }

    // The body is never evaluated; all output comes from getHtml.
    return SKIP_BODY;
  }

  public static String getHtml(ListOptionsTag tag)
  {
    StringWriter sw = new StringWriter();
    PrintWriter  pw = new PrintWriter(sw);

    BbServiceManager.getLocaleManager().getLocale();
    BundleManager   bundleManager =  (BundleManager)BbServiceManager.safeLookupService(BundleManager.class);
    BbResourceBundle commonBundle = bundleManager.getBundle("common");
    BbResourceBundle tagsBundle = bundleManager.getBundle("tags");
    // The "Go" label is escaped because it is placed inside a value attribute. Both buttons use
    // it.
    String strGo = TextFormat.escape(commonBundle.getString("action.go"));

    pw.println("<p><TABLE class=\"bMedium\" width=\"100%\" cellpadding=\"1\" cellspacing=\"0\" border=\"0\">");
    pw.println("<TR><TD>");
    pw.println("    <TABLE class=\"bLight\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\" border=\"0\">");
    pw.println("        <TR>"); 

    if ( tag._showSelectOptions ) 
    {
      String alt = commonBundle.getString("action.select");
  
      // The script is only included when the selection drop-down is shown.
      pw.println("        <SCRIPT LANGUAGE=\"Javascript\" type=\"text/javascript\" SRC=\"/javascript/listoptions.js\"></SCRIPT>");
      pw.println("        <TD align=\"left\">");
  
      // Drop-down to select all, none, or invert the checkbox selections in the list.
      pw.println("         <TABLE cellpadding=\"2\" cellspacing=\"0\" border=\"0\">");
      pw.println("            <TR>");
  
      pw.println("                <TD><IMG src=\"" + SELECT_BOX_IMAGE + "\" alt=\"" + alt + "\"></TD>");
      pw.println("                <TD>");
      pw.println("                    <SELECT NAME='selectBox'>");
      pw.println("                    <OPTION value='selectall'>" + tagsBundle.getString("listoptions.select.all") + "</OPTION>");
      pw.println("                    <OPTION value='selectnone'>" + tagsBundle.getString("listoptions.select.none") + "</OPTION> ");
      pw.println("                    <OPTION value='invert'>" + tagsBundle.getString("listoptions.select.invert") + "</OPTION>   ");
      pw.println("                    </SELECT>");
      pw.println("                </TD>");
  
      pw.println("                <TD>");
      // The form name is inserted as document.forms.NAME, so it must work as a property name in
      // that expression.
      pw.println("                    <INPUT class=\"inputTypeButton\" type=\"button\" value=\"" + strGo + "\" ONCLICK=\"updateCheckboxSelections(document.forms." + tag._strFormName + ")\" >"); 
      pw.println("                </TD>");
      pw.println("            </TR>");
  
      pw.println("         </TABLE>");	
      pw.println("        </TD>");	
    } 
  
    if ( tag._showItemsPerPage ) 
    {
      // The divider is drawn only when both sections are shown, so it always sits between them.
      if ( tag._showSelectOptions ) {
       pw.println("<TD width=\"2\"><IMG src=\"/images/ci/misc/gb_divider_e8e8e8.gif\" height=\"20\" width=\"2\"></TD>");
      }  
  
      // Drop-down to choose the number of items to display per page.
      pw.println("        <TD align=\"left\">");
      pw.println("         <TABLE cellpadding=\"2\" cellspacing=\"0\" border=\"0\">");
      pw.println("            <TR>");
      pw.println("                <TD nowrap><SPAN class=\"paging\">" + tagsBundle.getString("listoptions.itemsperpage") + "</SPAN></TD>");
      pw.println("                <TD>");
      pw.println("                    <SELECT NAME='" + ITEMS_PER_PAGE + "'>");
      // Each option prints SELECTED when its value equals _numItems. For example, a page size of
      // 50 marks only the second option.
      pw.println("		  		<OPTION value='25' ");
      if ( tag._numItems == 25 ) pw.println("SELECTED");   
      pw.println(" >25</OPTION>");
      pw.println("				<OPTION value='50' ");
      if ( tag._numItems == 50 ) pw.println("SELECTED");   
      pw.println(" >50</OPTION>        ");
      pw.println("				<OPTION value='100' ");
      if ( tag._numItems == 100 ) pw.println("SELECTED");   
      pw.println(" >100</OPTION>      "); 
      pw.println("				<OPTION value='200' ");
      if ( tag._numItems == 200 ) pw.println("SELECTED");   
      pw.println(" >200</OPTION>      ");
      pw.println("				<OPTION value='-1'  ");
      if ( tag._numItems == -1 ) pw.println("SELECTED");   
      pw.println(" >" + commonBundle.getString("common.all") + "</OPTION>	");
    
      pw.println("                    </SELECT>");
      pw.println("                </TD>");                        
      pw.println("                <TD> "); 
      pw.println("                    <INPUT class=\"inputTypeButton\" type=\"button\" value=\"" + strGo + "\" ONCLICK=\"setItemsPerPage(document.forms." + tag._strFormName + ")\" >"); 
      pw.println("                </TD>");
      pw.println("            </TR>    ");
      pw.println("         </TABLE>    ");
      pw.println("        </TD>");
    }

    // The full-width spacer cell takes up the remaining width, so the controls stay at the left.
    pw.println("            <TD width=\"100%\"><IMG src=\"/images/spacer.gif\" width=\"1\" height=\"1\"></TD>");
    pw.println("         </TR>");
    pw.println("    </TABLE>");
    pw.println("</TD></TR>");
    pw.println("</TABLE>");

    // The PrintWriter must be flushed before the StringWriter is read, or buffered text could be
    // missing from the result.
    pw.flush();
    sw.flush();

    return sw.toString();
  }
}
