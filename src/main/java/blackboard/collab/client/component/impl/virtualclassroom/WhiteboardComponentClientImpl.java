/*
 * Relays distributed events between a local model and the message channel. In the outgoing
 * direction, this object acts as the model's DistributedComponentContext: propagateEvent forwards
 * to handleEvent, which posts a "handleEvent" message. In the incoming direction, deliverMessage
 * turns a "notifyHandleEvent" message into notifyHandleEvent, which passes the event to the model
 * through deliverIncomingRemoteEvent. The model is the only state this class keeps, and it is
 * externalized after the base class state.
 */
package blackboard.collab.client.component.impl.virtualclassroom;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.lang.Address;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentContext;
import blackboard.collab.lang.DistributedEvent;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.virtualclassroom.WhiteboardComponentReceiver;
import blackboard.collab.lang.components.virtualclassroom.WhiteboardComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class WhiteboardComponentClientImpl extends BaseClientSessionComponent implements WhiteboardComponent,WhiteboardComponentReceiver,DistributedComponentContext,Externalizable
{
  
  /**
   * Must be non-null before a "notifyHandleEvent" message arrives, or notifyHandleEvent throws
   * NullPointerException.
   */
  private transient DistributedComponent _model;

  /**
   * The default constructor required for externalization
   */
  public WhiteboardComponentClientImpl()
  {
    super();
  }

  public WhiteboardComponentClientImpl(ServerComponentAddress serverCompAddress, DistributedComponent model) 
  {
    super(serverCompAddress);
    _model = model;
  }

  public void clientSideInit(ClientAppSession session)
  {
    super.clientSideInit(session);
  }

  public DistributedComponent getModel() 
  {
    return _model;
  }
  /**
   * Reads through the inherited _session field; if that field is null, this throws
   * NullPointerException.
   */
  public BbEquationManager getBbEquationManager() 
  {
    return _session.getEquationManager();
  }

  public void handleEvent(DistributedEvent event, CallerInfo context)
  {
    Message message = super.instantiateOutMessage("handleEvent");
    message.setArg("event", event);
    super.safePostOutMessage(message);
  }

  public void notifyHandleEvent(DistributedEvent event, UserAddress from)
  {
    // The sender address is received here but not passed to the model.
    _model.deliverIncomingRemoteEvent(event);
  }

  public void deliverMessage(Message msg)
  {
    WhiteboardComponentReceiver receiver = this;

    String msgName = MessageProtocol.getName(msg);
    // Only "notifyHandleEvent" is handled; the event and the sender are read by argument name.
    if(msgName.equals("notifyHandleEvent"))
    {
      DistributedEvent event  = (DistributedEvent)msg.getArg("event");
      UserAddress from  = (UserAddress)msg.getArg("h.from");

      receiver.notifyHandleEvent(event, from);
    }
  }

  public void propagateEvent(DistributedEvent event, DistributedComponent source)
  {
    // An event raised by the model is sent out tagged with CallerInfo.CLIENT.
    handleEvent(event,CallerInfo.CLIENT);
  }
  
  public Address getLocalAddress()
  {
      // Like getBbEquationManager, this depends on the inherited _session being set.
      return _session.getLocalUserAddress();
  }

  public void writeExternal(ObjectOutput out) throws IOException 
  {
    super.writeExternal(out);

    out.writeObject( _model );
  }
  
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
  { 
    super.readExternal(in);

    _model = (DistributedComponent)in.readObject();
  }


}
