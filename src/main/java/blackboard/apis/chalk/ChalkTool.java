package blackboard.apis.chalk;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Use a <code>ChalkTool</code> object to configure a tool
 * within a Chalk Title View.
 */
public class ChalkTool {
    /**
     * The class is looked up once by name and cached in toolClass.
     */
    public static DataType DATA_TYPE = new DataType(ChalkTool.toolClass == null ? (ChalkTool.toolClass = loadClass("blackboard.apis.chalk.ChalkTool")) : ChalkTool.toolClass);
    
    private Id _id;
    /**
     * Identifies the containing view by database id. It is set separately from membership in a
     * view's tool list.
     */
    private Id _viewId;
    private String _internalHandle;
    private String _location;
    /**
     * ChalkTitleView.lookupToolByResourceCode calls equals on this value, so a tool placed in a
     * view's tool list needs a non-null code.
     */
    private String _resourceCode;
    private String _name;
    private String _description;
    private String _icon;

    /**
     * Get the database id number assigned to this object.
     *
     * @return The database ID for this tool.
     */
    public Id getId() {
        return _id;
    }
    /**
     * Set the database ID for this object.
     *
     * @param id The database ID for this tool.
     */
    public void setId(Id id) {
        _id = id;
    }
    /**
     * Get the ID of the containing view.
     *
     * @return The database identifier for the containing view.
     */
    public Id getViewId() {
        return _viewId;
    }
    /**
     * Set the ID of the Chalk Title View containing this ChalkTool.
     *
     * @param viewId The database identifier for the containing view.
     */
    public void setViewId(Id viewId) {
        _viewId = viewId;
    }
    /**
     * Get the internal handle of this tool.
     *
     * @return Returns the internal handle; otherwise, <code>null</code>.
     */
    public String getInternalHandle() {
        return _internalHandle;
    }
    /**
     * Set the internal handle of this tool.
     *
     * @param handle The handle identifying a resource.
     */
    public void setInternalHandle(String handle) {
        _internalHandle = handle;
    }
    /**
     * Get the location of the tool.
     *
     * @return The location of the tool.
     */
    public String getLocation() {
        return _location;
    }
    /**
     * Set the location of the tool.
     *
     * @param location The location of the tool.
     */
    public void setLocation(String location) {
        _location = location;
    }
    /**
     * Get the label of the tool.
     *
     * @return The tool's label.
     */
    public String getName() {
        return _name;
    }
    /**
     * Set the label to use for the tool.
     *
     * @param name The tool's preferred name.
     */
    public void setName(String name) {
        _name = name;
    }
    /**
     * Get the tool's description.
     *
     * @return The description of the tool.
     */
    public String getDescription() {
        return _description;
    }
    /**
     * Set the tool's description.
     *
     * @param description The tool's description.
     */
    public void setDescription(String description) {
        _description = description;
    }
    /**
     * Get the code of the Chalk resource this tool refers to.
     *
     * @return Returns the resource code, or <code>null</code> if not set.
     */
    public String getResourceCode() {
        return _resourceCode;
    }
    /**
     * Set the code of the Chalk resource this tool refers to.
     *
     * @param resourceCode The resource code.
     */
    public void setResourceCode(String resourceCode) {
        _resourceCode = resourceCode;
    }
    /**
     * Get the icon name for this tool.
     *
     * @return The name of the icon; otherwise, <code>null</code>.
     */
    public String getIcon() {
        return _icon;
    }
    /**
     * Set the icon name for this tool.
     *
     * @param icon The name of the icon.
     */
    public void setIcon(String icon) {
        _icon = icon;
    }
    // <<< Internal Use >>>
    static Class toolClass;
    /**
     * Rethrows as NoClassDefFoundError so the DATA_TYPE initializer needs no checked-exception
     * handling.
     */
    static Class loadClass(String className)  {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
