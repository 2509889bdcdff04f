package com.melnofen.ecomm.optim;

import blackboard.ecomm.config.CardSystemSetting;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.common.OLCOSystemSetupBean;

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

      } catch ( Exception e ) {}
      //catch any exceptions and do nothing...

    return;
  }

  public static OptimServConfigurationBean getInstance() throws Exception
  {
    OLCOMetaStoreManager olco_store_mgr = CardSystemSetting.loadOLCOMetaStoreManager();
    return new OptimServConfigurationBean(olco_store_mgr);
  }
}
