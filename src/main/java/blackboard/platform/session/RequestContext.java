package blackboard.platform.session;

/**
 * The request a session was looked up for, as the session hands it out.
 */
public interface RequestContext
{
}
