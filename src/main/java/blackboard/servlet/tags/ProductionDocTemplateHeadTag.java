package blackboard.servlet.tags;

import blackboard.data.navigation.NavigationItemControl;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.config.BbConfig;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.JsResource;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.tags.data.ContextTag;
import blackboard.util.RequestUtil;
import blackboard.util.StringUtil;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>The ProductionDocTemplateHeadTag tag is responsible for starting
 * the HTML page with the HTML &lt;head&gt; tag and its content.</p>
 */
public class ProductionDocTemplateHeadTag extends TagSupport
{
   /*
    private variables.
   */
   private String _content;      //holds the charset content type.
   /**
    * Null means no title was set. Only reset clears it; _content is rebuilt by init instead.
    */
   private String title;

   /**
    * Constructor that initializes variables.
    */
   public ProductionDocTemplateHeadTag()
   {
      // _content stays empty until init runs, so getStartHtml called earlier writes a Content-Type
      // meta with an empty content value.
      _content = "";
   }

   /**
    * Stores page context and calls reset();
    * @param pageContext
    */
   public void setPageContext(PageContext pageContext)
   {
      super.setPageContext(pageContext);
      reset();
   }

   /**
    * Called by the container when the tag is finished. It
    * then calls reset.
    */
   public void release()
   {
       super.release();
       reset();
   }

   /**
    * private method required to reset.
    */
   private void reset()
   {
       title = null;
   }

   /**
    * Sets the title for this page.
    */
   public void setTitle(String title)
   {
      this.title = title;
   }

   /**
    * Returns the title for this page.
    */
   public String getTitle()
   {
      // Fallback order: explicit title, then the navigation item's label, then the licensed
      // product family name, then "product_name" from the "tags" bundle. The navigation item is
      // only looked up when a page context exists.
      NavigationItemControl nic = null;

      //if we are part of a JSP, try and get the NIC.
      if(pageContext != null)
         nic = ContextTag.getNavigationItemControl(pageContext);

      //Check if title is already set.
      if(title != null) return title;

      //If not check the NIC for a title. If not continue.
      if(nic != null) return nic.getLabel();

      //Use the product family name as a title.
      if(StringUtil.isEmpty(title))
      {
          // Any exception from the license manager, including a missing service, falls through to
          // the bundle name. A null family name is returned as it is.
          try
          {
              LicenseManager lm = BbServiceManager.getLicenseManager();
              String familyName = lm.getProductFamilyName();

              return familyName;
          }
          catch(Exception ignore) { } //OK for NullPointerExceptions.
      }

      //If not, use the generic product name.
      return BbServiceManager.getBundleManager()
                    .getBundle("tags").getString("product_name");
   }

   /**
    * Called by the container to start the tag.
    * @return EVAL_BODY_INCLUDE
    */
   public int doStartTag() throws JspTagException
   {
      try
      {
         // init must run before the flush below. The response content type only takes effect while
         // the response is uncommitted, and _content must hold the charset before the meta tag is
         // built.
         init();
         JspWriter out = pageContext.getOut();
         out.flush();
         out.print(getStartHtml());
         return EVAL_BODY_INCLUDE;
      }
      catch (Exception e){
         throw new NestedJspTagException("Exception in " +
         "DocumentTemplateTag: ", e);
      }
   }

   /**
    * Called by the container to end the tag.
    * @return EVAL_PAGE
    */
   public int doEndTag() throws JspTagException
   {
      try
      {
         JspWriter out = pageContext.getOut();
         out.flush();
         out.print(getEndHtml());
         return EVAL_PAGE;
      }
      catch (Exception e){
         throw new NestedJspTagException("Exception in " +
            "DocumentTemplateTag: ", e);
      }
   }

   /**
    * Sets the content type on the response. Done here rather than
    * in the constructor because the response is not available
    * when the tag is constructed.
    */
   protected void init()
   {
        // If ENCODING were "UTF-8", _content becomes "text/html; charset=UTF-8". That same string
        // is used for both the response header and the meta tag.
        String charset = BbConfig.ENCODING;
        try { 
	     _content = "text/html; charset=" +charset;
             _content.trim();

	     // _content is assigned before this cast, so a failure here still leaves the charset in
	     // the meta tag.
	     HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
          response.setContentType(_content);
          RequestUtil.setNoCache(response);
       } catch (Exception e) {
			// Failures are only logged at debug level. The page goes on with whatever content type
			// the response already had.
			BbServiceManager.getLogService().logDebug(
			"Using default charset"
			, e
			);	
	      }

   }

   /**
    * This method returns a StringBuffer that holds all the HTML for
    * this tag.
    */
   public StringBuffer getStartHtml() throws Exception
   {
      // Bundle lookup failures propagate to the caller. This output opens <html> and <head> but
      // leaves head open; getEndHtml closes it.
      BbResourceBundle bundle = BbServiceManager.getBundleManager()
         .getBundle("tags");

      StringBuffer html = new StringBuffer("");

      html.append("<html>\n<head>");

      html.append("\n\t<title>" + getTitle() + "</title>");
      html.append("\n\t<meta http-equiv=\"Content-Type\" content=\"");
      html.append(_content);
      html.append("\">");

      html.append("\n\t<meta name=\"author\" content=\"");
      html.append(JsResource.encode(bundle.getString("doc.author")));
      html.append("\">");

      html.append("\n\t<meta name=\"copyright\" content=\"");
      html.append(JsResource.encode(CopyrightTag.getCopyright()));
      html.append("\">");

      html.append("\n\t<meta name=\"keywords\" content=\"");
      html.append(JsResource.encode(bundle.getString("doc.keywords")));
      html.append("\">");

      html.append("\n\t<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
      // An Expires value of -1 is not a valid date, so browsers treat the cached copy as already
      // expired.
      html.append("\n\t<META HTTP-EQUIV=\"Expires\" CONTENT=\"-1\">");
      html.append("\n\t<link type=\"text/css\" rel=\"stylesheet\" href=");
      html.append("\"/ui/styles/blackboard.css\" ");
      html.append("/>");
      html.append("\n\t<link type=\"text/css\" rel=\"stylesheet\" href=");
      html.append("\"/ui/styles/palette.css\" ");
      html.append("/>");
   
      html.append("\n\t<link type=\"image/x-icon\" rel=\"SHORTCUT ICON\"");
      html.append(" href=\"/ui/bb-icon2.ico\" />");
	html.append(new JsResource().include("/javascript/validateForm.js"));
      return html;
   }

   /**
    * This method is responsible for returning a StringBuffer
    * that contains all strings for this tag.
    */
   public StringBuffer getEndHtml()
   {
      StringBuffer html = new StringBuffer("");

      // Closes only the head. The body start tag comes from ProductionDocTemplateBodyTag.
      html.append("\n</head>");
      html.append("\n\n\n");
      return html;
   }
}
