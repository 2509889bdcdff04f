/*
 * Groups a layout's modules by column: one BbList per column, held in a zero-based list, together
 * with the layout id and a column count.
 */
package blackboard.portal.data;

import blackboard.base.BbList;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.ArrayList;
import java.util.List;

public class ModuleLayoutOrder extends BbObject
{
    private List	_columns	= new ArrayList(); //BbList

    private Id 		_layoutId;
    /**
     * The count is kept apart from _columns; setNumberColumns changes only this number and never
     * adds or removes column lists.
     */
    private int		_iNumColumns	= 2;

    public Id getLayoutId()
    {
        return _layoutId;
    }

    public void setLayoutId(Id layoutId)
    {
        _layoutId = layoutId;
    }

    public void setNumberColumns(int val)
    {
        _iNumColumns = val;
    }

    public int getNumberColumns()
    {
        return(_iNumColumns);
    }

    /**
     * colNum is a zero-based index into _columns; the constructor creates exactly two lists, so
     * only 0 and 1 are valid, and any other index makes ArrayList throw IndexOutOfBoundsException.
     */
    public BbList getColumn(int colNum)
    {
        return((BbList)_columns.get(colNum));
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public ModuleLayoutOrder()
    {
        // constructor - init the arrayList to contain the columns.
        // Note: arraylist is zero based

        BbList col = new BbList();
        _columns.add(col);
        col = new BbList();
        _columns.add(col);
    }

    static Class moduleLayoutOrderClass = null;
    public static final DataType DATA_TYPE = new DataType(moduleLayoutOrderClass == null?
            (moduleLayoutOrderClass = classForName("blackboard.portal.data.ModuleLayoutOrder")) : moduleLayoutOrderClass);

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
