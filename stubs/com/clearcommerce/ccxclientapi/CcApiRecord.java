// Stand-in for the ClearCommerce CCX client API (commercial payment gateway, not available): a named record of fields and child records.
package com.clearcommerce.ccxclientapi;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CcApiRecord
{
  private final String _name;
  private final Map _fields = new LinkedHashMap();
  private final List _records = new ArrayList();
  private final Map _cursors = new HashMap();

  CcApiRecord(String name)
  {
    _name = name;
  }

  public CcApiRecord addRecord(String name) throws CcApiException
  {
    if (name == null || name.length() == 0)
    {
      throw new CcApiException("record name missing");
    }
    CcApiRecord record = new CcApiRecord(name);
    _records.add(record);
    return record;
  }

  /**
   * The first child record of that name (null if none); the next getNextRecord of that name gives the one after it.
   */
  public CcApiRecord getFirstRecord(String name) throws CcApiException
  {
    _cursors.remove(name);
    return getNextRecord(name);
  }

  /**
   * The next child record of that name, null after the last.
   */
  public CcApiRecord getNextRecord(String name) throws CcApiException
  {
    Integer cursor = (Integer) _cursors.get(name);
    for (int i = (cursor == null) ? 0 : cursor.intValue(); i < _records.size(); i++)
    {
      CcApiRecord record = (CcApiRecord) _records.get(i);
      if (record._name.equals(name))
      {
        _cursors.put(name, Integer.valueOf(i + 1));
        return record;
      }
    }
    _cursors.put(name, Integer.valueOf(_records.size()));
    return null;
  }

  public String getFieldString(String name) throws CcApiException
  {
    Object value = _fields.get(name);
    return (value == null) ? null : value.toString();
  }

  public void setFieldString(String name, String value) throws CcApiException
  {
    setField(name, value);
  }

  public void setFieldS32(String name, int value) throws CcApiException
  {
    setField(name, Integer.valueOf(value));
  }

  /**
   * An expiration date as MM/YY or MM/YYYY.
   */
  public void setFieldExpirationDate(String name, String value) throws CcApiException
  {
    if (value == null || !value.matches("(0?[1-9]|1[0-2])/(\\d\\d|\\d\\d\\d\\d)"))
    {
      throw new CcApiException("invalid expiration date for " + name);
    }
    setField(name, value);
  }

  public void setFieldMoney(String name, CcApiMoney value) throws CcApiException
  {
    setField(name, value);
  }

  private void setField(String name, Object value) throws CcApiException
  {
    if (name == null || name.length() == 0)
    {
      throw new CcApiException("field name missing");
    }
    if (value == null)
    {
      _fields.remove(name);
    }
    else
    {
      _fields.put(name, value);
    }
  }

  String getName()
  {
    return _name;
  }

  void write(Writer writer, String indent) throws IOException
  {
    writer.write(indent + "<" + _name + ">\n");
    for (Object key : _fields.keySet())
    {
      writer.write(indent + "  <" + key + ">" + _fields.get(key) + "</" + key + ">\n");
    }
    for (Object record : _records)
    {
      ((CcApiRecord) record).write(writer, indent + "  ");
    }
    writer.write(indent + "</" + _name + ">\n");
  }
}
