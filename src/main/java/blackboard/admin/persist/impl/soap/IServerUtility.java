package blackboard.admin.persist.impl.soap;

/**
 * Marks the classes whose static methods are deployed as the urn:*ServerUtility SOAP services
 * that the administrator remote loaders and persisters call.
 */
public interface IServerUtility
{
}
