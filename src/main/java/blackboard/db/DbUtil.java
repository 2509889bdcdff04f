package blackboard.db;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.ObjectSerializationException;
import blackboard.platform.BbServiceManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oracle.sql.CLOB;

/**
 * <p> 
 * This class is a collection of commonly used persistence utility methods.
 * 
 * <p> 
 * <code>setXxx</code> and <code>getXxx</code> methods are provided to set 
 * PreparedStatement arguments and get ResultSet values respectively. 
 * <code>getXxx</code> methods come in 2 flavors. One raises an exception 
 * for NULL values the other returns a specified default if the value 
 * is NULL.
 * 
 * <p> 
 * <code>booleanToBinary</code> and <code>binaryToBoolean</code> convert
 * between booleans and (0|1) strings.
 * 
 * <p> 
 * <code>booleanToYN</code> and <code>ynToBoolean</code> convert between
 * booleans and (Y|N) strings.
 * 
 * <p> 
 * <code>generateSQLColumnList</code> builds a column list for a SELECT clause,
 * optionally qualified and aliased with a table alias
 * ("table_alias.table_column table_alias__table_column").
 * 
 * <p> 
 * <code>getDaysOffset</code> is a helper method to compute the days offset of a date 
 * from now.
 * 
 * <p> 
 * <code>isColumnDefined</code> is a helper method to determine if a column is 
 * present in a result set.
 */
public final class DbUtil
{

    /** The date/time format used for calendar string conversion. */
    private static SimpleDateFormat _sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /** The placeholder value stored in a CLOB parameter on Oracle. */
    private static String ORACLE_CLOB_STR = "<!-- "
            + "Oracle does not fully support CLOB manipulation "
            + "(inserting or updating) using a PreparedStatement." + "  "
            + "Instead you must manipulate the CLOB through the "
            + "ResultSet returned by a " + "\"SELECT FOR UPDATE\" query. -->";

    /**
     * Close resultset and ignore exception thrown generated as part of a
     * cleanup
     * 
     * @param rst
     */
    public static final void closeResultSet(ResultSet rst)
    {
        // Null is accepted so this can be called from a finally block before the result set was
        // assigned. A close failure is swallowed so it cannot replace an exception already leaving
        // the caller's try block.
        if (rst != null)
        {
            try
            {
                rst.close();
            }
            catch (SQLException sqle)
            {
                // do nothing (we're trying to close it)
            }
        }
    }
    
    /**
     * Close statement and ignore exception thrown generated as part of a
     * cleanup
     * 
     * @param stmt
     */
    public static final void closeStatement(Statement stmt)
    {
        // This follows the same rule as closeResultSet: null does nothing and a close failure is
        // swallowed.
        if (stmt != null)
        {
            try
            {
                stmt.close();
            }
            catch (SQLException sqle)
            {
                // do nothing (we're trying to close it)
            }
        }
    }

    /**
     * Close connection and ignore exception thrown generated as part of a
     * cleanup
     * 
     * @param conn
     */
    public static final void closeConnection(Connection conn)
    {
        // This follows the same rule as closeResultSet: null does nothing and a close failure is
        // swallowed.
        if (conn != null)
        {
            try
            {
                conn.close();
            }
            catch (SQLException sqle)
            {
                // do nothing (we're trying to close it)
            }
        }
    }

    /**
     * Rollback connection if open and ignore exception thrown generated as part
     * of a cleanup
     * 
     * @param conn
     */
    public static final void rollbackConnection(Connection conn)
    {
        // A null connection does nothing, and a rollback failure is swallowed so cleanup cannot
        // mask an earlier exception.
        if (conn != null)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException sqle)
            {
                // do nothing (we're trying to roll it back)
            }
        }
    }

    /**
     * Returns a <code>BbDatabase</code> from the database container.
     * Errors are propagated to the caller.
     * 
     * @return a <code>BbDatabase</code>.
     */
    public static BbDatabase safeGetBbDatabase() {
        // Failures while looking up the persistence service or the container propagate to the
        // caller, including a ClassCastException if the container is not a DatabaseContainer.
        return safeGetDbContainer().getBbDatabase();
    }
    
    /**
     * Returns the database container through a Blackboard persistence manager.
     *  
     * @return the database container.
     */
    public static DatabaseContainer safeGetDbContainer() {
        // get a persistence manager
        BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
                                                    .getDbPersistenceManager();

        // get the database context and return
        return(DatabaseContainer)bbPm.getContainer();
    }

    //
    // getXxx()
    //

    /**
     * Retrieves a boolean column value from the current <code>ResultSet</code> row
     * represented by the specified column name. The string values "y", "true"
     * and "yes" (case-insensitive) are true, anything else is false.
     * 
     * <p> 
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return a boolean with the specified default if NULL
     * @throws SQLException
     */
    public static final boolean getBoolean(ResultSet rst, String strCol,
            boolean defaultIfNull) throws SQLException
    {
        // defaultIfNull replaces only a NULL value. An SQLException, for example from an unknown
        // column name, still propagates. The other defaultIfNull overloads follow the same rule.
        try
        {
            return getBoolean(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Retrieves a boolean column value from the current <code>ResultSet</code> row
     * represented by the specified column name. The string values "y", "true"
     * and "yes" (case-insensitive) are true, anything else is false.
     * 
     * <p> 
     * A ConstraintViolationException is raised if the data is NULL.
     * 
     * @param rst
     * @param strCol 
     * @return a boolean
     * @throws SQLException
     * @throws ConstraintViolationException
     */
    public static final boolean getBoolean(ResultSet rst, String strCol)
        throws SQLException, ConstraintViolationException
    {
        // wasNull reports on the last column read, so it must be checked right after getString and
        // before val is used. Otherwise a NULL column would reach equalsIgnoreCase on null.
        String val = rst.getString(strCol);
        if (rst.wasNull() == false)
        {
            // Only "y", "true" and "yes", in any case, are true. "1", "Y " with a trailing space
            // and any other text are false.
            return ( (val.equalsIgnoreCase("y") 
                    || val.equalsIgnoreCase("true")
                    || val.equalsIgnoreCase("yes"))) ? true : false;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Retrieves a java.util.Calendar column value from the current <code>ResultSet</code> row
     * represented by the specified column name. 
     * 
     * <p>
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     *            current result set row
     * @param strCol
     *            column label
     * @param defaultIfNull
     *           value to return if null is found
     * @return a Calendar object
     * @throws SQLException
     */
    public static final Calendar getCalendar(ResultSet rst, String strCol,
            Calendar defaultIfNull) throws SQLException
    {
        try
        {
            return getCalendar(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Retrieves a java.util.Calendar column value from the current <code>ResultSet</code> row
     * represented by the specified column name. 
     * 
     * @param rst
     *            current result set row
     * @param strCol
     *            column label
     * @return a Calendar object
     * @throws SQLException 
     * @throws ConstraintViolationException if null was found 
     */
    public static final Calendar getCalendar(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        Timestamp ts = rst.getTimestamp(strCol);
        if (rst.wasNull() == false)
        {
            // Each call builds a new Calendar in the JVM default time zone and locale, so callers
            // may change it freely. Timestamp precision finer than a millisecond is dropped.
            Calendar cal = Calendar.getInstance();
            cal.setTime(ts);
            return cal;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets a java.util.Calendar as a TIMESTAMP at parameter <code>pos</code>,
     * or NULL if the value is null.
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static final void setCalendar(PreparedStatement stmt, int pos,
            Calendar value) throws SQLException
    {
        if (value != null)
        {
            // Only the instant in epoch milliseconds is bound, so the calendar's own time zone
            // does not change the stored value.
            stmt.setTimestamp(pos, new Timestamp(value.getTime().getTime()));
        }
        else
        {
            stmt.setNull(pos, Types.TIMESTAMP);
        }
    }

    /**
     * Returns the first character of the specified column in the current
     * <code>ResultSet</code> row.
     * 
     * <p>
     * If the value is NULL or empty the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     *            current result set row
     * @param strCol
     *            column label
     * @param defaultIfNull
     *            value to return if null is found
     * @return a character
     * @throws SQLException 
     */
    public static final char getChar(ResultSet rst, String strCol,
            char defaultIfNull) throws SQLException
    {
        try
        {
            return getChar(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    public static final char getChar(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        String str = rst.getString(strCol);
        // An empty string is treated the same as NULL, so getChar(rst, col, d) also returns d for
        // "". The exception message still says NULL.
        if (rst.wasNull() == false && str.length() > 0)
        {
            return str.charAt(0);
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets the char parameter <code>pos</code> to <code>value</code>
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static final void setChar(PreparedStatement stmt, int pos, char value)
            throws SQLException
    {
        // A char is bound through setString as a one-character string.
        setString(stmt, pos, String.valueOf(value));
    }
    
    /**
     * Sets the char parameter <code>pos</code> to <code>value</code>
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static void setChar(PreparedStatement stmt, int pos, Character value)
        throws SQLException
    {
        if (value != null)
        {
            setString(stmt, pos, value.toString());
        }
        else
        {
            // A null Character is bound as CHAR NULL, whereas setString binds null as VARCHAR
            // NULL.
            stmt.setNull(pos, Types.CHAR);
        }
    }

    /**
     * Returns the String value in the column <code>strCol</code>.
     * 
     * <p>
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param ctx
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return a String
     * @throws SQLException 
     */
    public static final String getClob(BbDatabase ctx, ResultSet rst,
            String strCol, String defaultIfNull) throws SQLException
    {
        try
        {
            return getClob(ctx, rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Returns the String value in the column <code>strCol</code>.
     * 
     * @param ctx
     * @param rst
     * @param strCol
     * @return a String 
     * @throws SQLException
     * @throws ConstraintViolationException if null
     */
    public static final String getClob(BbDatabase ctx, ResultSet rst,
            String strCol) throws SQLException, ConstraintViolationException
    {
        // if this database supports the CLOB data type...
        if (ctx.getDescriptor().supportsClob())
        {
            // CLOB positions start at 1, so getSubString(1, length) covers the whole value. The
            // length is narrowed to int.
            Clob clob = rst.getClob(strCol);

            // check to see if the clob has been initialized
            if ((rst.wasNull() == false) && clob != null)
            {
                // return the clob as a String
                return clob.getSubString(1, ( int ) clob.length());
            }
            else
            {
                throw new ConstraintViolationException(
                        "NULL value not allowed in column [" + strCol + "].");
            }
        }
        else
        {
            // retrieve the clob
            InputStream is = rst.getBinaryStream(strCol);

            // check to see if the clob has been initialized
            if ((rst.wasNull() == false) && is != null)
            {
                // the string to be returned
                StringBuffer buf = new StringBuffer();

                // read the inputstream
                char[] charBuf = new char[1024];
                // In this branch the column is read as bytes and decoded with the platform default
                // charset, 1024 characters at a time.
                InputStreamReader isr = new InputStreamReader(is);
                int length = 0;
                try
                {
                    while ( (length = isr.read(charBuf)) != -1)
                    {
                        buf.append(charBuf, 0, length);
                    }
                }
                catch (Exception e)
                {
                    // Any read failure, including an IOException, comes back as an SQLException
                    // that carries only the original exception's text.
                    throw new SQLException("ReadClob operation failed due to "
                            + e.toString());
                }

                // return the clob as a String
                return buf.toString();
            }
            else
            {
                throw new ConstraintViolationException(
                        "NULL value not allowed in column [" + strCol + "].");
            }
        }
    }

    public static final void setClob(BbDatabase ctx, PreparedStatement stmt, int pos, String value)
    throws SQLException
    {
        // insert a place holder if oracle is being used... used in an 
        // insert
        if (ctx.isOracle())
        {
            // On Oracle the real value, null included, is replaced by this placeholder, so the
            // statement always binds a non-null string. The text must then be written with
            // setClob(ResultSet, int, ...) on the row returned by a SELECT FOR UPDATE.
            value = ORACLE_CLOB_STR;
        }

        // On other databases the value is bound directly, and null is bound as VARCHAR NULL.
        if (value != null)
        {
            setString(stmt, pos, value);
        }
        else
        {
            stmt.setNull(pos, Types.VARCHAR);
        }
    }
    
    /**
     * Writes the value into the Oracle CLOB at column <code>pos</code> of the
     * current row; null is written as an empty string.
     * @param rst
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static void setClob( ResultSet rst,
                                int pos, 
                                String value)
        throws SQLException
    {
        // A null value is written as an empty string, because the writer cannot take null.
        if (value == null)
        {
            value = "";
        }
        try
        {
            // The cast to oracle.sql.CLOB ties this method to the Oracle driver. With any other
            // driver the ClassCastException comes back as an SQLException that carries only its
            // message.
            CLOB myClob = (CLOB)rst.getClob(pos);
            
            Writer writer = myClob.getCharacterOutputStream();
               
            try
            {
                writer.write(value);
                writer.flush();
                // The writer buffers its input, so the text reaches the CLOB only once the writer is
                // flushed and closed.
            }
            finally
            {
                writer.close();
            }
        }
        catch (Exception e)
        {
            throw new SQLException(e.getMessage());
        }
    }
    
    /**
     * Writes the contents of the stream into the Oracle CLOB at column
     * <code>pos</code> of the current row.
     * @param rst
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static void setClob( ResultSet rst,
                                int pos, 
                                InputStream value)
        throws SQLException
    {
        try
        {
            CLOB myClob = (CLOB)rst.getClob(pos);
            
            Writer writer = myClob.getCharacterOutputStream();
              
            try
            {
                // read the inputstream
                char[] charBuf = new char[1024];
                // Bytes are decoded with the platform default charset. The caller keeps ownership of
                // value: it is read to its end but never closed here.
                InputStreamReader isr = new InputStreamReader(value);
                int length = 0;
                while ( (length = isr.read(charBuf)) != -1)
                {
                    writer.write(charBuf, 0, length);
                }
                writer.flush();
            }
            finally
            {
                writer.close();
            }
        }
        catch (Exception e)
        {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Returns the double in the column <code>strCol</code>, collapses null to
     * a specified value if null is returned from the DB.
     * 
     * <p>
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return a double
     * @throws SQLException
     */
    public static double getDouble(ResultSet rst, String strCol,
            double defaultIfNull) throws SQLException
    {
        try
        {
            return getDouble(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Returns the double in the column <code>strCol</code>.
     * 
     * @param rst
     * @param strCol
     * @return double 
     * @throws SQLException
     * @throws ConstraintViolationException if null
     */
    public static double getDouble(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        double num = rst.getDouble(strCol);
        // getDouble returns 0 for a NULL column, so wasNull is the only way to tell NULL apart
        // from a stored 0.
        if (rst.wasNull() == false)
        {
            return num;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets the double at location <code>pos</code>
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static void setDouble(PreparedStatement stmt, int pos, double value)
            throws SQLException
    {
        stmt.setDouble(pos, value);
    }
    
    /**
     * Sets the double at location <code>pos</code>, or NULL if the value is null
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static void setDouble(PreparedStatement stmt, int pos, Double value)
        throws SQLException
    {
        if (value != null)
        {
            stmt.setDouble(pos, value.doubleValue());
        }
        else
        {
            stmt.setNull(pos, Types.DOUBLE);
        }
    }

    /**
     * Returns the float in the column <code>strCol</code>, collapses null to
     * a specified value if null is returned from the DB
     * 
     * <p>
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return a float
     * @throws SQLException
     */
    public static float getFloat(ResultSet rst, String strCol,
            float defaultIfNull) throws SQLException
    {
        try
        {
            return getFloat(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Returns the float in the column <code>strCol</code>.
     * 
     * @param rst
     * @param strCol
     * @return a float
     * @throws SQLException
     * @throws ConstraintViolationException if null
     */
    public static float getFloat(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        float num = rst.getFloat(strCol);
        if (rst.wasNull() == false)
        {
            return num;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets the float at location <code>pos</code>
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static void setFloat(PreparedStatement stmt, int pos, float value)
            throws SQLException
    {
        stmt.setFloat(pos, value);
    }

    /**
     * Sets the float at location <code>pos</code>, or NULL if the value is null
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static void setFloat(PreparedStatement stmt, int pos, Float value)
        throws SQLException
    {
        if (value != null)
        {
            stmt.setFloat(pos, value.floatValue());
        }
        else
        {
            stmt.setNull(pos, Types.FLOAT);
        }
    }

    /**
     * Returns the int in the column <code>strCol</code>.
     * 
     * <p>
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return an int
     * @throws SQLException
     */
    public static int getInteger(ResultSet rst, String strCol, int defaultIfNull)
            throws SQLException
    {
        try
        {
            return getInteger(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Returns the int in the column <code>strCol</code>.
     * 
     * @param rst
     * @param strCol
     * @return int
     * @throws SQLException
     * @throws ConstraintViolationException if null
     */
    public static int getInteger(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        int num = rst.getInt(strCol);
        // This is the same check as in getDouble: NULL and a stored 0 both read as 0 until wasNull
        // is consulted.
        if (rst.wasNull() == false)
        {
            return num;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets the int parameter at <code>pos</code> to <code>value</code> 
     * 
     * 
     * @param stmt
     *            the PreparedStatement in use
     * @param pos
     *            the position of the parameter
     * @param value
     *            the int value
     * @throws SQLException
     */
    public static void setInteger(PreparedStatement stmt, int pos, int value)
            throws SQLException
    {
        stmt.setInt(pos, value);
    }

    /**
     * Sets the int parameter at <code>pos</code> to <code>value</code>,
     * or NULL if the value is null
     * 
     * 
     * @param stmt
     *            the PreparedStatement in use
     * @param pos
     *            the position of the parameter
     * @param value
     *            the Integer value
     * @throws SQLException
     */
    public static void setInteger(PreparedStatement stmt, int pos, Integer value)
        throws SQLException
    {
        if (value != null)
        {
            stmt.setInt(pos, value.intValue());
        }
        else
        {
            stmt.setNull(pos, Types.INTEGER);
        }
    }

    /**
     * Gets the long value in the column <code>strCol</code>.
     * 
     * <p>
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return a long
     * @throws SQLException
     */
    public static long getLong(ResultSet rst, String strCol, long defaultIfNull)
            throws SQLException
    {
        try
        {
            return getLong(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Gets the long value in the column <code>strCol</code>.
     * 
     * 
     * @param rst
     * @param strCol
     * @return a long 
     * @throws SQLException
     * @throws ConstraintViolationException if null
     */
    public static long getLong(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        long num = rst.getLong(strCol);
        if (rst.wasNull() == false)
        {
            return num;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets the long parameter at <code>pos</code> to <code>value</code> 
     * 
     * 
     * @param stmt
     *            the PreparedStatement in use
     * @param pos
     *            the position of the parameter
     * @param value
     *            the long value
     * @throws SQLException
     */
    public static void setLong(PreparedStatement stmt, int pos, long value)
            throws SQLException
    {
        stmt.setLong(pos, value);
    }

    /**
     * Sets the long parameter at <code>pos</code> to <code>value</code>,
     * or NULL if the value is null
     * 
     * 
     * @param stmt
     *            the PreparedStatement in use
     * @param pos
     *            the position of the parameter
     * @param value
     *            the Long value
     * @throws SQLException
     */
    public static void setLong(PreparedStatement stmt, int pos, Long value)
        throws SQLException
    {
        if (value != null)
        {
            stmt.setLong(pos, value.longValue());
        }
        else
        {
            stmt.setNull(pos, Types.BIGINT);
        }
    }

    /**
     * Returns the deserialized Object in the column <code>strCol</code>.
     * 
     * Deserialization does not use gzip compression.
     * 
     * <p>
     * If the value is null the <code>defIfNull</code> value is returned.
     * 
     * @param rst
     * @param strCol
     * @param defIfNull
     * @return an object
     * @throws SQLException
     * @throws ObjectSerializationException
     */
    public static Object getObject(ResultSet rst, String strCol, Object defIfNull)
            throws SQLException, ObjectSerializationException
    {
        // This reads an uncompressed value. defIfNull is substituted only when the deserialized
        // object itself is null.
        Object obj = getObject(rst, strCol, false);
        if (obj == null)
        {
            obj = defIfNull;
        }
        return obj;
    }
    
    /**
     * Returns the deserialized Object in the column <code>strCol</code>.
     * 
     * Uses an uncompressed stream.
     * 
     * @param rst
     * @param strCol
     * @return an object 
     * @throws SQLException
     * @throws ObjectSerializationException
     */
    public static Object getObject(ResultSet rst, String strCol)
            throws SQLException, ObjectSerializationException
    {
        return getObject(rst, strCol, false);
    }

    /**
     * Returns the deserialized Object in the column <code>strCol</code>,
     * reading through a gzip stream if <code>useGzipStream</code> is set.
     * 
     * @param rst
     * @param strCol
     * @param useGzipStream
     * @return an object 
     * @throws SQLException
     * @throws ObjectSerializationException
     */
    public static Object getObject(ResultSet rst, String strCol,
            boolean useGzipStream) throws SQLException,
            ObjectSerializationException
    {
        Object theObject = null;

        try
        {
            //retrieve the stream
            InputStream istream = rst.getBinaryStream(strCol);
            ObjectInputStream objIstream;

            // The flag must match the one given to setObject when the value was written. A
            // mismatch fails while the stream header is read and surfaces as
            // ObjectSerializationException.
            if (useGzipStream)
            {
                // set up the a gzip inflating stream to read the object bytes
                GZIPInputStream gzIstream = new GZIPInputStream(istream);
                BufferedInputStream bufIstream = new BufferedInputStream(
                        gzIstream);

                objIstream = new ObjectInputStream(bufIstream);
            }
            else
            {
                // set up the object input stream
                BufferedInputStream bufIstream = new BufferedInputStream(
                        istream);
                objIstream = new ObjectInputStream(bufIstream);
            }

            // read the object from the database
            theObject = objIstream.readObject();
        }
        catch (OptionalDataException e)
        {
            // OptionalDataException and StreamCorruptedException are IOException subclasses, so
            // these handlers must stay ahead of the IOException one to keep their own messages.
            throw (new ObjectSerializationException(
                    "SERIALIZABLE ENGINE: Non-optional data seems to be"
                    + " optional ?!?!?."));
        }
        catch (ClassNotFoundException e)
        {
            throw new ObjectSerializationException("SERIALIZABLE ENGINE: "
                    + "Class to be instantiated cannot be found.");
        }
        catch (StreamCorruptedException e)
        {
            throw new ObjectSerializationException("SERIALIZABLE ENGINE: "
                    + "The object version or magic number are incorrect.");
        }
        catch (IOException e)
        {
            throw new ObjectSerializationException("SERIALIZABLE ENGINE: "
                    + "IO exception occurred.");
        }

        return (theObject);
    }

    /**
     * Sets the Serialized Object for the location <code>pos</code>
     * 
     * <p>
     * The object is not compressed within the database.
     * 
     * @param psStmt
     * @param pos
     * @param value
     * @throws SQLException
     * @throws ObjectSerializationException
     */
    public static void setObject(PreparedStatement psStmt, int pos, Object value)
            throws SQLException, ObjectSerializationException
    {

        setObject(psStmt, pos, value, false);
    }

    /**
     * Sets the Serialized Object for the location <code>pos</code>
     * 
     * <p>
     * The object is gzip compressed if <code>useGzipStream</code> is set.
     * 
     * @param psStmt
     * @param pos
     * @param value
     * @param useGzipStream
     * @throws SQLException
     */
    public static void setObject(PreparedStatement psStmt, int pos,
            Object value, boolean useGzipStream) throws SQLException
    {
        try
        {
            // create a place to store the object
            ByteArrayOutputStream bytOstream = new ByteArrayOutputStream();

            // create an object output stream to serialize the object
            ObjectOutputStream objOstream;

            // The choice made here must match the flag later passed to getObject for the same
            // column.
            if (useGzipStream)
            {
                // set up the a gzip deflated stream to write the object bytes
                GZIPOutputStream gzOstream = new GZIPOutputStream(bytOstream);

                objOstream = new ObjectOutputStream(gzOstream);
            }
            else
            {
                // set up the object outputstream
                objOstream = new ObjectOutputStream(bytOstream);
            }

            // serialize the object
            objOstream.writeObject(value);
            // Closing the object stream also closes the gzip stream, and that close is what writes
            // the gzip trailer. The byte array must be taken only after this point, or a
            // compressed value would be stored cut short and could not be read back.
            objOstream.flush();
            objOstream.close();

            // create a place to store the serialized object with its header
            // info
            byte[] bytBytes = bytOstream.toByteArray();

            // create a stream that use serialized data and then associate a
            // buffer with it
            ByteArrayInputStream bytIstream = new ByteArrayInputStream(bytBytes);
            // Before any read, available() equals bytBytes.length, so the whole serialized value
            // is bound with its exact length.
            BufferedInputStream bufIstream = new BufferedInputStream(bytIstream);

            // have the serialized object pumped into the database
            psStmt.setBinaryStream(pos, bufIstream, bufIstream.available());
        }
        catch (IOException e)
        {
            throw new ObjectSerializationException("IOException occurrred "
                    + e.toString());
        }
    }

    /**
     * Returns the String in the column <code>strCol</code>. 
     * 
     * <p>
     * If the value is NULL the <code>defaultIfNull</code> value is returned.
     * 
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return a String 
     * @throws SQLException
     */
    public static final String getString(ResultSet rst, String strCol,
            String defaultIfNull) throws SQLException
    {
        try
        {
            return getString(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Dumps byte data to stdout.
     * 
     * @param listing
     */
    private static void dumpBytes(byte[] listing)
    {
        // Each byte is printed as a signed decimal from -128 to 127, followed by ": ".
        if (listing == null) return;

        System.out.println();

        for (int cnt = 0; cnt < listing.length; cnt++)
        {
            System.out.print(listing[cnt] + ": ");
        }

        System.out.println();
    }

    /**
     * Returns the String in the column <code>strCol</code>.
     * 
     * @param rst
     * @param strCol
     * @return a String 
     * @throws SQLException
     * @throws ConstraintViolationException if null
     */
    public static final String getString(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        // Unlike getChar, an empty string is returned as it is. Only NULL raises the exception.
        String str = rst.getString(strCol);
        if (rst.wasNull() == false)
        {
            return str;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets the String <code>value</code> at location <code>pos</code>
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static final void setString(PreparedStatement stmt, int pos,
            String value) throws SQLException
    {
        if (value != null)
        {
            stmt.setString(pos, value);
        }
        else
        {
            stmt.setNull(pos, Types.VARCHAR);
        }
    }

    /**
     * Returns the Timestamp in the column <code>strCol</code>, collapses null to
     * a specified value if null is returned from the DB. 
     * 
     * 
     * @param rst
     * @param strCol
     * @param defaultIfNull
     * @return a Timestamp 
     * @throws SQLException
     */
    public static final Timestamp getTimestamp(ResultSet rst, String strCol,
            Timestamp defaultIfNull) throws SQLException
    {
        try
        {
            return getTimestamp(rst, strCol);
        }
        catch (ConstraintViolationException e)
        {
            return defaultIfNull;
        }
    }

    /**
     * Returns the Timestamp in the column <code>strCol</code>
     * 
     * @param rst
     * @param strCol
     * @throws SQLException
     * @throws ConstraintViolationException if null
     */
    public static final Timestamp getTimestamp(ResultSet rst, String strCol)
            throws SQLException, ConstraintViolationException
    {
        // This returns the driver's Timestamp object itself, with whatever precision the driver
        // supplies.
        Timestamp ts = rst.getTimestamp(strCol);
        if (rst.wasNull() == false)
        {
            return ts;
        }
        else
        {
            throw new ConstraintViolationException(
                    "NULL value not allowed in column [" + strCol + "].");
        }
    }

    /**
     * Sets the TimeStamp <code>value</code> at location <code>pos</code>
     * 
     * @param stmt
     * @param pos
     * @param value
     * @throws SQLException
     */
    public static final void setTimestamp(PreparedStatement stmt, int pos,
            Timestamp value) throws SQLException
    {
        if (value != null)
        {
            stmt.setTimestamp(pos, value);
        }
        else
        {
            stmt.setNull(pos, Types.TIMESTAMP);
        }
    }

    /**
     * Converts a boolean to 1 or 0 value string
     * 
     * @param bVal
     * @return a String 
     */
    public static final String booleanToBinary(boolean bVal)
    {
        if (bVal) return "1";
        else return "0";
    }

    /**
     * Converts a 1 or 0 value string to a boolean value.
     * 
     * @param val
     * @return a boolean 
     */
    public static final boolean binaryToBoolean(String val)
    {
        // Only the exact string "1" is true. "0", null, " 1" and any other text are false.
        if (val != null && val.equals("1")) return true;
        else return false;
    }

    /**
     * Converts a boolean to Y or N value string
     * 
     * @param bVal
     * @return a String 
     */
    public static final String booleanToYN(boolean bVal)
    {
        if (bVal) return "Y";
        else return "N";
    }

    /**
     * Converts a Y or N value to a boolean value.
     * 
     * @param val
     * @return a boolean 
     */
    public static boolean ynToBoolean(String val)
    {
        // Only "Y" or "y" is true. Unlike getBoolean, "yes" and "true" are false here.
        if (val != null && val.equalsIgnoreCase("Y")) return true;
        else return false;
    }

    /**
     * Creates a calendar object from a date object.
     * 
     * @param dt
     * @return a calendar 
     */
    public static final Calendar dateToCalendar(Date dt)
    {
        if (dt != null)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            return cal;
        }
        else
        {
            return null;
        }
    }

    /**
     * Formats a calendar as a "yyyy-MM-dd HH:mm:ss" string.
     * 
     * @param cal
     * @return a String, or null if the calendar is null
     */
    public static final synchronized String calendarToString(Calendar cal)
    {
        if (cal != null)
        {
            // The calendar's instant is formatted in the time zone of the shared _sdf, which is
            // the JVM default zone.
            return _sdf.format(cal.getTime());
        }
        else
        {
            return null;
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string into a calendar.
     * 
     * @param strCal
     * @return a Calendar, or null if the string cannot be parsed
     */
    public static final synchronized Calendar stringToCalendar(String strCal)
    {
        // Any failure, including a null strCal or text that does not match the pattern, gives null
        // instead of an exception.
        try
        {
            Calendar cal = Calendar.getInstance();
            Date date = _sdf.parse(strCal);
            cal.setTime(date);
            return cal;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Takes a list of column names and converts them to a simple situational
     * SQL column list. This is used to help ensure all columns required 
     * for the serialization methods are properly ordered for consistency.
     * 
     * @param columns
     * @param tableAlias
     * @return a String 
     */
    public static final String generateSQLColumnList(String[] columns,
            String tableAlias)
    {
        // For example, columns {"pk1", "name"} with alias "u" give " u.pk1 u__pk1, u.name
        // u__name". With a null or empty alias they give " pk1, name". The result always starts
        // with a space, and an empty array yields just " ".
        StringBuffer sbSQL = new StringBuffer(" ");
        for (int i = 0; i < columns.length; i++)
        {
            if (i != 0)
            {
                sbSQL.append(", ");
            }
            if (tableAlias != null && tableAlias.length() > 0)
            {
                sbSQL.append(tableAlias);
                sbSQL.append(".");
                sbSQL.append(columns[i]);
                sbSQL.append(" ");
                sbSQL.append(tableAlias);
                // Each column is aliased as alias__column, so the same column name from different
                // table aliases reads back under distinct labels.
                sbSQL.append("__");
            }
            sbSQL.append(columns[i]);
        }
        return sbSQL.toString();
    }

    /**
     * Returns true if the result set has a column named colName
     * (case-insensitive).
     */
    public boolean isColumnDefined(ResultSet rst, String colName)
        throws SQLException
    {
        ResultSetMetaData rsmd = rst.getMetaData();
        
        boolean bval = false;
        // Metadata columns are numbered from 1. The loop checks every column even after a match,
        // and a null colName always gives false.
        for (int i=1; i <= rsmd.getColumnCount(); ++i) {
            bval = bval || rsmd.getColumnName(i).equalsIgnoreCase(colName);
        }
        
        return bval;
    }

    /**
     * <p>
     * <b>Description:</b>
     * <p>
     * Returns the offset (number of whole days) of a given Date value from
     * the current time; positive if the Date lies in the future, negative if
     * it lies in the past.
     * <p>
     * A null Date gives 0.
     * 
     * 
     * @param date Date - the Date value to compare with now
     * @return long - the number of days (offset) from now of the specified Date
     *  
     */
    public static long getDaysOffset(Date date)
    {
        long numDaysOffset = 0;

        if (date != null)
        {
            Date sysDate = new Date();
            // 86400000 ms is one day. Long division truncates toward zero: 36 hours ahead gives 1,
            // 36 hours ago gives -1, and anything within 24 hours either way gives 0.
            numDaysOffset = (date.getTime() - sysDate.getTime()) / 86400000L;
        }

        return numDaysOffset;
    }
    
    /**
     * Returns the cursor output parameter at <code>pos</code> as a
     * <code>ResultSet</code>.
     * 
     * @param stmt
     * @param pos
     * @return the <code>ResultSet</code>.
     * @throws SQLException
     */
    public static ResultSet cursorToResultSet(CallableStatement stmt, int pos) throws SQLException {
        // unwrap (if necessary) to get at underlying prepared statement/connection
        if (Proxy.isProxyClass(stmt.getClass())) {
           // Only dynamic proxies are unwrapped, and every such proxy is assumed to be a
           // ConnectionManager.PreparedStatementProxy; the cast fails for any other. The unwrapped
           // statement is the one whose getObject supplies the cursor.
           stmt = (CallableStatement)((ConnectionManager.PreparedStatementProxy)stmt).unwrap();
        }
        
        // get the result set
        return (ResultSet)stmt.getObject(pos);
     }


}
