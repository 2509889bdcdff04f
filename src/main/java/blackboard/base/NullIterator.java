package blackboard.base;

import java.util.Iterator;

/**
 * Iterator over nothing. It holds no state, so one shared instance can be handed to any number of
 * callers.
 */
public class NullIterator implements Iterator
{
    /**
     * Forces clients to get an instance via <code>getInstance()</code>. 
     * This way there is only one of these things floating around the VM
     * versus one for each that is <code>new</code>ed.
     */
    private NullIterator()
    {
    }        
        
    public static NullIterator getInstance()
    {
        return _instance;
    }

    /** Always return <code>false</code>. */
    public boolean hasNext()
    {
        return false;
    }

    /** Always return <code>null</code>. */
    public Object next()
    {
        return null;
    }

    /** Does nothing since <code>next()</code> always returns null. */
    public void remove()
    {}

    private static final NullIterator _instance = new NullIterator();
}
