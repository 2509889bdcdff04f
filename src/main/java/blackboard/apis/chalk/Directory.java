package blackboard.apis.chalk;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;

import java.util.Collection;
import java.util.Set;

/**
 * A <code>Directory</code> is a container of related key value pairs.
 * Use this interface to add items to the directory,
 * list the nodes in the directory, and read values for a particular
 * item retrieved from the directory.
 */
public interface Directory extends Cloneable {
    /**
     * Get the name for this directory.
     *
     * @return The directory name.
     */
    String getName();
    /**
     * Read the contents of this directory.
     */
    void open() throws PersistenceException;
    /**
     * Get a directory listing.
     *
     * @return The collection of items.
     */
    Collection list();
    /**
     * Get the directory by path from the current directory.
     *
     * @param path The directory path to the named directory.
     * @return The Directory object located at this path.
     * @throws PersistenceException Thrown when the entry cannot be retrieved.
     */
    Directory getDirectory(String path) throws PersistenceException;
    /**
     * Make a directory within the current directory.
     *
     * @param name The name of the directory.
     * @return The created directory.
     * @throws PersistenceException Thrown if there is a problem creating the directory.
     * @throws ValidationException Thrown if the name is invalid.
     */
    Directory mkdir(String name) throws PersistenceException, ValidationException;
    /**
     * Get the set of properties in this directory.
     *
     * @return A set of properties represented by strings.
     */
    Set properties();
    /**
     * Set the property value for the named property.
     *
     * @param key The key identifying the property.
     * @param value The value for the property.
     * @throws PersistenceException Thrown if there is a problem storing
     * the value.
     * @throws ValidationException Thrown if the key is invalid.
     */
    void setValue(String key, String value) throws PersistenceException, ValidationException;
    /**
     * Get the property value for the named property.
     *
     * @param key The key of the property to search.
     * @return The value; otherwise, <code>null</code>.
     */
    String getValue(String key);
}
