/*
 * Reads ASI objects (assessments, sections, items and the other rows of the ASI hierarchy) from
 * the table named by AsiObjectDbMap.ASI_OBJECT_MAP and returns them as typed objects or lists.
 * Most public loaders build a SelectionCriteria from one parameter criterion, such as an id, IMS
 * resource id, course, container or descendant. They add metadata equality tests on bbmd_asi_type
 * and related keys, then hand the criteria to loadAsiObjectByCriteria or loadAsiObjectsByCriteria.
 * Those wrap the criteria in a LoadAsiObjectQuery, whose prepareStatement writes the SQL and whose
 * processRow unmarshals each row, and run it through the base loader. Each overload without a
 * Connection passes null to its Connection-taking twin, and depth-limited tree loads and counts
 * use their own inner query classes.
 */
package blackboard.persist.qti.asi.impl;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.section.Section;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.qti.asi.AsiObjectDbLoader;
import blackboard.persist.qti.asi.criteria.AncestorTreeCriterion;
import blackboard.persist.qti.asi.criteria.AncestorTreeInCriterion;
import blackboard.persist.qti.asi.criteria.AndCriterion;
import blackboard.persist.qti.asi.criteria.AvailableObjectBankCriterion;
import blackboard.persist.qti.asi.criteria.CategoryInCriterion;
import blackboard.persist.qti.asi.criteria.ContainerIdCriterion;
import blackboard.persist.qti.asi.criteria.CourseIdCriterion;
import blackboard.persist.qti.asi.criteria.DescendantIdCriterion;
import blackboard.persist.qti.asi.criteria.IdCriterion;
import blackboard.persist.qti.asi.criteria.LikeCriterion;
import blackboard.persist.qti.asi.criteria.MetadataCriterion;
import blackboard.persist.qti.asi.criteria.OrCriterion;
import blackboard.persist.qti.asi.criteria.PliridCriterion;
import blackboard.persist.qti.asi.criteria.SelectionCriteria;
import blackboard.util.ImsResourceIdentifier;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Every typed single-object loader adds a bbmd_asi_type equality test, so an id lookup only
 * matches a row of the requested kind, then passes the row through AsiObjects.invert and casts it
 * to Assessment, Section or Item.
 */
public class AsiObjectDbLoaderImpl extends NewBaseDbLoader implements AsiObjectDbLoader
{

  public Assessment loadAssessmentById(Id id) throws KeyNotFoundException, PersistenceException 
  {
    return loadAssessmentById(id, null);
  }

  /**
   * An IdCriterion picks the row by id, and the ASSESSMENT type test keeps section or item rows
   * from matching; the cast to Assessment below relies on that filter.
   */
  public Assessment loadAssessmentById(Id id, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new IdCriterion(id));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ASSESSMENT));
    
    AsiObject asiObject = loadAsiObjectByCriteria(criteria, con);
    
    return (Assessment)AsiObjects.invert(asiObject);
  }
  
  public Assessment loadAssessmentByImsResourceId(ImsResourceIdentifier id) throws KeyNotFoundException, PersistenceException 
  {
    return loadAssessmentByImsResourceId(id, null);
  }

  /**
   * Same as loadAssessmentById, except the row is located through a PliridCriterion built from the
   * IMS resource identifier.
   */
  public Assessment loadAssessmentByImsResourceId(ImsResourceIdentifier id, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new PliridCriterion(id));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ASSESSMENT));
    
    AsiObject asiObject = loadAsiObjectByCriteria(criteria, con);
    
    return (Assessment)AsiObjects.invert(asiObject);
  }
  
  
  public Assessment loadAssessmentByDescendantId(Id descendantId) throws KeyNotFoundException, PersistenceException 
  {
    return loadAssessmentByDescendantId(descendantId, null);
  }

  /**
   * Builds a DescendantIdCriterion from the given id and keeps only ASSESSMENT rows, so a single
   * assessment is expected back and cast.
   */
  public Assessment loadAssessmentByDescendantId(Id descendantId, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new DescendantIdCriterion(descendantId));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ASSESSMENT));
    
    AsiObject asiObject = loadAsiObjectByCriteria(criteria, con);
    
    return (Assessment)AsiObjects.invert(asiObject);
  }
  
  public List loadAssessmentsByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException 
  {
    return loadAssessmentsByCourseId(courseId, null);
  }

  /**
   * The list from loadAsiObjectsByCriteria is copied into an AsiObject array so it can go through
   * AsiObjects.invert. Arrays.asList then wraps the result in a fixed-size list, so callers cannot
   * add or remove elements.
   */
  public List loadAssessmentsByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new CourseIdCriterion(courseId));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ASSESSMENT));
    
    List asiObjects =  loadAsiObjectsByCriteria(criteria, con);
    return Arrays.asList( AsiObjects.invert((AsiObject[])asiObjects.toArray(new AsiObject[0]) ));
  }

  public List loadAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType bbAssessmentType) throws KeyNotFoundException, PersistenceException 
  {
    return loadAssessmentsByCourseIdAndType(courseId, bbAssessmentType, null);
  }

  /**
   * Adds a second metadata test on bbmd_assessmenttype, so a row must match both the ASSESSMENT
   * type and the given assessment type.
   */
  public List loadAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType bbAssessmentType, Connection con) 
            throws KeyNotFoundException, PersistenceException
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new CourseIdCriterion(courseId));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ASSESSMENT));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_assessmenttype", bbAssessmentType));
    
    List asiObjects =  loadAsiObjectsByCriteria(criteria, con);
    return Arrays.asList( AsiObjects.invert((AsiObject[])asiObjects.toArray(new AsiObject[0]) ));
  } 
  
  public List loadUnusedAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType bbAssessmentType) throws KeyNotFoundException, PersistenceException
	{
  	return loadUnusedAssessmentsByCourseIdAndType(courseId, bbAssessmentType, null);
	}
  
  /**
   * Identical to loadAssessmentsByCourseIdAndType except for the true flag passed to the
   * CourseIdCriterion constructor.
   */
  public List loadUnusedAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType bbAssessmentType, Connection con) 
  						throws KeyNotFoundException, PersistenceException
	{
		SelectionCriteria criteria = new SelectionCriteria();
		criteria.setParameterCriterion(new CourseIdCriterion(courseId, true));
		criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
				"bbmd_asi_type", AsiMetadata.BbmdAsiType.ASSESSMENT));
		criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
				"bbmd_assessmenttype", bbAssessmentType));
		
		List asiObjects =  loadAsiObjectsByCriteria(criteria, con);
		return Arrays.asList( AsiObjects.invert((AsiObject[])asiObjects.toArray(new AsiObject[0]) ));
	}
  	
  public Section loadSectionById(Id id) throws KeyNotFoundException, PersistenceException 
  {
    return loadSectionById(id, null);
  }

  /**
   * Section lookups mirror the assessment ones, with the type test set to SECTION so the cast
   * below holds.
   */
  public Section loadSectionById(Id id, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new IdCriterion(id));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.SECTION));
    
    AsiObject asiObject = loadAsiObjectByCriteria(criteria, con);
    
    return (Section)AsiObjects.invert(asiObject);
  }

  public Section loadSectionByImsResourceId(ImsResourceIdentifier id) throws KeyNotFoundException, PersistenceException 
  {
    return loadSectionByImsResourceId(id, null);
  }

  public Section loadSectionByImsResourceId(ImsResourceIdentifier id, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new PliridCriterion(id));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.SECTION));
    
    AsiObject asiObject = loadAsiObjectByCriteria(criteria, con);
    
    return (Section)AsiObjects.invert(asiObject);
  }
  
  public List loadSectionsByContainerId(Id containerId) throws KeyNotFoundException, PersistenceException 
  {
    return loadSectionsByContainerId(containerId, null);
  }

  /**
   * Selects rows by container id and keeps only SECTION rows, in the default parent_pk1, position,
   * pk1 order written by LoadAsiObjectQuery.
   */
  public List loadSectionsByContainerId(Id containerId, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new ContainerIdCriterion(containerId));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.SECTION));
    
    List asiObjects =  loadAsiObjectsByCriteria(criteria, con);
    return Arrays.asList( AsiObjects.invert((AsiObject[])asiObjects.toArray(new AsiObject[0]) ));
  }

  public Item loadItemById(Id id) throws KeyNotFoundException, PersistenceException 
  {
    return loadItemById(id, null);
  }

  /**
   * Item lookups follow the same pattern with the type test set to ITEM.
   */
  public Item loadItemById(Id id, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new IdCriterion(id));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ITEM));
    
    AsiObject asiObject = loadAsiObjectByCriteria(criteria, con);
    
    return (Item)AsiObjects.invert(asiObject);
  }

  public Item loadItemByImsResourceId(ImsResourceIdentifier id) throws KeyNotFoundException, PersistenceException 
  {
    return loadItemByImsResourceId(id, null);
  }

  public Item loadItemByImsResourceId(ImsResourceIdentifier id, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new PliridCriterion(id));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ITEM));
    
    AsiObject asiObject = loadAsiObjectByCriteria(criteria, con);
    
    return (Item)AsiObjects.invert(asiObject);
  }
  
  public List loadItemsByContainerId(Id containerId) throws KeyNotFoundException, PersistenceException 
  {
    return loadItemsByContainerId(containerId, null);
  }

  /**
   * Container lookup restricted to ITEM rows, returned as a fixed-size inverted list.
   */
  public List loadItemsByContainerId(Id containerId, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new ContainerIdCriterion(containerId));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ITEM));
    
    List asiObjects =  loadAsiObjectsByCriteria(criteria, con);
    return Arrays.asList( AsiObjects.invert((AsiObject[])asiObjects.toArray(new AsiObject[0]) ));
  }
  
  public List loadAsiObjectsByContainerId(Id containerId) throws KeyNotFoundException, PersistenceException 
  {
    return loadAsiObjectsByContainerId(containerId, null);
  }

  /**
   * Unlike the typed container loaders, no bbmd_asi_type test is added, so rows of every ASI type
   * under the container come back together as the raw AsiObject list without AsiObjects.invert.
   */
  public List loadAsiObjectsByContainerId(Id containerId, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new ContainerIdCriterion(containerId));
    
    return loadAsiObjectsByCriteria(criteria, con);
  }
  
  public List loadAsiObjectsByAncestorIdToDepth(Id ancestorId, int depth) throws KeyNotFoundException, PersistenceException 
  {
    return loadAsiObjectsByAncestorIdToDepth(ancestorId, depth, null);
  }

  /**
   * Bypasses SelectionCriteria: LoadByAncestorIdToDepthQuery writes its own SQL, and passing
   * Integer.MAX_VALUE as depth drops the distance limit.
   */
  public List loadAsiObjectsByAncestorIdToDepth(Id ancestorId, int depth, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    LoadByAncestorIdToDepthQuery query = new LoadByAncestorIdToDepthQuery(ancestorId, depth);
    return super.loadList(query, con);
  }
  
  public List loadRandomQuestionAsiObjectsFromPool(Id poolId, int numQuestions, AsiMetadata.BbmdQuestionType[] questionTypes) 
                    throws KeyNotFoundException, PersistenceException
  {
    return loadRandomQuestionAsiObjectsFromPool(poolId, numQuestions, questionTypes, null);
  }

  public List loadRandomQuestionAsiObjectsFromPool(Id poolId, int numQuestions, AsiMetadata.BbmdQuestionType[] questionTypes, 
                    Connection con) throws KeyNotFoundException, PersistenceException
  {
    SelectionCriteria criteria = new SelectionCriteria();
    AncestorTreeCriterion atCrit = new AncestorTreeCriterion(poolId, 3);
    atCrit.setAncestorIncluded(false);
    criteria.setParameterCriterion(atCrit);
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ITEM));
    
    // A null or empty array adds no question-type filter; otherwise the OR group lets an item
    // match any one listed type, so {A, B} becomes a test of type A or type B.
    if (questionTypes != null && questionTypes.length > 0)
    {
      OrCriterion orCrit = new OrCriterion();
      for (int i = 0; i < questionTypes.length; i++)
      {
        orCrit.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
            "bbmd_questiontype", questionTypes[i]));
      }
      
      criteria.addLogicalCriterion(orCrit);
    }
    
    // The return count caps the rows and shuffling replaces the parent/position order with a
    // database random sort; for numQuestions 5 on SQL Server this yields select top 5 ... order by
    // newid(). A numQuestions of zero or less applies no cap, because LoadAsiObjectQuery only
    // limits when the count is positive.
    LoadAsiObjectQuery query = new LoadAsiObjectQuery(criteria);
    query.setReturnCount(numQuestions);
    query.setShuffleResults(true);
    
    return super.loadList(query, con);
  }
  
  public List loadAsiObjectsByRandomBlockAvailability(Id id, Id ancestorId, Id courseId, AsiMetadata.BbmdAssessmentType assessmentType) 
                    throws KeyNotFoundException, PersistenceException
      {
    return loadAsiObjectsByRandomBlockAvailability(id, ancestorId, courseId, assessmentType, null);
  }

  /**
   * Keeps ASSESSMENT rows of the given assessment type that satisfy an
   * AvailableObjectBankCriterion built from all three ids; unlike the other assessment loaders,
   * the list is returned as plain AsiObjects without AsiObjects.invert.
   */
  public List loadAsiObjectsByRandomBlockAvailability(Id id, Id ancestorId, Id courseId, AsiMetadata.BbmdAssessmentType assessmentType, Connection con) 
                    throws KeyNotFoundException, PersistenceException
  {
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion(new AvailableObjectBankCriterion(id, ancestorId, courseId));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_asi_type", AsiMetadata.BbmdAsiType.ASSESSMENT));
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
        "bbmd_assessmenttype", assessmentType));
    
    return loadAsiObjectsByCriteria(criteria, con);
  }
  
  public List loadItemsFromSearch(List ancestorIds, List questionTypes, List categoryIds, List keywords) 
      throws KeyNotFoundException, PersistenceException
  {
    return loadItemsFromSearch(ancestorIds, questionTypes, categoryIds, keywords, null);
  }

  public List loadItemsFromSearch(List ancestorIds, List questionTypes, List categoryIds, List keywords, Connection con) 
                        throws KeyNotFoundException, PersistenceException
  {
    SelectionCriteria criteria = new SelectionCriteria();
    
    // Ancestor ids are required. A null or empty list returns a new modifiable ArrayList without
    // querying, while a real search returns the fixed-size list from Arrays.asList.
    if ( null != ancestorIds && ancestorIds.size() > 0)
    {
      criteria.setParameterCriterion(new AncestorTreeInCriterion(ancestorIds));
      
      // The category filter is optional and only added for a non-empty list.
      if ( null != categoryIds && categoryIds.size() > 0)
        criteria.addStructureCriterion(new CategoryInCriterion(categoryIds));
        
      criteria.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
          "bbmd_asi_type", AsiMetadata.BbmdAsiType.ITEM));

      // Question types are combined with OR, so an item of any listed type qualifies; each element
      // must be an AsiMetadata.BbmdQuestionType or the cast throws ClassCastException.
      if ( null != questionTypes && questionTypes.size() > 0)
      {
        OrCriterion or = new OrCriterion();
        criteria.addLogicalCriterion(or);

        //specify multiple OR conditions for valid question types
        Iterator i = questionTypes.iterator();
        while (i.hasNext())
        {
          AsiMetadata.BbmdQuestionType questionType = (AsiMetadata.BbmdQuestionType)i.next();
          or.addMetadataCriterion(new MetadataCriterion(MetadataCriterion.MetadataOperator.EQ, 
              "bbmd_questiontype", questionType));
        }
      }

      // Keywords are combined with AND, so every keyword must match. Each is wrapped in %
      // wildcards for a substring LIKE, so ["cell", "wall"] gives '%cell%' and '%wall%'. Elements
      // must be Strings.
      if ( null != keywords && keywords.size() > 0)
      {
        AndCriterion and = new AndCriterion();
        criteria.addLogicalCriterion(and);

        //specify multiple AND conditions for valid keywords
        Iterator i = keywords.iterator();
        while (i.hasNext())
        {
          and.addStructureCriterion(new LikeCriterion(new StringBuffer().append("%").append((String)i.next()).append("%").toString()));
        }

      }

      List asiObjects =  loadAsiObjectsByCriteria(criteria, con);
      return Arrays.asList( AsiObjects.invert((AsiObject[])asiObjects.toArray(new AsiObject[0]) ));
    }
    else
    {
      //empty list of ancestor Ids - no search targets defined
      return new ArrayList();
    }
  }
  
  public AsiObject loadAsiObjectByCriteria(SelectionCriteria criteria) throws KeyNotFoundException, PersistenceException 
  {
    return loadAsiObjectByCriteria(criteria, null);
  }

  /**
   * Runs the criteria as a single-object load through the base loader's loadObject; no limit or
   * shuffle is set, so the default parent/position order applies.
   */
  public AsiObject loadAsiObjectByCriteria(SelectionCriteria criteria, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    LoadAsiObjectQuery query = new LoadAsiObjectQuery(criteria);
    return (AsiObject)super.loadObject(query, con);
  }

  public List loadAsiObjectsByCriteria(SelectionCriteria criteria) throws KeyNotFoundException, PersistenceException 
  {
    return loadAsiObjectsByCriteria(criteria, null);
  }

  /**
   * List form of the same query; the typed loaders post-process this raw AsiObject list
   * themselves.
   */
  public List loadAsiObjectsByCriteria(SelectionCriteria criteria, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    LoadAsiObjectQuery query = new LoadAsiObjectQuery(criteria);
    return super.loadList(query, con);
  }

  public int loadAsiObjectCountByCriteria(SelectionCriteria criteria) throws KeyNotFoundException, PersistenceException 
  {
    return loadAsiObjectCountByCriteria(criteria, null);
  }

  /**
   * The query must be run through _pm.runDbQuery before getCount is read, because _count is only
   * set in processRow while the result set is read.
   */
  public int loadAsiObjectCountByCriteria(SelectionCriteria criteria, Connection con) throws KeyNotFoundException, PersistenceException 
  {
    LoadAsiObjectCountQuery query = new LoadAsiObjectCountQuery(criteria);
    _pm.runDbQuery(query, con);
    return query.getCount();
  }   
  
  /**
   * Builds and runs the general ASI select from a SelectionCriteria. setReturnCount and
   * setShuffleResults must be called before the query runs, since prepareStatement reads them when
   * it writes the SQL.
   */
  public class LoadAsiObjectQuery extends SelectQuery
  {
    /**
     * -1 means no row limit; only values above zero add a TOP or ROWNUM limit.
     */
    int _returnCount = -1;
    boolean _shuffleResults = false;
    SelectionCriteria _criteria = null;
    /**
     * Created lazily on the first row, since its init needs the live ResultSet.
     */
    DbBbObjectMapUnmarshaller _asiObjectUnmarshaller = null;
    
    public LoadAsiObjectQuery(SelectionCriteria criteria)
    {
      super();
      _criteria = criteria;
    }
    
    public void setReturnCount(int val)
    {
      _returnCount = val;
    }
    
    public void setShuffleResults(boolean val)
    {
      _shuffleResults = val;
    }
    
    @Override
    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      StringBuffer sqlColumns = new StringBuffer();
      // Columns are qualified with the ASI alias, the same alias given to the table below and used
      // by the order by.
      sqlColumns.append(AsiObjectDbMap.ASI_OBJECT_MAP.getSelectColumnListSql("ASI"));
      StringBuffer sqlTables = new StringBuffer();
      sqlTables.append(AsiObjectDbMap.ASI_OBJECT_MAP.getTableName()).append(" ASI ");
      
      //build the where clause
      StringBuffer sqlCriteria = new StringBuffer();
      sqlCriteria.append(_criteria.toSql());
      
      
      //limited Oracle syntax is outer bracket surround as sub-query, and enclose the ORDER BY in the sub-query:
      // select * 
      //   from ( <main query> order by dbms_random.random() ) 
      //  where rownum <=<n>
      if (getBbDatabase().isOracle() && _returnCount > 0)
        sql.append(" select * from ( ");
      
      // Oracle assigns ROWNUM before it sorts, so the limit has to sit outside a subquery that
      // already holds the ORDER BY; otherwise n rows would be taken before shuffling. SQL Server
      // instead puts TOP n directly after select.
      sql.append("select ");    
      if (getBbDatabase().isSqlServer() && _returnCount > 0)
        sql.append(new StringBuffer().append(" top ").append(_returnCount).append(" ").toString());
      
      sql.append(sqlColumns.toString());
      sql.append(new StringBuffer().append(" from ").append(sqlTables.toString()).toString());
      // The criteria's where SQL goes here and its parameters are bound after preparation via
      // marshal, so the placeholders written by toSql and the binding in marshal have to stay in
      // step.
      sql.append(new StringBuffer().append(" where ").append(_criteria.toSql()).toString());
      sql.append(" order by  ");
      
      //sort by parent + position unless shuffling
      if (! _shuffleResults)
      {
        // Oracle puts nulls last in an ascending sort by default while SQL Server puts them first;
        // nulls first makes rows with no parent_pk1 come first on both. pk1 closes the key so rows
        // with equal position keep a stable order.
        sql.append("ASI.parent_pk1");
        if (getBbDatabase().isOracle())
          sql.append(" nulls first");
        sql.append(", ASI.position, ASI.pk1 ");
      }
      else  //otherwise, create a random sort
      {
        // Each database gets its own per-row random value as the sort key, which shuffles the rows
        // before any TOP or ROWNUM limit takes effect.
        if (getBbDatabase().isSqlServer())
          sql.append("newid()");
        else if (getBbDatabase().isOracle())
          sql.append("dbms_random.random()");
      }
        
      //complete the Oracle ROWNUM limit specification     
      if (getBbDatabase().isOracle() && _returnCount > 0)
      {
        // With _returnCount 10 on Oracle the full text is select * from ( select <columns> from
        // <table> ASI where <criteria> order by dbms_random.random() ) where rownum <=10.
        sql.append(new StringBuffer().append(" ) where rownum <=").append(_returnCount).toString());
      }
      
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      _criteria.marshal(getContainer(), stmt, 0);
      
      return stmt;
    }

    @Override
    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // The unmarshaller is built once per query and reused for every later row, so each row costs
      // only an unmarshall call.
      if (null == _asiObjectUnmarshaller)
      {
        _asiObjectUnmarshaller = new DbBbObjectMapUnmarshaller(AsiObjectDbMap.ASI_OBJECT_MAP, "ASI");
        _asiObjectUnmarshaller.init(getContainer(), rst);
      }

      AsiObject asiObject = (AsiObject)_asiObjectUnmarshaller.unmarshall();
      addResult(asiObject);
    }
    
  }

  /**
   * Loads the number of objects meeting the specified criteria.
   */
  public class LoadAsiObjectCountQuery extends SelectQuery
  {
    private final SelectionCriteria _criteria;
    private int _count;
    
    /**
     * Constructor.
     * @param criteria - object selection criteria.
     */
    public LoadAsiObjectCountQuery(SelectionCriteria criteria)
    {
      super();
      _count = 0;
      _criteria = criteria;
    }
    
    /**
     * Returns the number of objects matching the select criteria
     * @return the number of matching objects
     */
    public int getCount()
    {
      return _count;
    }
    
    @Override
    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      
      //build the where clause
      StringBuffer sqlCriteria = new StringBuffer();
      sqlCriteria.append(_criteria.toSql());
      
      // count(ASI.pk1) yields a single row, so processRow runs once and reads column 1; no order
      // by or limit is needed.
      sql.append("SELECT count(ASI.pk1)");
      sql.append(new StringBuffer().append(" FROM ").append(AsiObjectDbMap.ASI_OBJECT_MAP.getTableName()).append(" ASI").toString());
      sql.append(new StringBuffer().append(" WHERE ").append(_criteria.toSql()).toString());
      
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      _criteria.marshal(getContainer(), stmt, 0);
      
      return stmt;
    }

    
    
    @Override
    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // If no row is read, _count keeps its initial 0.
      _count = rst.getInt(1);
    }

  }
  
  /**
   * Load ASI objects up to a certain depth in their hierarchy.
   */
  public class LoadByAncestorIdToDepthQuery extends UnmarshallSelectQuery
  {
    private Id _ancestorId = null;
    /**
     * Integer.MAX_VALUE marks an unlimited depth; prepareStatement then omits both the distance
     * test and its parameter.
     */
    private int _depth = Integer.MAX_VALUE;    
    
    public LoadByAncestorIdToDepthQuery (Id ancestorId, int depth)
    {
      super();
      _ancestorId = ancestorId;
      _depth = depth;
    }
    
    @Override
    protected DbUnmarshaller createUnmarshaller()
    {
      // Uses the same column map and ASI alias as LoadAsiObjectQuery, so both queries unmarshal
      // rows with the same mapping.
      return new DbBbObjectMapUnmarshaller(AsiObjectDbMap.ASI_OBJECT_MAP, "ASI");
    }

    @Override
    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      
      //returns all the object fields
      sql.append(new StringBuffer().append( "SELECT ").append(AsiObjectDbMap.ASI_OBJECT_MAP.getSelectColumnListSql("ASI")).toString());
      sql.append(new StringBuffer().append( " FROM ").append(AsiObjectDbMap.ASI_OBJECT_MAP.getTableName()).append(" ASI,").toString());
      // The ASY subquery unions the ancestor row itself with every descendant row linked to it
      // through x_qti_asi_data, so the ancestor is part of the result; UNION also removes
      // duplicate pk1 values.
      sql.append( "      ( SELECT pk1");
      sql.append(new StringBuffer().append( "         FROM ").append(AsiObjectDbMap.ASI_OBJECT_MAP.getTableName()).append(" ASI").toString());
      sql.append( "         WHERE ASI.pk1 = ?");
      sql.append( "        UNION");
      sql.append( "        SELECT pk1");
      sql.append(new StringBuffer().append( "         FROM ").append(AsiObjectDbMap.ASI_OBJECT_MAP.getTableName()).append(" ASI, x_qti_asi_data X").toString());
      sql.append( "         WHERE ASI.pk1 = X.descendant_pk1 and X.ancestor_pk1 = ?");
      // With depth 2, only link rows whose distance is at most 2 are kept.
      if (Integer.MAX_VALUE != _depth)
        sql.append( "        AND distance <= ?");
      sql.append( "      ) ASY");
      sql.append( " WHERE ASI.pk1 = ASY.pk1");
      // Same ordering as LoadAsiObjectQuery, including Oracle's nulls first, so both loaders
      // return rows in a matching sequence.
      sql.append(" ORDER BY ASI.parent_pk1");
      if (getBbDatabase().isOracle())
        sql.append(" NULLS FIRST");
      sql.append(", ASI.position, ASI.pk1 ");
      
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholders 1 and 2 both take the ancestor id, one for the self row and one for the link
      // lookup. Placeholder 3 exists only when the distance test was written, so this binding must
      // mirror the condition above it.
      Bb5Util.setId(stmt, 1, _ancestorId);
      Bb5Util.setId(stmt, 2, _ancestorId);
      if (Integer.MAX_VALUE != _depth)
        DbUtil.setInteger(stmt, 3, _depth);
      
      return stmt;
    }
  } 
}
