/*
 * Serves pagelet lookups from a single BeanDefinitionManagerServer held in a static field and
 * shared by every instance. The first successful constructor call picks the backend from the
 * rmi.status property, and later calls reuse it. Each lookup method turns any exception into a
 * logged error and a null result.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.server.BeanDefinitionManagerServer;
import com.melnofen.webcas.server.BeanDefinitionManagerServerImpl;
import com.melnofen.webcas.util.LogWriter;

import java.rmi.Naming;
import java.util.Vector;

/**
 *  A class for BeanDefinitionManager related Operations. <br><br>
 *
 *  Delegates to a BeanDefinitionManagerServer, looked up over RMI when
 *  "rmi.status" is "on", otherwise created locally. <br><br>
 */
public class BeanDefinitionManager{

    // Variables
    private static BeanDefinitionManagerServer bdsmgr = null;

    public BeanDefinitionManager(){

        String status = null;
        if (bdsmgr == null) {
            try {
                if ((status = PropertiesManager.getInstance().getProperty("rmi.status")) != null &&status.equalsIgnoreCase("on")) {
                    bdsmgr = (BeanDefinitionManagerServer)Naming.lookup("rmi://" + PropertiesManager.getInstance().getProperty("rmi.server") + "/BeanDefinitionManager");
                } else {
                    bdsmgr = new BeanDefinitionManagerServerImpl();
                }
            } catch(Exception e) {
                LogWriter.logError("Error : can not start the bean definition  manager : " + e);
            }
        }
    }

    
    /**
     *  @return a new BeanDefinitionManager.
     */
    public static BeanDefinitionManager getInstance(){

    	return new BeanDefinitionManager( );
    }


    /**
     * A null return can mean an error, including a server that was never created, whose
     * NullPointerException is caught and logged here.
     */
    public Vector getPageletList() {
        try {
            return bdsmgr.getPageletList();
        } catch(Exception e) {
            LogWriter.logError("Error in BeanDefinitionManager.getPageletList(): " + e);
        }
        return null;
    }

    public Pagelet getPageletByName(String name) {
        try {
            return bdsmgr.getPageletByName(name);
        } catch(Exception e) {
            LogWriter.logError("Error in BeanDefinitionManager.getPageletByName(): " + e);
        }
        return null;
    }

    public Pagelet getPageletByNameAndType(String name, String type) {
        try {
            return bdsmgr.getPageletByNameAndType(name, type);
        } catch(Exception e) {
            LogWriter.logError("Error in BeanDefinitionManager.getPageletByNameAndType(): " + e);
        }
        return null;
    }

}
