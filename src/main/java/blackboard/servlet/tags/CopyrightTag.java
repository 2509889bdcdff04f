package blackboard.servlet.tags;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.MessageArgList;
import blackboard.platform.intl.MessageArgument;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.util.TagUtil;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to generate copyright information.
 * 
 */
public class CopyrightTag extends TagSupport
{
  /**
   * Type attribute
   */
  private String _type;
  /**
   * Null until the first bundle lookup in any of the three static methods; later calls reuse the
   * loaded class.
   */
  static Class bundleManagerClass;
  /**
   * default constructor
   */
  public CopyrightTag()
  {
    super();
  }
  
  /**
   * Set Type  attribute
   * 
   * @param t Type attribute
   */
  public void setType( String t )
  {
    _type =t;
  }
  
  /**
   * Get Type attribute
   * 
   * @return Type attribute
   */
  public String getType()
  {
    return _type;
  }
  
  /**
   * Return a String containing an html formatted copyright notice
   * 
   * @return a String containing an html formatted copyright notice
   */
  public static StringBuffer getFormattedCopyright()
    throws InitializationException, BbServiceException
  {
    BbResourceBundle bundle = ( ( BundleManager ) BbServiceManager.lookupService ( bundleManagerClass == null ? ( bundleManagerClass = loadClass ("blackboard.platform.intl.BundleManager")) : bundleManagerClass ) ).getBundle ( "tags" );
        
    // Date info for copyright notice
    String year = TagUtil.getCopyrightYear();

    MessageArgList msgList = new MessageArgList();
    msgList.put("date",new MessageArgument(year, MessageArgument.Type.STRING));
    String COPYRIGHT_NOTICE = bundle.getString("copyright.notice", msgList);
    
    // Access statement in copyright notice
    String ACCESS = bundle.getString ( "copyright.access" );
    
    StringBuffer buf = new StringBuffer();
    buf.append("<span class=\"copyright\">");
    buf.append(COPYRIGHT_NOTICE);
    buf.append("<br>");
    buf.append(ACCESS);
    buf.append("</span>");

    return buf;
  }

  /**
   * Return a String containing the copyright notice
   * 
   * @return a String containing the copyright notice
   */
  public static String getCopyright()
    throws InitializationException, BbServiceException
  {
      BbResourceBundle bundle = ( ( BundleManager ) BbServiceManager
              .lookupService ( bundleManagerClass == null ? ( bundleManagerClass = loadClass ("blackboard.platform.intl.BundleManager")) : bundleManagerClass)).getBundle ( "tags" );

    // Date info for copyright notice
    String year = TagUtil.getCopyrightYear();

    MessageArgList msgList = new MessageArgList();
    msgList.put("date",new MessageArgument(year, MessageArgument.Type.STRING));
    // Same notice text as in getFormattedCopyright, but without the access statement or HTML
    // wrapping.
    return bundle.getString("copyright.notice", msgList);
  }

  /**
   * Return a String containing an html formatted footer
   * 
   * @return a String containing an html formatted footer
   */
  public static StringBuffer getFormattedFooter()
    throws InitializationException, BbServiceException
  {
    BbResourceBundle bundle = ( ( BundleManager ) BbServiceManager.lookupService ( bundleManagerClass == null ? ( bundleManagerClass = loadClass ("blackboard.platform.intl.BundleManager")) : bundleManagerClass ) ).getBundle ( "tags" );

    BbServiceManager.getLicenseManager().getProductName();

    // Powered By information in footer
    String POWERED_BY_IMG = "/images/ci/logos/Powered_Bb_090.jpg";

    String POWERED_BY_ALT = bundle.getString ( "poweredBy.label" );

    // Kept apart from buf so that a failure during the license calls only shortens this notice
    // while the outer layout is still built.
    StringBuffer softwareNotice = new StringBuffer();
    StringBuffer buf = new StringBuffer();
    // Any exception from the license manager is swallowed. The footer then shows whatever of
    // family name, build and product name was appended before the failure, possibly nothing.
    try {
      LicenseManager lm = BbServiceManager.getLicenseManager();
      String familyName = lm.getProductFamilyNameHtmlTm();
      String buildName  = lm.getBuildNumber();
      String productNameLong = lm.getLongProductNameHtmlTm();
      softwareNotice.append(familyName);
      // Example: family F, build B and product P give "F (B) <br>P".
      softwareNotice.append(" ("); softwareNotice.append(buildName); softwareNotice.append(") <br>");
      softwareNotice.append(productNameLong);
    } catch (Exception e) { }
    
    buf.append("<center><p /><hr noshade size=\"1\" /><center>");
    // The alt text is the localized poweredBy.label value inserted unchanged.
    buf.append("<img src=\"").append(POWERED_BY_IMG).append("\" ALT=\"").append(POWERED_BY_ALT).
              append("\" border=\"0\" vspace=\"3\">");
    buf.append("<br /><span class=\"copyright\">");
    buf.append(softwareNotice);
    buf.append("</span><br />");
    buf.append(getFormattedCopyright());
    buf.append("<p/></center>");

    return buf;
  }

  
  /**
   * JSP calls this when tag is encountered
   */
  public int doStartTag() throws JspTagException
  {
    try
    {
      JspWriter out = pageContext.getOut();

      // The null check comes first because type is optional; calling equalsIgnoreCase on an unset
      // type would throw.
      if( null != getType() && getType().equalsIgnoreCase("footer") )
      {
        out.print( getFormattedFooter() );
      }
      else
      {
        out.print( getFormattedCopyright() );
      }

      // The tag body is never evaluated.
      return SKIP_BODY;
    }
    catch ( Exception e )
    {
      // Any failure, including bundle or service lookup errors, is rethrown as a
      // NestedJspTagException that keeps the cause.
      throw new NestedJspTagException(
          "IOException in " + getClass().getName() + ": ",
          e );
    }
  }
  
	/**
	 * Same lazy-loading helper as in the other tags: a missing class becomes an unchecked
	 * NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
