package blackboard.platform;

import blackboard.base.InitializationException;
import blackboard.platform.config.ConfigurationService;

/**
 * BbServiceManager calls serviceInit, then serviceStartup. Only singleton implementations receive
 * serviceShutdown, when the manager shuts down.
 */
public interface CorePlatformService
{

    public Class getServiceInterface();

    public void serviceInit(ConfigurationService configService)
        throws InitializationException, BbServiceException;

    /**
     * This method is called after the service has been initialized and before
     * it is used for the first time.  During this method the service
     * should activate itself.
     * @throws BbServiceException
     */
    public void serviceStartup()
			throws BbServiceException;

    /**
     * This method is called after the service is no longer used and before
     * the service is destroyed.  The service should release any resources it
     * holds.
     * @throws BbServiceException
     */
    public void serviceShutdown()
			throws BbServiceException;

}
