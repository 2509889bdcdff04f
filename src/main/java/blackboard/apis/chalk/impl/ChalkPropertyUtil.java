/*
 * Flattens a directory tree into an array of name/value ChalkProperty objects. Each top-level
 * child of the directory is a provider, kept only if the filter accepts its name. addProperties
 * then walks that provider recursively and names each property by its slash-separated path below
 * the provider.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPropertyFilter;
import blackboard.apis.chalk.Directory;
import blackboard.apis.chalk.data.ChalkProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChalkPropertyUtil
{

    public static ChalkProperty[] getProperties( Directory dir, ChalkPropertyFilter filter ) {
        // The prefix starts empty, so the provider's name never appears in property names. For
        // example, property 'key' inside child 'a' of child 'b' becomes 'b/a/key'.
        String prefix = "";

        // Loop over top level of directory. Each node represents a ChalkProvider identifier.
        List propertyList = new ArrayList();
        for( Iterator providerSequence = dir.list().iterator(); providerSequence.hasNext(); ) {
            Directory provider = (Directory)(providerSequence.next());
            String providerUID = provider.getName();
            if( filter.includeProvider( providerUID ) ) {
                addProperties( propertyList, prefix, provider );
            }
        }

        ChalkProperty[] result = new ChalkProperty[ propertyList.size() ];
        propertyList.toArray(result);
        return result;
    }


    private static void addProperties( List propertyList, String prefix, Directory provider ) {
        // add properties for this level
        for( Iterator attributes = provider.properties().iterator(); attributes.hasNext(); ) {
            Map.Entry entry = (Map.Entry)(attributes.next());
            // Keys and values are converted with toString, whatever their type.
            String name = new StringBuffer().append( prefix ).append( entry.getKey().toString() ).toString();
            String value = entry.getValue().toString();
            ChalkProperty p = new ChalkProperty(name,value);
            propertyList.add(p);
        }

        // add properties for sub levels of this property
        for( Iterator children = provider.list().iterator(); children.hasNext(); ) {
            Directory child = (Directory)(children.next());
            // At each level the prefix grows by the child's name and a slash, so every name
            // carries the full path from the provider.
            String childPrefix = new StringBuffer().append( prefix ).append( child.getName() ).append( "/" ).toString();
            addProperties( propertyList, childPrefix, child );
        }
    }

}
