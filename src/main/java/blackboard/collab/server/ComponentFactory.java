/*
 * Builds server objects by reflection from class names held in metadata: connection managers,
 * collab apps, app sessions, and session or static components. Each is created through a
 * no-argument constructor and then set up by its own init, config or start call before being
 * returned. Failures to load or construct a class become InitializationException, with a localized
 * message from the collab_server bundle followed by the class name. It also builds course and
 * group session descriptors by resolving the virtual installation for a host name and loading the
 * course, group and collab session through that installation's persistence manager.
 */
package blackboard.collab.server;

import blackboard.base.InitializationException;
import blackboard.collab.data.CollabSession;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CourseSessionDescriptor;
import blackboard.collab.lang.GroupSessionDescriptor;
import blackboard.collab.lang.meta.CollabAppMetaData;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ConnectionManagerMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.lang.meta.ServerMetaData;
import blackboard.collab.persist.CollabSessionDbLoader;
import blackboard.collab.server.transport.ConnectionManager;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.GroupDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.util.Hashtable;

/*
 * This class instantiates and initializes all required server components.  Implementations
 * are required to be no-args constructor instantiable, and are initialized with calls to
 * specific init() methods.
 *
 */
public class ComponentFactory
{

    /**
     * Cached Class objects for the two service lookups below; null means not yet resolved, and the
     * first lookup fills the field through classForName so later calls reuse it.
     */
    static Class virtualInstallationManagerClass = null;
    static Class contextManagerClass = null;

    /**
     * Loads the named class and calls its no-argument constructor; any Exception from loading or
     * constructing is wrapped in InitializationException whose message is the bundle's
     * object.instance.error text with the class name appended.
     */
    private static Object newInstance(String implClassName) throws InitializationException
    {
      try {
        return Class.forName(implClassName).newInstance();
      } catch(Exception e) {
        BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
        String strException = _bundle.getString("object.instance.error");
        throw new InitializationException(strException + implClassName, e);
      }
    }


    /**
     * Like newInstance but only loads the class; used to turn a metadata interface name into a
     * Class for the isInstance checks below.
     */
    private static Class resolveClass(String implClassName) throws InitializationException
    {
      try {
        return  Class.forName(implClassName);
      } catch (Exception e){
        BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
        String strException = _bundle.getString("resolving.class.error");
        throw new InitializationException(strException + implClassName, e);
      }
    }


    /**
     * Returns managers in the same order as the metadata array; an empty array gives an empty
     * result, and a failure on one entry throws at once, leaving the managers built before it
     * already started.
     */
    public static final ConnectionManager[] instantiateConnectionManagers(
        ConnectionManagerMetaData[] metaList, Server server) throws InitializationException
    {
        ConnectionManager[] cms= new ConnectionManager[metaList.length];
        for (int i = 0; i < metaList.length;i++){
            cms[i] = instantiateConnectionManager(metaList[i], server);
        }
        return cms;
    }

    public static final ConnectionManager instantiateConnectionManager(
        ConnectionManagerMetaData meta, Server server) throws InitializationException
    {
        ConnectionManager cm = (ConnectionManager) ComponentFactory.newInstance(meta.getImplClass());
        // init runs before start so the manager has its metadata and server reference before it
        // begins running.
        cm.initConnectionManager(meta, server);
        cm.start();
        return cm;
    }

    /**
     * Keys each app by the name in its own metadata after init; if two apps report the same name,
     * the later one replaces the earlier in the table.
     */
    public static Hashtable instantiateCollabApps(CollabAppMetaData[] appMetaData, ServerMetaData server)
        throws InitializationException
    {
        Hashtable list = new Hashtable(appMetaData.length);
        for (int i = 0; i < appMetaData.length; i++)
        {
            CollabApp app = instantiateCollabApp(appMetaData[i], server);
            list.put(app.getMetaData().getName(), app);
        }
        return list;
    }

    public static CollabApp instantiateCollabApp(CollabAppMetaData template, ServerMetaData server) throws InitializationException
    {
        // The app object comes from the template's app class; sessions use a separate class name
        // from the same template.
        CollabApp app = (CollabApp) newInstance(template.getAppImplClass());
        app.init(template, server);
        return app;
    }

    public static CollabAppSession instantiateCollabAppSession(CollabAppMetaData template,
                                                               ServerMetaData server,
                                                               CollabApp parent,
                                                               CollabSessionDescriptor descriptor,
                                                               String hostname)
        throws InitializationException , VirtualSystemException
    {
        // The session class is template.getSessionImplClass(), and init gets the parent app and
        // descriptor so the session knows which app and course or group it belongs to.
        CollabAppSession session = (CollabAppSession) newInstance(template.getSessionImplClass());
        session.init(template, server, parent, descriptor, hostname);
        return session;
    }

    /**
     * Builds a course session descriptor from ids given as external strings, all looked up inside
     * the virtual installation that serves the host name.
     */
    public static CourseSessionDescriptor loadCourseSessionDescriptor(
        String sessionId, String courseId, String hostname)
        throws KeyNotFoundException, PersistenceException, VirtualSystemException,
        InitializationException
    {
        CourseSessionDescriptor descriptor = null;

        try
        {
            VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(virtualInstallationManagerClass == null ? (virtualInstallationManagerClass = ComponentFactory.classForName("blackboard.platform.vxi.service.VirtualInstallationManager")) : virtualInstallationManagerClass);
            VirtualInstallation vi = vm.getVirtualInstallation(hostname);
            // The persistence manager is scoped to the host's installation, and the statement
            // after it sets the current context to that host's virtual host before any loader
            // runs.
            BbPersistenceManager pm = BbPersistenceManager.getInstance(vi);
            ((ContextManager)BbServiceManager.lookupService(contextManagerClass == null ? (contextManagerClass = ComponentFactory.classForName("blackboard.platform.context.ContextManager")) : contextManagerClass)).setContext(vm.getVirtualHost(hostname));
            String viIdStr = vi.getId().toExternalString();

            CourseDbLoader courseLoader = (CourseDbLoader)pm.getLoader("CourseDbLoader");

            // The course id string is turned into a Course-typed Id; a missing course surfaces as
            // KeyNotFoundException, which this method lets through to the caller.
            Course course = courseLoader.loadById(
                pm.generateId(Course.DATA_TYPE, courseId));
            CollabSessionDbLoader sessionLoader =
                (CollabSessionDbLoader)pm.getLoader("CollabSessionDbLoader");

            CollabSession session = sessionLoader.loadById(
                pm.generateId(CollabSession.DATA_TYPE, sessionId));

            // The descriptor carries the given course id alongside the loaded course's
            // getCourseId() value and title, plus the session title and the installation id
            // string.
            descriptor = new CourseSessionDescriptor(sessionId, session.getTitle(), viIdStr,
                                                     courseId, course.getCourseId(),
                                                     course.getTitle());

        }
        catch (BbServiceException e)
        {
            // Only BbServiceException is converted here; KeyNotFound, Persistence and
            // VirtualSystem exceptions pass through unchanged as declared.
            BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle(
                "collab_server");
            String strException = _bundle.getString(
                "retrieve.virtual.initialization.exception");
            throw new InitializationException(strException, e);
        }

        // Reached only after the try block assigned the descriptor, since the catch always throws,
        // so a normal return is never null.
        return descriptor;
    }

    /**
     * Unlike the course variant, the caller supplies a group id and the course is found through
     * the group, and no context is set before loading.
     */
    public static GroupSessionDescriptor loadGroupSessionDescriptor(
        String sessionId, String groupId, String hostname)
        throws KeyNotFoundException, PersistenceException, VirtualSystemException,
        InitializationException
    {
        GroupSessionDescriptor descriptor = null;

        try
        {
            VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(virtualInstallationManagerClass == null ? (virtualInstallationManagerClass = ComponentFactory.classForName("blackboard.platform.vxi.service.VirtualInstallationManager")) : virtualInstallationManagerClass);
            VirtualInstallation vi = vm.getVirtualInstallation(hostname);
            BbPersistenceManager pm = BbPersistenceManager.getInstance(vi);

            GroupDbLoader groupLoader = (GroupDbLoader) pm.getLoader("GroupDbLoader");

            Group group = groupLoader.loadById(
                pm.generateId(Group.DATA_TYPE, groupId));
            // The group's own course Id is used directly, so no id string conversion is needed for
            // the course.
            Id courseId = group.getCourseId();

            CourseDbLoader courseLoader = (CourseDbLoader) pm.getLoader("CourseDbLoader");

            Course course = courseLoader.loadById( courseId);
            String courseName = course.getCourseId();
            String viIdStr = vi.getId().toExternalString();

            CollabSessionDbLoader sessionLoader =
                (CollabSessionDbLoader)pm.getLoader("CollabSessionDbLoader");

            CollabSession session = sessionLoader.loadById(
                pm.generateId(CollabSession.DATA_TYPE, sessionId));

            // Here the course id field gets the loaded course's Id as an external string, and the
            // course name is course.getCourseId().
            descriptor = new GroupSessionDescriptor(sessionId, session.getTitle(), viIdStr,
                                                     course.getId().toExternalString(), courseName, groupId,
                                                     group.getTitle());

        }
        catch (BbServiceException e)
        {
            BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle(
                "collab_server");
            String strException = _bundle.getString(
                "retrieve.virtual.initialization.exception");
            throw new InitializationException(strException, e);
        }

        return descriptor;
    }

    /**
     * Builds a session-scoped component from the instance class in config and checks it against
     * the interface class named by the template before configuring it with the session and its
     * parent app.
     */
    public static SessionServerComponent instantiateSessionServerComponent(
                                                                           ComponentInstanceMetaData config,
                                                                           ServerComponentMetaData template,
                                                                           CollabAppSession session)
        throws InitializationException
    {
        // The cast runs before the interface check, so a class that is not a
        // SessionServerComponent fails here with ClassCastException rather than with the localized
        // InitializationException.
        SessionServerComponent component = (SessionServerComponent) newInstance(config.getImplClass());
        Class componentInf = resolveClass(template.getInterfaceClass());
        // The template's interface is a separate contract from SessionServerComponent; a class
        // that implements only the latter is rejected.
        if (!componentInf.isInstance(component))
        {
            BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle(
                "collab_server");
            String strException = _bundle.getString(
                "session.component.interface.class.exception");
            throw new InitializationException(strException);

        }
        ComponentFactory.validateComponentProtocol(componentInf, template);
        // The parent app comes from the session itself, so the component and its session always
        // share one app.
        component.config(config, template, session.getParentApp(), session);
        return component;
    }


    /**
     * Static counterpart of the session builder: same load, interface check and validation, but
     * configured with the app alone and using a different bundle key for the mismatch error.
     */
    public static  StaticServerComponent instantiateStaticServerComponent(
                                                                          ComponentInstanceMetaData config,
                                                                          ServerComponentMetaData template,
                                                                          CollabApp app) throws InitializationException
    {
        StaticServerComponent component = (StaticServerComponent) newInstance(config.getImplClass());
        Class componentInf = resolveClass(template.getInterfaceClass());
        if (!componentInf.isInstance(component))
        {
            BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle(
                "collab_server");
            String strException = _bundle.getString(
                "static.component.interface.class.exception");
            throw new InitializationException(strException);
        }
        ComponentFactory.validateComponentProtocol(componentInf, template);
        component.config(config, template, app);
        return component;
    }

    private static void validateComponentProtocol(Class componentInf,
                                                  ServerComponentMetaData template) throws
        InitializationException
    {
        // No protocol validation is performed.
    }


    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the inline
     * field-caching expressions in the loaders need no catch of their own.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
