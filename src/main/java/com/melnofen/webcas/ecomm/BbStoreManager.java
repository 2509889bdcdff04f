package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.BbStoreManagerServer;
import com.melnofen.webcas.server.BbStoreManagerServerImpl;
import com.melnofen.webcas.util.LogWriter;

import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 *  Gives access to the store, either through RMI or a local server instance.
 */
public class BbStoreManager
{
    /**
     * Shared by all instances. It stays null if the static block fails.
     */
    private static BbStoreManagerServer bbsmgr = null;

    static
    {
        String status = null;

        try
        {
            // retrieve the rmi mode from the properties
            if ((status = PropertiesManager.getInstance().getProperty("rmi.status"))!=null
                && status.equalsIgnoreCase("on"))
            {
                bbsmgr = (BbStoreManagerServer)Naming.lookup(
                        "rmi://" +
                        PropertiesManager.getInstance().getProperty("rmi.server") +
                        "/BbStoreManager");
            }
            else
            {
                bbsmgr = new BbStoreManagerServerImpl();
            }
        }
        catch(Exception e)
        {
            // A failed lookup or construction is only logged, not rethrown, so the class still
            // loads with no server set.
            LogWriter.logError("Error : can not start the bbstore manager : "+e);
        }
    }

    public static BbStoreManager getInstance()
    {
        // Each call returns a new object, yet they all delegate to the same static server.
        return new BbStoreManager();
    }


    public BbStore getBbStore()
    {
        BbStore bbstore = null;

        try
        {
            bbstore = bbsmgr.getBbStore();
        }
        catch(RemoteException e)
        {
            // A remote failure is logged and the method returns null, so callers must handle a
            // null store.
            LogWriter.logError("Error: BbStoreManager.getBbStore: "+e);
        }

        return bbstore;
    }

}
