package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkConfiguration;
import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkResourceUID;
import blackboard.apis.chalk.ChalkTool;
import blackboard.apis.chalk.ValidationReport;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.navigation.Mask;
import blackboard.data.navigation.NavigationApplication;
import blackboard.data.navigation.NavigationItem;
import blackboard.data.navigation.NavigationItem.ComponentType;
import blackboard.data.navigation.NavigationItem.NavigationType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.NavigationApplicationDbLoader;
import blackboard.persist.navigation.NavigationApplicationDbPersister;
import blackboard.persist.navigation.NavigationItemDbLoader;
import blackboard.persist.navigation.NavigationItemDbPersister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * Utility class that maps Chalk provider tools to Blackboard navigation items.
 */
public class ChalkNavigationUtil
{

    /**
     * Joins family and subgroup into LOCATIONS keys. putFactory and toLocation must build keys the
     * same way, or reverse lookups miss.
     */
    private static final String SEPARATOR = ":";

    /**
     * Maps a Chalk location string such as "course/tools" to its NavigationItemFactory. It is
     * filled only by the static block and read by createNavigationItem.
     */
    private static Map FACTORIES = new HashMap();

    /**
     * Reverse map from "family:subgroup" to Chalk location. When two locations share a family and
     * subgroup, the later putFactory call replaces the earlier entry.
     */
    private static Map LOCATIONS = new HashMap();


    static {
        // Every entry registered below passes none, so each template item gets Mask(0) as its
        // enabled mask.
        int none = 0;
        int all = -1;
        NavigationType course = NavigationItem.NavigationType.COURSE;
        NavigationType system = NavigationItem.NavigationType.SYSTEM;
        ComponentType courseEntry = ComponentType.COURSE_ENTRY;
        ComponentType control = ComponentType.CP_ENTRY;
        ComponentType sysadmin = ComponentType.ADMIN_ENTRY;
        ComponentType sysentry = ComponentType.SYSTEM_ENTRY;

        // course tools menu
        putFactory("course/tools", course, courseEntry, "course_tools_area", "", "course.tools.VIEW", none);

        // communication menu
        putFactory("course/communication", course, courseEntry, "communication", "", "course.communication.VIEW", none);

        // control panel menu
        putFactory("course/control", course, control, "control_panel", "course_tools", "course.control_panel.VIEW", none);
        // The concatenation yields the entitlement "user.VIEW".
        putFactory("course/control/users", course, control, "control_panel", "course_user_management", "user" +
                ".VIEW", none);
        // This entry has the same family and subgroup as "course/control". Because it is
        // registered later, toLocation("control_panel", "course_tools") returns
        // "course/control/tools". Swapping the two calls changes that result.
        putFactory("course/control/tools", course, control, "control_panel", "course_tools",
                "course.control_panel.VIEW", none);
        // Unlike the other control panel entries, this one requires the gradebook MODIFY
        // entitlement rather than control panel VIEW.
        putFactory("course/control/assessment", course, control, "control_panel", "assessment"
        , "course.gradebook.MODIFY",
                none);
        putFactory("course/control/options", course, control, "control_panel", "course_options",
                "course.control_panel.VIEW", none);
        putFactory("course/control/support", course, control, "control_panel", "assistance",
                "course.control_panel.VIEW", none);
    }


    /**
     * Utility function to insert a factory object into the map of factories by location, and to
     * record the reverse mapping from the Blackboard family/subgroup to that location.
     */
    private static void putFactory(
            String location,
            NavigationType type,
            ComponentType component,
            String family,
            String subgroup,
            String entitlementUID,
            int maskBits
    )
    {
        // Builds one template item per location. The factory uses it when create is called for a
        // tool at that location.
        Mask mask = new Mask(maskBits);
        NavigationItem item = new NavigationItem();
        item.setNavigationType(type);
        item.setComponentType(component);
        item.setFamily(family);
        item.setSubGroup(subgroup);
        item.setEntitlementUid(entitlementUID);
        item.setIsEnabledMask(mask);
        NavigationItemFactory factory = new NavigationItemFactory(item);
        // A repeated location would replace the earlier factory.
        FACTORIES.put(location, factory);

        // For example, family "control_panel" and subgroup "assessment" give the key
        // "control_panel:assessment".
        StringBuffer buffer = new StringBuffer();
        buffer.append(family).append(SEPARATOR).append(subgroup);
        String bbLocation = buffer.toString();
        LOCATIONS.put(bbLocation, location);
    }


    /**
     * Returns a chalk-friendly description of a Chalk provider.
     *
     * @param provider a valid ChalkProvider object.
     * @return a chalk-friendly user description.
     */
    private String toApplicationDescription(ChalkProvider provider)
    {
        // Wording comes from the "chalk" bundle, with the provider name passed as the argument.
        // Text changes belong in the bundle, not here.
        String result = BbServiceManager.getBundleManager().getBundle("chalk")
                .getString("provider.application.description", provider.getName());
        return result;
    }


    /**
     * Returns a valid Blackboard navigation application Label for a Chalk provider.
     *
     * @param provider a valid ChalkProvider object.
     * @return a chalk-friendly application label.
     */
    private String toApplicationLabel(ChalkProvider provider)
    {
        String result = BbServiceManager.getBundleManager().getBundle("chalk")
                .getString("provider.application.label", provider.getName());
        return result;
    }


    /**
     * Returns a Blackboard portal location associated with a Blackboard navigation "menu". If the
     * request family/subgroup does not match, then null will be returned.
     *
     * @param family   a Blackboard NavigationItem family.
     * @param subgroup a Blackboard NavigationItem subgroup.
     * @return a Blackboard portal location string.
     */
    public static String toLocation(String family, String subgroup)
    {
        // Must match the key format built in putFactory. StringBuffer.append writes a null family
        // or subgroup as "null", so such a lookup finds no entry and returns null.
        StringBuffer buffer = new StringBuffer();
        buffer.append(family).append(SEPARATOR).append(subgroup);
        String key = buffer.toString();

        return (String) LOCATIONS.get(key);
    }


    /**
     * Returns the plain-English Blackboard display name for the given location.
     *
     * @param location a valid navigation item location value.
     * @return the display name of the location.
     */
    public static String locationDisplayName(String location)
    {
        // Any location other than the two named below, including null or unknown values, is
        // reported as "Control Panel".
        String result = "Control Panel";
        if ("course/tools".equals(location)) {
            result = "Student Tools";
        } else if ("course/communication".equals(location)) {
            result = "Communication";
        }

        return result;
    }


    /**
     * Creates a Blackboard navigation application for a Chalk provider and synchronizes it to
     * permanent storage. The application name is derived by a lookup into the Chalk
     * configuration. If an application with the given name exists, this fact is ignored and a new
     * instance with the same name is created.
     *
     * @param provider   a valid ChalkProvider instance (a system provider).
     * @param connection a database connection associated with the current Thread.
     * @return a valid NavigationApplication instance.
     * @throws PersistenceException if a persistence error occurred (e.g. SQL error).
     * @throws ValidationException  if the data is invalid.
     */
    public NavigationApplication createApplication(ChalkProvider provider, Connection connection)
            throws PersistenceException, ValidationException
    {
        ChalkConfiguration cmanager = ChalkConfiguration.instance();
        String appName = cmanager.getApplicationName(provider);
        String label = toApplicationLabel(provider);

        NavigationApplication application = new NavigationApplication();
        // These settings duplicate the fallback in getApplication, except that this path uses
        // enabled mask 6 and that one uses 2.
        application.setCanAllowGuest(true);
        application.setCanAllowObserver(true);
        application.setCanConfigure(true);
        application.setCanRelabel(true);
        application.setIsEnabledMask(new Mask(6));
        application.setDescription(toApplicationDescription(provider));
        application.setLabel(label);
        // The name is the localized label. Lookups in getApplication go by the application field
        // (appName), not by name.
        application.setName(label);
        application.setType(NavigationApplication.Type.COURSE);
        application.setUseSsl(false);
        application.setApplication(appName);

        NavigationApplicationDbPersister dbper = (NavigationApplicationDbPersister)
                BbServiceManager.getPersistenceService().getDbPersistenceManager()
                        .getPersister("NavigationApplicationDbPersister");

        // Persists without checking for an existing application, so each call stores another one.
        dbper.persist(application);

        return application;
    }

    /**
     * Returns a Blackboard navigation application for a Chalk provider. A lookup is performed that
     * uses the configured application name. If a corresponding application exists, it is returned.
     * If no corresponding application exists, then the application is defined and synchronized
     * to permanent storage.
     *
     * @param provider   a valid ChalkProvider instance (a system provider).
     * @param connection a database connection associated with the current Thread.
     * @return a valid NavigationApplication instance.
     * @throws PersistenceException if a persistence error occurred (e.g. SQL error).
     * @throws ValidationException  if the data is invalid.
     */
    public NavigationApplication getApplication(ChalkProvider provider, Connection connection)
            throws PersistenceException, ValidationException
    {
        ChalkConfiguration cmanager = ChalkConfiguration.instance();
        NavigationApplication application = null;


        String appName = cmanager.getApplicationName(provider);

        NavigationApplicationDbLoader dbloader = (NavigationApplicationDbLoader)
                BbServiceManager.getPersistenceService().getDbPersistenceManager()
                        .getLoader("NavigationApplicationDbLoader");

        try {
            // Only KeyNotFoundException leads to creation. Any other PersistenceException
            // propagates to the caller.
            application = dbloader.loadByApplication(appName, connection);
        } catch (KeyNotFoundException nokey) {
            String label = toApplicationLabel(provider);

            application = new NavigationApplication();
            application.setCanAllowGuest(true);
            application.setCanAllowObserver(true);
            application.setCanConfigure(true);
            application.setCanRelabel(true);
            application.setIsEnabledMask(new Mask(2));
            application.setDescription(toApplicationDescription(provider));
            application.setLabel(label);
            application.setName(label);
            application.setType(NavigationApplication.Type.COURSE);
            application.setUseSsl(false);
            application.setApplication(appName);

            NavigationApplicationDbPersister dbper = (NavigationApplicationDbPersister)
                    BbServiceManager.getPersistenceService().getDbPersistenceManager()
                            .getPersister("NavigationApplicationDbPersister");

            dbper.persist(application);
        }

        // Update the provider
        provider.setApplicationId(application.getId());

        return application;
    }

    /**
     * Creates a Blackboard navigation item for the given tool and course, using the factory
     * registered for the tool's location, and synchronizes it to permanent storage.
     *
     * @param report      a ValidationReport instance.
     * @param course      a valid Blackboard Course instance.
     * @param app         a valid Blackboard NavigationApplication instance.
     * @param tool        a valid ChalkTool instance.
     * @param resourceUID the resource UID identifying the item.
     * @return a Blackboard NavigationItem instance.
     * @throws ValidationException  if the tool has no location or an unknown location
     * @throws PersistenceException if a persistence error occurs
     */
    private NavigationItem createNavigationItem(
            ValidationReport report,
            Course course,
            NavigationApplication app,
            ChalkTool tool, ChalkResourceUID resourceUID
    )
            throws ValidationException, PersistenceException
    {
        // Get the location from the tool
        String location = tool.getLocation();

        // Rejected before the map lookup so the message separates a missing location from an
        // unknown one.
        if (location == null) {
            throw new ValidationException("Location not defined");
        }

        //  Get the factory for this location
        NavigationItemFactory factory = (NavigationItemFactory) FACTORIES.get
                (location);

        // An unregistered location yields, for example, "Invalid location 'course/foo'".
        if (factory == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Invalid location '").append(location).append("'");
            String message = buffer.toString();
            throw new ValidationException(message);
        }

        //  Create the navigation item as specified by the factory, and persist.
        NavigationItem item = factory.create(report, course, app, tool, resourceUID);
        // Persists without checking for an existing item. getNavigationItem calls this only after
        // the handle lookup failed.
        NavigationItemDbPersister dbper = (NavigationItemDbPersister)
                BbServiceManager.getPersistenceService().getDbPersistenceManager()
                        .getPersister("NavigationItemDbPersister");
        dbper.persist(item);

        return item;
    }


    /**
     * Returns a Blackboard navigation item that identifies the specified tool in the context
     * of the specified course and application. A lookup is performed by the internal handle
     * derived from the resource UID. If no corresponding navigation item exists, the item is
     * created and synchronized to permanent storage.
     *
     * @param report      a ValidationReport instance.
     * @param course      a Blackboard Course instance.
     * @param app         a Blackboard NavigationApplication instance.
     * @param tool        a Chalk ChalkTool instance.
     * @param resourceUID the resource UID identifying the item.
     * @return a Blackboard NavigationItem instance
     * @throws PersistenceException if a persistence error occurs (e.g. SQL error)
     * @throws ValidationException  if the data is invalid
     */
    public NavigationItem getNavigationItem(ValidationReport report, Course course,
                                            NavigationApplication app, ChalkTool tool,
                                            ChalkResourceUID resourceUID
    )
            throws PersistenceException, ValidationException
    {
        // The handle derived from the resource UID is the lookup key. Only a KeyNotFoundException
        // below leads to creation.
        String handle = NavigationItemFactory.toInternalHandle(resourceUID);

        NavigationItem navitem = null;

        NavigationItemDbLoader ldr = (NavigationItemDbLoader)
                BbServiceManager.getPersistenceService().getDbPersistenceManager()
                        .getLoader("NavigationItemDbLoader");

        //  Test to see if there is a navigation item
        try {
            navitem = ldr.loadByInternalHandle(handle);
        } catch (KeyNotFoundException oops) {
            navitem = createNavigationItem(report, course, app, tool, resourceUID);
        }

        //  Update the tool with actual location data
        tool.setInternalHandle(navitem.getInternalHandle());

        return navitem;
    }


}
