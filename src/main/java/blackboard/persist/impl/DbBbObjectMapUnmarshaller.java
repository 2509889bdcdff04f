/*
 * Builds a BbObject from the current row of a JDBC ResultSet as a DbBbObjectMap directs. The map
 * picks the class to instantiate, each DbMapping in its list reads one value under a table alias,
 * and setAttributeValue stores that value in BbAttributes according to the attribute's declared
 * type. init must supply the container and result set before unmarshall is called, because every
 * mapping reads them from fields. Nested mappings added with addNestedMapping fill OBJECT or
 * BBOBJECT attributes of the top object with further objects read from the same row under their
 * own aliases.
 */
package blackboard.persist.impl;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.data.BbAttribute;
import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.UnmarshallingPostProcessing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DbBbObjectMapUnmarshaller
    implements DbUnmarshaller
{
    /**
     * Container handed to every mapping read; it stays null until init is called.
     */
    protected Container _container = null;
    /**
     * Row source for every read; this class never advances the cursor, so each unmarshall call
     * reads whatever row the result set currently points at.
     */
    protected ResultSet _rst = null;
    protected DbBbObjectMap _map = null;
    /**
     * Alias for the top-level map; the one-argument constructor sets it to the empty string.
     */
    protected String _strTableAlias = "";
    /**
     * NestedMapping entries, applied in the order they were added and only after the top object
     * has been read.
     */
    protected List _nestedMappings = new ArrayList();

    // NestedMapping ///////////////////////////////////////////////////////////////////////

    /**
     * This class defines a nested mapping object. It associates a nested DbBbObjectMap object
     * with the attribute name that the map will unmarshall.
     *
     */

    protected class NestedMapping
    {
        /**
         * Attribute on the top object that receives the nested result.
         */
        public String _strName = null;
        public DbBbObjectMap _map = null;
        /**
         * Alias under which the nested map's mappings read from the row.
         */
        public String _strTableAlias = null;

        protected NestedMapping(String strName, DbBbObjectMap map, String strTableAlias)
        {
            _strName = strName;
            _map = map;
            _strTableAlias = strTableAlias;
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////




    public DbBbObjectMapUnmarshaller(DbBbObjectMap map)
    {
        this(map, "");
    }



    public DbBbObjectMapUnmarshaller(DbBbObjectMap map, String strTableAlias)
    {
        _map = map;
        _strTableAlias = strTableAlias;
    }



    /**
     * Calling this again rebinds the instance to a new container and result set while keeping its
     * nested mappings.
     */
    public void init(Container container, ResultSet rst)
    {
        _container = container;
        _rst = rst;
    }



    /**
     * Duplicate names are not merged: each entry is unmarshalled in turn, and a later entry
     * overwrites the value set by an earlier one.
     */
    public void addNestedMapping(String strName, DbBbObjectMap map, String strTableAlias)
    {
        _nestedMappings.add(new NestedMapping(strName, map, strTableAlias));
    }



    public Object unmarshall()
        throws SQLException, PersistenceException
    {
        // The top object is read first, because nested values are written into its attributes.
        BbObject bbObj = (BbObject) unmarshall(_map, _strTableAlias);

        // A null top object, which comes from a null primary key, skips every nested mapping and
        // is returned as null.
        if (bbObj != null)
        {
            BbAttributes attribs = bbObj.getBbAttributes();

            NestedMapping mapping = null;
            BbAttribute.Type type = null;
            for (int i = 0; i < _nestedMappings.size(); i++)
            {
                mapping = (NestedMapping) _nestedMappings.get(i);
                // The attribute must exist on the top object, and its declared type picks which
                // setter takes the nested result.
                type = bbObj.getBbAttributes().getBbAttribute(mapping._strName).getType();

                if (type == BbAttribute.Type.OBJECT)
                {
                    // If the nested map's primary key is null, the attribute is set to null rather
                    // than left unchanged.
                    attribs.setObject(mapping._strName, unmarshall(mapping._map, mapping._strTableAlias));
                }
                else if (type == BbAttribute.Type.BBOBJECT)
                {
                    attribs.setBbObject(mapping._strName, (BbObject)unmarshall(mapping._map, mapping._strTableAlias));
                }
                else
                {
                    // Only OBJECT and BBOBJECT attributes can hold a nested object; any other type
                    // stops the read with an unchecked exception.
                    throw new RuntimeException("Unable to handle nested mapping for attribute of type: " + type.toString());
                }
            }
        }

        return bbObj;
    }




    /**
     * Reads one object for the given map and alias in three steps: instantiate it, fill each
     * mapped attribute in list order, then run the map's post-processing hooks.
     */
    private Object unmarshall(DbBbObjectMap bbobjectMap, String tableAlias)
        throws SQLException, PersistenceException
    {
        BbObject bbObj = null;

        try
        {
            // The concrete class can depend on the row, since the result set and alias are passed
            // in. It needs an accessible no-argument constructor, and any failure, including a
            // class that is not a BbObject, becomes a PersistenceException.
            bbObj = (BbObject) bbobjectMap.getObjectClass(_rst, tableAlias).newInstance();
        }
        catch (Exception e)
        {
            throw new PersistenceException("Error instantiating object during unmarshall.", e);
        }

        BbAttributes attribs = bbObj.getBbAttributes();
        List list = bbobjectMap.getMappingList();

        DbMapping mapping = null;
        Object obj = null;

        for (Iterator i = list.iterator(); i.hasNext(); )
        {
            mapping = (DbMapping) i.next();
            obj = mapping.unmarshall(_container, _rst, tableAlias);

            // A null primary-key value means the row holds no object for this map, so the
            // remaining mappings and all hooks are skipped.
            if (mapping.getIsPrimaryKey() && (obj == null))
            {
                return null;
            }
            setAttributeValue(attribs, mapping.getName(), obj);
        }
        // run the post-processing hooks registered on the map
        List uppList = bbobjectMap.getUnmarshallingPostProcessing();
        for(int j =0 ; j<uppList.size(); j++)
        {
            UnmarshallingPostProcessing upp = (UnmarshallingPostProcessing)uppList.get(j);
            // Hooks run in list order after every attribute is set, and they receive the same row
            // and container.
            upp.unmarshallingPostProcessing(bbObj, _container, _rst);
        }

        return bbObj;
    }




    /**
     * Sets the value of an attribute in a BbAttributes object given the attribute
     * name and object value.
     *
     * @param               attribs the attribute list
     * @param               strAttribName the attribute name
     * @param               obj the value object to store in the attribute
     * @pre                 attribs != null
     * @pre                 attribName != null
     * @pre                 there is an attribute named strAttribName in the attribs object
     * @pre                 attribs.getBbAttributes(strAttribName).getType() == one of
     *                      INTEGER, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, CALENDAR,
     *                      OBJECT, ID, BBENUM, FORMATTEDTEXT, BBOBJECT
     *
     *
     */

    public final static void setAttributeValue(BbAttributes attribs, String strAttribName, Object obj)
    {
        // Static so that code without an unmarshaller instance can store a value;
        // GenericProcedureQuery uses it to store output parameters.
        BbAttribute attrib = attribs.getBbAttribute(strAttribName);

        if (attrib == null)
        {
            throw new RuntimeException("Attribute \"" + strAttribName + "\" not found in attributes list");
        }

        BbAttribute.Type type = attrib.getType();

        // Each branch casts obj to the Java type of the declared attribute type; for example, an
        // INTEGER attribute needs an Integer. A value of another class throws ClassCastException,
        // while null passes every cast.
        if (type == BbAttribute.Type.INTEGER)
        {
            attribs.setInteger(strAttribName, (Integer) obj);
        }
        else if (type == BbAttribute.Type.LONG)
        {
            attribs.setLong(strAttribName, (Long) obj);
        }
        else if (type == BbAttribute.Type.FLOAT)
        {
            attribs.setFloat(strAttribName, (Float) obj);
        }
        else if (type == BbAttribute.Type.DOUBLE)
        {
            attribs.setDouble(strAttribName, (Double) obj);
        }
        else if (type == BbAttribute.Type.BOOLEAN)
        {
            attribs.setBoolean(strAttribName, (Boolean) obj);
        }
        else if (type == BbAttribute.Type.STRING)
        {
            attribs.setString(strAttribName, (String) obj);
        }
        else if (type == BbAttribute.Type.CALENDAR)
        {
            attribs.setCalendar(strAttribName, (Calendar) obj);
        }
        else if (type == BbAttribute.Type.OBJECT)
        {
            // OBJECT accepts any value without a cast.
            attribs.setObject(strAttribName, obj);
        }
        else if (type == BbAttribute.Type.ID)
        {
            attribs.setId(strAttribName, (Id)obj);
        }
        else if (type == BbAttribute.Type.BBENUM)
        {
            attribs.setBbEnum(strAttribName, (BbEnum)obj);
        }
        else if (type == BbAttribute.Type.FORMATTEDTEXT)
        {
            attribs.setFormattedText(strAttribName, (FormattedText) obj);
        }
        else if (type == BbAttribute.Type.BBOBJECT)
        {
            attribs.setBbObject(strAttribName, (BbObject)obj);
        }
        else
        {
            throw new RuntimeException("Unable to handle attribute of type: " + type.toString());
        }

    }

}
