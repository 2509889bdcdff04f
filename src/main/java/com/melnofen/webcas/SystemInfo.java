package com.melnofen.webcas;

public class SystemInfo {
  private static final Integer majorVersion = new Integer(1);
  private static final Integer minorVersion = new Integer(0);
  private static final Integer patch = new Integer(3);
  private static final Integer build = new Integer(1);
  
  public SystemInfo() {
  }
  
  public static String getVersion(){
    return majorVersion + "." + minorVersion + "." + patch + "." + build;
  }
  
  public static String getBuildNumber(){
    return "" + build;
  }
}
