package blackboard.apis.chalk;

import blackboard.data.ValidationException;
import blackboard.data.registry.Registry;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.UserRegistryEntryDbLoader;
import blackboard.persist.registry.UserRegistryEntryDbPersister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * A <code>ChalkUserProperties</code> manages a user's personal preferences,
 * stored as entries in the user registry. It extends the abstract class
 * <code>AbstractDirectory</code>. A ChalkUserProperties object is
 * a top-level directory container of key-value pairs.
 */
public class ChalkUserProperties extends AbstractDirectory {
    Id _userId;
    UserRegistryEntryDbLoader _loader;
    UserRegistryEntryDbPersister _persister;
    Connection _connection;
    /**
     * Constructs a ChalkUserProperties object bound to the specified
     * user object identifier. This object is constructed with no connection
     * object, meaning the underlying objects internally retrieve connections
     * from their pool. Call <code>open()</code> before use.
     *
     * @param userId The user database identifier for which to retrieve the
     * directory.
     */
    public ChalkUserProperties(Id userId) throws PersistenceException {
        // Leaves the registry unloaded; open() must be called before values are read or stored.
        this(userId, (Connection) null);
    }
    /**
     * Constructs a ChalkUserProperties object bound to the specified
     * connection object and user Id, and opens it with the given registry.
     *
     * @param userId The user database identifier for which to retrieve the
     * directory.
     * @param userRegistry A reference to the user's registry object.
     * @param connection A connection object obtained from a connection pool.
     */
    public ChalkUserProperties(Id userId, Registry userRegistry, Connection connection) throws PersistenceException {
        this(userId, connection);
        // Opens at once with the caller's registry, so no registry is loaded from the database
        // here.
        open(userRegistry);
    }
    // Does not populate registry; you must first call the open() method after construction
    public ChalkUserProperties(Id userId, Connection connection) throws PersistenceException {
        _userId = userId;
        _connection = connection;
        // The loader and persister are fetched by name from the database persistence manager.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        _loader = (UserRegistryEntryDbLoader) pm.getLoader("UserRegistryEntryDbLoader");
        _persister = (UserRegistryEntryDbPersister) pm.getPersister("UserRegistryEntryDbPersister");
    }
    public void open() throws PersistenceException {
        // Loads this user's whole registry without passing the stored connection.
        Registry registry = _loader.loadRegistryByUserId(_userId);
        open(registry);
    }
    protected String loadValue(String key) throws PersistenceException {
        String result = null;
        try {
            // A null connection selects the overload that takes none.
            UserRegistryEntry entry = (_connection == null ? _loader.loadByKeyAndUserId(key, _userId) :
                _loader.loadByKeyAndUserId(key, _userId, _connection));
            // A missing key gives null, while other persistence failures propagate.
            result = entry.getValue();
        }
        catch (KeyNotFoundException ignore) {
            // A missing key yields null
        }
        return result;
    }
    protected void persistValue(String key, String value) throws PersistenceException, ValidationException {
        // The loaded registry is checked first. An existing entry is updated in place, and a new
        // one gets this user's id.
        UserRegistryEntry entry = (UserRegistryEntry) _registry.getEntry(key);

        if (entry == null) {
            entry = new UserRegistryEntry(key, value);
            entry.setUserId(_userId);
        }
        else {
            entry.setValue(value);
        }

        if (_connection == null)
            _persister.persist(entry);
        else
            _persister.persist(entry, _connection);

        // The entry is stored before it is added to the registry, so if persisting throws, the
        // registry is left as it was.
        _registry.addEntry(entry);
    }
}
