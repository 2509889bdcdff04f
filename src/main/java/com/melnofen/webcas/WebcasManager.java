/*
 * Loads webcas.properties from the class path when the class is initialized, keeps it in
 * webcas_props and applies four logging settings to LogWriter.
 */
package com.melnofen.webcas;

import com.melnofen.webcas.util.LogWriter;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class WebcasManager {
    public static Properties webcas_props = null;
    static {
        init();
    }

    public WebcasManager() {
    }
    
    public static void init(){
        // The system class loader searches the application class path, not a web application's own
        // loader.
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        // ClassLoader resource names are relative and must not start with '/'
        InputStream is = cl.getResourceAsStream("webcas.properties");
        webcas_props = new Properties();
        try {
            // A missing file gives a null stream, so load throws, the message is printed and
            // webcas_props stays empty but not null.
            webcas_props.load(is);
        } catch (Exception e) {
            System.err.println("Can't read the properties file. Make sure webcas.properties is in the CLASSPATH");
            return;
        }

        Enumeration names = webcas_props.propertyNames();
        String keyName = null;
        String keyValue = null;
        // Empty values are skipped, and any value other than true, in any case, turns the flag
        // off.
        while (names.hasMoreElements()) {
           keyName = (String) names.nextElement();
           keyValue = webcas_props.getProperty(keyName, "");                       
           if(keyName.equals("logLevel") && !keyValue.equals("")){ 
                      // A non-numeric logLevel throws NumberFormatException out of init; raised
                      // during class initialization it surfaces as ExceptionInInitializerError.
                      int log_level = Integer.parseInt(keyValue);
                      LogWriter.setLogLevel(log_level);
           }       
                       
            if(keyName.equals("logToFile") && !keyValue.equals("")){
                      if(keyValue.equalsIgnoreCase("true")){
                              LogWriter.setLogToFile(true);
                     }else{
                              LogWriter.setLogToFile(false);
                      }
             }
              
            if(keyName.equals("logToSystem") && !keyValue.equals("")){
                     if(keyValue.equalsIgnoreCase("true")){
                            LogWriter.setLogToSystem(true);
                     }else{
                            LogWriter.setLogToSystem(false);
                     }
            }

            if(keyName.equals("logTime") && !keyValue.equals("")){
                     if(keyValue.equalsIgnoreCase("true")){
                            LogWriter.setLogTime(true);
                     }else{
                            LogWriter.setLogTime(false);
                     }
            }
       }
    }
}
