/*
 * Writes a BbObject using Java serialization, in the reverse direction to DefaultStreamLoaderImpl.
 * persistToOutputStream wraps a raw stream in an ObjectOutputStream and passes it to
 * persistToObjectOutput, which writes one object and maps each serialization failure to a
 * PersistenceException with its own message.
 */
package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.BbObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class DefaultStreamPersisterImpl implements Persister
{
    protected BbPersistenceManager _pm;
    protected AppVersion _appVersion;

    public DefaultStreamPersisterImpl()
    {
    }



    public void init(BbPersistenceManager pm, AppVersion appVersion)
    {
        _pm = pm;
        _appVersion = appVersion;
    }



    public AppVersion getAppVersion()
    {
        return _appVersion;
    }



    protected void persistToObjectOutput(BbObject target, ObjectOutput out)
        throws PersistenceException
    {
        try
        {
            // The two specific catches below must stay ahead of the IOException clause: both are
            // IOException subclasses, and Java rejects a catch that an earlier, broader catch
            // already covers.
            out.writeObject(target);
        }
        catch (InvalidClassException e)
        {
            throw new PersistenceException("InvalidClassException during object persist", e);
        }
        catch (NotSerializableException e)
        {
            // Raised when the target, or an object it references, does not implement Serializable.
            throw new PersistenceException("NotSerializableException during object persist", e);
        }
        catch (IOException e)
        {
            throw new PersistenceException("IOException during object persist", e);
        }
    }



    protected void persistToOutputStream(BbObject target, OutputStream out)
        throws PersistenceException
    {
        try
        {
            // The ObjectOutputStream constructor writes the stream header at once, so it can fail
            // with IOException before the object is written; neither stream is closed here.
            persistToObjectOutput(target, new ObjectOutputStream(out));
        }
        catch (IOException e)
        {
            throw new PersistenceException("IOException during object persist", e);
        }
    }

}
