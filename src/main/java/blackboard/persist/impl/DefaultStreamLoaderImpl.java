/*
 * Reads a BbObject back using Java serialization. loadFromInputStream wraps a raw stream in an
 * ObjectInputStream and hands it to loadFromObjectInput, which reads one object and turns IO and
 * class-lookup failures into PersistenceException. init only stores the persistence manager and
 * version.
 */
package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.BbObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

public class DefaultStreamLoaderImpl implements Loader
{
    protected BbPersistenceManager _pm;
    protected AppVersion _appVersion;

    public DefaultStreamLoaderImpl()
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



    protected BbObject loadFromObjectInput(ObjectInput in)
        throws PersistenceException
    {
        try
        {
            // A stream that holds some other type fails with ClassCastException, not
            // PersistenceException.
            return (BbObject) in.readObject();
        }
        catch (IOException e)
        {
            throw new PersistenceException("IOException during object load", e);
        }
        catch (ClassNotFoundException e)
        {
            throw new PersistenceException("ClassNotFoundException during object load", e);
        }
    }



    protected BbObject loadFromInputStream(InputStream in)
        throws PersistenceException
    {
        try
        {
            // The ObjectInputStream constructor reads the stream header at once, so a truncated or
            // non-serialized stream fails here; the stream is not closed, which leaves that to the
            // caller.
            return loadFromObjectInput(new ObjectInputStream(in));
        }
        catch (IOException e)
        {
            throw new PersistenceException("IOException during object load", e);
        }
    }




}
