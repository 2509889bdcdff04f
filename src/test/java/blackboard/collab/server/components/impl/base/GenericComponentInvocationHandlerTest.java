/*
 * Checks how GenericComponentInvocationHandler turns a message into a call on its component. Each
 * test builds the handler around a dynamic proxy that hands back a parsed template and records
 * every other call. A message named after a template request must reach the interface method of
 * that name, with arguments in template order and a CallerInfo last. A request missing from the
 * template must be refused without reaching the component. A template request with no matching
 * interface method must already fail when the handler is constructed.
 */
package blackboard.collab.server.components.impl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.server.ServerComponent;
import blackboard.collab.server.XmlMetaDataParser;
import blackboard.platform.BbServiceManager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Component dispatch: a request named in the component template is delivered to the interface
 * method of that name, with the message arguments in template order and the CallerInfo last.
 */
public class GenericComponentInvocationHandlerTest
{
  private static final String COMPONENTS = "blackboard/apps/collab-server/config/components/";

  @BeforeClass
  public static void initServices() throws Exception
  {
    BbServiceManager.init(new java.io.File("blackboard/config/service-config-collab-server.properties").getAbsolutePath());
  }

  /** A chat component that records the calls it gets. */
  private static ServerComponent recordingComponent(final ServerComponentMetaData template, final List calls)
  {
    // The proxy implements both interfaces so that the handler can read its template and also find
    // the ChatComponent methods a request names.
    return (ServerComponent) Proxy.newProxyInstance(ServerComponent.class.getClassLoader(),
        new Class[] { ServerComponent.class, ChatComponent.class }, new InvocationHandler()
        {
          public Object invoke(Object proxy, Method method, Object[] args)
          {
            // getTemplate is answered without recording, so the list holds only calls the handler
            // dispatched.
            if (method.getName().equals("getTemplate")) return template;
            // Each call adds two entries, the method name and then its argument array, so
            // calls.get(0) and calls.get(1) describe the first dispatched call.
            calls.add(method.getName());
            calls.add(args);
            return null;
          }
        });
  }

  @Test
  public void requestIsDeliveredToItsMethodWithArgumentsInTemplateOrder() throws Exception
  {
    ServerComponentMetaData template = XmlMetaDataParser.parseServerComponentMetaData(COMPONENTS + "chat.xml");
    List calls = new ArrayList();
    GenericComponentInvocationHandler handler = new GenericComponentInvocationHandler(recordingComponent(template, calls));

    Message m = MessageProtocol.newMessage();
    MessageProtocol.setName(m, "sendPrivateChatMessage");
    UserAddress[] targets = new UserAddress[] { new UserAddress("serverIp", "bob") };
    // The arguments are set in an order unlike the template's, so the asserted positions show that
    // ordering comes from chat.xml and not from insertion.
    m.setArg("text", "hello");
    m.setArg("serial", Boolean.TRUE);
    m.setArg("targets", targets);
    m.setArg("exposeRecipients", Boolean.FALSE);
    handler.deliverMessage(null, m);

    assertEquals("sendPrivateChatMessage", calls.get(0));
    Object[] args = (Object[]) calls.get(1);
    // assertSame shows the array taken from the message is the object passed on.
    assertSame(targets, args[0]);
    assertEquals(Boolean.FALSE, args[1]);
    assertEquals(Boolean.TRUE, args[2]);
    assertEquals("hello", args[3]);
    // The fifth argument is the CallerInfo, and it wraps the very message that was delivered.
    assertSame(m, ((CallerInfo) args[4]).getMessage());
  }

  @Test
  public void requestMissingFromTheTemplateIsRefused() throws Exception
  {
    ServerComponentMetaData template = XmlMetaDataParser.parseServerComponentMetaData(COMPONENTS + "chat.xml");
    List calls = new ArrayList();
    GenericComponentInvocationHandler handler = new GenericComponentInvocationHandler(recordingComponent(template, calls));

    Message m = MessageProtocol.newMessage();
    // addCollabEntry is not a request in chat.xml.
    MessageProtocol.setName(m, "addCollabEntry");
    try
    {
      handler.deliverMessage(null, m);
      fail("a request the template does not name was delivered");
    }
    catch (Exception e)
    {
      // The error message must name the refused request.
      assertTrue(e.getMessage(), e.getMessage().contains("addCollabEntry"));
    }
    // An empty list shows nothing reached the component, since getTemplate calls are never
    // recorded.
    assertTrue(calls.isEmpty());
  }

  @Test
  public void templateNamingNoInterfaceMethodFailsAtSetUp() throws Exception
  {
    // The inline template declares a "shout" request, which ChatComponent has no method for.
    String xml = "<component name=\"chat\" interfaceClass=\"blackboard.collab.lang.components.ChatComponent\">"
                 + "<request name=\"shout\"><arg name=\"text\" type=\"java.lang.String\"/></request></component>";
    ServerComponentMetaData template = XmlMetaDataParser.parseServerComponentMetaData(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    try
    {
      // The failure is expected from the constructor, so mismatches surface when the handler is
      // built and not on the first delivery.
      new GenericComponentInvocationHandler(recordingComponent(template, new ArrayList()));
      fail("a template request with no interface method was accepted");
    }
    catch (Exception e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("shout"));
    }
  }
}
