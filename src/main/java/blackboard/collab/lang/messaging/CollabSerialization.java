/*
 * Writes and reads Hashtables and Lists on object streams as a count followed by their entries, so
 * each read method must consume exactly what its matching write produced. writeHashtable flattens
 * one level of nested Hashtable values inline behind an empty-table marker, and readHashtable
 * rebuilds them when it meets that marker.
 */
package blackboard.collab.lang.messaging;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

public
class CollabSerialization
{
  private
  CollabSerialization()
  {
  }

  /**
   * Each call returns a new instance; the only shared state is the static class cache.
   */
  public static
  CollabSerialization
  getInstance()
  { return new CollabSerialization(); }


  public
  void
  writeHashtable(Hashtable obj,ObjectOutput out)
		throws IOException
  {

    out.writeInt(obj.size());
    for(Enumeration list = obj.keys(); list.hasMoreElements();)
    {

      Object key = list.nextElement();
      Object value = obj.get(key);
      out.writeObject(key);

      // Only a value whose class is exactly Hashtable takes this branch; a subclass compares
      // unequal by name and is written whole. For {a=1, b={x=2}} the stream holds 2, a, 1, b, an
      // empty table, 1, x, 2, in the tables' enumeration order.
      if (value.getClass().getName().equals((collabHashtableClass!=null ?
        collabHashtableClass : (collabHashtableClass =
        loadClass("java.util.Hashtable")))
          .getName()))
      {
        //an empty Hashtable marks that the entries of a nested table follow
        out.writeObject(new Hashtable());
        Hashtable hash = (Hashtable)value;
        out.writeInt(hash.size());
        for(Enumeration e = hash.keys(); e.hasMoreElements();)
        {
          Object hashKey = e.nextElement();
          Object hashValue = hash.get(hashKey);
          out.writeObject(hashKey);
          out.writeObject(hashValue);
        }
      }
      else
      {
        out.writeObject(value);
      }
    }
  }
  public
  Hashtable
  readHashtable(ObjectInput in)
		throws IOException, ClassNotFoundException
  {

  	Hashtable obj = new Hashtable();
 		for(int i = in.readInt(); i > 0; i--)
		{
      Object key = in.readObject();
      Object value = in.readObject();

      // Every Hashtable value that writeHashtable emits is a marker, so seeing one means its entry
      // count and pairs follow; inner values come back just as readObject returns them, one level
      // only.
      if (value.getClass().getName().equals((collabHashtableClass!=null ?
        collabHashtableClass : (collabHashtableClass =
        loadClass("java.util.Hashtable")))
        .getName()))
      {
        Hashtable newValue = new Hashtable();
        for(int x=in.readInt(); x > 0; x--)
        {
          Object hashKey = in.readObject();
          Object hashValue = in.readObject();
          newValue.put(hashKey,hashValue);
        }
        value = newValue;
      }
      obj.put(key,value);
    }
    return obj;

  }

  public
  void
  writeList(List obj,ObjectOutput out)
		throws IOException
  {
    out.writeInt(obj.size());
    Iterator itr = obj.iterator();
    while (itr.hasNext())
    {
      Object value = itr.next();
      out.writeObject(value);
    }
  }

  public
  ArrayList
  readList(ObjectInput in)
		throws IOException, ClassNotFoundException
  {
    // Always yields an ArrayList, whatever List type was written.
    ArrayList obj = new ArrayList();
    for(int i = in.readInt(); i > 0; i--)
    {
      Object value = in.readObject();
      obj.add(value);
    }
    return obj;
  }

	static Class collabHashtableClass;

	static
	Class
	loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
