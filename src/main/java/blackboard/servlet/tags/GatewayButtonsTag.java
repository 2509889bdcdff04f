package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.StringUtil;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Results in the rendering the buttons used on the Login page for Guest access and Create account
 * by including a JSP.
 * <p/>
 * The button image alt text and text can be customized using the attributes documented below.
 * Values that are not set or empty fall back to localized text from the tags bundle.
 * <br/>
 * Example - Customize guest access button image and text.
 * <pre>
 * &lt;bbNG:gatewayButtons guestAccessImgAlt="Guest Access" guestAccessText="Guest Access"/&gt;
 * </pre>
 * <br/>
 */
public class GatewayButtonsTag extends TagSupport
{
    /** The key to put into request to access the same value of attribute with that name. */
    public static final String GUEST_ACCESS_IMG_ALT = "gatewayButtons.guestAccessImgAlt";
    /** The key to put into request to access the same value of attribute with that name. */
    public static final String GUEST_ACCESS_TEXT = "gatewayButtons.guestAccessText";
    /** The key to put into request to access the same value of attribute with that name. */
    public static final String CREATE_ACCOUNT_IMG_ALT = "gatewayButtons.createAccountImgAlt";
    /** The key to put into request to access the same value of attribute with that name. */
    public static final String CREATE_ACCOUNT_TEXT = "gatewayButtons.createAccountText";

    private static final String START_JSP = "/taglib/gateway-buttons.jsp";

    private String _guestAccessImgAlt;
    private String _guestAccessText;
    private String _createAccountImgAlt;
    private String _createAccountText;

    // * public properties * //
    /**
     * Sets the alt text for the guest access image. If the value is not set or empty,
     * the text is localized from the tags bundle.
     * @param alt
     */
    public void setGuestAccessImgAlt(String alt)
    {
        if(null != alt)
            _guestAccessImgAlt = alt;
    }

    /**
     * Set the guest access button text.
     * @param text
     */
    public void setGuestAccessText(String text)
    {
        if(null != text)
            _guestAccessText = text;
    }

    /**
     * Sets the alt text for the create account image. If the value is not set or empty,
     * the text is localized from the tags bundle.
     * @param alt
     */
    public void setCreateAccountImgAlt(String alt)
    {
        if(null != alt)
            _createAccountImgAlt = alt;
    }

    /**
     * Set the create account button text.
     * @param text
     */
    public void setCreateAccountText(String text)
    {
        if(null != text)
            _createAccountText = text;
    }

    /**
     * See class header.
     *
     * @return int
     * @throws JspTagException
     */
    public int doStartTag() throws JspTagException
    {
        try {
          BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(BundleManager.class);
          BbResourceBundle bundle = bundleMgr.getBundle("tags");

          String guestAccessImgAlt = StringUtil.notEmpty(_guestAccessImgAlt) ?
                                     _guestAccessImgAlt :
                                     bundle.getString("button.label.preview");
          String createAccountImgAlt = StringUtil.notEmpty(_createAccountImgAlt) ?
                                     _createAccountImgAlt :
                                     bundle.getString("button.label.create");

          String guestAccessText = StringUtil.notEmpty(_guestAccessText) ?
                                   _guestAccessText :
                                   bundle.getString("gateway.guest_access");
          String createAccountText = StringUtil.notEmpty(_createAccountText) ?
                                     _createAccountText :
                                     bundle.getString("gateway.create_account");

          pageContext.getOut().flush();

          pageContext.setAttribute(GUEST_ACCESS_IMG_ALT, guestAccessImgAlt, PageContext.REQUEST_SCOPE);
          pageContext.setAttribute(GUEST_ACCESS_TEXT, guestAccessText, PageContext.REQUEST_SCOPE);
          pageContext.setAttribute(CREATE_ACCOUNT_IMG_ALT, createAccountImgAlt, PageContext.REQUEST_SCOPE);
          pageContext.setAttribute(CREATE_ACCOUNT_TEXT, createAccountText, PageContext.REQUEST_SCOPE);

          ServletContext ctx = pageContext.getServletContext();
          RequestDispatcher rd = ctx.getRequestDispatcher(START_JSP);
          ServletRequest req = pageContext.getRequest();
          ServletResponse res = pageContext.getResponse();

          rd.include(req, res);
        } catch(Exception e) {
          e.printStackTrace();
          throw new JspTagException("Exception in " + getClass().getName() + ": " + e);
        }

        return EVAL_BODY_INCLUDE;
    }
}
