package blackboard.portal.servlet;

import blackboard.portal.data.ModuleType;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Gradebook module implementation.
 */
public class ReportCardModuleClass extends ModuleClass
{
  public void displayModuleBody(ServletContext ctx,
                                ServletRequest req,
                                ServletResponse res)
    throws IOException, ServletException
  {
    // get the moduletype, and then the gradebook's servlet context, so we
    // can include the right JSP
    ModuleType mt = getModuleType();
    ServletContext cmsCtx = ctx.getContext("/webapps/gradebook/");
    String jspPage = mt.getJspDir() + "/" + mt.getViewJsp();

    if(!jspPage.startsWith("/"))
    {
        jspPage = "/" + jspPage;
    }

    RequestDispatcher rd = cmsCtx.getRequestDispatcher(jspPage);
    rd.include(req, res);
  }
}
