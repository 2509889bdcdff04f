package blackboard.apis.chalk;

import blackboard.data.navigation.NavigationApplication;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Iterator;
import java.util.List;

/**
 * A <code>ChalkTitleView</code> groups the properties, resources, plugins
 * and tools of a view within a Chalk Title, and links them to a
 * navigation application.
 */
public class ChalkTitleView extends ChalkObject {
    /**
     * The class is looked up once by name and cached in titleViewClass.
     */
    public static final DataType DATA_TYPE = new DataType(ChalkTitleView.titleViewClass == null ?  (ChalkTitleView.titleViewClass = loadClass("blackboard.apis.chalk.ChalkTitleView")) : ChalkTitleView.titleViewClass);
    private Id _id;
    private String _code;
    private Id _providerId;
    private Id _titleId;
    private String _applicationName;
    /**
     * The property, resource, plugin and tool lists are the caller's own objects, stored without
     * copying. The add and remove methods below change them in place. Each list is null until it
     * is set.
     */
    private List _propertyList;
    private List _resourceList;
    private List _pluginList;
    private List _toolList;
    private NavigationApplication _application;

    /**
     * Get the unique database identifier for this object.
     *
     * @return The database identification number.
     */
    public Id getId() {
            return _id;
    }
    /**
     * Set the database identifier for this object.
     *
     * @param id The database identifier.
     */
    public void setId(Id id) {
        _id = id;
    }
    /**
     * Get the code assigned to this view.
     *
     * @return The code for the view.
     */
    public String getCode() {
        return _code;
    }
    /**
     * Set the view's code.
     *
     * @param code A well-formed code of at most 32 characters.
     */
    public void setCode(String code) {
        _code = code;
    }
    /**
     * Get the database identifier of the provider associated with this view.
     *
     * @return The provider database identifier.
     */
    public Id getProviderId() {
        return _providerId;
    }
    /**
     * Set the database identifier of the provider associated with this view.
     *
     * @param id The provider database identifier.
     */
    public void setProviderId(Id id) {
            _providerId = id;
    }
    /**
     * Get the database identifier of the Chalk Title associated
     * with this view.
     *
     * @return The Chalk Title database identifier.
     */
    public Id getTitleId() {
        return _titleId;
    }
    /**
     * Set the database identifier of the Chalk Title associated
     * with this view.
     *
     * @param titleId The Chalk Title database identifier.
     */
    public void setTitleId(Id titleId) {
        _titleId = titleId;
    }
    /**
     * Get list of defined properties.
     *
     * @return A <code>List</code> of ChalkProviderProperty objects.
     */
    public List getProperties() {
        return _propertyList;
    }
    /**
     * Set this view's list of properties.
     *
     * @param properties A reference to a List containing ChalkProviderProperty objects.
     */
    public void setProperties(List properties) {
        _propertyList = properties;
    }
    /**
     * Get the list of resources defined for this view.
     *
     * @return The list of ChalkProviderResource objects; otherwise,
     * <code>null</code>.
     */
    public List getResources() {
        return _resourceList;
    }
    /**
     * Look up a resource by its resource code.
     *
     * @param resourceCode The resource code assigned to the ChalkProviderResource object.
     * @return The reference to the ChalkProviderResource object; otherwise, <code>null</code>
     * if a resource with the specified code does not exist.
     */
    public ChalkProviderResource lookupResourceByCode(String resourceCode) {
        ChalkProviderResource result = null;
        // A null resource list yields null, the same as no match.
        if (_resourceList != null) {
            Iterator sequence = _resourceList.iterator();
            ChalkProviderResource resource;
            while (sequence.hasNext()) {
                resource = (ChalkProviderResource) sequence.next();
                // Each listed resource needs a UID with a non-null code, because equals is called
                // on it. A null argument never matches, and the first match wins.
                if (resource.getUID().getResourceCode().equals(resourceCode)) {
                    result = resource;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * The tool list must be set, or iterating throws NullPointerException. Each listed tool needs
     * a non-null resource code, because equals is called on it. The first match wins.
     */
    public ChalkTool lookupToolByResourceCode(String resourceCode) {
        ChalkTool result = null;
        Iterator sequence = _toolList.iterator();
        ChalkTool tool;
        while (sequence.hasNext()) {
            tool = (ChalkTool) sequence.next();
            if (tool.getResourceCode().equals(resourceCode)) {
                result = tool;
                break;
            }
        }
        return result;
    }
    /**
     * Lookup a ChalkProviderProperty by its local name.
     *
     * @param name The local name of the property.
     * @return The reference to the property; otherwise, <code>null</code> if a property with
     * name <code>name</code> hasn't been specified.
     */
    public ChalkProviderProperty lookupPropertyByName(String name) {
        // The property list must be set, and every property's local name must be non-null. The
        // first match is returned.
        ChalkProviderProperty result = null;
        Iterator sequence = _propertyList.iterator();
        ChalkProviderProperty p;
        while (sequence.hasNext()) {
            p = (ChalkProviderProperty) sequence.next();
            if (p.getLocalName().equals(name)) {
                result = p;
                break;
            }
        }
        return result;
    }
    /**
     * Lookup a plugin by name.
     *
     * @param name The name of the ChalkPlugin object to search for.
     * @return The reference to the named object; otherwise, <code>null</code>.
     */
    public ChalkPlugin lookupPluginByName(String name) {
        // The plugin list must be set, and every plugin name must be non-null. addChalkPlugin
        // keeps names unique, so at most one plugin matches.
        ChalkPlugin result = null;
        Iterator sequence = _pluginList.iterator();
        ChalkPlugin p;
        while (sequence.hasNext()) {
            p = (ChalkPlugin) sequence.next();
            if (p.getName().equals(name)) {
                result = p;
                break;
            }
        }
        return result;
    }
    /**
     * Add plugin to the view.
     *
     * @param plugin A ChalkPlugin object for this view. All plugins must have a unique name.
     * @throws DuplicatePluginException Thrown if the plugin name is not unique within
     * this ChalkTitleView object.
     */
    public void addChalkPlugin(ChalkPlugin plugin) throws DuplicatePluginException {
        // A duplicate name is rejected before anything is added, so the list stays unchanged. The
        // list must already be set, because this method never creates one. Lists given to
        // setPlugins are not checked for duplicates.
        ChalkPlugin duplicate = lookupPluginByName(plugin.getName());

        if (duplicate != null)
            throw new DuplicatePluginException(plugin.getName());

        _pluginList.add(plugin);
    }
    /**
     * Remove the ChalkProviderProperty specified by name.
     *
     * @param propertyName The name of the property object to remove.
     * @return A reference to the ChalkProviderProperty object that was
     * removed; otherwise, <code>null</code> if the named property
     * could not be found.
     */
    public ChalkProviderProperty removeProperty(String propertyName) {
        ChalkProviderProperty result = null;
        Iterator sequence = _propertyList.iterator();
        ChalkProviderProperty p;
        while (sequence.hasNext()) {
            p = (ChalkProviderProperty) sequence.next();
            if (p.getLocalName().equals(propertyName)) {
                result = p;
                // Removing through the iterator avoids ConcurrentModificationException. Only the
                // first property with this name is removed.
                sequence.remove();
                break;
            }
        }
        return result;
    }
    /**
     * Remove an existing ChalkPlugin object from this view.
     *
     * @param pluginName The name of the plugin for which to remove the ChalkPlugin object.
     * @return The ChalkPlugin object removed by this call; otherwise, <code>null</code> if
     * the named plugin was not found.
     */
    public ChalkPlugin removePluginByName(String pluginName) {
        ChalkPlugin result = null;
        Iterator sequence = _pluginList.iterator();
        ChalkPlugin p;
        while (sequence.hasNext()) {
            p = (ChalkPlugin) sequence.next();
            if (p.getName().equals(pluginName)) {
                result = p;
                // Removing through the iterator avoids ConcurrentModificationException. Only the
                // first plugin with this name is removed.
                sequence.remove();
                break;
            }
        }
        return result;
    }
    /**
     * Remove an existing ChalkProviderResource from the list of resources by its code.
     *
     * @param code The locally scoped identifier for the the resource  to remove.
     * @return The reference to the ChalkProviderResource object that is removed; if the specified
     * resource object does not exist, then it returns <code>null</code>.
     */
    public ChalkProviderResource removeResource(String code) {
        ChalkProviderResource result = null;
        Iterator sequence = _resourceList.iterator();
        ChalkProviderResource r;
        while (sequence.hasNext()) {
            r = (ChalkProviderResource) sequence.next();
            // Each listed resource needs a UID, because equals is called on the code returned by
            // getCode. A null argument never matches.
            if (r.getCode().equals(code)) {
                result = r;
                sequence.remove();
                break;
            }
        }
        return result;
    }
    /**
     * Set the list of resources.
     *
     * @param resources The reference to a List containing ChalkProviderResource
     * objects.
     */
    public void setResources(List resources) {
        _resourceList = resources;
    }
    /**
     * Get the list of plugins defined for this view object; otherwise,
     * <code>null</code>.
     *
     * @return The reference to the List of ChalkPlugin objects.
     */
    public List getPlugins() {
        return _pluginList;
    }
    /**
     * Set the list of plugins.
     *
     * @param plugins The List of ChalkPlugin elements.
     */
    public void setPlugins(List plugins) {
        _pluginList = plugins;
    }
    /**
     * Get the list of tools defined in this view.
     *
     * @return The list of ChalkTool elements defined in this view.
     */
    public List getToolList() {
        return _toolList;
    }
    /**
     * Set the entire list of tools in this view.
     *
     * @param list The list of ChalkTool elements.
     */
    public void setToolList(List list) {
        _toolList = list;
    }
    /**
     * Get the name of the NavigationApplication defined for this view.
     *
     * @return The name of the application.
     */
    public String getApplicationName() {
        return _applicationName;
    }
    /**
     * Set the name of the application for this view.
     *
     * @param appName The application name.
     */
    public void setApplicationName(String appName) {
        _applicationName = appName;
    }


    /**
     * Get the NavigationApplication linked to this view.
     *
     * @return The reference to the NavigationApplication object linked to this view.
     */
    public NavigationApplication getApplication() {
        return _application;
    }
    /**
     * Bind this view to the specified NavigationApplication. The application
     * name is taken from the application object.
     *
     * @param app The NavigationApplication object.
     */
    public void setApplication(NavigationApplication app) {
        // The name is copied from app at bind time, and app must not be null. A later
        // setApplicationName changes only the name, not the bound object.
        _applicationName = app.getApplication();
        _application = app;
    }
    /**
     * Make sure this view is well formed. This method is called to validate the
     * view code and optionally to validate all of the other objects owned by
     * the view.
     * @param report The report that collects constraint violations.
     * @param deep Use <code>true</code> to perform a deep validation; otherwise,
     * use <code>false</code>.
     */
    public void validate(ValidationReport report, boolean deep) {
        // Only this check gates the others, so an undefined code is reported once and never
        // reaches the name or length checks.
        boolean ok = report.assertTrue(isDefined(_code),
                "Code is not defined.", "Chalk Title View must have a well defined code.");

        if (ok) {
            report.assertTrue(isValidName(_code),
                "Invalid code '" + _code + "'", "The code for a Chalk Title View must consist of alpha-numeric, dash, underscore, and period characters");
            // The name and length checks are independent, so a long code with bad characters gets
            // two reports.
            report.assertTrue(_code.length() <= 32,
                "Invalid code '" + _code + "'", "The code for a Chalk Title View can be at most 32 characters long");
        }
        if (deep) {
            // Properties, resources and plugins are validated in this order, each with the same
            // deep flag.
            validatePropertyList(report, deep);
            validateResourceList(report, deep);
            validatePluginList(report, deep);
        }
    }
    /**
     * A null list counts as empty.
     */
    private void validateResourceList(ValidationReport report, boolean deep) {
        if (_resourceList != null) {
            Iterator sequence = _resourceList.iterator();
            while (sequence.hasNext()) {
                ChalkProviderResource resource = (ChalkProviderResource) sequence.next();
                resource.validate(report, deep);
            }
        }
    }
    private void validatePropertyList(ValidationReport report, boolean deep) {
        if (_propertyList != null) {
            Iterator sequence = _propertyList.iterator();
            while (sequence.hasNext()) {
                ChalkProviderProperty property = (ChalkProviderProperty) sequence.next();
                property.validate(report, deep);
            }
        }
    }
    private void validatePluginList(ValidationReport report, boolean deep) {
        if (_pluginList != null) {
            Iterator sequence = _pluginList.iterator();
            while (sequence.hasNext()) {
                ChalkPlugin plugin = (ChalkPlugin) sequence.next();
                plugin.validate(report, deep);
            }
        }
    }
    // <<< Internal >>>
    static Class titleViewClass;

    /**
     * Turns the checked exception into an Error so the DATA_TYPE initializer can call this without
     * handling it.
     */
    static Class loadClass(String className)  {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
