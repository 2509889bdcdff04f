/*
 * Includes the fixed validate-login-form-script.jsp at the start tag through the servlet context's
 * RequestDispatcher, then evaluates the body. Failures are printed to standard error and rethrown
 * as a JspTagException that names the class.
 */
package blackboard.servlet.tags;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ValidateLoginFormScriptTag extends TagSupport
{
    private static final String START_JSP = "/taglib/validate-login-form-script.jsp";

    public int doStartTag()
      throws JspTagException
    {
        try {
            // Flushing first writes out the page's buffered output before the included resource
            // writes to the response, which keeps the two in page order.
            pageContext.getOut().flush();
            ServletContext ctx = pageContext.getServletContext();
            RequestDispatcher rd = ctx.getRequestDispatcher("/taglib/validate-login-form-script.jsp");
            ServletRequest req = pageContext.getRequest();
            ServletResponse res = pageContext.getResponse();

            rd.include(req, res);

            // The body renders after the included script.
            return EVAL_BODY_INCLUDE;
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new JspTagException(new StringBuffer().append("IOException in ").append(getClass().getName()).append(": ").append(e).toString());
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new JspTagException(new StringBuffer().append("Exception in ").append(getClass().getName()).append(": ").append(e).toString());
        }
    }
}
