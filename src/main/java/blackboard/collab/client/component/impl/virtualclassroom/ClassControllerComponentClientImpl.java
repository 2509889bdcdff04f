/*
 * Client-side proxy for the class controller, which tracks the current group activity tool. It
 * keeps the activity name and tool metadata it was built or deserialized with and returns them
 * from getters. setCurrentActivity sends a request message. An incoming "notifySetCurrentActivity"
 * message is routed through deliverMessage to a listener event, but the stored name is not
 * changed. The two fields travel with the component through writeExternal and readExternal, which
 * must keep the same order.
 */
package blackboard.collab.client.component.impl.virtualclassroom;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ClassroomToolMetaData;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.virtualclassroom.ClassControllerComponentReceiver;
import blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener;
import blackboard.collab.lang.components.virtualclassroom.ClassControllerComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ClassControllerComponentClientImpl extends BaseClientSessionComponent implements 
ClassControllerComponent, ClassControllerComponentReceiver, Externalizable
{

  /**
   * Set only by the constructor or readExternal; incoming notifications do not update it.
   */
  private transient String _groupActivityToolName;
  /**
   * Must not be null when writeExternal runs, because its length is written. getToolMetaData
   * returns this same array, so changes a caller makes to it reach the component.
   */
  private transient ClassroomToolMetaData[] _toolMetaData;
  static Class classControllerComponentListenerClass;

  public ClassControllerComponentClientImpl() {
  }

  public ClassControllerComponentClientImpl( ServerComponentAddress serverCompAddress , String groupActivityToolName , ClassroomToolMetaData[] metaData )
  {
    super( serverCompAddress );
    _groupActivityToolName = groupActivityToolName;
    _toolMetaData = metaData;
  }

  public void clientSideInit( ClientAppSession session )
  {
    super.clientSideInit( session );
  }

  public void setCurrentActivity( String groupActivityToolName , CallerInfo context )
  {
    // Only the tool name goes into the message; the CallerInfo argument is not sent.
    Message message = super.instantiateOutMessage( "setCurrentActivity" );
    message.setArg( "groupActivityToolName" , groupActivityToolName );
    super.safePostOutMessage( message );
  }
  
  public void addClassControllerComponentListener( ClassControllerComponentListener listener ) 
  {
    super.addListener( classControllerComponentListenerClass == null ?
    		classControllerComponentListenerClass = loadClass( "blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener" ) :
            classControllerComponentListenerClass, listener );
  }

  public void removeClassControllerComponentListener( ClassControllerComponentListener listener ) 
  {
    super.removeListener( classControllerComponentListenerClass == null ?
    		classControllerComponentListenerClass = loadClass( "blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener" ) :
            classControllerComponentListenerClass, listener );
  }

  /**
   * This may differ from the latest activity announced through notifySetCurrentActivity, since
   * that path only fires an event.
   */
  public String getCurrentGroupActivityName()
  {
    return _groupActivityToolName;
  }

  public ClassroomToolMetaData[] getToolMetaData()
  {
    return _toolMetaData;
  }
  
  public void notifySetCurrentActivity( String groupActivityToolName, UserAddress from )
  {
    // The dispatcher takes the sender first and the tool name second, the reverse of this method's
    // parameters.
    super.fireEvent( ClassControllerComponentListener.Dispatcher.dispatchCurrentActivityUpdated( from , groupActivityToolName ),
    				classControllerComponentListenerClass == null ?
    				classControllerComponentListenerClass = loadClass( "blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener" ) :
            classControllerComponentListenerClass );
  }
  
  public void deliverMessage( Message msg )
  {
    ClassControllerComponentReceiver receiver = this;
    String msgName = MessageProtocol.getName( msg );
    // Only this message name is handled; all others are silently dropped.
    if( msgName.equals( "notifySetCurrentActivity" ) ) {
      String groupActivityToolName = ( String )msg.getArg( "groupActivityToolName" );
      UserAddress from = ( UserAddress )msg.getArg( "h.from" );
      receiver.notifySetCurrentActivity( groupActivityToolName , from );
    }
  }

  public void writeExternal( ObjectOutput out )
    throws java.io.IOException
  {
    super.writeExternal( out );
    out.writeObject( _groupActivityToolName );
    // The wire layout is base state, then the name object, then an int count, then that many
    // metadata objects. For example, two entries give writeInt(2) followed by two writeObject
    // calls.
    out.writeInt( _toolMetaData.length );
    for (int i = 0; i < _toolMetaData.length; i++)
    {
    	out.writeObject(_toolMetaData[i]);
    	
    }
    
  }
  
  public void readExternal( ObjectInput in )
    throws java.io.IOException, ClassNotFoundException
  {
    super.readExternal( in );
    _groupActivityToolName = ( String )in.readObject();
    // The array is sized from the count written above; a negative count would throw
    // NegativeArraySizeException.
    _toolMetaData = new ClassroomToolMetaData[in.readInt()];
    for (int i = 0; i < _toolMetaData.length; i++)
    {
    	_toolMetaData[i] = ( ClassroomToolMetaData )in.readObject();
    }

  }
  
  static Class loadClass( String className )
  {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException cee ) {
      throw new NoClassDefFoundError( cee.getMessage() );
    } // catch
  } // loadClass
  
} // ClassControllerComponentClientImpl
