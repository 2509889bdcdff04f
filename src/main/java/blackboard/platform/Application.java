package blackboard.platform;

import blackboard.base.InitializationException;
import blackboard.platform.config.ConfigurationService;

/**
 * A program that ApplicationLauncher runs once the platform services are up.
 */
public interface Application
{
    public void init(ConfigurationService configService, String[] args) throws InitializationException;

    public ResultCode execute() throws BbServiceException;

    public void abort();
}
