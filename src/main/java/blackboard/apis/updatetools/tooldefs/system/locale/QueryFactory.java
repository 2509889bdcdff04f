package blackboard.apis.updatetools.tooldefs.system.locale;

import blackboard.persist.PersistenceException;
import blackboard.persist.impl.ModificationQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;
import blackboard.util.TextFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Builds and returns the correct instance of <code>ClQuery</code> based on
 * the values in the property files passed in.
 */
public class QueryFactory
{
	/**
	 * Builds the correct instance of <code>ClQuery</code> based on
	 * the <code>toProp</code> - i.e. the property in the "to" (upgraded) property file
	 * that is targeted for this query - and the <code>fromDbPropFile</code> - i.e.
	 * the "from" (installed) property file that contains the original values.
	 * 
	 * @param toProp <code>DbPropertiesFile.Property</code> representing the property to
	 * be set
	 * @param fromDbPropFile <code>DbPropertiesLookupFile</code> holding the original values
	 * @return instance of ClQuery
	 */
   public static final ClQuery createQuery(DbPropertiesFile.Property toProp, 
			DbPropertiesLookupFile fromDbPropFile)
	{
		 // get the file
	   DbPropertiesFile propFile = toProp.getPropertiesFile();
	   
		// get data from the file
	   String strTableName = propFile.getTableName();
	   String[] keyColumns = propFile.getKeys();
	   String[] modColumns = propFile.getModColumns();

	   // Every property gets an update query; the property file only supplies the table, key
	   // columns and modifiable columns.
	   return new ClUpdateQuery(strTableName, keyColumns, modColumns, toProp, fromDbPropFile);
	}
	
	/**
	 * Convenience method for checking presence of values in arrays
	 */
	private static boolean contains(String[] values, String strValue)
	{
	   if(values != null)
	   {
			for(int i = 0; i < values.length; i++)
			{
				// A null array counts as not containing the value, but a null element in a
				// non-null array throws.
				if(values[i].equals(strValue))
				{
					return true;    
				}
			}
	   }

		return false;
	}

	/**
	 * Base class for the locale update queries. For
	 * private implementations see: 
	 * 
	 *  @see ClUpdateQuery  
	 */
	public static abstract class ClQuery extends ModificationQuery
	{
		/**
		 * Once setIsRetry is called the flag stays set, so later statements and bound values from
		 * this query use the retry form.
		 */
		protected boolean _bIsRetry = false;
		
		public abstract boolean handlesRetry();
		
		public void setIsRetry()
		{
			_bIsRetry = true;
		}
	}

	/**
	 * Builds queries for updating values in the properties files
	 * that are customizable via the language pack 
	 */
	private static class ClUpdateQuery extends ClQuery
	{

		private String 					_strTableName = null;
		private String[] 				_keyColumns = null;
		private String[] 				_modColumns = null;
		private String 					_strColToUpdate = null;
		private String 					_toPropValue = null;
		private String[] 				_keyValues = null;

		private boolean					_bHandlesRetry = false;

		private DbPropertiesLookupFile 	_fromDbPropFile = null;

		private String					_strLookupRoot = null;
		
		LogService _logService = null;

		private static final String L10NKEY_VAL = "_L10NKEY_";

		public ClUpdateQuery(String strTableName, String[] keyColumns, String[] modColumns,
				DbPropertiesFile.Property toProp, DbPropertiesLookupFile fromDbPropFile)
		{
			_strTableName = strTableName;
			_keyColumns = keyColumns;
			_modColumns = modColumns;
			_toPropValue = toProp.getValue();
			_fromDbPropFile = fromDbPropFile;

			// The last segment of the parsed key names the column to update and the earlier
			// segments are the key values, matched by position with the key columns. For example,
			// {"a", "b", "title"} gives column "title", key values {"a", "b"} and lookup root
			// "a.b".
			String[] parsedKey = toProp.getParsedKey();
			_strColToUpdate = parsedKey[parsedKey.length-1];
			_keyValues = new String[parsedKey.length-1];
			System.arraycopy(parsedKey, 0, _keyValues, 0, parsedKey.length-1);
			
			_strLookupRoot = TextFormat.join(_keyValues, ".");
			
			// A retry changes the bound values only when the updated column appears in the WHERE
			// clause, which happens only when it is a key column or a modifiable one.
			if(isUpdateColInKey() || isUpdateColModifiable())
			{
				_bHandlesRetry = true;
			}
			
			_logService = BbServiceManager.getLogService();
		}

		/**
		 * Did this column appear in the "in the key" list or did it appear in the
		 * "modifiable" list? If so then the proper id for the string value will 
		 * be different when you get it on the retry
		 */
		public boolean handlesRetry()
		{
			return _bHandlesRetry;
		}

		protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
		{
			if(_bIsRetry)
			{
				_logService.logDebug("Performing query retry...");
			}
			
			//need to collect the variables for setting in the SQL
			ArrayList 	list 			= new ArrayList();
			boolean 	bAddSeparator = false;
			String 		strValue = null;

			StringBuffer sql = new StringBuffer();

			// Start the query
			sql.append("UPDATE ");
			sql.append(_strTableName);

			// do the column we're updating
			sql.append(" SET ");
			sql.append(_strColToUpdate);
			sql.append(" = ?");
			// Values are bound in the order they are added to the list, so each add must follow
			// its placeholder in the SQL text. This first one is the SET value.
			list.add(_toPropValue); // if we're lookin this one up we've
			// already got the value in the "to" props

			sql.append(" WHERE ");

			// find keys in the property file
			for(int i = 0; i < _keyColumns.length; i++)
			{
				// if we have an AND situtation then do it
				if(bAddSeparator)
				{
					sql.append(" AND ");
				}
				else
				{
					bAddSeparator = true;
				}

				// add the column name
				String strCol = _keyColumns[i];
				// Each key column gets two placeholders: the old value (or the raw key value) OR
				// the lookup key string. Exactly two values are added to the list for each key
				// column.
				sql.append("(");
				sql.append(strCol);
				sql.append(" = ?");

				
				sql.append(" OR ");
				// add the column name again
				sql.append(strCol);
				sql.append(" = ?");

				// close the parens
				sql.append(")");

				// get the value from the same property in
				// the "from" property file
				strValue = lookupValue(strCol);
				if(strValue == null)
				{
					// Without an old value for the column being changed, the row cannot be
					// identified by its current content.
					if(strCol.equals(_strColToUpdate))
					{
						throw new PersistenceException("Required value not found");
					}
					else
					{						
						// no old value, so match on the key value itself
						list.add( _keyValues[i]);
						
						// or match on the lookup key, bound as a String
						if(strCol.equals("pk1"))
						{
							// For pk1 the lookup key is the root itself. For any other column it
							// is root plus "." plus the column, so root "12" and column "title"
							// give "12.title".
							list.add(_strLookupRoot);
						}
						else
						{
							list.add(new StringBuffer().append(_strLookupRoot).append(".").append(strCol).toString());
						}
					}
				}
				else
				{
					list.add(buildValue(strCol, strValue));
					
					if(strCol.equals("pk1"))
					{
						list.add(_strLookupRoot);
					}
					else
					{
						list.add(new StringBuffer().append(_strLookupRoot).append(".").append(strCol).toString());
					}
				}
				
			}

			// A modifiable column that is not a key also has to hold its old value. On a retry it
			// has to hold the bare localization marker instead.
			if(isUpdateColModifiable() && !isUpdateColInKey())
			{
				sql.append(" AND ");
				sql.append(_strColToUpdate);
				sql.append("= ?");

				// get the previous value of the column getting updated
				strValue = lookupValue(_strColToUpdate);
				if(strValue == null)
				{
					throw new PersistenceException("Required value not found");
				}
				list.add(buildValue(_strColToUpdate, strValue));
			}

			// make a statement out of it
			PreparedStatement stmt = con.prepareStatement(sql.toString());
			
			// logging
			_logService.logDebug(new StringBuffer().append("Executing SQL: ").append(sql.toString()).toString());
			_logService.logDebug(new StringBuffer().append("Binding following parameters: ").append(list.toString()).toString());

			// set all the stuff
			for(int i = 0; i < list.size(); i++)
			{
				// Every parameter is bound as a String, including pk1.
				stmt.setString(i+1, (String)list.get(i));
			}

			return stmt;
		}

		/**
		 * Is the column in the update included in the key?
		 */
		private boolean isUpdateColInKey()
		{
			return contains(_keyColumns, _strColToUpdate);
		}

		/**
		 * Is the column in the update modifiable?
		 */
		private boolean isUpdateColModifiable()
		{
			return contains(_modColumns, _strColToUpdate);
		}

		/**
		 * Looks up "<lookup root>.<column>" in the "from" file. Returns null when that property is
		 * absent.
		 */
		private String lookupValue(String strColName)
		{
			DbPropertiesFile.Property prop = _fromDbPropFile.getProperty(
					new StringBuffer().append(_strLookupRoot).append(".").append(strColName).toString());
			if(prop != null)
			{
			    return prop.getValue();
			}
			
			return null;
		}

	/**
	 * build the actual value we'll use - on a retry key and modifiable
	 * columns are matched against their localization key form
	 * @param strCol the column the value belongs to
	 * @param strValue the original value
	 * @return the value to bind
	 */
	private String buildValue(String strCol, String strValue)
	{
		// On the first attempt the original value is used. On a retry a key column value "Home"
		// becomes "_L10NKEY_Home", and a modifiable column is compared against "_L10NKEY_" alone.
		// The key check comes first, so a column in both lists gets the prefixed form.
		if(_bIsRetry)
		{
			if(contains(_keyColumns, strCol))
			{
				return new StringBuffer().append(L10NKEY_VAL).append(strValue).toString();
			}
			
			if(contains(_modColumns, strCol))
			{
				return L10NKEY_VAL;
			}
		}
		
		return strValue;
	}
		
	}
	
}
