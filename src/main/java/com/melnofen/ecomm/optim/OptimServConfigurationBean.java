/*
 * Holds the Optim host, port and key, filled from the stored system setup when getInstance builds
 * it and otherwise left at the defaults below. If the stored setup bean is absent, a new empty one
 * is read instead. Any exception while reading stops the copying and is logged, so fields set
 * before it keep their new values and the rest keep their defaults.
 */
package com.melnofen.ecomm.optim;

import blackboard.ecomm.config.CardSystemSetting;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.common.OLCOSystemSetupBean;
import com.melnofen.webcas.util.LogWriter;

import java.io.Serializable;

public class OptimServConfigurationBean implements Serializable
{
  public String serverHostname = "localhost";
  public Integer serverPort = new Integer(6784);
  public String encryptKey = "abcdefghijklmnop";


  private OptimServConfigurationBean( OLCOMetaStoreManager olco_store_mgr )
  {

    try {

      OLCOSystemSetupBean myOssb = olco_store_mgr.getSystemSetupBean();
      if( myOssb == null ) {
          myOssb = new OLCOSystemSetupBean();
      }

      serverPort = new Integer( myOssb.getMwarePort() );
      serverHostname = myOssb.getMwareServer();
      encryptKey = myOssb.getMwareKey();

      } catch ( Exception e ) {
        LogWriter.logError( "Unable to read system setup, the defaults are used: " + e );
      }
      //log any exception; an unset setup keeps the defaults above

    return;
  }

  public static OptimServConfigurationBean getInstance() throws Exception
  {
    OLCOMetaStoreManager olco_store_mgr = CardSystemSetting.loadOLCOMetaStoreManager();
    return new OptimServConfigurationBean(olco_store_mgr);
  }
}
