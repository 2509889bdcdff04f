/*
 * Runs two page tags against a real JSP page context from Jasper's JspFactoryImpl, built over
 * dynamic proxies for the servlet, request and response. The proxies answer only the calls listed
 * in their maps, so the context reaches the servlet context through servlet, config and context in
 * turn. Each test builds a fresh context and output writer. InlineScriptTag must let the page go
 * on after its end tag. ListTag must accept a sort URL holding a bare parameter.
 */
package blackboard.servlet.tags;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import blackboard.platform.BbServiceManager;

import org.apache.jasper.runtime.JspFactoryImpl;
import org.junit.Test;

/**
 * Tags of part 019 run on a page context of Tomcat's JSP runtime, over a request whose servlet
 * context includes nothing.
 */
public class PageTagsTest
{
  /** An object of the given interface that answers the named methods as given, the rest with null, 0 or false. */
  private static Object stub(Class type, Map answers)
  {
    // Answers are looked up by method name only, so all overloads of a name share one answer. For
    // a primitive return type the handler reads element 0 of a new one-element array, which is
    // that type's zero (0, false, '\0'). Returning null there would make the proxy call fail on
    // unboxing. void falls through to null.
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) ->
        answers.containsKey(method.getName()) ? answers.get(method.getName())
        : method.getReturnType().isPrimitive() && method.getReturnType() != void.class
            ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
  }

  private static PageContext pageContext(StringWriter page)
  {
    Map context = new HashMap();
    context.put("getRequestDispatcher", stub(RequestDispatcher.class, new HashMap()));
    Map config = new HashMap();
    config.put("getServletContext", stub(ServletContext.class, context));
    Map servlet = new HashMap();
    servlet.put("getServletConfig", stub(ServletConfig.class, config));
    Map response = new HashMap();
    // The response's writer wraps the caller's StringWriter, so whatever the page context writes
    // through it ends up in that buffer.
    response.put("getWriter", new PrintWriter(page));
    // After the response come: no error page URL, no session, an 8192-byte buffer and autoFlush
    // on.
    return new JspFactoryImpl().getPageContext((Servlet) stub(Servlet.class, servlet),
        (HttpServletRequest) stub(HttpServletRequest.class, new HashMap()),
        (HttpServletResponse) stub(HttpServletResponse.class, response), null, false, 8192, true);
  }

  @Test
  public void pageGoesOnAfterInlineScript() throws Exception
  {
    InlineScriptTag tag = new InlineScriptTag();
    tag.setPageContext(pageContext(new StringWriter()));
    tag.doStartTag();
    assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
  }

  @Test
  public void listSortUrlMayHoldAParameterWithoutValue() throws Exception
  {
    // The standalone service config path is resolved against the working folder, so the test must
    // run from the folder that holds blackboard/config.
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    ListTag tag = new ListTag();
    tag.setPageContext(pageContext(new StringWriter()));
    tag.setCollection(new ArrayList());
    tag.setObjectId("item");
    // "expand" has neither '=' nor a value. With an empty collection the test expects SKIP_BODY,
    // which shows the URL was taken without an exception.
    tag.setSortUrl("list.jsp?expand&sortBy=name");
    assertEquals(Tag.SKIP_BODY, tag.doStartTag());
  }
}
