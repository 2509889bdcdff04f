/*
 * Request and reply payload for a point-of-sale record holding a merchant, a profit center id and
 * a name. On the server, service() passes the object to DataManager.getPOSPOA, which is expected
 * to fill it, and printData logs the fields.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

public class POSPOA extends BasicData implements EnvisionData  {


  private String merchant = null;
  /**
   * Stays null until setPcId is called.
   */
  private Integer pcId = null;
  private String name = null;

  public void setMerchant(String v) {
    merchant = v;
  }

  public String getMerchant() {
    return merchant;
  }

  public void setName(String v) {
    name = v;
  }

  public String getName() {
    return name;
  }

  public void setPcId(int v) {
    pcId = new Integer(v);
  }

  /**
   * Unboxes pcId, so calling this before setPcId throws NullPointerException.
   */
  public int getPcId() {
    return pcId;
  }

  public void service() throws Exception {
    DataManager data_mgr = DataManager.getInstance();
    data_mgr.getPOSPOA(this);
  }

  public void printData() {
    LogWriter.logDebug("POSPOA   id        :" + id);
    LogWriter.logDebug("POSPOA   merchant  :" + merchant);
    LogWriter.logDebug("Profit Center      :" + pcId);
    LogWriter.logDebug("POSPOA name        :" + name);
  }

}
