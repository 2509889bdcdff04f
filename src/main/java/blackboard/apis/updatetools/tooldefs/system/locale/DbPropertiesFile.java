/*
 * Parses a locale database property file into a table name, key columns, modified columns and an
 * ordered list of key/value properties. Lines are read as ISO-8859-1 and trimmed, and blank lines
 * are skipped. Lines starting with '#' are only checked for the three headers, and other lines are
 * split at their first '='. Properties are kept in file order and served through the inner
 * Iterator. Each Property has a mutable value that callers may overwrite.
 */
package blackboard.apis.updatetools.tooldefs.system.locale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The format of the database properties file is as follows:<br>
 * <pre>
 *   # table: &lt;table name&gt;
 *   # keys: &lt;keys to be used in a where clause&gt;
 *   # mod_columns: &lt;columns to be modified&gt;
 *   key=value
 * </pre>
 */
public class DbPropertiesFile
{
    /**
     * Stays null when no "table:" header is present; the same holds for _keys and _modColumns with
     * their headers.
     */
    private String      _strTableName = null;
    private String[]    _keys = null;
    private String[]    _modColumns = null;
    /**
     * Holds Property objects in file order, duplicates included.
     */
    private List        _listProps = new ArrayList();

    private static final String STR_HEADER_TABLE = "table:";
    private static final String STR_HEADER_KEYS = "keys:";
    private static final String STR_HEADER_MOD_COLUMNS = "mod_columns:";

    public DbPropertiesFile(File file)
        throws FileNotFoundException, IOException
    {
        // locals
        int             nIndex = -1;
        String          strKey = null;
        String          strValue = null;
        String          strLine = null;
        // Decoded as ISO-8859-1, so each byte maps to one character.
        BufferedReader  reader = new BufferedReader( new InputStreamReader(
            new FileInputStream(file), "ISO-8859-1") );

        try
        {
        while ( (strLine = reader.readLine()) != null)
        {
            strLine = strLine.trim();
            if (strLine.length() == 0)
                continue;

            // Process the line as either a comment or a key=value pair
            if (strLine.startsWith("#"))
            {
                processHeaderLine(strLine);
            }
            else
            {
                nIndex = strLine.indexOf('=');
                if (nIndex != -1)
                {
                    strKey = strLine.substring(0, nIndex).trim();
                    // Splits at the first '='. Example: "a.b = x=y" gives key "a.b" and value
                    // "x=y".
                    strValue = strLine.substring(nIndex + 1).trim();

                    // add the value
                    _listProps.add( new Property(this, strKey, strValue) );
                }
                // lines without '=' are skipped
            }
        }
        }
        finally
        {
            reader.close();
        }
    }

    public String getTableName()
    {
        return _strTableName;
    }

    public String[] getKeys()
    {
        return _keys;
    }

    public String[] getModColumns()
    {
        return _modColumns;
    }

    public Iterator getPropertyIterator()
    {
        return new Iterator();
    }

    /**
     * A header is found anywhere in a '#' line, so "# see keys: a" sets keys. Checks run in the
     * order table, keys, mod_columns, and only the first match is used. A later header of the same
     * kind replaces an earlier one.
     */
    private void processHeaderLine(String strLine)
    {
        int nIndex = -1;

        if ( (nIndex = strLine.indexOf(STR_HEADER_TABLE)) != -1)
        {
            _strTableName = strLine.substring(nIndex + STR_HEADER_TABLE.length()).trim();
        }
        else if ( (nIndex = strLine.indexOf(STR_HEADER_KEYS)) != -1)
        {
            String strValues = strLine.substring(nIndex + STR_HEADER_KEYS.length()).trim();
            _keys = parseHeaderList(strValues);
        }
        else if ( (nIndex = strLine.indexOf(STR_HEADER_MOD_COLUMNS)) != -1)
        {
            String strValues = strLine.substring(nIndex + STR_HEADER_MOD_COLUMNS.length()).trim();
            _modColumns = parseHeaderList(strValues);
        }
    }

    /**
     * Splits on commas and trims each part. Example: "a, b ,c" gives ["a","b","c"]. Empty parts
     * are dropped, so "a,,b" gives two entries.
     */
    private String[] parseHeaderList(String strValues)
    {
        StringTokenizer tokenizer = new StringTokenizer(strValues, ",");
        String[] values = new String[tokenizer.countTokens()];

        int nIndex = 0;
        while (tokenizer.hasMoreTokens())
            values[nIndex++] = tokenizer.nextToken().trim();

        return values;
    }


    /**
     * Typed read-only view over _listProps in file order; it offers no removal.
     */
    public final class Iterator
    {
        private java.util.Iterator _itr = null;

        private Iterator()
        {
            _itr = _listProps.iterator();
        }

        public boolean hasNext()
        {
            return _itr.hasNext();
        }

        public Property next()
        {
            return (Property)_itr.next();
        }
    }


    public final class Property
    {
        private DbPropertiesFile    _propFile = null;
        private String              _strKey = null;
        private String              _strValue = null;

        private Property(DbPropertiesFile propFile, String strKey, String strValue)
        {
            _propFile = propFile;
            _strKey = strKey;
            _strValue = strValue;
        }

        public DbPropertiesFile getPropertiesFile()
        {
            return _propFile;
        }

        public String getKey()
        {
            return _strKey;
        }

        public void setValue(String value)
        {
            _strValue = value;
        }

        public String getValue()
        {
            return _strValue;
        }

        /**
         * Splits the key on '.' and trims each part. Example: "x.y.z" gives ["x","y","z"]. Empty
         * parts are dropped, so "x..y" gives two entries.
         */
        public String[] getParsedKey()
        {
            int nIndex = 0;
            StringTokenizer tokenizer = new StringTokenizer(_strKey, ".");
            String[] parsedKey = new String[tokenizer.countTokens()];
            while (tokenizer.hasMoreTokens())
                parsedKey[nIndex++] = tokenizer.nextToken().trim();

            return parsedKey;
        }
    }
}
