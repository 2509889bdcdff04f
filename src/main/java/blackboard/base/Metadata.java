package blackboard.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * A node of a named tree. It holds a name, an optional text value, attributes, and child nodes
 * grouped by element name.
 */
public class Metadata {
    /** The name of this metadata node. */
    private String _name = null;
    /** The value x of this node if it is of the form <name>x</name> */
    private String _value = null;
    /** In some cases there may be more than one root. */
    private boolean _isRoot = false;
    /**
     * Does this metadata node have any child metadata nodes? If not,
     * then this is an atom.
     */
    private boolean _isLeaf = false;
    /** The node containing this node. */
    private Metadata _container = null;
    /** Attribute values, if any exist for this metadata element. */
    private HashMap _attributes = new HashMap();
    /** 
     * Map of field names and arrays of sub nodes.  Essentially, the value
     * in _fields is an array because this Metadata object might have sub-metadata
     * nodes in its document that have the same element name
     */
    private HashMap _fields = new HashMap();
    /** The vocabulary list. */
    private ArrayList _vocabulary = null;
    /** How many times might this element exist within its parent? */
    private Cardinality _cardinality = Cardinality.DEFAULT;

    // Accessor Methods
    public String getName()
    {
        return this._name;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public String getValue()
    {
        return this._value;
    }

    public void setValue(String value)
    {
        this._value = value;
    }

    public boolean isRoot()
    {
        return this._isRoot;
    }

    public void setRoot(boolean isRoot)
    {
        this._isRoot = isRoot;
    }

    public boolean isLeaf()
    {
        return this._isLeaf;
    }

    public void setLeaf(boolean isLeaf)
    {
        this._isLeaf = isLeaf;
    }

    public Metadata getContainer()
    {
        return this._container;
    }

    public void setContainer(Metadata container)
    {
        this._container = container;
    }

    public Cardinality getCardinality()
    {
        return this._cardinality;
    }

    public void setCardinality(Cardinality cardinality)
    {
        this._cardinality = cardinality;
    }

    /**
     * Get the value of a metadata element attribute. If the attribute
     * does not have a valid value, null is returned.
     * 
     * @param key the name of the attribute to look up
     */
    public String getAttribute(String key)
    {
        return (String) _attributes.get(key);
    }

    /**
     * Sets the value of an attribute in this node.
     * 
     * @param key the name of the attribute to set the value for.
     * @param value the value to set the attribute to.
     */
    public String setAttribute(String key, String value)
    {
        // Returns the previous value, or null if the key was unset.
        String oldValue = (String) _attributes.put(key, value);
        return oldValue;
    }

    /**
     * Adds a new metadata element as a child of this element. This
     * method should be used with care as its only cardinality check
     * rejects a repeated node whose cardinality is ZERO_OR_ONE.
     * 
     * @param node the node to add to this node.
     */
    public void addNode(Metadata node)
    {
        // The leaf flag comes only from setLeaf, never from whether children exist. A leaf takes
        // no children.
        if(isLeaf())
            throw new RuntimeException();
        // fields can be aggregated
        if(_fields.containsKey(node.getName()))
        {
            // Only the incoming node's cardinality is checked, and only on a repeated name.
            // Because DEFAULT is ZERO_OR_ONE, a second "title" node with default cardinality
            // throws, while the first is always accepted.
            if(node.getCardinality() == Cardinality.ZERO_OR_ONE)
                throw new RuntimeException();
            else
            {
                ArrayList list = (ArrayList) _fields.get(node.getName());
                // The container link is set only when the node is actually stored.
                node.setContainer(this);
                list.add(node);
            }
        }
        else
        {
            // no element of this name exists, make a new list
            ArrayList list = new ArrayList();
            node.setContainer(this);
            list.add(node);
            _fields.put(node.getName(), list);
        }
    }

    /**
     * Returns a ListIterator over a list of nodes with the specified
     * name.
     * 
     * @param key the name of the node list to return.
     */
    public ListIterator nodeIterator(String key)
    {
        // A name that was never added has no list, so the lookup yields null and this throws
        // NullPointerException. The iterator works on the stored list itself, so changes made
        // through it skip addNode's checks and container linking.
        return ((ArrayList) _fields.get(key)).listIterator();
    }

    /**
     * The cardinality of a metadata node specifies how many times this
     * node can exist within its container.
     */
    public static final class Cardinality
    {
        /**
         * The private constructor keeps the constants below the only instances. addNode compares
         * them by identity.
         */
        private Cardinality()
        {
        }

        /** The node can occur zero times or one time. */
        public static final Cardinality ZERO_OR_ONE = new Cardinality();
        /** The node must occur exactly one time. */
        public static final Cardinality ONE = new Cardinality();
        /** The node may occur zero or more times. */
        public static final Cardinality ZERO_OR_MANY = new Cardinality();
        /** The node may occur one or more times. */
        public static final Cardinality ONE_OR_MANY = new Cardinality();
        /** Define the default cardinality. */
        public static final Cardinality DEFAULT = ZERO_OR_ONE;
    }
}
