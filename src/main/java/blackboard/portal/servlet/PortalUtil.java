/*
 * Renders portal modules into the JSP response and supplies the helpers that rendering relies on.
 * displayModuleLayout checks that a module is installed and enabled and stores its layout, module
 * and type as request attributes. It then creates the module class reflectively, opens a titled or
 * untitled HTML wrapper, lets the class write its body, posts a tracking event and closes the
 * wrapper. Both wrapper writers read the PortalRequestContext back from the request, so
 * setPortalRequestContext must run earlier in the same request. The other helpers load and save
 * PortalExtraInfo rows, fetch URLs (optionally through an outbound proxy set via JVM system
 * properties under one shared lock), filter modules and channels by plug-in status, and escape
 * HTML. Service classes are resolved once and cached in static fields shared by all callers.
 */
package blackboard.portal.servlet;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInUtil;
import blackboard.platform.tracking.TrackingEventManager;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.portal.data.Channel;
import blackboard.portal.data.LayoutUIStyle;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.data.ModuleType;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.data.PortalViewer;
import blackboard.portal.persist.ChannelDbLoader;
import blackboard.portal.persist.ModuleDbLoader;
import blackboard.portal.persist.PortalExtraInfoDbLoader;
import blackboard.portal.persist.PortalExtraInfoDbPersister;
import blackboard.util.Base64Codec;
import blackboard.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

/**
 * All members are static; the class keeps no per-instance state, and the only mutable statics are
 * the proxy string and the lazily filled Class caches at the bottom.
 */
public class PortalUtil
{
    /**
     * Request attribute names. Each PageContext overload uses REQUEST_SCOPE and each
     * ServletRequest overload calls setAttribute with the same key. A value stored through either
     * overload can therefore be read back through the other within one request.
     */
    private static final String MODULE_LAYOUT_REQUEST_TOKEN = "blackboard.portal.data.ModuleLayout";
    private static final String MODULE_REQUEST_TOKEN = "blackboard.portal.data.Module";
    private static final String MODULE_TYPE_REQUEST_TOKEN = "blackboard.portal.data.ModuleType";
    private static final String LAYOUT_ID_REQUEST_TOKEN = "blackboard.portal.data.Layout.Id";
    private static final String PORTAL_REQUEST_CONTEXT_REQUEST_TOKEN = "blackboard.portal.servlet.PortalRequestContext";
    private static final String MODULE_CUSTOMIZATION_CONTEXT_REQUEST_TOKEN = "blackboard.portal.servlet.ModuleCustomizationContext";

    /**
     * Written only by setProxyServer. Because it is static, one trimmed value is shared by every
     * request and thread.
     */
    private static String _proxyServer = "";

    /**
     * Guards the span in which the JVM-wide proxySet, proxyHost and proxyPort properties are set
     * and a stream is opened. Two fetches in this class therefore cannot interleave their property
     * writes.
     */
    private static final Object PROXY_LOCK = new Object();

    /**
     * Same as the five-argument form with showWrapper true, so a minimized module shows only its
     * title bar.
     */
    public static void displayModuleLayout(ModuleLayout ml, Module m, ModuleType mt, PageContext pageContext) throws IOException, ServletException
    {
        displayModuleLayout(ml, m, mt, pageContext, true);
    }

    /**
     * Does nothing unless the module is install-available, the module is enabled and its type is
     * enabled. Any exception is rethrown as a RuntimeException built from the message alone, so
     * the caller loses the original type and cause. Errors such as NoClassDefFoundError are not
     * Exceptions and pass through unchanged.
     */
    public static void displayModuleLayout(ModuleLayout ml, Module m, ModuleType mt, PageContext pageContext,
            boolean showWrapper) throws IOException, ServletException
    {
        try
        {
            // Look up the correct context and kick-off the desired module
            if (m.getInstallAvailable() && m.getEnabledInd() && mt.getEnabledInd())
            {
                {
                    // Stored in request scope before the module class is built, so later code in
                    // the same request can read them with getModuleLayout, getModule and
                    // getModuleType.
                    setModuleLayout(ml, pageContext);
                    setModule(m, pageContext);
                    setModuleType(mt, pageContext);

                    String moduleClassName = mt.getClassName();
                    ServletContext ctx = pageContext.getServletContext();
                    ServletRequest req = pageContext.getRequest();
                    ServletResponse res = pageContext.getResponse();

                    // The type's class name must name a class with a public no-argument
                    // constructor that implements ModuleClass. Otherwise forName, newInstance or
                    // the cast fails, and the catch below turns the failure into a
                    // RuntimeException.
                    ModuleClass moduleClass = (ModuleClass) Class.forName(moduleClassName).newInstance();
                    moduleClass.setModuleLayout(ml);
                    moduleClass.setModule(m);
                    moduleClass.setModuleType(mt);

                    // if the module class's shouldDisplay method returns false, then just
                    // return.
                    // We'll leave it up to the module itself to write out a nice error
                    // or info message
                    if (!moduleClass.shouldDisplay())
                    {
                        return;
                    }

                    // A hidden title on a module that is not minimized always opens the untitled
                    // table, even when showWrapper is false. In every other case the titled
                    // wrapper opens only when showWrapper is true. Example: hidden title,
                    // minimized, showWrapper false opens nothing, and the closing step below also
                    // writes nothing, so opens and closes stay balanced.
                    if (m.getHideTitleInd() && !ml.isMinimized())
                        writeBeginModuleNoTitle(req, res, moduleClass);
                    else
                    {
                        if (showWrapper)
                            writeBeginModule(req, res, moduleClass);
                    }

                    // if we're supposed to show the Begin/EndModule stuff and the module is minimized,
                    // skip rendering the module body. Otherwise, render the module.
                    if (!showWrapper || !ml.isMinimized())
                    {
                        // The body is written whenever the wrapper is suppressed, even for a
                        // minimized module. With the wrapper on, a minimized module is skipped
                        // here and gets no tracking event.
                        moduleClass.displayModuleBody(ctx, req, res);

                        // Add a tracking event for this module render
                        ContextManager cm = (ContextManager) BbServiceManager.safeLookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
                        Context bbCtx = null;
                        // The ContextManager class is resolved on first use and cached in
                        // contextManagerClass. A null manager or null request raises
                        // JspTagException, which the outer catch converts to RuntimeException
                        // after the body has already been written.
                        if (cm == null || req == null)
                            throw new JspTagException("ContextManager is null.");

                        bbCtx = cm.getContext();
                        // Each rendered body posts one MODULE_ACCESS event. The event carries the
                        // current user's id and the module's external id string.
                        TrackingEvent te = new TrackingEvent();
                        te.setType(TrackingEvent.Type.MODULE_ACCESS);
                        te.setUserId(bbCtx.getUserId());
                        te.setData(m.getId().toExternalString());
                        // The tracking manager class is cached the same way, in
                        // trackingEventManagerClass, after its first resolution.
                        TrackingEventManager tMgr = (TrackingEventManager) BbServiceManager.lookupService(trackingEventManagerClass == null ? trackingEventManagerClass = classForName("blackboard.platform.tracking.TrackingEventManager") : trackingEventManagerClass);
                        tMgr.postTrackingEvent(te);
                    }

                    // Repeats the opening condition exactly, so the untitled writer closes the
                    // untitled table and the titled closer runs only when the titled wrapper was
                    // opened.
                    if (m.getHideTitleInd() && !ml.isMinimized())
                        writeEndModuleNoTitle(req, res, moduleClass);
                    else if (showWrapper)
                        writeEndModule(req, res, moduleClass);
                }
            }
        }
        catch (Exception e)
        {
            // Only the message is kept; an exception with a null message yields a RuntimeException
            // whose message is also null.
            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * Renders a module body with no wrapper tables, using the same enablement check, request
     * attributes, tracking event and exception wrapping as displayModuleLayout. It never calls
     * shouldDisplay, so the body is always written once the module and type are enabled.
     */
    public static void displayHeaderFooter(Module m, ModuleType mt, PageContext pageContext)
            throws IOException, ServletException
    {
        try
        {
            // Look up the correct context and kick-off the desired module
            if (m.getInstallAvailable() && m.getEnabledInd() && mt.getEnabledInd())
            {
                {

                    // A new ModuleLayout is created so that both the request attribute and
                    // moduleClass.getModuleLayout return a non-null layout. This layout has no
                    // stored state of its own.
                    ModuleLayout ml = new ModuleLayout();
                    setModuleLayout(ml, pageContext);
                    setModule(m, pageContext);
                    setModuleType(mt, pageContext);

                    String moduleClassName = mt.getClassName();
                    ServletContext ctx = pageContext.getServletContext();
                    ServletRequest req = pageContext.getRequest();
                    ServletResponse res = pageContext.getResponse();

                    ModuleClass moduleClass = (ModuleClass) Class.forName(moduleClassName).newInstance();
                    moduleClass.setModuleLayout(ml);
                    moduleClass.setModule(m);
                    moduleClass.setModuleType(mt);

                    // Written unconditionally here. No minimized check applies, because the layout
                    // above is freshly created.
                    moduleClass.displayModuleBody(ctx, req, res);

                    // Add a tracking event for this module render
                    ContextManager cm = (ContextManager) BbServiceManager.safeLookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
                    Context bbCtx = null;
                    // A null manager or null request raises JspTagException after the body is
                    // already written. The catch then rethrows it as RuntimeException.
                    if (cm == null || req == null)
                        throw new JspTagException("ContextManager is null.");

                    bbCtx = cm.getContext();
                    TrackingEvent te = new TrackingEvent();
                    te.setType(TrackingEvent.Type.MODULE_ACCESS);
                    te.setUserId(bbCtx.getUserId());
                    te.setData(m.getId().toExternalString());
                    TrackingEventManager tMgr = (TrackingEventManager) BbServiceManager.lookupService(trackingEventManagerClass == null ? trackingEventManagerClass = classForName("blackboard.platform.tracking.TrackingEventManager") : trackingEventManagerClass);
                    tMgr.postTrackingEvent(te);
                }

            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * Saves pei in its own transaction on a connection taken from the database container's
     * connection manager. Any failure, including getting the connection, is wrapped in
     * PersistenceException with the original as its cause. The connection is released in the
     * finally block whenever one was obtained.
     */
    public static void savePortalExtraInfo(final PortalExtraInfo pei) throws PersistenceException, ValidationException
    {
        // start transaction
        final BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        Connection con = null;
        try
        {
            // The connection is fetched inside doPrivileged, so permission checks stop at this
            // class's protection domain instead of also requiring the callers' permissions.
            con = (Connection) AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() 
            {
                public Object run() throws ConnectionNotAvailableException
                {
                    return ((DatabaseContainer) bbPm.getContainer()).getBbDatabase().getConnectionManager().getConnection();
                }
            });
            // Autocommit is turned off so the persister's statements are committed or rolled back
            // as one unit by the calls below.
            con.setAutoCommit(false);

            // insertOrUpdate
            PortalExtraInfoDbPersister.Default.getInstance().persist(pei, con);

            con.commit();
        }
        catch (Exception e)
        {
            // Rollback failures are swallowed so that the exception reported to the caller is the
            // original one, not the rollback error.
            try
            {
                con.rollback();
            }
            catch (Exception ex)
            {
            }

            throw new PersistenceException("Error persisting portal item.", e);
        }
        finally
        {
            // Runs after both commit and rollback. The connection goes back through the same
            // connection manager it came from.
            if (con != null)
            {
                ((DatabaseContainer) bbPm.getContainer()).getBbDatabase().getConnectionManager().releaseConnection(con);
            }
        }

    }


    /**
     * Returns the stored row for this module and viewer pair. When no row exists, it returns a new
     * PortalExtraInfo that already carries both ids and is ready for savePortalExtraInfo. Only
     * KeyNotFoundException is absorbed; other persistence errors still propagate.
     */
    public static PortalExtraInfo loadPortalExtraInfo(Id moduleId, Id portalViewerId)
            throws PersistenceException, ValidationException
    {
        PortalExtraInfo pei = null;

        try
        {
            pei = PortalExtraInfoDbLoader.Default.getInstance().loadByCompositeId(moduleId, portalViewerId);
        }
        catch (KeyNotFoundException e)
        {
            pei = new PortalExtraInfo();
            pei.setModuleId(moduleId);
            pei.setPortalViewerId(portalViewerId);
        }

        return pei;
    }

    /**
     * Same lookup, additionally keyed by folder name. A new object created on a missing key also
     * receives the folder name, so saving it reproduces the same composite key.
     */
    public static PortalExtraInfo loadPortalExtraInfo(Id moduleId, Id portalViewerId, String folderName)
            throws PersistenceException, ValidationException
    {
        PortalExtraInfo pei = null;

        try
        {
            pei = PortalExtraInfoDbLoader.Default.getInstance().loadByCompositeId(moduleId, portalViewerId, folderName);
        }
        catch (KeyNotFoundException e)
        {
            pei = new PortalExtraInfo();
            pei.setModuleId(moduleId);
            pei.setPortalViewerId(portalViewerId);
            pei.setFolderName(folderName);
        }

        return pei;
    }

    /**
     * True only when the type's admin JSP is non-empty and the module's admin flag is set.
     * Example: an admin JSP of "" gives false whatever the flag is.
     */
    public static boolean isModuleCustomizable(Module m, ModuleType mt)
    {
        return !mt.getAdminJsp().equals("") && m.getAdminInd();
    }

    /**
     * Exact, case-sensitive comparison of the type's class name with the fully qualified
     * DotNetProxyModuleClass name. Subclasses of that class do not match.
     */
    public static boolean isDotNetModuleType(ModuleType mt)
    {
        return mt.getClassName().equals("blackboard.portal.servlet.DotNetProxyModuleClass");
    }

    public static void setModuleLayout(ModuleLayout ml, PageContext pageContext)
    {
        pageContext.setAttribute(MODULE_LAYOUT_REQUEST_TOKEN, ml, PageContext.REQUEST_SCOPE);
    }

    public static void setModuleLayout(ModuleLayout ml, ServletRequest req)
    {
        req.setAttribute(MODULE_LAYOUT_REQUEST_TOKEN, ml);
    }

    /**
     * Returns null when nothing has been stored under this key in the current request.
     */
    public static ModuleLayout getModuleLayout(PageContext pageContext)
    {
        return (ModuleLayout) pageContext.getAttribute(MODULE_LAYOUT_REQUEST_TOKEN, PageContext.REQUEST_SCOPE);
    }

    public static void setModule(Module md, PageContext pageContext)
    {
        pageContext.setAttribute(MODULE_REQUEST_TOKEN, md, PageContext.REQUEST_SCOPE);
    }

    public static void setModule(Module md, ServletRequest req)
    {
        req.setAttribute(MODULE_REQUEST_TOKEN, md);
    }

    public static Module getModule(PageContext pageContext)
    {
        return (Module) pageContext.getAttribute(MODULE_REQUEST_TOKEN, PageContext.REQUEST_SCOPE);
    }

    public static void setModuleType(ModuleType mt, PageContext pageContext)
    {
        pageContext.setAttribute(MODULE_TYPE_REQUEST_TOKEN, mt, PageContext.REQUEST_SCOPE);
    }

    public static void setModuleType(ModuleType mt, ServletRequest req)
    {
        req.setAttribute(MODULE_TYPE_REQUEST_TOKEN, mt);
    }

    public static ModuleType getModuleType(PageContext pageContext)
    {
        return (ModuleType) pageContext.getAttribute(MODULE_TYPE_REQUEST_TOKEN, PageContext.REQUEST_SCOPE);
    }

    /**
     * Must be called before displayModuleLayout renders a titled or untitled wrapper. Those
     * writers fetch this context from the request and use it immediately for style and permission
     * flags.
     */
    public static void setPortalRequestContext(PortalRequestContext prc, PageContext pageContext)
    {
        pageContext.setAttribute(PORTAL_REQUEST_CONTEXT_REQUEST_TOKEN, prc, PageContext.REQUEST_SCOPE);
    }

    public static void setPortalRequestContext(PortalRequestContext prc, ServletRequest req)
    {
        req.setAttribute(PORTAL_REQUEST_CONTEXT_REQUEST_TOKEN, prc);
    }

    public static PortalRequestContext getPortalRequestContext(PageContext pageContext)
    {
        return (PortalRequestContext) pageContext.getAttribute(PORTAL_REQUEST_CONTEXT_REQUEST_TOKEN, PageContext.REQUEST_SCOPE);
    }

    public static PortalRequestContext getPortalRequestContext(ServletRequest req)
    {
        return (PortalRequestContext) req.getAttribute(PORTAL_REQUEST_CONTEXT_REQUEST_TOKEN);
    }

    public static void setModuleCustomizationContext(ModuleCustomizationContext mc, PageContext pageContext)
    {
        pageContext.setAttribute(MODULE_CUSTOMIZATION_CONTEXT_REQUEST_TOKEN, mc, PageContext.REQUEST_SCOPE);
    }

    /**
     * Takes an HttpServletRequest, unlike the other request setters, but stores the value the same
     * way under the same key.
     */
    public static void setModuleCustomizationContext(ModuleCustomizationContext mc, HttpServletRequest req)
    {
        req.setAttribute(MODULE_CUSTOMIZATION_CONTEXT_REQUEST_TOKEN, mc);
    }

    public static ModuleCustomizationContext getModuleCustomizationContext(PageContext pageContext)
    {
        return (ModuleCustomizationContext) pageContext.getAttribute(MODULE_CUSTOMIZATION_CONTEXT_REQUEST_TOKEN, PageContext.REQUEST_SCOPE);
    }

    /**
     * Stores the proxy server, trimmed.
     * 
     * @param server
     *            the proxy server
     */
    public static void setProxyServer(String server)
    {
        // Trims surrounding whitespace before storing; a null argument throws NullPointerException
        // from trim.
        _proxyServer = server.trim();
    }

    /**
     * Gets the contents for a URL, going through the configured outbound proxy if there is one.
     * Errors are logged and whatever was read so far is returned.
     * 
     * @param strUrl
     *            the URL to read
     * @return the url body.
     * @exception IOException
     * @exception MalformedURLException
     */
    public static String loadUrlBody(String strUrl) throws IOException, MalformedURLException
    {
        // Both buffers start at 8192 characters. The read loop appends only the len characters
        // actually read on each pass, so a short final read adds no stale data.
        StringBuffer sb = new StringBuffer(8192);
        InputStream is = null;
        InputStreamReader ir = null;
        URLConnection conn = null;
        char[] cText = new char[8192];

        try
        {
            URL u = new URL(strUrl);

            // The outbound proxy is read from configuration on every call rather than from
            // _proxyServer.
            String proxyServer = BbServiceManager.getConfigurationService().getBbProperty("bbconfig.webserver.outboundproxy.url");
            // A missing or empty property takes the direct path through openStream.
            if (StringUtil.notEmpty(proxyServer) && proxyServer.length() > 0)
            {
                // The port text defaults to -1. A value such as host:8080 is split at its last
                // colon into server host and port 8080. A value without a colon keeps the whole
                // string as the server.
                String port = (new Integer(-1)).toString();
                String server = proxyServer;

                int index = proxyServer.lastIndexOf(":");

                // assume there is no port number
                if ((index != -1))
                {
                    // get the port
                    port = proxyServer.substring(index + 1);
                    // get the server
                    server = proxyServer.substring(0, index);
                }
                // Creating the connection object does not contact the server. The request is sent
                // in getInputStream, which runs inside the lock after the proxy properties are
                // set.
                conn = u.openConnection();

                // Sets proxySet, proxyHost and proxyPort, opens the stream, and then resets
                // proxySet to false. proxyHost and proxyPort stay set after the block, and any
                // other code in the JVM sees these properties while the lock is held.
                synchronized (PROXY_LOCK)
                {
                    System.getProperties().put("proxySet", "true");
                    System.getProperties().put("proxyHost", server);
                    System.getProperties().put("proxyPort", port);

                    is = conn.getInputStream();
                    ir = new InputStreamReader(is);

                    System.getProperties().put("proxySet", "false");
                }
            }
            else
            {
                is = u.openStream();
                ir = new InputStreamReader(is);
            }

            // The reader has no charset argument, so bytes are decoded with the JVM's default
            // charset.
            BufferedReader br = new BufferedReader(ir);

            int len = 0;
            while ((len = br.read(cText)) != -1)
                sb.append(cText, 0, len);
        }
        catch (Exception e)
        {
            // Any failure, including a malformed URL or a connection error, is logged and
            // swallowed. The caller gets whatever text was read so far, which is empty if the
            // failure came before the first read.
            BbServiceManager.getLogService().logError("\nThere is an exception in loadUrlBody=" + e);
        }
        finally
        {
            // Closing the underlying stream is enough, because the readers wrapping it hold no
            // other resources. Close errors are ignored.
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException ioe)
            {
            }
        }

        return sb.toString();
    }


    /**
     * Chooses the proxy exactly as loadUrlBody does, but returns the open stream unread and lets
     * every exception propagate. The caller owns the returned stream and must close it.
     */
    public static InputStream loadStreamForUrl(String strUrl) throws IOException, MalformedURLException
    {
        InputStream is = null;
        URLConnection conn = null;

        URL u = new URL(strUrl);

        String proxyServer = BbServiceManager.getConfigurationService().getBbProperty("bbconfig.webserver.outboundproxy.url");
        if (StringUtil.notEmpty(proxyServer) && proxyServer.length() > 0)
        {
            // Same split as loadUrlBody: the last colon separates server and port, and the port
            // stays -1 when there is no colon.
            String port = (new Integer(-1)).toString();
            String server = proxyServer;

            int index = proxyServer.lastIndexOf(":");

            // assume there is no port number
            if ((index != -1))
            {
                // get the port
                port = proxyServer.substring(index + 1);
                // get the server
                server = proxyServer.substring(0, index);
            }
            conn = u.openConnection();

            // Same locked window as loadUrlBody. The connection is made in getInputStream while
            // the properties are set, and proxySet is reset afterwards.
            synchronized (PROXY_LOCK)
            {
                System.getProperties().put("proxySet", "true");
                System.getProperties().put("proxyHost", server);
                System.getProperties().put("proxyPort", port);

                is = conn.getInputStream();

                System.getProperties().put("proxySet", "false");
            }
        }
        else
            is = u.openStream();

        return is;
    }


    /**
     * Gets the contents for a URL using HTTP basic authentication.
     * 
     * @param strUrl
     *            the URL to read
     * @param strUser
     *            the user name
     * @param strPass
     *            the password
     * @return The Url body.
     * @exception IOException
     * @exception MalformedURLException
     */
    public static String loadUrlBodyWithBasicAuth(String strUrl, String strUser, String strPass) throws IOException, MalformedURLException
    {
        // Reads no proxy setting of its own. Unlike loadUrlBody, it lets exceptions propagate
        // after the finally block closes any stream that was opened.
        StringBuffer sb = new StringBuffer(8192);
        InputStream is = null;
        char[] cText = new char[8192];

        try
        {
            URL u = new URL(strUrl);
            URLConnection uConnection = u.openConnection();

            // User and password are joined with a colon before encoding, so user a and password b
            // become a:b. Null arguments are concatenated as the text null.
            final String unencodedString = strUser + ":" + strPass;
            // Encoding runs inside doPrivileged, so the codec's permission checks stop at this
            // class's domain.
            String strRequestValue = (String) AccessController.doPrivileged(new PrivilegedAction<Object>()
            {
                public Object run()
                {
                    return "Basic " + Base64Codec.encode(unencodedString);
                }
            });
            // The header must be set before getInputStream, because that call sends the request.
            uConnection.setRequestProperty("Authorization", strRequestValue);
            is = uConnection.getInputStream();

            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);

            int len = 0;
            while ((len = br.read(cText)) != -1)
                sb.append(cText, 0, len);

        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException ioe)
            {
            }
        }

        return sb.toString();
    }

    /**
     * Gets the servlet context the given module type should be rendered in.
     * 
     * @param ctx
     *            the current servlet context
     * @param mt
     *            the module type
     * @return The targetContext value
     * @exception ServletException
     *                if the PlugInManager cannot be looked up
     */
    static ServletContext getTargetContext(ServletContext ctx, ModuleType mt) throws ServletException
    {
        // A set plug-in id takes priority over the type's webapp context. The incoming context is
        // returned unchanged only when neither applies. ServletContext.getContext may return null
        // when the container refuses cross-context access, and that null is returned as is.
        String webappContext = mt.getWebappContext();

        if (mt.getPlugInId().isSet())
        {
            // Plug-in modules are rendered in the plug-in's own web context

            PlugInManager pluginMngr;
            try
            {
                // Any failure to resolve or look up the PlugInManager becomes a ServletException
                // carrying the cause.
                pluginMngr = (PlugInManager) BbServiceManager.lookupService(plugInManagerClass == null ? plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager") : plugInManagerClass);
            }
            catch (Exception e)
            {
                throw new ServletException("Could not retrieve PlugInManager", e);
            }

            PlugIn pi = pluginMngr.getPlugIn(mt.getPlugInId());
            // The plug-in's web context path is derived from its vendor id and handle.
            String strPlugInCtx = PlugInUtil.getUriStem(pi.getVendorId(), pi.getHandle());
            ctx = ctx.getContext(strPlugInCtx);
        }
        else if (null != webappContext && webappContext.length() > 0)
            ctx = ctx.getContext(mt.getWebappContext());

        // otherwise rely on ctx being passed in.

        return ctx;
    }


    // WRITE BEGIN MODULE w/ NO TITLE AND DETACH
    private static void writeBeginModuleNoTitle(ServletRequest req, ServletResponse res, ModuleClass moduleClass)
            throws IOException, ServletException
    {
        // Opens a bordered single-cell table for a module whose title is hidden.
        // writeEndModuleNoTitle later closes the body cell and adds a right-hand cell holding the
        // control icons, so the icons sit beside the body rather than in a title bar.
        PrintWriter out = res.getWriter();
        ModuleLayout ml = moduleClass.getModuleLayout();
        Module m = moduleClass.getModule();
        ModuleType mt = moduleClass.getModuleType();
        PortalRequestContext prc = getPortalRequestContext(req);
        LayoutUIStyle lytUI = prc.getLayoutUIStyle();

        // javascript to call the detach window.
        if (m.getDetachableInd())
        {
            // The function name ends with the layout's external id, so several detachable modules
            // on one page each get their own function. It opens detach_module/ followed by the
            // module's external id in a 480 by 600 popup at position 100, 100.
            out.println("<script language=\"JavaScript\">");
            out.println("function detachModule" + ml.getId().toExternalString() + "()");
            out.println("{");
            out.println("  var winX = 100;");
            out.println("  var winY = 100;");
            out.println("  var strFeatures=\"minimize=no,maximize=no,resizable=yes,dependent=yes,menubar=no,directories=no,location=0,status=0,scrollbars=yes,toolbar=no,left=\"+winX+\",top=\"+winY+\",height=600,width=480\";");
            out.println("  var detachUrl = \"detach_module/" + m.getId().toExternalString() + "/\" ;");
            out.println("  newWindow=window.open(detachUrl,'DetachModule" + ml.getId().toExternalString() + "',strFeatures);");
            out.println("  newWindow.focus();");
            out.println("}");
            out.println("</SCRIPT>");
        }

        // Border width and color come from the layout style. The color is written directly after
        // #, so the stored value carries no leading #.
        out.write("<table cellpadding=\"2\" cellspacing=\"0\" width=\"100%\" style=\"border:");
        out.write(lytUI.getBorderSize() + "px solid #");
        out.write(lytUI.getBorderColor() + " ;\">");

        // Module body row
        out.write("<tr  bgcolor=\"" + lytUI.getBackgroundColor() + "\" class=\"moduleBody\">");
        out.write("<td>");
    }


    // WRITE BEGIN MODULE
    private static void writeBeginModule(ServletRequest req, ServletResponse res, ModuleClass moduleClass)
            throws IOException, ServletException
    {
        // Writes an outer table, a title bar table with icon cells, and then opens a body table
        // and cell. Two tables are left open for the module body, and writeEndModule closes both.
        // With a customizable portal exactly one of maximize or minimize appears, chosen by the
        // layout's current minimized state.
        PrintWriter out = res.getWriter();

        ModuleLayout ml = moduleClass.getModuleLayout();
        Module m = moduleClass.getModule();
        ModuleType mt = moduleClass.getModuleType();
        PortalRequestContext prc = getPortalRequestContext(req);
        // Each alt text in the portal_view bundle is formatted with the escaped module title as
        // its only argument.
        BbResourceBundle bundle = PortalUtil.getBundle("portal_view");

        Object[] moduleList =
        { escapeHtml(m.getTitle()) };

        // Get each individual string of the alt text to put on the icons for the
        // modules.
        String detachAlt = bundle.getString("portalUtil.detach.alt", moduleList);
        String removeAlt = bundle.getString("portalUtil.remove.alt", moduleList);
        String minimizeAlt = bundle.getString("portalUtil.minimize.alt", moduleList);
        String maximizeAlt = bundle.getString("portalUtil.maximize.alt", moduleList);
        String editAlt = bundle.getString("portalUtil.edit.alt", moduleList);

        // javascript to call the detach window.
        LayoutUIStyle lytUI = prc.getLayoutUIStyle();
        if (m.getDetachableInd())
        {
            out.println("<script language=\"JavaScript\">");
            out.println("function detachModule" + ml.getId().toExternalString() + "()");
            out.println("{");
            out.println("  var winX = 100;");
            out.println("  var winY = 100;");
            out.println("  var strFeatures=\"minimize=no,maximize=no,resizable=yes,dependent=yes,menubar=no,directories=no,location=0,status=0,scrollbars=yes,toolbar=no,left=\"+winX+\",top=\"+winY+\",height=600,width=480\";");
            out.println("  var detachUrl = \"detach_module/" + m.getId().toExternalString() + "/\" ;");
            out.println("  newWindow=window.open(detachUrl,'DetachModule" + ml.getId().toExternalString() + "',strFeatures);");
            out.println("  newWindow.focus();");
            out.println("}");
            out.println("</SCRIPT>");

        }

        // The outer table's background color shows through its cellpadding, so the style's border
        // size becomes the visible border width around the inner tables.
        out.write("<table border=\"0\" bgcolor=\"");
        out.print(lytUI.getBorderColor());
        out.write("\" cellspacing=\"0\" cellpadding=\"");
        out.print(lytUI.getBorderSize());
        out.write("\" width=\"100%\"><tr><td>");

        // Module title bar
        out.write("<table border=\"0\" bgcolor=\"");
        out.print(lytUI.getTitleBackgroundColor());
        out.write("\" cellspacing=\"0\" cellpadding=\"2\" width=\"100%\">");

        out.write("<tr><td bgcolor=\"");
        out.print(lytUI.getTitleBackgroundColor());
        out.write("\" width=5><img src=\"/images/spacer.gif\" width=2></td>");

        out.write("<td width=\"100%\" bgcolor=\"");
        out.print(lytUI.getTitleBackgroundColor());
        out.write("\" >");

        // The named anchor and the visible title both use the escaped title, so quotes and angle
        // brackets in a title cannot break the markup.
        out.write("<a name=\"");
        out.print(escapeHtml(m.getTitle()));
        out.write("\"></a><span class=\"moduleTitle\"><font color = \"");
        out.print(lytUI.getTitleColor());
        out.write("\">");
        out.print(escapeHtml(m.getTitle()));
        out.write("&nbsp;");
        out.write("</font></span></td>");

        // check if module is detachable, if yes output option to detach
        if (m.getDetachableInd())
        {
            // The link calls the detach function emitted above, whose name ends with the same
            // layout id.
            out.write("    <td align=\"right\" valign=\"top\" width=\"1%\"><a href=\"javascript:detachModule"
                    + ml.getId().toExternalString() + "()\">");
            out.write("      <img src=\"/images/console/icons/window_detach.gif\" alt=\"" + detachAlt
                    + " \" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a></td>");
        }

        // if the portal is customizable AND the module is minimized
        if (prc.getCustomizableInd() && ml.isMinimized())
        {
            // Maximize option
            out.write("    <td align=\"right\" valign=\"top\" width=\"1%\"><a href=\"");
            // The maximize link sends the action and the module's external id to
            // update_module.jsp, relative to the current page.
            out.write("update_module.jsp?action=maximize&id=");
            out.print(m.getId().toExternalString());
            out.write("\"><img src=\"/images/console/icons/window_max.gif\" alt=\"" + maximizeAlt
                    + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a></td>");
        }
        // if the portal is customizable AND the module is not minimized
        else if (prc.getCustomizableInd() && !ml.isMinimized())
        {
            // minimize option
            out.write("    <td align=\"right\" valign=\"top\" width=\"1%\"><a href=\"");
            // The minimize link uses the same update page with action minimize.
            out.write("update_module.jsp?action=minimize&id=");
            out.print(m.getId().toExternalString());
            out.write("\"><img src=\"/images/console/icons/window_min.gif\" alt=\"" + minimizeAlt
                    + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a></td>");
        }

        // if module class accepts personalization AND user has permission THEN
        // edit option
        if (moduleClass.isPersonalizable() && prc.getUserHasPermissionToCustomize())
        {
            // The edit link defaults to edit_module, then the module's external id, then the
            // type's edit JSP. For the DotNetProxyModuleClass type it is replaced by the URL that
            // class builds from the module, type and portal viewer.
            String strEditPage = "edit_module/" + m.getId().toExternalString() + "/" + mt.getEditJsp();
            if (isDotNetModuleType(mt))
            {
                PortalViewer pv = prc.getPortalViewer();
                strEditPage = DotNetProxyModuleClass.getPersonalizeUrl(m, mt, pv);
            }
            out.write("    <td align=\"right\" valign=\"top\" width=\"1%\"><a href=\"");
            out.print(strEditPage);
            out.write("\"><img src=\"/images/console/icons/window_edit.gif\" alt=\"" + editAlt
                    + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a></td>");
        }

        // if module is removable AND the portal is customizable
        if (ml.isRemovable() && prc.getCustomizableInd())
        {
            // The onclick handler returns the result of removeModule(), so a false result cancels
            // navigation to the remove action.
            out.write("    <td align=\"right\" valign=\"top\" width=\"1%\"><a href=\"");
            out.write("update_module.jsp?action=remove&id=");
            out.print(m.getId().toExternalString());
            out
                    .write("\" onclick=\"return removeModule();\"><img src=\"/images/console/icons/window_remove.gif\" alt=\""
                            + removeAlt + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a></td>");
        }

        out.write("</tr></table>");

        // Opens the body table and cell that the module body is written into. The flush sends the
        // title bar to the response before the body renders.
        out
                .write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"4\" width=\"100%\"><tr><td bgcolor=\"");
        out.print(lytUI.getBackgroundColor());
        out.println("\" class=\"moduleBody\">");
        out.flush();
    }


    // WRITE END MODULE NO TITLE
    private static void writeEndModuleNoTitle(ServletRequest req, ServletResponse res, ModuleClass moduleClass)
            throws IOException, ServletException
    {
        // Closes the untitled body cell and adds a top-right cell with the same detach, maximize
        // or minimize, edit and remove icons and rules as the titled bar, then closes the table
        // and adds a line break.
        PrintWriter out = res.getWriter();
        ModuleLayout ml = moduleClass.getModuleLayout();
        Module m = moduleClass.getModule();
        ModuleType mt = moduleClass.getModuleType();
        PortalRequestContext prc = getPortalRequestContext(req);
        // Alt texts are built exactly as in writeBeginModule, from the portal_view bundle and the
        // escaped title.
        BbResourceBundle bundle = PortalUtil.getBundle("portal_view");

        Object[] moduleList =
        { escapeHtml(m.getTitle()) };

        // Get each individual string of the alt text to put on the icons for the
        // modules.
        String detachAlt = bundle.getString("portalUtil.detach.alt", moduleList);
        String removeAlt = bundle.getString("portalUtil.remove.alt", moduleList);
        String minimizeAlt = bundle.getString("portalUtil.minimize.alt", moduleList);
        String maximizeAlt = bundle.getString("portalUtil.maximize.alt", moduleList);
        String editAlt = bundle.getString("portalUtil.edit.alt", moduleList);

        LayoutUIStyle lytUI = prc.getLayoutUIStyle();
        // Ends the cell opened by writeBeginModuleNoTitle and starts the icon cell in the same
        // row.
        out.println("    </td>");
        out.println("    <td align=\"right\" valign=\"top\">");

        if (m.getDetachableInd())
        {
            out.write("<a href=\"javascript:detachModule" + ml.getId().toExternalString() + "()\">");
            out.write("<img src=\"/images/console/icons/window_detach.gif\" alt=\"" + detachAlt
                    + " \" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a>");
        }

        // If the portal is customizable AND the module is minimized
        if (prc.getCustomizableInd() && ml.isMinimized())
        {
            out.write("<a href=\"");
            out.write("update_module.jsp?action=maximize&id=");
            out.print(m.getId().toExternalString());
            out.write("\"><img src=\"/images/console/icons/window_max.gif\" alt=\"" + maximizeAlt
                    + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a>");
        }
        // If the portal is customizable AND module is not minimized
        else if (prc.getCustomizableInd() && !ml.isMinimized())
        {
            out.write("<a href=\"");
            out.write("update_module.jsp?action=minimize&id=");
            out.print(m.getId().toExternalString());
            out.write("\"><img src=\"/images/console/icons/window_min.gif\" alt=\"" + minimizeAlt
                    + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a>");
        }

        if (moduleClass.isPersonalizable() && prc.getUserHasPermissionToCustomize())
        {
            // Same edit URL rule as in the titled bar: the DotNetProxyModuleClass type gets its
            // personalize URL instead.
            String strEditPage = "edit_module/" + m.getId().toExternalString() + "/" + mt.getEditJsp();
            if (isDotNetModuleType(mt))
            {
                PortalViewer pv = prc.getPortalViewer();
                strEditPage = DotNetProxyModuleClass.getPersonalizeUrl(m, mt, pv);
            }
            out.write("<a href=\"");
            out.print(strEditPage);
            out.write("\"><img src=\"/images/console/icons/window_edit.gif\" alt=\"" + editAlt
                    + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a>");
        }
        if (ml.isRemovable() && prc.getCustomizableInd())
        {
            out.write("<a href=\"");
            out.write("update_module.jsp?action=remove&id=");
            out.print(m.getId().toExternalString());
            out
                    .write("\" onclick=\"return removeModule();\"><img src=\"/images/console/icons/window_remove.gif\" alt=\""
                            + removeAlt + "\" border=\"0\" WIDTH=\"16\" HEIGHT=\"16\"></a>");
        }
        // Closes the icon cell, the row and the table opened by writeBeginModuleNoTitle.
        out.write("</td></tr></table>");
        out.println("<br>");
        out.flush();
    }


    private static void writeEndModule(ServletRequest req, ServletResponse res, ModuleClass moduleClass)
            throws IOException, ServletException
    {
        // Closes the body cell, the body table, and the outer table's cell, row and table left
        // open by writeBeginModule, then adds a line break.
        PrintWriter out = res.getWriter();
        out.println("    </td>");
        out.println("  </tr></table>");
        out.println("  </td></tr></table>");
        out.println("<br>");
        out.flush();
    }


    /**
     * Gets an instance of a bundle with the given bundle name for the portal.
     * 
     * @param bundleName
     *            the desired bundle name
     * @return an instance of a bundle with the given bundle name for the portal.
     */
    public static BbResourceBundle getBundle(String bundleName)
    {
        // Any failure, in the class lookup, the service lookup or the bundle load, is logged and
        // null is returned instead of an exception being thrown.
        try
        {
            BundleManager bMgr = (BundleManager) BbServiceManager.lookupService(bundleManagerClass == null ? bundleManagerClass = classForName("blackboard.platform.intl.BundleManager") : bundleManagerClass);

            return bMgr.getBundle(bundleName);
        }
        catch (Exception e)
        {
            BbServiceManager.getLogService().logError("", e);
            return null;
        }
    }


    /**
     * Loads all modules, leaving out those whose plug-in is not available.
     * 
     * @return the displayable modules, or null if they could not be loaded
     */
    public static BbList getAvailableModules()
    {
        // Modules with a set plug-in id are kept only when their plug-in's status is AVAILABLE.
        // Modules whose plug-in id is null or unset are always kept. The database order is
        // preserved. A failure during loading or the manager lookup logs and returns null, which
        // differs from the empty list returned when there are no modules.
        BbList modules = null;
        PlugInManager pluginMngr = null;
        // Get the modules out of the db
        try
        {
            modules = ModuleDbLoader.Default.getInstance().loadAll();

            // LOOKUP THE Plug-in MANAGER
            pluginMngr = (PlugInManager) BbServiceManager.lookupService(plugInManagerClass == null ? plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager") : plugInManagerClass);
        }
        catch (Exception e)
        {
            BbServiceManager.getLogService().logError("In PortalUtil ", e);
            return null;
        }

        // Now check for any Plug-Ins
        BbList displayModules = new BbList();
        for (int i = 0; i < modules.size(); i++)
        {
            Module currentModule = (Module) modules.get(i);
            Id currentId = currentModule.getPlugInId();
            // Example: a module with an unset id is added directly, and a module whose plug-in
            // status is anything other than AVAILABLE is skipped.
            if (currentId != null && !currentId.equals(Id.UNSET_ID))
            {
                PlugIn pin = pluginMngr.getPlugIn(currentId);
                if (pin.getStatus().equals(PlugIn.Status.AVAILABLE))
                    displayModules.add(currentModule);
            }
            else
                displayModules.add(currentModule);
        }

        return displayModules;
    }


    /**
     * Loads all channels, leaving out those whose plug-in is not available.
     * 
     * @return the displayable channels, or null if they could not be loaded
     */
    public static BbList getAvailableChannels()
    {
        // Applies the same filter as getAvailableModules to channels: unset plug-in ids are always
        // kept, and set ones only when the plug-in is AVAILABLE. A load or lookup failure gives
        // null.
        BbList channels = null;
        PlugInManager pluginMngr = null;
        // Get the channels out of the db
        try
        {
            channels = ChannelDbLoader.Default.getInstance().loadAll();
            // LOOKUP THE Plug-in MANAGER
            pluginMngr = (PlugInManager) BbServiceManager.lookupService(plugInManagerClass == null ? plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager") : plugInManagerClass);
        }
        catch (Exception e)
        {
            BbServiceManager.getLogService().logError("In PortalUtil ", e);
            return null;
        }

        // Now check for any Plug-Ins
        BbList displayChannels = new BbList();
        for (int i = 0; i < channels.size(); i++)
        {
            Channel currentChannel = (Channel) channels.get(i);
            Id currentId = currentChannel.getPlugInId();
            if (currentId != null && !currentId.equals(Id.UNSET_ID))
            {
                // Each channel with a set plug-in id triggers its own manager lookup; the results
                // are not cached across the loop.
                PlugIn pin = pluginMngr.getPlugIn(currentId);
                if (pin.getStatus().equals(PlugIn.Status.AVAILABLE))
                    displayChannels.add(currentChannel);
            }
            else
            {
                displayChannels.add(currentChannel);
            }
        }

        return displayChannels;
    }

    /**
     * Null in gives null out, and an empty string gives an empty string.
     */
    public static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        // The extra 16 characters give room for a few entities before the buffer grows. For
        // example, A&"B' becomes A&amp;&quot;B&#39;.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        // Only the five listed characters are replaced, one character at a time. An existing
        // entity is escaped again, so &amp; becomes &amp;amp;.
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Caches for the service-lookup classes. Each ?: expression in this class fills its cache on
     * first use through classForName. The fields are unsynchronized, so two concurrent first uses
     * may both resolve the class, and both get the same Class from the same loader.
     */
    static Class contextManagerClass;
    static Class trackingEventManagerClass;
    static Class plugInManagerClass;
    static Class bundleManagerClass;

    /**
     * A missing class becomes a NoClassDefFoundError with the same message. As an Error it is not
     * caught by the catch (Exception) blocks in the display methods or getBundle.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
