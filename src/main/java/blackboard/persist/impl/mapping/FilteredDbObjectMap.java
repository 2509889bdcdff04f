package blackboard.persist.impl.mapping;

import blackboard.persist.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A DbObjectMap with a filter. Having a FilteredDbObjectMap ensures that the set of mappings either on a
 * select, update or delete are only the mappings that are specified in the filter.
 * <p>
 * If master object map is <objmap basetable="map1" objectclass="blackboard.persist.map1">
 *   <simpleidmap name="id" insertuse="OUTPUT" updateuse="NONE" primarykey="true" column="key" type="SY" sequence="SING_ID"/>
 *   <stringmap name="title" insertuse="INPUT" updateuse="INPUT" column="title"/>
 *   <stringmap name="company" insertuse="INPUT" updateuse="INPUT" column="company"/>
 *   <stringmap name="jobTitle" insertuse="INPUT" updateuse="INPUT" column="jobTitle"/>
 * </objmap>
 *  and a FilteredDbObjectMap is created that is only the id, title and company fields, then any select
 *  using that object map will result only in the id, title and company fields being selected. Primary
 *  keys are included in the mapping list unless disabled with setMarshallPrimaryKeys(false).
 * </p>
 */
public class FilteredDbObjectMap extends DbBbObjectMap
{
  private DbBbObjectMap _map;
  private String[] _selectFields;
  private boolean _marshallPks = true;

  /**
   * selectFields is kept as given and must not be null, because the filter test and the select
   * list both iterate it.
   */
  public FilteredDbObjectMap(DbBbObjectMap map, String[] selectFields)
  {
    _map = map;
    _selectFields = selectFields;
  }

  public String[] getSelectFields()
  {
    return _selectFields;
  }

  public void setMarshallPrimaryKeys(boolean value)
  {
    _marshallPks = value;
  }
  
  public void addMapping(DbMapping am)
  {
    // Adding, removing and looking up mappings go to the wrapped map, so the change is seen by
    // every user of that map.
    _map.addMapping(am);
  }

  public DbMapping getMapping(String strName)
  {
    return _map.getMapping(strName);
  }

  public List getMappingList()
  {
    ArrayList filteredList = new ArrayList();
    List rawList = _map.getMappingList();
    
    for(Iterator iter = rawList.iterator(); iter.hasNext();)
    {
      DbMapping mapping = (DbMapping)iter.next();
      // Primary keys pass even when not named in selectFields, unless turned off. The order
      // follows the wrapped map, and each mapping appears at most once.
      if((mapping.getIsPrimaryKey() && _marshallPks) || isMappingInFilter(mapping))
        filteredList.add(mapping);
    }
    
    return filteredList;
  }
  
  public boolean isMappingInFilter(DbMapping mapping)
  {
    // Names must match exactly, and the comparison is case-sensitive.
    for (int i = 0; i < _selectFields.length; i++)
      if (_selectFields[i].equals(mapping.getName()))
      {
        return true;
      }

    return false;
  }

  public Class getObjectClass(ResultSet rst, String strTableAlias) throws SQLException, PersistenceException
  {
    return _map.getObjectClass(rst, strTableAlias);
  }

  public String getSelectColumnListSql()
  {
    return getSelectColumnListSql("");
  }

  public String getSelectColumnListSql(String strTableAlias)
  {
    // The select list uses only the named fields, in the given order, and adds no primary keys,
    // unlike getMappingList.
    return getSelectColumnListSql(getSelectSubList(), strTableAlias, null);
  }

  public String getTableName()
  {
    return _map.getTableName();
  }

  public void removeMapping(String strName)
  {
    _map.removeMapping(strName);
  }
  
  private List getSelectSubList()
  {
    ArrayList list = new ArrayList();
    
    // Each name is looked up in the wrapped map, so a name given twice appears twice in the select
    // list.
    for (int i = 0; i < _selectFields.length; i++)
      list.add(_map.getMapping(_selectFields[i]));
    
    return list;
  }
}
