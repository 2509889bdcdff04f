/*
 * A BaseMessage that starts with its name, source component and request id headers already set
 * through MessageProtocol.
 */
package blackboard.collab.lang.messaging;

import blackboard.collab.lang.ServerComponentAddress;

public
class MessageResponse
  extends BaseMessage
	{

	public MessageResponse ()
		{}

	public MessageResponse (String name, ServerComponentAddress sourceComponent, String requestId)
		{
    	MessageProtocol.setName (this, name);
    	MessageProtocol.setSourceComponent (this, sourceComponent);
    	MessageProtocol.setRequestId (this, requestId);
		}
	}
