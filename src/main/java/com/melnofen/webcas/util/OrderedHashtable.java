/*
 * Map that remembers key order: _ht holds the key-to-value pairs and _index holds each key once,
 * in the order it was placed. Every mutating method updates both together. Null keys or values are
 * ignored rather than stored. Lookups go through the hashtable, while index access, key
 * enumeration and size use the vector.
 */
package com.melnofen.webcas.util;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OrderedHashtable implements Serializable {
  protected Hashtable _ht = null;
  protected Vector    _index = null;

  public OrderedHashtable() {
    _ht = new Hashtable();
    _index = new Vector();
  }

  /**
   * Values come back in hashtable order, not insertion order.
   */
  public Enumeration values() {
    return _ht.elements();
  }

  public boolean containsKey(Object key) {
    return (_ht.containsKey(key));
  }

  /** Enumerates the keys in insertion order. */
  public Enumeration enumKeys() {
    return _index.elements();
  }

  public Enumeration keys() {
    return enumKeys();
  }

  /**
   * Returns the index vector itself, so changing it puts it out of step with _ht.
   */
  public Vector getKeys() {
    return _index;
  }

  public Object getValue(Object key) {
    return _ht.get(key);
  }

  public Object get(Object key) {
    return getValue(key);
  }

  public int getSize() {
    return _index.size();
  }

  public int size() {
    return _index.size();
  }

  public Object getValueAt(int idx) {
    if (idx > _index.size()) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return _ht.get(_index.elementAt(idx));
  }

  public Object getKeyAt(int idx) {
    if (idx >= _index.size()) {
      return null;
    }
    return _index.elementAt(idx);
  }

  /**
   * Replacing an existing key keeps its position: the key is removed and reinserted at the same
   * index, then the new value is stored. Example: with keys [a,b,c], add(b, x) leaves the order
   * [a,b,c] with b mapped to x.
   */
  public void add(Object key, Object value) {
    if (key == null || value == null) return;
    int idx;
    if ((idx = _index.indexOf(key)) != -1 ) {
      _index.remove(idx);
      _ht.remove(key);
      _index.insertElementAt(key, idx);
    } else {
      _index.add(key);
    }
    _ht.put(key, value);
  }

  /**
   * Keys already present here keep their position and take the other table's value; new keys are
   * appended in the other table's order.
   */
  public void append(OrderedHashtable oht) {
    Object key, value;
    Enumeration keys = oht.keys();
    while (keys != null && keys.hasMoreElements()) {
      key = keys.nextElement();
      value = oht.get(key);

      if (key != null) add(key, value);
    }
  }

  public void put(Object key, Object value) {
    add(key, value);
  }

  /**
   * An index past the end appends, and a key already present is moved. Example: with keys [a,b,c],
   * addElementAt(3, a, v) removes a, clamps index 3 to the new size 2, and gives [b,c,a].
   */
  public void addElementAt(int index, Object key, Object value) {
    if (key == null || value == null || index < 0) return;

    if (index > _index.size()) {
      add(key, value);
      return;
    }

    int ii = _index.indexOf(key);
    if (ii != -1) {
      _index.remove(ii);
      _ht.remove(key);
      if (index > _index.size()) index = _index.size();
    }

    _index.insertElementAt(key, index);
    _ht.put(key, value);
  }

  public void remove(Object key) {
    if (key == null ) return;
    _index.remove(key);
    _ht.remove(key);
  }

  /**
   * Indices at or past the end are ignored.
   */
  public void removeElementAt(int idx) {
    if (idx >= _index.size()) return;
    Object k = _index.remove(idx);
    if (k != null) {
      _ht.remove(k);
    }
  }

  /**
   * Logs one INFO line per entry in key order, with spaces between the key and the value.
   */
  public void logTable() {
    String key=null, value=null;
    for (int i=0; i<getSize(); i++) {
      StringBuffer tmp = new StringBuffer();
      key = getKeyAt(i).toString();
      value = getValueAt(i).toString();
      tmp.append(key);
      for (int k=0; k<(20 - (key.length() < 20 ? key.length() : 0)); k++) {
        tmp.append(" ");
      }
      tmp.append(value);
      LogWriter.logInfo("::" + tmp.toString());
    }
  }

  public void printTable(Writer out) throws IOException {
    String key=null, value=null;
    out.write("<table>");
    for (int i=0; i<getSize(); i++) {
      key = getKeyAt(i).toString();
      value = getValueAt(i).toString();
      out.write("<tr><td width=100>" + key + "</td><td>" + value + "</td></tr>");
    }
    out.write("</table>");
  }

}
