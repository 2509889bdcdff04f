/*
 * A ResourceBundle whose entries come from one or more property streams loaded into a single
 * BbProperties map. Lookups go through handleGetObject, so a key missing here falls back to the
 * parent bundle under the usual ResourceBundle rules. getKeys merges this bundle's keys with the
 * parent's, skipping parent keys that this map also holds. getKey maps a value back to a key and
 * falls back to the value itself.
 */
package blackboard.platform.intl.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class BbPropertyResourceBundle extends ResourceBundle
{
    private BbProperties _internalMap;

    public BbPropertyResourceBundle()
    {
        _internalMap = new BbProperties();
    }

    public BbPropertyResourceBundle(InputStream stream)
            throws IOException
    {
        _internalMap = new BbProperties();
        _internalMap.load(stream);
    }

    public Object handleGetObject(String key)
    {
        return _internalMap.get(key);
    }

    /**
     * Loads another stream into the same map, so later streams add to what earlier ones supplied.
     */
    public void addBundle(InputStream stream)
            throws IOException
    {
        _internalMap.load(stream);
    }

    public Enumeration getKeys()
    {
        Enumeration result = null;
        if(this.parent != null)
        {
            Enumeration myKeys = _internalMap.keys();
            Enumeration parentKeys = parent.getKeys();
            // Own keys first, then parent keys not overridden here
            result = new Enumeration() {
                // temp is a one-element lookahead that starts empty, and hasMoreElements fills it
                // on first use. Callers must call hasMoreElements before the first nextElement,
                // which otherwise returns null.
                public boolean hasMoreElements()
                {
                    if(temp == null)
                        nextElement();
                    return temp != null;
                }

                public Object nextElement()
                {
                    Object returnVal = temp;
                    if(myKeys.hasMoreElements())
                    {
                        temp = myKeys.nextElement();
                    }
                    else
                    {
                        // With own keys used up, parent keys that _internalMap also holds are
                        // skipped until one remains or the parent runs out. For example, own keys
                        // {a, b} and parent keys {b, c} yield a and b in map order, then c.
                        temp = null;
                        do
                        {
                            if(temp != null || !parentKeys.hasMoreElements())
                                break;
                            temp = parentKeys.nextElement();
                            if(_internalMap.containsKey(temp))
                                temp = null;
                        } while(true);
                    }
                    return returnVal;
                }

                Object temp = null;
            }
;
        } else
        {
            result = _internalMap.keys();
        }
        return result;
    }

    public String getKey(String value)
    {
        // When the map finds no key, the value itself is returned; for example, getKey("x") gives
        // "x".
        String key = _internalMap.getKey(value);
        if(key == null)
            return value;
        else
            return key;
    }
    /**
     * Reads a bundle from a fixed file path and prints each key from getKeys with its string
     * value.
     */
    public static void main(String args[])
        throws Exception
    {
        File test = new File("c:\\java_utils.properties");

        BbPropertyResourceBundle bundle = new BbPropertyResourceBundle(new FileInputStream(test));
        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements(); )
        {
            String key = (String)keys.nextElement();
            System.out.println("key : " + key + " | value = " + bundle.getString(key));
        }
    }
}
