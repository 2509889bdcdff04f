package blackboard.portal.servlet;

import blackboard.portal.data.ModuleType;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This module class implementation simply displays the appropriate JSP associated with a module type.
 */
public class JspModuleClass extends ModuleClass
{
  public void displayModuleBody(ServletContext ctx, ServletRequest req, ServletResponse res) throws IOException, ServletException
  {
    ModuleType mt = getModuleType();

    //Get the appropriate module context based on whether
    //the module origininates from a plugin or the server.
    ctx = PortalUtil.getTargetContext(ctx, mt);

    String jspPage = mt.getJspDir() + "/" + mt.getViewJsp();

    //If the jspPage doesn't begin with a /, insert one...
    if (!jspPage.startsWith("/"))
    {
      jspPage = "/" + jspPage;
    }

    RequestDispatcher rd = ctx.getRequestDispatcher(jspPage);

    //Display the JSP page.
    rd.include(req, res);
  }
}
