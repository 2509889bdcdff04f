package blackboard.admin.persist.impl.soap;

import blackboard.platform.soap.ClientRequest;

/**
 * A request of an administrator remote loader or persister to its urn:*ServerUtility SOAP service:
 * the service namespace, the method and its String arguments.
 */
public interface IClientUtility extends ClientRequest
{
}
