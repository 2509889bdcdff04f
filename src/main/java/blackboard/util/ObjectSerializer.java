package blackboard.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a serializable object into text (Java serialization, then Base64) so that it can travel
 * as a SOAP string or a queued task argument, and back.
 */
public class ObjectSerializer
{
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
            return ois.readObject();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Object cannot be deserialized: " + e);
        }
    }
}
