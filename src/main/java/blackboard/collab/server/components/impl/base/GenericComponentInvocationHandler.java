/*
 * Routes incoming messages to component methods by reflection. The constructor loads the interface
 * class named in the template and builds one dispatcher per declared message type, each bound to
 * the interface method of the same name, so any unmatched type makes construction throw. Delivery
 * looks the dispatcher up by message name, unpacks arguments in template order, appends caller
 * context, invokes the method and sends any returned Message back on the same connection.
 */
package blackboard.collab.server.components.impl.base;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.meta.ArgMetaData;
import blackboard.collab.lang.meta.MessageMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ComponentInvocationHandler;
import blackboard.collab.server.ServerComponent;
import blackboard.platform.BbServiceManager;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * This file is a part of the Blackboard class hierarchy for implementing server-side Collaboration
 * components.
 */
public class GenericComponentInvocationHandler implements ComponentInvocationHandler {

  private Class _componentInf;
  private ServerComponentMetaData _metaData;
  private ServerComponent _component;

  /**
   * Maps each message name to its MessageDispatcher; filled once in the constructor and only read
   * afterwards.
   */
  private Hashtable _methodCache;

  public GenericComponentInvocationHandler(ServerComponent component) throws Exception {
    _component = component;
    _metaData = _component.getTemplate();
    _componentInf = Class.forName(_metaData.getInterfaceClass());
    initializeCache();
  }


  /**
  * Delivers message to the destination component 
  */  

  public void deliverMessage(MessageConnection source, Message msg) 
            throws Exception
  {
     // Lookup is by message name alone; a name absent from the template has no dispatcher and
     // raises an exception instead of being ignored.
     MessageDispatcher target = (MessageDispatcher)_methodCache.get(MessageProtocol.getName(msg));
     if(target == null) 
        throw new Exception("Error: Can't find dispatcher for message named: "+ 
        MessageProtocol.getName(msg) + " in class " + _componentInf.getName());
     else
        target.deliverMessage(source, msg);
  }

  private void initializeCache() throws Exception {

     MessageMetaData[] msgs = _metaData.getMessageTypes();
     // Dispatchers are built eagerly, so method resolution failures surface here rather than at
     // first delivery.
     _methodCache = new Hashtable(msgs.length);
     for(int i=0;i< msgs.length;i++)
        _methodCache.put(msgs[i].getName(),new MessageDispatcher(msgs[i]));
  }


  private class MessageDispatcher {

    private Method _targetMethod;
    private MessageMetaData _msgTemplate;

    public MessageDispatcher(MessageMetaData msgTemplate) throws Exception {
      _msgTemplate = msgTemplate;
      _targetMethod = findMethod(_msgTemplate);
    }


    public void deliverMessage(MessageConnection source, Message msg) throws Exception {
      ArgMetaData[] argsMeta = _msgTemplate.getArgs();
      // One extra slot holds the CallerInfo, so the target method must take the template's
      // arguments in order followed by a CallerInfo; a message with only a "map" argument yields
      // [map value, caller], which fits updateStudentEntitlements(map, context).
      Object[] args = new Object[argsMeta.length+1];
      for (int j = 0; j < argsMeta.length; j++) 
      {
        args[j] = msg.getArg(argsMeta[j].getName());
      }
      args[args.length - 1] = new CallerInfo(msg, source); // add caller context to the arguments

      BbServiceManager.getLogService().logDebug("INVOKING METHOD: " + _targetMethod.getName());

      // A null return means no reply is sent; any non-null return must be a Message or the cast
      // fails.
      Object returnVal = _targetMethod.invoke(_component, args);
      if (returnVal != null) {
        BbServiceManager.getLogService().logDebug("SENDING RESPONSE: " + returnVal);
        source.sendMessage((Message)returnVal);
      }
    }


    protected Method findMethod(MessageMetaData msgTemplate) throws Exception {
      String methodName = msgTemplate.getName();
      Class targetInterface = _componentInf;
      Class[] interfaces = _componentInf.getInterfaces();
      // searches the component interface first, then its direct super-interfaces
      for (int k=-1; k<interfaces.length; k++) {
        BbServiceManager.getLogService().logDebug(
              "FINDING METHOD IN CLASS: " + targetInterface.getName());
        Method[] methods = targetInterface.getDeclaredMethods();
        for (int i=0; i<methods.length; i++) {
          // Matching uses the name only, so parameter types are not checked and the first declared
          // method with that name is used.
          if (methods[i].getName().equals(methodName)) {
            BbServiceManager.getLogService().logDebug(
                "FOUND TARGET METHOD: " + methods[i].getName());
            return methods[i];
          }
        }
        if (k+1 < interfaces.length) {
          targetInterface = interfaces[k+1];
        }
      }

      throw new Exception("Error: Can't find method " + methodName + " in class " + _componentInf.getName());
    }
  }
}
