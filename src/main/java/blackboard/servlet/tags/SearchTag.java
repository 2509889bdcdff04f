/*
 * Renders a search box by placing itself in request scope, handing the page to a shared search
 * JSP, and then removing the attribute again. At the end tag it captures the body and copies every
 * request parameter into a map. It then chooses the display mode and rebuilds the search URL: it
 * starts from the configured URL, or the current request URI when none is set, and appends each
 * parameter as an encoded query pair. While the attribute is present, the included page can read
 * the body, mode, URL and advanced flag through the getters.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.util.InterfaceManager;
import blackboard.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SearchTag extends BodyTagSupport
{
  /*
   * Constants
   */
  public static final String SEARCH_ATTRIBUTE = "blackboard.servlet.tags.SearchTag";
  public static final String MODE_NORMAL = "normal";
  public static final String MODE_ADVANCED = "advanced";
  public static final String MODE_PARAM = "mode";
  public static final String SHOW_ADVANCED_PARAM = "showAdvanced";

  /*
   * Private members
   */
  private static final String TAG_NAME = "SearchTag";
  private static final String JSP = "/taglib/search.jsp";

  private String _body;
  private String _mode = MODE_NORMAL;
  private boolean _isShowAdvanced = false;
  private String _searchUrl = "";
  /**
   * Holds the value passed to setSearchUrl so that init can restore it, while _searchUrl is
   * overwritten with the built query URL on every render.
   */
  private String _configuredUrl = "";
  /**
   * Raw request parameters, cleared and refilled by init on every render.
   */
  private Map _params = new HashMap();

  
  public SearchTag()
  {
  }

  public String getBody()
  {
    return _body;
  }

  public String getMode()
  {
    return _mode;
  }

  public boolean getIsShowAdvanced()
  {
    return _isShowAdvanced;
  }
  public void setIsShowAdvanced(boolean val)
  {
    _isShowAdvanced = val;
  }
  public String getSearchUrl()
  {
    return _searchUrl;
  }
  public void setSearchUrl(String val)
  {
    _searchUrl = val;
    _configuredUrl = val;
  }
  /**
   * Fills all the state the search JSP reads, so it must run before the include; doEndTag calls it
   * only after the body has been captured.
   */
  private void init()
  {
    _params.clear();
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    Enumeration params = req.getParameterNames();
    while(params.hasMoreElements())
    {
      String param = (String)params.nextElement();
      String val = req.getParameter(param);
      _params.put(param,val);      
    }
    // Reset first so a reused tag instance does not keep the mode from an earlier request; only a
    // mode parameter that passes the emptiness check, with showAdvanced true, changes it.
    _mode = MODE_NORMAL; //set to normal each time until we get back into advanced  
    
    
    String mode = (String)_params.get(MODE_PARAM);
    if (!StringUtil.isEmpty(mode) && getIsShowAdvanced())
    {
      // The request's mode is flipped, not copied: mode=normal gives advanced, mode=advanced gives
      // normal, and any other value also gives advanced.
      _mode = SearchTag.switchMode(mode);
    }
    // Starting again from the configured URL keeps a reused instance from appending parameters
    // onto the URL it built last time.
    _searchUrl = _configuredUrl;
    if(StringUtil.isEmpty(_searchUrl))
    {
      _searchUrl = req.getRequestURI();
    }
    // A URL containing javascript: is kept as it is; any other gets a ? followed by each pair as
    // key=value&, e.g. /search with q=a b becomes /search?q=a+b&, in the map's iteration order.
    if(_searchUrl.indexOf("javascript:") < 0) //dont process it
    {
      StringBuffer url = new StringBuffer(_searchUrl);
      url.append("?");
      Iterator keys = _params.keySet().iterator();
      while(keys.hasNext())
      {
        String key = (String)keys.next();
        url.append(encode(key));
        url.append("=");
        url.append(encode((String)_params.get(key)));
        url.append("&");
      }
      _searchUrl = url.toString();
    }    
  }

  // Encodes a query string part so that values cannot break the URL
  private static String encode(String s)
  {
    if (s == null)
    {
      return s;
    }
    // Java platforms must support UTF-8, so the fallback that returns the raw text is not expected
    // to run.
    try
    {
      return URLEncoder.encode(s, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return s;
    }
  }
  
  /**
   * Returns the opposite mode; a null argument throws NullPointerException, but init calls it only
   * after StringUtil.isEmpty has rejected the value.
   */
  public static String switchMode(String currentMode)
  {
    if (currentMode.equals(MODE_ADVANCED))
    {
      return MODE_NORMAL;
    }
    else    
    {
      return MODE_ADVANCED;
    }
  }


  public int doEndTag()
  throws JspTagException
  {
    BodyContent bodyContent = getBodyContent();
    // A tag without body content yields an empty string rather than null.
    _body = bodyContent == null ? "" : bodyContent.getString();
    init();    

    try
    {
      // The attribute is removed only when the include completes; if an exception is thrown first,
      // the removal line is skipped.
      pageContext.setAttribute(SearchTag.SEARCH_ATTRIBUTE, this, PageContext.REQUEST_SCOPE);
      // Flushing first keeps the page's earlier output ahead of the included JSP's output.
      pageContext.getOut().flush();
      InterfaceManager.include(pageContext, JSP);
      pageContext.removeAttribute(SearchTag.SEARCH_ATTRIBUTE, PageContext.REQUEST_SCOPE);
      return EVAL_PAGE;
    }
    catch (IOException e)
    {
      BbServiceManager.getLogService().logError("IOException in SearchTag: " + e);
      throw new JspTagException("IOException in SearchTag: " + e);
    }
    catch (ServletException e)
    {
      BbServiceManager.getLogService().logError("ServletException in SearchTag: " + e);
      throw new JspTagException("ServletException in SearchTag: " + e);
    }
    catch (Exception e)
    {
      BbServiceManager.getLogService().logError("Exception: " + e.toString());
      throw new JspTagException("Exception in SearchTag: " + e);
    }    
  }

  /**
   * Only the body is cleared here; the mode, URL and parameters are rebuilt by init on the next
   * render.
   */
  public void release()
  {
    _body = null;
  }
}
