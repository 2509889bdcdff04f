package blackboard.platform;

/**
 * Marks a service that BbServiceManager creates once and shares; other services are created anew
 * on each lookup.
 */
public interface SingletonService
{
}
