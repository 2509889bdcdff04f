package blackboard.data;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Container;
import blackboard.persist.DataType;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.List;

/**
 * All Blackboard objects as they relate to persistence extend this object.
 */
public abstract class BbObject implements IBbObject, Cloneable {

  /** Blackboard Attributes */
  protected BbAttributes _bbAttributes = new BbAttributes();

  /**
   * Constructor
   */
  public BbObject() {
    super();

    // The Id is built from getDataType() while the superclass constructor is still running, before
    // any subclass field initializers, so overrides must not depend on instance state.
    _bbAttributes.setId(BbObjectDef.ID, Id.newId(this.getDataType()));
    // Both dates start as null and stay null until a setter is called.
    _bbAttributes.setCalendar(BbObjectDef.CREATED_DATE, null);
    _bbAttributes.setCalendar(BbObjectDef.MODIFIED_DATE, null);
  }

  /**
   * Gets BbAttributes object.
   *
   * @return BbAttributes
   */
  public BbAttributes getBbAttributes() {
    return _bbAttributes;
  }

  /**
   * Gets primary id.
   *
   * @return Id
   */
  public Id getId() {
    return _bbAttributes.getId(BbObjectDef.ID);
  }

  /**
   * Sets primary id.
   *
   * @param iId
   */
  public void setId(Id iId) {
    _bbAttributes.setId(BbObjectDef.ID, iId);
  }

  /**
   * Gets the date/time this object was created.
   *
   * @return Calendar
   */
  public Calendar getCreatedDate() {
    return _bbAttributes.getCalendar(BbObjectDef.CREATED_DATE);
  }

  /**
   * Sets the date/time this object was created.
   *
   * @param cCreatedDate the date/time this object was created.
   */
  public void setCreatedDate(Calendar cCreatedDate) {
    _bbAttributes.setCalendar(BbObjectDef.CREATED_DATE, cCreatedDate);
  }

  /**
   * Gets the date/time this object was last modified.
   *
   * @return Calendar
   */
  public Calendar getModifiedDate() {
    return _bbAttributes.getCalendar(BbObjectDef.MODIFIED_DATE);
  }

  /**
   * Sets the date/time this object was last modified.
   *
   * @param cModifiedDate the date/time this object was last modified.
   */
  public void setModifiedDate(Calendar cModifiedDate) {
    _bbAttributes.setCalendar(BbObjectDef.MODIFIED_DATE, cModifiedDate);
  }

  /**
   * Returns object type as DataType.
   *
   * @return DataType
   */
  public abstract DataType getDataType();

  /**
   * Formats object state as a string suitable for logging or other debugging
   * purposes.
   *
   * @return String
   */
  public String toString() {
    StringBuffer strMessage = new StringBuffer();
    String strLineSep = System.getProperty("line.separator");

    List attList = _bbAttributes.getBbAttributeList();

    strMessage.append(
            "---------------------------------------------------------------------" +
                    strLineSep);
    strMessage.append(" Object Type: " + getDataType().getName() + strLineSep);
    strMessage.append(
            "---------------------------------------------------------------------" +
                    strLineSep);

    // Attributes are listed in the order getBbAttributeList returns them.
    for (int i = 0; i < attList.size(); i++) {
      strMessage.append(attList.get(i) + strLineSep);
    }

    strMessage.append(strLineSep);

    return strMessage.toString();
  }

  /**
   * Validates this object.
   * <p/>
   * If subclasses choose not to override, then it is the responsibility of the
   * person setting the value of each attribute to ensure the the value is valid.
   *
   * @throws blackboard.data.ValidationException
   */
  public void validate() throws ValidationException {
  }

  /**
   * Returns a clone of this BbObject.
   *
   * @return Object
   */
  public Object clone() {
    BbObject obj = null;

    try {
      // This needs a public no-arg constructor. The new instance's own Id and defaults are thrown
      // away when its attributes are replaced on the next line.
      obj = (BbObject) getClass().newInstance();
      // The copy and this object each get their own copy-on-write wrapper over the same
      // attributes. Wrapping this object too is what keeps its later writes from reaching the
      // copy: whichever side writes first clones the shared data.
      obj._bbAttributes = new CopyOnWriteAttributes(_bbAttributes);
      this._bbAttributes = new CopyOnWriteAttributes(_bbAttributes);
    } catch (IllegalAccessException iae) {
      // Do nothing we know the object exists
    } catch (InstantiationException ie) {
      // Do nothing we know the objects constructor is not abstract
    }

    // This is null if newInstance threw; both exceptions are swallowed.
    return obj;
  }

  /**
   * Persists the object to the datastore.
   *
   * @throws blackboard.data.ValidationException
   * @throws blackboard.persist.PersistenceException
   */
  public void persist() throws ValidationException, PersistenceException {
    BbPersistenceManager bbPm = null;

    try {
      Container container = getId().getContainer();

      // Ids with no container, or a container that is not database-backed, go to the default
      // database persistence manager.
      if (container == null || !(container instanceof DatabaseContainer)) {
        bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      } else {
        bbPm = BbPersistenceManager.getInstance(container);
      }

      String strPersisterType = DataType.toDbPersisterType(getDataType());
      Persister persister = bbPm.getPersister(strPersisterType);

      Class persisterClass = persister.getClass();
      // Only methods declared directly on the persister class are searched, not inherited ones.
      // The first public "persist" taking one parameter is invoked, whatever that parameter's
      // type. Declared-method order is unspecified, so with several one-argument overloads the
      // choice is arbitrary.
      Method[] methods = persisterClass.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        Method method = methods[i];
        if (method.getName().equals("persist") &&  // has to match the name
            Modifier.isPublic(method.getModifiers())) {  // has to be public
          Class aClass[] = method.getParameterTypes();
          if (aClass.length == 1) {
            method.invoke(persister, new BbObject[] { this });
            return;
          }
        }
      }
    } catch (Exception e) {
      // Every failure here is reported as a PersistenceException. This includes a
      // ValidationException thrown inside the persister, which arrives wrapped by the reflective
      // call.
      throw new PersistenceException("Unable to invoke \"persist\" method on persister.", e);
    }

    // This is reached only when no public one-argument "persist" exists.
    throw new PersistenceException("Unable to locate \"persist\" method on persister.");
  }
}
