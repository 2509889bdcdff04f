package blackboard.admin.persist.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.admin.persist.course.impl.soap.admincourse.ServerUtility;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The course copy in remote mode: with a remote installation in context the course site persister
 * is the SOAP client, which sends the copy to urn:CourseServerUtility at the host's
 * /webapps/soap/servlet/rpcrouter. Here the test stands in for the web tier's SOAP router: it reads
 * the call and hands its arguments to the server side, ServerUtility.clone, on the database.
 */
public class RemoteCloneTest
{
  static HttpServer router;
  static List calls = new ArrayList();

  @BeforeClass
  public static void start() throws Exception
  {
    if (!BbServiceManager.isServiceInitialized("blackboard.platform.persistence.PersistenceService"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    CourseCloneTest.start();
    router = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    router.createContext("/webapps/soap/servlet/rpcrouter", new HttpHandler()
    {
      public void handle(HttpExchange exchange)
      {
        String answer;
        try
        {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          factory.setNamespaceAware(true);
          Element body = (Element)factory.newDocumentBuilder().parse(exchange.getRequestBody())
              .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
          Element method = firstElement(body);
          List call = new ArrayList();
          call.add(method.getNamespaceURI());
          call.add(method.getLocalName());
          for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling())
          {
            if (n instanceof Element)
            {
              call.add(n.getTextContent());
            }
          }
          calls.add(call);
          // as the router does, the call runs in the context of the installation of the host
          ContextManagerServerImpl contexts = (ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class);
          VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
          contexts.setContext(vMgr.getVirtualHost("localhost"));
          try
          {
            ServerUtility.clone((String)call.get(2), (String)call.get(3), (String)call.get(4));
          }
          finally
          {
            contexts.releaseContext();
          }
          answer = "<ns1:cloneResponse xmlns:ns1=\"urn:CourseServerUtility\"/>";
        }
        catch (Exception e)
        {
          answer = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + e + "</faultstring></SOAP-ENV:Fault>";
        }
        try
        {
          byte[] out = ("<?xml version='1.0' encoding='UTF-8'?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
              + answer + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes("UTF-8");
          exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
          exchange.sendResponseHeaders(200, out.length);
          OutputStream os = exchange.getResponseBody();
          os.write(out);
          os.close();
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    });
    router.start();
  }

  static Element firstElement(Node parent)
  {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        return (Element)n;
      }
    }
    return null;
  }

  @AfterClass
  public static void stop() throws Exception
  {
    router.stop(0);
    CourseCloneTest.stop();
  }

  @Test
  public void theRemoteCourseCopyCallsTheCourseServerUtility() throws Exception
  {
    new CourseCloneTest().clean();
    int template = CourseCloneTest.course("clonetest_tpl");
    int target = CourseCloneTest.course("clonetest_tgt");
    CourseCloneTest.announcement(template, "remote");
    ContextManagerServerImpl contexts = (ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class);
    contexts.releaseContext();
    contexts.setContext("127.0.0.1:" + router.getAddress().getPort());
    try
    {
      CourseSitePersister.Default.getInstance().clone("clonetest_tpl", "clonetest_tgt", CourseCloneTest.announcementsOnly());
    }
    finally
    {
      contexts.releaseContext();
      VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
      contexts.setContext(vMgr.getVirtualHost("localhost"));
    }

    assertEquals(1, calls.size());
    List call = (List)calls.get(0);
    assertEquals("urn:CourseServerUtility", call.get(0));
    assertEquals("clone", call.get(1));
    assertEquals("clonetest_tpl", call.get(2));
    assertEquals("clonetest_tgt", call.get(3));
    assertEquals("remote;", CourseCloneTest.subjects(target));
    new CourseCloneTest().clean();
  }
}
