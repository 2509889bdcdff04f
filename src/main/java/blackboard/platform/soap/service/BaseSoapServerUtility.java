package blackboard.platform.soap.service;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class BaseSoapServerUtility {
    public BaseSoapServerUtility() {

    }

    /**
     *  Retrieves a configured set of valid data stores.
     *  @return      A string describing the valid datastores for this Blackboard server
     *  @exception IOException Throws possible IOException if server configuration is invalid
     *  @exception InitializationException Thrown if server cannot find config file
     */
    public static String getRegisteredDataStoreDescriptors() throws java.io.IOException, blackboard.base.InitializationException {
        File f = BbServiceManager.getConfigurationService().getConfiguredFile(
                "blackboard.service.db.param.config", true);
        String doc = FileUtil.convertFileToAscii(f);
        return doc;
    }
}
