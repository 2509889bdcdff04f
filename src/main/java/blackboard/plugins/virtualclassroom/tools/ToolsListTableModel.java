package blackboard.plugins.virtualclassroom.tools;

import blackboard.collab.lang.ClassroomToolMetaData;
import blackboard.collab.lang.Role;
import blackboard.plugins.virtualclassroom.ClassroomTool;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Has a collection of tools built from tool meta data.
 */
public class ToolsListTableModel extends AbstractTableModel
{
    /**
     * Rows follow the order in _toolsIndex, and each row's tool is looked up by name in _tools.
     */
    public static final int TOOL_COLUMN = 0;
    public static final int CLASS_ACTIVITY_COLUMN = 1;

    private Hashtable _tools;
    private Vector _toolsIndex;

    private ClassroomToolContext _toolContext;
    private String _roleType; // because it's used when constructing new tools
    private ClassroomTool _classActivity;

    public ToolsListTableModel(ClassroomToolContext toolContext, String roleType)
    {
        this._toolContext = toolContext;
        this._roleType = roleType;

        _tools = new Hashtable();
        _toolsIndex = new Vector();
    }

    /**
     * Tools are added in array order, and that order becomes the row order. Entries whose role
     * check fails or whose class fails to load are skipped.
     */
    public void initTools(ClassroomToolMetaData[] metaData)
    {
        for (int i = 0; i < metaData.length; i++)
            addNewTool(metaData[i]);
    }

    /**
     * Instantiates a new ClassroomTool object using the given meta information
     * and adds it to the tool list.
     * @param metaData
     */
    private void addNewTool(ClassroomToolMetaData metaData)
    {
        ClassroomTool tool;

        // don't add the tool if the current role of the user is not supported by the tool
        if (!Role.isInRoleList(metaData.getSupportedRoleIds(), _roleType))
        {
            System.out.println("NOT ADDING TOOL: "+metaData.getName()+" since i'm not in required role");
            return;
        }

        try
        {
            // The implementation class needs a public no-argument constructor. A missing class, a
            // failed constructor, or a class that is not a ClassroomTool all land in the catch
            // below.
            tool = (ClassroomTool)Class.forName(metaData.getImplClassName()).newInstance();
            // The tool is registered before init runs, so if init throws, the catch logs it but
            // the tool remains in both collections.
            _tools.put(metaData.getName(), tool);
            _toolsIndex.add(metaData.getName());
            tool.init(metaData, _toolContext);
        }
        catch (Exception e)
        {
            System.out.println("Couldn't add tool: "+metaData.getName()
                    +" because : "+e);
            e.printStackTrace();
        }
    }

    public ClassroomTool getClassActivity() {
        return _classActivity;
    }

    /**
     * An unknown name yields null, and then no row is marked as the class activity.
     */
    public void setClassActivity(String toolName) {
        _classActivity = getToolByName(toolName);
        fireTableDataChanged();
    }


    /**
     * 
     * @param name
     * @return The ClassroomTool object in the tools list with the given name
     */
    public ClassroomTool getToolByName(String name) {
        return (ClassroomTool)_tools.get(name);
    }

    /**
     * 
     * @param row
     * @return The ClassroomTool object in the tools list at the given row
     */
    public ClassroomTool getToolAt(int row) {
        return (ClassroomTool) _tools.get(_toolsIndex.elementAt(row));
    }

    public int getToolIndexInList(String toolName)
    {
        // Returns -1 when no tool has this name.
        return _toolsIndex.indexOf(toolName);
    }

    public Object getValueAt(int row, int col) {
        Object returnValue = null;
        if (col == TOOL_COLUMN)
            returnValue = _tools.get(_toolsIndex.elementAt(row));
        else if (col == CLASS_ACTIVITY_COLUMN) {
            ClassroomTool tool = getToolAt(row);
            // Exactly one row reads true when _classActivity is set: the row whose tool equals it.
            returnValue = new Boolean(tool.equals(_classActivity));
        }

        return returnValue;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == TOOL_COLUMN)
        {
            if (aValue instanceof ClassroomTool) {
                _tools.put(_toolsIndex.elementAt(rowIndex), aValue);
            }
            else {
                System.out.println("ToolsListTableModel.setValueAt(): value was not set.");
                System.out.println("ERROR ToolsListTableModel.setValueAt(): value is not an instance of blackboard.plugins.virtualclassroom.ClassroomTool");
            }
        }
        else if (columnIndex == CLASS_ACTIVITY_COLUMN)
        {
            // True makes this row's tool the class activity; false clears it if this row holds it.
            if (aValue instanceof Boolean) {
                ClassroomTool tool = getToolAt(rowIndex);
                if (((Boolean) aValue).booleanValue())
                    _classActivity = tool;
                else if (tool.equals(_classActivity))
                    _classActivity = null;
            }
            else {
                System.out.println("ToolsListTableModel.setValueAt(): value was not set.");
                System.out.println("ERROR ToolsListTableModel.setValueAt(): value is an incorrect type of object.");
            }
        }
        fireTableDataChanged();
	}


    /**
     * Returns the class of the data in a column
     */
    static Class objectClass;
    /**
     * The column class is taken from the value in row 0. A null value falls back to Object, which
     * is loaded once and cached in objectClass.
     */
    public Class getColumnClass(int columnIndex)
    {
        Object obj = getValueAt(0, columnIndex);
        if (obj != null)
            return obj.getClass();
        else
            return objectClass == null?
                    (objectClass = loadClass("java.lang.Object")):
                    objectClass;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return _tools.size();
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Turns a checked lookup failure into an unchecked error so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
