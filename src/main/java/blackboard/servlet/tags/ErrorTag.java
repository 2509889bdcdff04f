package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseException;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.log.LogService;
import blackboard.platform.security.authentication.BbAuthenticationFailedException;
import blackboard.platform.security.authentication.BbCredentialsNotFoundException;
import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.servlet.ContentUnavailableException;
import blackboard.servlet.FlowControlException;
import blackboard.servlet.NestedJspTagException;
import blackboard.util.UuidFactory;

import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A taglib that produces an error message. Escalates to ReceiptTag automatically generates "fail"
 * message and writes it to the JSP page context.
 * <p/>
 * The ErrorTag creats a ReceiptTag and renders it. This hides the ReceiptTag details from the
 * JSP pages. There are no ReceiptTag specific parameters in the JSP code. See the ReceiptTag for
 * more details.
 * <p/>
 * Example:
 * <pre>
 * &lt;tag-name exception="${exception}"&gt;
 *  ERROR_STRING
 * &lt;/tag-name&gt;
 * </pre>
 */
public class ErrorTag extends TagSupport
{
    private static final String TAG_NAME = "ErrorTag";

    public static final String TAG_ATTRIBUTE = "ErrorTagAttribute";

    private Throwable _exception = null;

    private ReceiptTag _receipt = null;

    // * public getter setter methods * //

    /**
     * Set the exception value for this tag.
     *
     * @param val
     */
    public void setException(Throwable val)
    {
        _exception = val;
    }

    /**
     * Get the exception value for this tag.
     *
     * @return
     */
    public Throwable getException()
    {
        return this._exception;
    }

    public void init()
    {
        BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(BundleManager.class);
        BbResourceBundle bundle = bundleMgr.getBundle("tags");
        LogService logSvc = BbServiceManager.getLogService();
        Throwable exception = getException();
        Throwable rootException = exception;

        final String DEFAULT_ERROR = bundle.getString("error.default");
        final String TYPE_FAIL = bundle.getString("error.type.fail");
        final String TITLE_FAIL = bundle.getString("error.title.fail");
        final String BUTTON_LABEL_OK = bundle.getString("button.label.ok");
        final String TITLE_UNAVAILABLE = bundle.getString("error.title.unavailable");
        final String MSG_UNAVAILABE = bundle.getString("error.msg.unavailable");
        final String TITLE_ACCESS_DENIED = bundle.getString("error.title.access_denied");
        final String MSG_ACCESS_DENIED = bundle.getString("error.msg.access_denied");
        final String BUTTON_LABEL_LOGIN = bundle.getString("button.label.login");
        final String MSG_LICENSE = bundle.getString("error.msg.license");
        final String MSG_PASSWORD = bundle.getString("error.msg.password");
        final String MSG_AUTHENTICATION = bundle.getString("error.msg.authentication");

        String strMessage = DEFAULT_ERROR;
        String type = TYPE_FAIL;
        String title = TITLE_FAIL;
        String cancelUrl = null;
        String recallUrl = null;
        String buttonName = "ok";
        String buttonAlt = BUTTON_LABEL_OK;

        if(exception instanceof ServletException)
        {
            rootException = ((ServletException) exception).getRootCause();
        }
        else if(exception instanceof NestedJspTagException)
        {
            rootException = ((NestedJspTagException) exception).getNestedException();
        }

        // for a standard exception rootException will be null at this point. If this is the case
        // reset rootException = exception
        if(rootException == null)
            rootException = exception;

        if(rootException != null)
        {
            if(rootException instanceof FlowControlException)
            {
                recallUrl = ((FlowControlException) rootException).getRecallUrl();
                cancelUrl = ((FlowControlException) rootException).getCancelUrl();
            }

            // generate error message
            String strException = exception.getMessage();
            String strRootException = rootException.getMessage();

            if(strException == null || strException.length() == 0)
            {
                strException = strRootException;
            }

            if(strRootException != null && !strException.equals(strRootException))
            {
                strException += (" " + strRootException);
            }

            if(strException != null && strException.length() != 0)
            {
                strMessage = strException;
            }

            // generate title
            if(rootException instanceof ContentUnavailableException)
            {
                title = TITLE_UNAVAILABLE;

                // set the error message if it has not already been set
                strMessage = rootException.getMessage();

                if(strMessage == null || strMessage.length() == 0)
                {
                    strMessage = MSG_UNAVAILABE;
                }
            }
            else if(rootException instanceof BbSecurityException)
            {
                title = TITLE_ACCESS_DENIED;

                // For security exceptions we show security messages rather than the exception message
                cancelUrl = "javascript:history.go(-1)";
                buttonName = "login";
                buttonAlt = BUTTON_LABEL_LOGIN;

                strMessage = "  <b>" + TITLE_ACCESS_DENIED + "</b><br> " + MSG_ACCESS_DENIED;

                // Tuck loc in new_loc parameter
                String newLoc = ((BbSecurityException) rootException).getRecallUrl();
                recallUrl = "/webapps/login?action=relogin";

                if(newLoc != null)
                {
                    recallUrl = recallUrl + "&new_loc=" + URLEncoder.encode(newLoc);
                }
            }
            else if(rootException instanceof LicenseException)
            {
                title = TITLE_ACCESS_DENIED;
                strMessage = MSG_LICENSE;
                logSvc.logWarning(strMessage);
            }
            else if(rootException instanceof BbAuthenticationFailedException)
            {
                title = TITLE_ACCESS_DENIED;
                strMessage = MSG_PASSWORD;
                logSvc.logWarning(strMessage);
            } else if (rootException instanceof BbCredentialsNotFoundException) {
                title = TITLE_ACCESS_DENIED;
                strMessage = MSG_AUTHENTICATION;
                logSvc.logWarning(strMessage);
            }
            else
            {
                // If we don't know what it is then construct a safe error message
                String uuid = UuidFactory.createFormattedUuid();
                final String ERROR_ID_MSG = bundle.getString("error_id", uuid);

                strMessage += ERROR_ID_MSG;

                // log the problem
                logSvc.logError(strMessage + " [" + rootException.getClass().getName() + "]");

                logSvc.logWarning(strMessage, rootException);

                // Put the error reference in an HTML comment; the stack trace goes to the log only
                final StringBuffer comment = new StringBuffer("\n\n<!--");
                comment.append(bundle.getString("log_error", uuid));
                comment.append("\n");
                comment.append("\n//-->\n");

                strMessage += comment.toString();
            }
        }

        // create a new ReceiptTag and set the correct properties
        _receipt = new ReceiptTag();
        _receipt.setPageContext(this.pageContext);

        _receipt.setButtonAlt(buttonAlt);
        _receipt.setButtonName(buttonName);
        _receipt.setCancelUrl(cancelUrl);
        _receipt.setRecallUrl(recallUrl);
        _receipt.setTitle(title);
        _receipt.setType(type);
        _receipt.setMessage(strMessage);
    }

    /**
     * Called by the JSP page at the start of this tag.
     *
     * @return Tag.SKIP_BODY
     *
     * @throws javax.servlet.jsp.JspTagException
     */
    public int doStartTag() throws JspTagException
    {
        try
        {
            init();
            _receipt.render();
        }
        catch(Exception e)
        {
            throw new NestedJspTagException("Exception in " + TAG_NAME + ": ", e);
        }

        return SKIP_BODY;
    }
}
