/*
 * Declares database lookups of OutcomeDefinition records by id, content id, AsiDataId, course,
 * category, scale, and course plus category title, plus a class-average query. Most lookups come
 * in pairs: one without a Connection and one that runs on the caller's Connection. Default finds
 * the registered implementation through the platform persistence service. Order names the sort
 * accepted by loadByCourseId.
 */
package blackboard.persist.gradebook.impl;

import blackboard.base.BbEnum;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * The loader registered under TYPE (implementation: OutcomeDefinitionDbLoaderImpl).
 */
public interface OutcomeDefinitionDbLoader extends Loader
{
  public static final String TYPE = "OutcomeDefinitionDbLoader";

  public OutcomeDefinition loadById(Id OutcomeDefinitionId) throws KeyNotFoundException, PersistenceException;

  public OutcomeDefinition loadById(Id OutcomeDefinitionId, Connection con) throws KeyNotFoundException, PersistenceException;

  public OutcomeDefinition loadByContentId(Id contentId) throws KeyNotFoundException, PersistenceException;

  public OutcomeDefinition loadByContentId(Id contentId, Connection con) throws KeyNotFoundException, PersistenceException;

  public OutcomeDefinition loadByAsiDataId(Id asiDataId) throws KeyNotFoundException, PersistenceException;

  public OutcomeDefinition loadByAsiDataId(Id asiDataId, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * The List results are raw, so the element type is not fixed by the signature and callers cast
   * each entry.
   */
  public List loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException;

  /**
   * Takes an explicit Order. Order.DEFAULT is defined from POSITION, the only value declared.
   */
  public List loadByCourseId(Id courseId, Order order) throws KeyNotFoundException, PersistenceException;

  public List loadOutcomesByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException;

  public List loadOutcomesByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException;

  public List loadByCourseId(Id courseId, Order order, Connection con) throws KeyNotFoundException, PersistenceException;

  public List loadByCategoryId(Id categoryId) throws KeyNotFoundException, PersistenceException;

  public List loadByCategoryId(Id categoryId, Connection con) throws KeyNotFoundException, PersistenceException;

  public List loadByScaleId(Id scaleId) throws KeyNotFoundException, PersistenceException;

  public List loadByScaleId(Id scaleId, Connection con) throws KeyNotFoundException, PersistenceException;

  public OutcomeDefinition loadByCourseIdAndCategoryTitle(Id courseId, String categoryTitle) throws KeyNotFoundException, PersistenceException;

  public OutcomeDefinition loadByCourseIdAndCategoryTitle(Id courseId, String categoryTitle, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a primitive float, so the average can never come back as null.
   */
  public float loadClassAverageById(Id outcomeDefinitionId) throws KeyNotFoundException, PersistenceException;

  public float loadClassAverageById(Id outcomeDefinitionId, Connection conn) throws KeyNotFoundException, PersistenceException;

  /**
   * Holds only getInstance. Each call asks the persistence service for its database manager and
   * fetches the loader registered under TYPE.
   */
  public static final class Default
  {
    public static OutcomeDefinitionDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if the loader found under this key does not implement
      // this interface.
      return (OutcomeDefinitionDbLoader)pm.getLoader(OutcomeDefinitionDbLoader.TYPE);
    }
  }

  /**
   * Sort order of loadByCourseId; the field name is the property ordered by.
   */
  public static final class Order extends BbEnum
  {
    /**
     * The constructor is private, so only the values declared inside Order can exist.
     */
    private Order(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final Order POSITION = new Order("position");
    /**
     * DEFAULT is defined through BbEnum.defineDefault from POSITION, so the default sort is by
     * position.
     */
    public static final Order DEFAULT = (Order)BbEnum.defineDefault(POSITION);

    public static Order[] getValues()
    {
      // Delegates to BbEnum's lookup by class. The cast relies on that lookup returning an Order
      // array.
      return (Order[])BbEnum.getValues(Order.class);
    }
  }
}
