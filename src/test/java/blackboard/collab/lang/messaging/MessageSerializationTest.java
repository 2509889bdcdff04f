/*
 * Round-trips collab messages through MessageOutputStream and MessageInputStream over in-memory
 * byte arrays. The cases cover arguments of several kinds, a nested Hashtable, back-to-back
 * frames, a frame larger than 64 KiB, an argument class the reader refuses and a truncated frame.
 * The last test leaves the streams aside and checks the order in which a DistributedComponent
 * hands a fired event to its local listeners and to its context for sending.
 */
package blackboard.collab.lang.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import blackboard.collab.lang.Address;
import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentContext;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.collab.lang.DistributedEvent;
import blackboard.collab.lang.LocalEvent;
import blackboard.collab.lang.ModelChangeEvent;
import blackboard.collab.lang.ModeratorRole;
import blackboard.collab.lang.PeerToPeerEvent;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.transport.MessageInputStream;
import blackboard.collab.lang.transport.MessageOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The wire form of a collab message: length-prefixed serialized BaseMessage, with nested
 * Hashtable arguments flattened by BaseMessage.writeExternal.
 */
public class MessageSerializationTest
{
  /**
   * Builds the message most tests start from: a joinSession call aimed at the login component of
   * vchat, sent from the given user and carrying a CollabUser and a session id. The sender's user
   * id is what the framing test reads back as the user guid.
   */
  private static Message joinMessage(String userId)
  {
    Message m = MessageProtocol.newMessage();
    MessageProtocol.setName(m, "joinSession");
    MessageProtocol.setTargetComponent(m, new ServerComponentAddress("vchat", "login"));
    MessageProtocol.setFrom(m, new UserAddress("serverIp", userId));
    m.setArg("user", new CollabUser(new UserAddress("serverIp", userId), new ModeratorRole(), "vcTool"));
    m.setArg("sessionId", "12");
    return m;
  }

  @Test
  public void argumentsAndNestedTableSurviveTheStream() throws Exception
  {
    Message m = joinMessage("alice");
    Hashtable entitlements = new Hashtable();
    entitlements.put("chat", Boolean.TRUE);
    entitlements.put("privateMessage", Boolean.FALSE);
    m.setArg("map", entitlements);
    m.setArg("targets", new UserAddress[] { new UserAddress("serverIp", "bob"), new UserAddress("serverIp", "carol") });

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new MessageOutputStream(bytes).write(m);
    // The reader gets a new stream over exactly the bytes written, so any extra or missing byte in
    // the frame shows up as a failure here.
    Message read = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray())).read(true);

    assertEquals("joinSession", MessageProtocol.getName(read));
    assertEquals("vchat", MessageProtocol.getTargetComponent(read).getAppName());
    assertEquals(new UserAddress("serverIp", "alice"), MessageProtocol.getFrom(read));
    assertEquals("alice", ((CollabUser) read.getArg("user")).getUserId());
    assertEquals("12", read.getArg("sessionId"));
    // Hashtable equality compares entries, so the table read back must hold the same two keys with
    // the same Boolean values.
    assertEquals(entitlements, read.getArg("map"));
    assertArrayEquals(new UserAddress[] { new UserAddress("serverIp", "bob"), new UserAddress("serverIp", "carol") },
                      (UserAddress[]) read.getArg("targets"));
  }

  @Test
  public void consecutiveMessagesAreFramedByTheirLength() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    MessageOutputStream out = new MessageOutputStream(bytes);
    out.write(joinMessage("alice"));
    out.write(joinMessage("bob"));

    MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    // Two reads on one input stream: each must stop exactly at its frame's end, or the second
    // would start mid-message.
    assertEquals("alice", MessageProtocol.getFrom(in.read(true)).getUserGuid());
    assertEquals("bob", MessageProtocol.getFrom(in.read(true)).getUserGuid());
  }

  @Test
  public void aMessageOver64KiBSurvivesTheStream() throws Exception
  {
    // A whiteboard snapshot's JPEG bytes can pass 64 KiB.
    Message m = joinMessage("alice");
    // 100000 bytes is more than 65535, so a length field limited to 16 bits could not frame this
    // message.
    m.setArg("imageData", new byte[100000]);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new MessageOutputStream(bytes).write(m);
    Message read = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray())).read(true);
    assertEquals(100000, ((byte[]) read.getArg("imageData")).length);
  }

  @Test
  public void anArgumentOfAClassNoPeerSendsIsRefused() throws Exception
  {
    Message m = joinMessage("alice");
    // Writing this argument succeeds, since the write call is not guarded; the refusal is expected
    // only when the bytes are read back.
    m.setArg("count", new AtomicInteger(3));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new MessageOutputStream(bytes).write(m);
    try
    {
      new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray())).read(true);
      fail("an AtomicInteger argument was read");
    }
    catch (InvalidClassException e)
    {
    }
  }

  @Test
  public void aFrameCutAfterALargeLengthEndsTheStream() throws Exception
  {
    try
    {
      // The four bytes stand for a large frame length with nothing after it, and the read must end
      // in an IOException.
      new MessageInputStream(new ByteArrayInputStream(new byte[] { 0x7f, -1, -1, -1 })).read(true);
      fail();
    }
    catch (IOException e)
    {
    }
  }

  @Test
  public void onlyATwoPhaseEventReachesLocalListenersBeforeItIsSent() throws Exception
  {
    final ArrayList order = new ArrayList();
    // An empty anonymous subclass gives a concrete component named wb to fire events on.
    DistributedComponent component = new DistributedComponent("wb") {};
    component.localInit(new DistributedComponentContext()
    {
      // propagateEvent records what would be sent, so the order list interleaves sending with
      // local delivery.
      public void propagateEvent(DistributedEvent event, DistributedComponent comp) { order.add("sent " + event.getType()); }
      public Address getLocalAddress() { return null; }
    }, true);
    component.addListener(new DistributedComponentEventListener()
    {
      public void handleLocalEvent(LocalEvent event) {}
      public void handleModelChangeEvent(ModelChangeEvent e) { order.add("local " + e.getType()); }
      public void handlePeerToPeerEvent(PeerToPeerEvent e) {}
    });
    component.fireEvent(new ModelChangeEvent(component, DistributedEvent.TWO_PHASE_SERIALIZE_TYPE), DistributedComponentEventListener.class);
    component.fireEvent(new ModelChangeEvent(component, DistributedEvent.UNSERIALIZE_TYPE), DistributedComponentEventListener.class);
    // Expected order: the two-phase event reaches the local listener before it is sent, while the
    // unserialize event is sent and never reaches the listener.
    assertEquals(Arrays.asList(new String[] { "local " + DistributedEvent.TWO_PHASE_SERIALIZE_TYPE, "sent " + DistributedEvent.TWO_PHASE_SERIALIZE_TYPE,
                                              "sent " + DistributedEvent.UNSERIALIZE_TYPE }), order);
  }
}
