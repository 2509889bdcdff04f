package blackboard.platform.intl.resource;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Properties with a reverse lookup from a value to its key.
 */
public class BbProperties extends Properties
{
    /**
     * Returns a key whose value equals the given value, or null when none does.
     */
    public String getKey(String value)
    {
        if(value == null)
            return null;
        for(Iterator i = entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)i.next();
            if(value.equals(entry.getValue()))
                return (String)entry.getKey();
        }
        return null;
    }
}
