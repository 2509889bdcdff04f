package blackboard.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a serializable object into text (Java serialization, then Base64) so that it can travel
 * as a SOAP string or a queued task argument, and back.
 */
public class ObjectSerializer
{
    /**
     * The classes deSerializeObject reads: the program's own, the java.lang and java.sql classes
     * (wrappers, exceptions and their stack traces) that a Results carries, and the java.util
     * collections that hold the settings, ids and task arguments. Any other class is refused.
     */
    private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
        "blackboard.**;java.lang.*;java.sql.*;java.util.ArrayList;java.util.Collections$EmptyList;java.util.HashMap;"
        + "java.util.Hashtable;java.util.Map$Entry;java.util.Properties;java.util.Vector;!*");

    public static String serializeObject(Object obj)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            return Base64Codec.encode(bos.toByteArray());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Object cannot be serialized: " + e);
        }
    }

    public static Object deSerializeObject(String str)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(Base64Codec.decodeString(str)));
            ois.setObjectInputFilter(FILTER);
            return ois.readObject();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Object cannot be deserialized: " + e);
        }
    }
}
