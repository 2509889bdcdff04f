package blackboard.servlet.tags;

import blackboard.db.DbUtil;
import blackboard.servlet.util.InterfaceManager;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for creating a Locale picker
 *
 *
 * @see javax.servlet.jsp.tagext.TagSupport
 */
public class LocalePickerTag extends TagSupport
{	
  private static final String JSP = "/taglib/locale-picker.jsp"; 
  private String _targetUrl;
  private String _locale;   // the initial locale to load the contents of the <select> element
  private String _type;     // either single or double
  private String _size;     // sets the size property (only used for type="double")
  private boolean _bIsForm; // true   => form tag is included on the same page that receives postback
		                    // false  => form tag should be included externally
  private boolean _bShowDefault = false;

	/**
	 * Sets the target passed on to the locale picker page
	 *
	 * @param targetUrl
	 */
	public void setTarget(String targetUrl)
	{
		_targetUrl = targetUrl;
	}
	
	/**
	 * Sets the type of the locale picker "single" type includes a drop down (single elected) selector;
     * "double" displays the available and selected locales in a list and allows for multiple selections
	 *
	 * @param type
	 */
	public void setType(String type)
	{
		_type = type;
	}    
    
    /** 
     * Sets the size property of the <select> element (used only if type="double")
     */
    public void setSize(String size)
    {
        _size = size;
    }
	
	/**
	 * Sets the initial locale to load the contents of the <select> element
	 *
	 * @param locale
	 */
	public void setLocale(String locale)
	{
		_locale = locale;
	}
	
	/**
	 * flag is a Y/N string; the default option stays hidden unless this is set.
	 */
	public void setDisplayDefaultOption(String flag)
	{
		_bShowDefault = DbUtil.ynToBoolean(flag);
	}
	
    /**
     * Sets the isForm property, applicable only for "Single" type locale pickers
	 *
     * @param flag
     * 		a Y/N flag
     *
     */
    public void setIsForm(String flag)
    {
      _bIsForm = DbUtil.ynToBoolean(flag);
    }
	
	public int doStartTag() throws JspTagException 
	{
		try
        {
            JspWriter out = pageContext.getOut();        

            // Flushes the page output buffered so far, so it comes ahead of the included picker.
            out.flush();

			// Set properties for the tag
            pageContext.setAttribute("targetUrl", _targetUrl, PageContext.REQUEST_SCOPE);
			// These go into request scope so the included picker page can read them. They stay set
			// for the rest of the request, and a second picker on the page overwrites them. The
			// flags are passed on as Y/N strings, the same form the setters accept.
			pageContext.setAttribute("isForm", DbUtil.booleanToYN(_bIsForm), PageContext.REQUEST_SCOPE);	
			pageContext.setAttribute("locale", _locale, PageContext.REQUEST_SCOPE);
			pageContext.setAttribute("type", _type, PageContext.REQUEST_SCOPE);	
			pageContext.setAttribute("size", _size, PageContext.REQUEST_SCOPE);			
			pageContext.setAttribute("displayDefaultOption", DbUtil.booleanToYN(_bShowDefault), PageContext.REQUEST_SCOPE);
            
            // Get the locale picker page
            InterfaceManager.include(pageContext , JSP);
			
			// The tag body is rendered after the picker.
			return EVAL_BODY_INCLUDE;

        } 
        catch (Exception e ) 
		{
			//log exception
			e.printStackTrace();
			//rethrow as JspTagException
            throw new JspTagException("Exception in " + 
              this.getClass().getName() + ": " + e );
        }
    } 
}
