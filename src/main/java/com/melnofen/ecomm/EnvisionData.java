/*
 * Contract for serializable objects sent to the server, which prints them and runs their service
 * step.
 */
package com.melnofen.ecomm;

import java.io.Serializable;

public interface EnvisionData extends Serializable {

  public void printData();
  public void service() throws Exception;

}
