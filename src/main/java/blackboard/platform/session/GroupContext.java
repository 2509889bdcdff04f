package blackboard.platform.session;

/**
 * The group of a session's request, as the session hands it out.
 */
public interface GroupContext
{
}
