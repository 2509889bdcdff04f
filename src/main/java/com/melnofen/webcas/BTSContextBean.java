/*
 * Gathers per-request Blackboard details: init sets a context from the request, records the
 * virtual host name, the virtual installation id, the logged-in user and whether that user is a
 * system administrator, then releases the context. Any missing piece stops init with an exception,
 * and isInit turns true only after every check passes. setup wraps init with an extra user check.
 */
package com.melnofen.webcas;

import blackboard.data.user.User;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;

import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.LogWriter;

import javax.servlet.http.HttpServletRequest;

public class BTSContextBean { 
	public User user = null; 
	public BTSUser bts_user = null; 
	public Integer domain_id = null;
	public boolean isSysAdmin = false;
	public String sys_type = null;
	public String webname = null;
	public String bbuid = null;
	private boolean isInit = false;
	 
	public BTSContextBean() {
	}
	public void init( HttpServletRequest req ) throws Exception { 
    LogWriter.logDebug("Initializing the BTSContextBean");
		// The ContextManager class is loaded once and cached in contextManagerClass before the
		// service manager is asked for it.
		ContextManager cm = (ContextManager)
			BbServiceManager.lookupService(contextManagerClass == null? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
		Context ctx = null;

		try {
		// Each null along the chain ends with its own message; webname and bbuid are set only when
		// the host name and the installation id are both present.
		if(cm!=null && req!=null) {
			ctx = cm.setContext(req);
			VirtualInstallation vxi = ctx.getVirtualInstallation();
			VirtualHost vh = ctx.getVirtualHost();
			if( vxi != null ) { 
				if( vxi.getBbUid() != null ) {
					if( vh != null ) { 
						if( vh.getHostname() != null ) { 
							webname = vh.getHostname();
							bbuid = vxi.getBbUid();
						} else throw new Exception("Sorry, can not get the virtual host instance");
					} else throw new Exception("Sorry, can not get the virtual host instance");
				} else throw new Exception("Sorry, can not get the virtual installation instance");
			} else throw new Exception("Sorry, can not get the virtual installation instance");
		} else throw new Exception("ContextManager is null.");

		user = ctx.getUser();

		if( user == null ) 
		throw new Exception("Sorry, you have not logged into the Campus eMarket.");

		User.SystemRole uarole = user.getSystemRole();
		// Reset first so a bean reused for a second request does not keep an earlier admin flag.
		isSysAdmin = false;
		if (uarole.compareTo(User.SystemRole.SYSTEM_ADMIN) == 0) 
			isSysAdmin = true;

		isInit = true;
		} finally {
			// The context is released whenever setContext succeeded, including when a later check
			// throws.
			if (ctx != null) cm.releaseContext();
		}
	} 

	public void setup(HttpServletRequest req) throws Exception{
		init(req);
		if(user == null) 
			throw new Exception("User not initialized");
	}

	public boolean isInit(){
		return isInit;
	}

	private static Class contextManagerClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lookup
	 * expression needs no try block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
