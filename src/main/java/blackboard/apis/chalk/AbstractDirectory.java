package blackboard.apis.chalk;

import blackboard.data.ValidationException;
import blackboard.data.registry.Registry;
import blackboard.data.registry.RegistryEntry;
import blackboard.persist.PersistenceException;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of dictionary functionality for course and user properties.
 */

public abstract class AbstractDirectory implements Directory {

  /**
   * Bookkeeping keys start with NAME, LAST or PARENT rather than SEPARATOR, so open() files them
   * as ordinary attributes of the root directory.
   */
  static protected final String SEPARATOR = "!"; // marks keys that belong to a directory
  static protected final String END = ":";

  /**
   * A directory with prefix P stores its name under NAME+END+P and its parent's prefix under
   * PARENT+END+P. LAST holds the most recently issued code.
   */
  static protected final String NAME   = "bb.dir.name";
  static protected final String LAST   = "bb.dir.last";
  static protected final String PARENT = "bb.dir.parent";

  protected Registry _registry; // source of normalized data for attributes and child directories

  /**
   * The root's prefix is the bare separator, so a root attribute "x" written by setValue is stored
   * under the key "!:x".
   */
  protected String _prefix = SEPARATOR;
  protected Map _attributes = new HashMap();
  protected Map _children = new HashMap();

  protected String _name;

  public String getName () {
    return _name;
  }

  protected abstract String loadValue (String key) throws PersistenceException;
  protected abstract void persistValue (String key, String value) throws PersistenceException, ValidationException;

  /**
   * Each '/'-separated segment before the last becomes a directory, created if absent. For
   * example, "a/b/x" stores x in directory b under a. A name starting with '/' is stored whole in
   * this directory, slash included.
   */
  public void setValue (String name, String value) throws PersistenceException, ValidationException {
    AbstractDirectory dir = this;
    // check for directory nesting
    int end = name.indexOf('/');
    if (end > 0) {
      // need to traverse
      int start = 0;
      while (end > 0) {
        String dirName = name.substring(start, end);
        dir = (AbstractDirectory) dir.mkdir(dirName);
        start = end+1;
        end = name.indexOf('/', start);
      }
      name = name.substring(start);
    }

    String key = dir._prefix+END+name;

    // The value is persisted before the in-memory map is updated, so a failed persist leaves the
    // cached attributes unchanged.
    dir.persistValue(key, value);
    dir._attributes.put(name, value);
  }

  public String getValue (String name) {
    return (String) _attributes.get(name);
  }

  public Directory getDirectory (String name) {
    return (Directory) _children.get(name);
  }

  /**
   * Returns the existing child of that name if there is one. Otherwise the child is cloned from
   * this directory so it keeps the registry and subclass state. clone() is shallow, so the
   * attribute and child maps must be replaced to avoid sharing this directory's maps.
   */
  public Directory mkdir (String name) throws PersistenceException, ValidationException {
    AbstractDirectory result = (AbstractDirectory) getDirectory(name);
    if (result == null) {
      try {
        result = (AbstractDirectory) clone();
      } catch (CloneNotSupportedException neverHappens) {
      }
      // Every new directory reads LAST, advances it and writes it back, so each call persists a
      // new code.
      String prefix = SEPARATOR+getNextCode();
      result._attributes = new HashMap();
      result._children = new HashMap();

      result._name = name;
      result._prefix = prefix;


      // store some of this info
      storeDirectoryInfo(_prefix, prefix, name);

      // register the new directory as a child
      _children.put(result._name, result);
    }
    return result;
  }
  
  public Collection list() {
    return _children.values();
  }

  public Set properties() {
    return _attributes.entrySet();
  }

  private String getNextCode() throws PersistenceException, ValidationException {
    String key = LAST;
    String previous = loadValue(key);
    CodeGenerator generator = new CodeGenerator(previous);
    String result = generator.next();
    persistValue(key, result);
    return result;
  }


  // when opening a course, we'll get unstructured values for directories
  protected String getPrefix (String key) {
    // Returns the text before the first ':'. For example, "!k2:title" gives "!k2". Returns null
    // when there is no ':' or the key starts with it.
    String result = null;
    int end = key.indexOf(END);
    if (end > 0) {
      result = key.substring(0, end);
    }
    return result;
  }

  protected String prefixToDirectoryName (String prefix) {
    String name = NAME+END+prefix;
    return _registry.getValue(name);
  }
  private void storeDirectoryInfo (String parentPrefix, String prefix, String name) throws PersistenceException, ValidationException {
      String key = NAME+END+prefix; persistValue(key, name);
      key = PARENT+END+prefix; persistValue(key, parentPrefix);
  }

  protected String stripPrefix (String prefix, String qname) {
    // Skips the prefix and the ':' that follows it. For example, "!k2:title" with prefix "!k2"
    // gives "title".
    return qname.substring(prefix.length()+1);
  }

  /**
   * Rebuilds the directory tree from a flat registry whose entries may come in any order. Existing
   * maps are not cleared, so a second call merges into what is already loaded.
   */
  public void open (Registry reg) {

    _registry = reg; // mainly used for prefixToDirectoryName(), directory names might crop up in some random order

    Map prefixes = new HashMap();

    // this.attributes is the implicit root container
    prefixes.put(_prefix, this);

    for (Enumeration entries = _registry.entries(); entries.hasMoreElements();) {
      RegistryEntry entry = (RegistryEntry) entries.nextElement();
      String key = entry.getKey();
      String value = entry.getValue();

      if (key.startsWith(SEPARATOR)) {
        // this should be a directory entry
        String prefix = getPrefix(key);
        if (prefix == null) {
          // logic error
          _attributes.put(key, value);
        } else {
          AbstractDirectory dir = fetchDirectory(prefixes, prefix);
          String name = stripPrefix(prefix, key);
          dir._attributes.put(name, value);
        }

      } else {
        // if this is not a directory parameter, it should be just an ordinary attribute
        _attributes.put(key, value);
      }
    }
  }

  /**
   * Unseen prefixes are resolved by following PARENT entries upward. The recursion stops at a
   * prefix already in the map, and the root is seeded by open().
   */
  private AbstractDirectory fetchDirectory (Map prefixes, String prefix) {
    AbstractDirectory result = (AbstractDirectory) prefixes.get(prefix);
    if (result == null) {
      // not visited previously.

      // find the parent
      String parentKey = PARENT+END+prefix;
      String parentPrefix = _registry.getValue(parentKey);
      AbstractDirectory parent = fetchDirectory(prefixes, parentPrefix);


      try {
        result = (AbstractDirectory) clone();
      } catch (CloneNotSupportedException neverHappens) {
      }
      result._attributes = new HashMap();
      result._children = new HashMap();

      result._name = prefixToDirectoryName(prefix);
      result._prefix = prefix;

      // stash it for future reference
      prefixes.put(prefix, result);
      // add this as a child element of it's parent
      parent._children.put(result._name, result);
    }
    return result;
  }
}
