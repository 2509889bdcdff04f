/*
 * Adds key lookup to a parsed property file by indexing its properties in a map once the parent
 * constructor has read the file. ChangeLocaleProcessor passes it as the current-locale source for
 * each query.
 */
package blackboard.apis.updatetools.tooldefs.system.locale;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DbPropertiesLookupFile extends DbPropertiesFile
{
    /**
     * Maps each key to its Property; a later duplicate key overwrites the earlier entry.
     */
    private Map _propMap = new HashMap();

    public DbPropertiesLookupFile(File file)
        throws FileNotFoundException, IOException
    {
        super(file);

        DbPropertiesFile.Iterator    itr = super.getPropertyIterator();
        if (itr.hasNext())
        {
            Property prop = null;
            while (itr.hasNext())
            {
                prop = itr.next();
                // a later entry with the same key replaces an earlier one
                _propMap.put(prop.getKey(), prop);
            }
        }
    }

    /**
     * Returns null when the file has no property with this key.
     */
    public Property getProperty(String strKey)
    {
        return (Property)_propMap.get(strKey);
    }
}
