package blackboard.data.qti.results;

import blackboard.base.BbList;

/**
 * An ItemResultList is a list implementation with type constraints
 * on the elements.
 *
 */
public class ItemResultList extends BbList
{
    /**
     * Constructor.
     */
    public ItemResultList()
    {
        // BbList receives the ItemResult class as its element type. That Class is looked up by
        // name once and then cached in itemResultClass.
        super(itemResultClass == null ? (itemResultClass = loadClass("blackboard.data.qti.results.ItemResult")) : itemResultClass);
    }
    
    static Class itemResultClass;
    
    static Class loadClass(String c)
    {
        try
        {
            return (Class.forName(c));
        } catch (ClassNotFoundException cnfe)
        {
            throw (new NoClassDefFoundError(cnfe.getMessage()));
        }
    }
}
