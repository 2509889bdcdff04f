/*
 * Reads QTI result records, alone or together with their metadata and linked ASI objects, by
 * building SelectQuery objects and running them through the inherited NewBaseDbLoader helpers.
 * Each public lookup fills a SelectionCriteria with one parameter criterion and, for assessment,
 * section and item lookups, a bbmd_asi_type metadata filter. It then passes the criteria to the
 * private loadResultObject(s)ByCriteria overloads. Those create a LoadResultObjectQuery whose
 * flags decide which extra tables are joined and which column sets are selected; the query builds
 * its WHERE clause from the criteria and binds the criteria's parameters into the same statement.
 * Count lookups and the depth-limited tree lookup use their own nested query classes, and typed
 * lookups pass the loaded ResultObject through ResultObjects.invert before casting.
 */
package blackboard.persist.qti.results.impl;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ItemResult;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.data.qti.results.SectionResult;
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
import blackboard.persist.qti.asi.criteria.ContainerIdCriterion;
import blackboard.persist.qti.asi.criteria.CourseIdCriterion;
import blackboard.persist.qti.asi.criteria.DescendantIdCriterion;
import blackboard.persist.qti.asi.criteria.IdCriterion;
import blackboard.persist.qti.asi.criteria.MetadataCriterion;
import blackboard.persist.qti.asi.criteria.PliridCriterion;
import blackboard.persist.qti.asi.criteria.SelectionCriteria;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;
import blackboard.persist.qti.results.ResultObjectDbLoader;
import blackboard.persist.qti.results.criteria.AsiObjectAncestorIdCriterion;
import blackboard.persist.qti.results.criteria.AsiObjectIdCriterion;
import blackboard.util.ImsResourceIdentifier;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

/**
 * Every public method without a Connection parameter delegates to its Connection overload with
 * null, so only the Connection overloads and the private helpers hold logic.
 */
public class ResultObjectDbLoaderImpl extends NewBaseDbLoader implements ResultObjectDbLoader
{
  @Override
  public AssessmentResult loadAssessmentResultById( Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadAssessmentResultById( id, null);
  }

  @Override
  public AssessmentResult loadAssessmentResultById( Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // Unlike loadResultObjectById, no table alias string is passed to IdCriterion here.
    criteria.setParameterCriterion( new IdCriterion( id));
    // The bbmd_asi_type filter narrows the match to assessment rows; the section and item loaders
    // below differ from this method only in the constant passed here and the final cast.
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ASSESSMENT));

    // Goes through the two-argument overload, so neither the XASI structure table nor the ASI data
    // table is added to the FROM list.
    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    // The cast throws ClassCastException if ResultObjects.invert returns anything other than an
    // AssessmentResult, so the ASSESSMENT filter above and this cast must be changed together.
    return (AssessmentResult)ResultObjects.invert( resultObject);
  }

  @Override
  public AssessmentResult loadAssessmentResultByImsResourceId( ImsResourceIdentifier id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadAssessmentResultByImsResourceId( id, null);
  }

  @Override
  public AssessmentResult loadAssessmentResultByImsResourceId( ImsResourceIdentifier id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // PliridCriterion takes the IMS resource identifier in place of a database Id; everything
    // after this line matches loadAssessmentResultById.
    criteria.setParameterCriterion( new PliridCriterion( id));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ASSESSMENT));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    return (AssessmentResult)ResultObjects.invert( resultObject);
  }

  @Override
  public AssessmentResult loadAssessmentResultByDescendantId( Id descendantId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadAssessmentResultByDescendantId( descendantId, null);
  }

  @Override
  public AssessmentResult loadAssessmentResultByDescendantId( Id descendantId,
    Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // The parameter criterion is built from the descendant's Id; the same ASSESSMENT filter is
    // applied to the result.
    criteria.setParameterCriterion( new DescendantIdCriterion( descendantId));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ASSESSMENT));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    return (AssessmentResult)ResultObjects.invert( resultObject);
  }

  @Override
  public List loadAssessmentResultsByCourseId( Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadAssessmentResultsByCourseId( courseId, null);
  }

  @Override
  public List loadAssessmentResultsByCourseId( Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new CourseIdCriterion( courseId));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ASSESSMENT));

    // Unlike the other list loaders, this passes usingAsiDataTable true. The FROM list then
    // includes the ASI table and the WHERE clause gains the RESULT.qti_asi_data_pk1 = ASI.pk1
    // join, while loadAsiData stays false, so no ASI columns are selected.
    List asiObjects = loadResultObjectsByCriteria( criteria, false, true, con);

    // toArray with a zero-length ResultObject array returns a correctly typed array of any size,
    // and an empty list gives an empty array. Arrays.asList wraps the inverted array in a
    // fixed-size list, so callers cannot add or remove elements.
    List assessments = Arrays.asList(
      ResultObjects.invert(
      (ResultObject[])asiObjects.toArray( new ResultObject[0])));

    return assessments;
  }
    

  @Override
  public List loadAssessmentResultsByCourseIdAndType( Id courseId,
      AsiMetadata.BbmdAssessmentType bbAssessmentType)
    throws KeyNotFoundException, PersistenceException
  {
    return loadAssessmentResultsByCourseIdAndType( courseId, bbAssessmentType, null);
  }

  @Override
  public List loadAssessmentResultsByCourseIdAndType( Id courseId,
    AsiMetadata.BbmdAssessmentType bbAssessmentType, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new CourseIdCriterion( courseId));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ASSESSMENT));
    // A second metadata criterion narrows the match to the requested assessment type. Unlike
    // loadAssessmentResultsByCourseId, this method does not join the ASI table when it loads.
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_assessmenttype",
      bbAssessmentType));

    List asiObjects = loadResultObjectsByCriteria( criteria, con);

    List assessments = Arrays.asList(
      ResultObjects.invert(
      (ResultObject[])asiObjects.toArray( new ResultObject[0])));

    return assessments;
  }

  @Override
  public SectionResult loadSectionResultById( Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadSectionResultById( id, null);
  }

  @Override
  public SectionResult loadSectionResultById( Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new IdCriterion( id));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.SECTION));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    return (SectionResult)ResultObjects.invert( resultObject);
  }

  @Override
  public SectionResult loadSectionResultByImsResourceId( ImsResourceIdentifier id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadSectionResultByImsResourceId( id, null);
  }

  @Override
  public SectionResult loadSectionResultByImsResourceId( ImsResourceIdentifier id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new PliridCriterion( id));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.SECTION));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    return (SectionResult)ResultObjects.invert( resultObject);
  }

  @Override
  public List loadSectionResultsByContainerId( Id containerId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadSectionResultsByContainerId( containerId, null);
  }

  @Override
  public List loadSectionResultsByContainerId( Id containerId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // ContainerIdCriterion is built here without the "RESULT" alias argument used in
    // loadResultObjectsByContainerId.
    criteria.setParameterCriterion( new ContainerIdCriterion( containerId));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.SECTION));

    List asiObjects = loadResultObjectsByCriteria( criteria, con);

    List sections = Arrays.asList(
      ResultObjects.invert(
      (ResultObject[])asiObjects.toArray( new ResultObject[0])));

    return sections;
  }

  @Override
  public ItemResult loadItemResultById( Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadItemResultById( id, null);
  }

  @Override
  public ItemResult loadItemResultById( Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new IdCriterion( id));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ITEM));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    return (ItemResult)ResultObjects.invert( resultObject);
  }

  @Override
  public ItemResult loadItemResultByImsResourceId( ImsResourceIdentifier id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadItemResultByImsResourceId( id, null);
  }

  @Override
  public ItemResult loadItemResultByImsResourceId( ImsResourceIdentifier id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new PliridCriterion( id));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ITEM));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    return (ItemResult)ResultObjects.invert( resultObject);
  }

  @Override
  public List loadItemResultsByContainerId( Id containerId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadItemResultsByContainerId( containerId, null);
  }

  @Override
  public List loadItemResultsByContainerId( Id containerId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // Same pattern as the section loader, with the ITEM constant in the type filter.
    criteria.setParameterCriterion( new ContainerIdCriterion( containerId));
    criteria.addMetadataCriterion(
      new MetadataCriterion( MetadataCriterion.MetadataOperator.EQ,
      "bbmd_asi_type",
      AsiMetadata.BbmdAsiType.ITEM));

    List asiObjects = loadResultObjectsByCriteria( criteria, con);

    List items = Arrays.asList(
      ResultObjects.invert(
      (ResultObject[])asiObjects.toArray( new ResultObject[0])));

    return items;
  }

  @Override
  public ResultObject loadResultObjectById( Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectById( id, null);
  }

  @Override
  public ResultObject loadResultObjectById( Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // The "RESULT" argument equals the alias LoadResultObjectQuery gives the result table. No
    // bbmd_asi_type filter is added, so the row's type is not checked.
    criteria.setParameterCriterion( new IdCriterion( id,
      "RESULT"));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    // Returned as loaded, without passing through ResultObjects.invert, unlike the typed loaders
    // above.
    return resultObject;
  }

  @Override
  public ResultObject loadResultObjectByAsiObjectId( Id asiObjectId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectByAsiObjectId( asiObjectId, null);
  }

  @Override
  public ResultObject loadResultObjectByAsiObjectId( Id asiObjectId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // The criterion is keyed on the linked ASI object's Id rather than the result row's own Id.
    criteria.setParameterCriterion(
      new AsiObjectIdCriterion( asiObjectId));

    ResultObject resultObject = loadResultObjectByCriteria( criteria, con);

    return resultObject;
  }

  @Override
  public List loadResultObjectsByAsiObjectAncestorId( Id asiObjectId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectsByAsiObjectAncestorId( asiObjectId, null);
  }

  @Override
  public List loadResultObjectsByAsiObjectAncestorId( Id asiObjectId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new AsiObjectAncestorIdCriterion( asiObjectId));

    // usingAncestorTable true adds the ASI structure table under alias XASI to the FROM list. The
    // query appends no join condition for XASI itself, so any link between RESULT and XASI rows
    // comes from this criterion's SQL.
    List resultObjects = loadResultObjectsByCriteria( criteria, true, false, con);

    // Returned as loaded, without ResultObjects.invert.
    return resultObjects;
  }

  @Override
  public List loadResultObjectsByContainerId( Id containerId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectsByContainerId( containerId, null);
  }

  @Override
  public List loadResultObjectsByContainerId( Id containerId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    // The alias argument matches the RESULT alias used in the generated FROM clause.
    criteria.setParameterCriterion( new ContainerIdCriterion( containerId,
      "RESULT"));

    List asiObjects = loadResultObjectsByCriteria( criteria, con);

    return asiObjects;
  }

  @Override
  public List loadResultObjectsWithAsiObjectsByContainerId( Id containerId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectsWithAsiObjectsByContainerId( containerId, null);
  }

  @Override
  public List loadResultObjectsWithAsiObjectsByContainerId( Id containerId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Build a selection criteria structure
    SelectionCriteria criteria = new SelectionCriteria();
    criteria.setParameterCriterion( new ContainerIdCriterion( containerId,
      "RESULT"));

    // loadAsiData true selects the ASI columns, and the query constructor then also forces the ASI
    // join. Each returned ResultObject therefore carries a nested AsiObject unmarshalled from the
    // same row.
    return loadResultObjectsByCriteria( criteria, false, true, true, con);
  }
 
  @Override
  public List loadResultObjectsByAncestorIdToDepth( Id ancestorId, int depth)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectsByAncestorIdToDepth( ancestorId, depth, null);
  }

  @Override
  public List loadResultObjectsByAncestorIdToDepth( Id ancestorId, int depth, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The depth is passed through unchanged; only Integer.MAX_VALUE removes the distance limit
    // from the generated SQL.
    LoadByAncestorIdToDepthQuery query = new LoadByAncestorIdToDepthQuery( this,
      ancestorId, depth);

    // loadList runs the UnmarshallSelectQuery, whose createUnmarshaller supplies the row-to-object
    // mapping.
    return super.loadList( query, con);
  }

  @Override
  public ResultObject loadResultObjectByCriteria( SelectionCriteria criteria)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectByCriteria( criteria, (Connection)null);
  }

  @Override
  public ResultObject loadResultObjectByCriteria( SelectionCriteria criteria, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Neither the XASI structure table nor the ASI data table is joined here
    return loadResultObjectByCriteria( criteria, false, false, con);
  }

  private ResultObject loadResultObjectByCriteria( SelectionCriteria criteria,
    boolean usingAncestorTable, boolean usingAsiDataTable, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Single-object loads always pass loadAsiData false, so no ASI columns are read here even when
    // usingAsiDataTable is true.
    LoadResultObjectQuery query = new LoadResultObjectQuery( this, criteria,
      usingAncestorTable, usingAsiDataTable, false);

    // loadObject returns Object, so the cast relies on the unmarshaller being built from
    // RESULT_OBJECT_MAP.
    ResultObject resultObject = (ResultObject)super.loadObject( query, con);

    return resultObject;
  }

  @Override
  public List loadResultObjectsByCriteria( SelectionCriteria criteria)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectsByCriteria( criteria, null);
  }

  @Override
  public List loadResultObjectsByCriteria( SelectionCriteria criteria, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Neither the XASI structure table nor the ASI data table is joined here
    return loadResultObjectsByCriteria( criteria, false, false, con);
  }

  /**
   * This overload fixes loadAsiData to false, so only loadResultObjectsWithAsiObjectsByContainerId
   * reaches the five-argument overload with that flag true.
   */
  private List loadResultObjectsByCriteria( SelectionCriteria criteria,
    boolean usingAncestorTable, boolean usingAsiDataTable, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectsByCriteria( criteria, usingAncestorTable,
      usingAsiDataTable, false, con);
  }

  private List loadResultObjectsByCriteria( SelectionCriteria criteria,
    boolean usingAncestorTable, boolean usingAsiDataTable, boolean loadAsiData,
    Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    LoadResultObjectQuery query = new LoadResultObjectQuery( this, criteria,
      usingAncestorTable, usingAsiDataTable, loadAsiData);

    // Rows arrive in the order set by the query's ORDER BY clause: parent, position, then pk1.
    List asiObjects = super.loadList( query, con);

    return asiObjects;
  }

  @Override
  public int loadResultObjectCountByCriteria( SelectionCriteria criteria)
    throws KeyNotFoundException, PersistenceException
  {
    return loadResultObjectCountByCriteria( criteria, null);
  }

  @Override
  public int loadResultObjectCountByCriteria( SelectionCriteria criteria, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The count query's FROM clause holds only the result table under alias RESULT, with no XASI
    // or ASI table.
    LoadResultObjectCountQuery query = new LoadResultObjectCountQuery( this, criteria);

    // runDbQuery must complete before getCount is read; until a row is processed the count stays
    // at its initial 0.
    _pm.runDbQuery( query, con);

    // A statement that returns no row leaves this at 0.
    return query.getCount();
  }
 
  @Override
  public int loadInUseAssessmentCount( Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadInUseAssessmentCount( id, null);
  }

  @Override
  public int loadInUseAssessmentCount( Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    InUseAssessmentCountQuery query = new InUseAssessmentCountQuery( this, id);
    // As with the criteria count, the value is only set once this call has processed the result
    // row.
    _pm.runDbQuery( query, con);

    return query.getCount();
  }

  /**
   * Builds the SELECT for result rows from the criteria and the join flags, and turns each row
   * into a ResultObject through an unmarshaller that is created on the first row and reused for
   * the rest.
   */
  public static class LoadResultObjectQuery extends SelectQuery
  {
    /**
     * The SQL literals for the ASI join and the ORDER BY clause hard-code the names RESULT and
     * ASI, so changing these constants also requires changing those strings.
     */
    private static final String RESULT_TABLE_ALIAS = "RESULT";
    private static final String XASI_TABLE_ALIAS = "XASI";
    private static final String ASI_TABLE_ALIAS = "ASI";

    private final SelectionCriteria _criteria;
    private final boolean _usingAncestorTable;
    private final boolean _usingAsiDataTable;
    private final boolean _loadAsiData;
    /**
     * Null until processRow sees the first row, because init needs the live ResultSet.
     */
    private DbBbObjectMapUnmarshaller _unmarshaller;
    
    public LoadResultObjectQuery(ResultObjectDbLoaderImpl loader,  SelectionCriteria criteria, boolean usingAncestorTable, boolean usingAsiDataTable, boolean loadAsiData)
    {
      _criteria = criteria;
      _usingAncestorTable = usingAncestorTable;
      // Loading ASI columns needs the ASI table in FROM, so the flags are ORed: for example, the
      // arguments (false, false, true) still join the ASI table.
      _usingAsiDataTable = usingAsiDataTable || loadAsiData;
      _loadAsiData = loadAsiData;
    }

    @Override
    protected Statement prepareStatement( Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      StringBuffer sqlColumns = new StringBuffer();
      // Result-object columns and metadata columns are both read through the RESULT alias,
      // separated by ", ", so both sets come from the same result table row.
      sqlColumns.append( new StringBuffer().append(
        ResultObjectDbMap.RESULT_OBJECT_MAP.getSelectColumnListSql( RESULT_TABLE_ALIAS)).append(
        ", ").toString());
      sqlColumns.append(
        ResultMetadataDbMap.RESULT_METADATA_MAP.getSelectColumnListSql( RESULT_TABLE_ALIAS));

      // ASI columns are appended only when loading ASI data; the constructor has already made sure
      // the ASI table is then in FROM.
      if ( _loadAsiData )
      {
        sqlColumns.append( ", ");
        sqlColumns.append( AsiObjectDbMap.ASI_OBJECT_MAP.getSelectColumnListSql(
          ASI_TABLE_ALIAS));
      }

      StringBuffer sqlTables = new StringBuffer();
      sqlTables.append( new StringBuffer().append(
        ResultObjectDbMap.RESULT_OBJECT_MAP.getTableName()).append(
        " ").append( RESULT_TABLE_ALIAS).toString());

      // XASI is added as a plain comma join; nothing in this method relates it to RESULT.
      if ( _usingAncestorTable )
      {
        sqlTables.append( new StringBuffer().append(", ").append(
          AsiObjectDbMap.ASI_STRUCTURE_MAP.getTableName()).append(
          " ").append( XASI_TABLE_ALIAS).toString());
      }
     
      if ( _usingAsiDataTable )
      {
        sqlTables.append( new StringBuffer().append(", ").append(
          AsiObjectDbMap.ASI_OBJECT_MAP.getTableName()).append(
          " ").append( ASI_TABLE_ALIAS).toString());
      }

      sql.append( "select ");
      sql.append( sqlColumns.toString());
      sql.append( new StringBuffer().append(
        " from ").append( sqlTables.toString()).toString());
      // criteria.toSql() supplies the whole WHERE body. Its placeholders are bound later by
      // marshal on the same criteria object, so SQL text and bindings stay in step.
      sql.append( new StringBuffer().append(
        " where ").append( _criteria.toSql()).toString()); 

      // The appended join starts with "and", so it depends on the criteria SQL forming a complete
      // condition before it.
      if ( _usingAsiDataTable) 
      {
        // Link results to their ASI objects
        sql.append("  and RESULT.qti_asi_data_pk1 = ASI.pk1");
      }

      // Order results by position within parent
      sql.append( " order by  ");
      // pk1 breaks ties, so rows with equal parent and position still come back in a fixed order.
      sql.append( "RESULT.parent_pk1, RESULT.position, RESULT.pk1 ");

      PreparedStatement stmt = con.prepareStatement( sql.toString());
      // Binding starts at offset 0 because the criteria's WHERE body holds the only placeholders
      // in this statement.
      _criteria.marshal( getContainer(), stmt, 0);

      return stmt;
    }

    @Override
    protected void processRow( ResultSet rst) throws SQLException, PersistenceException
    {
      // Setup waits for the first row because init needs the ResultSet, which is only available
      // here.
      if ( null == _unmarshaller )
      {
        // Create an unmarshaller to unmarshal the object 
        _unmarshaller = new DbBbObjectMapUnmarshaller(
          ResultObjectDbMap.RESULT_OBJECT_MAP, RESULT_TABLE_ALIAS);
        // Set up mappings for nested types, using column alias values
        _unmarshaller.addNestedMapping(
          "Metadata",
          ResultMetadataDbMap.RESULT_METADATA_MAP,
          RESULT_TABLE_ALIAS);
        // This mirrors the _loadAsiData check in prepareStatement, so a nested AsiObject mapping
        // is registered only when the ASI columns were selected.
        if ( _loadAsiData )
        {
          _unmarshaller.addNestedMapping(
            "AsiObject",
            AsiObjectDbMap.ASI_OBJECT_MAP,
            ASI_TABLE_ALIAS);
        }

        _unmarshaller.init( getContainer(), rst);
      }

      // Each call reads the current row through the mappings set up above.
      ResultObject resultObject = (ResultObject)_unmarshaller.unmarshall();

      // addResult collects the objects that loadObject or loadList then return.
      addResult( resultObject);
    }
  }

  /**
   * Counts result rows that match the criteria with a single count(pk1) statement and keeps the
   * value for getCount.
   */
  public static class LoadResultObjectCountQuery extends SelectQuery
  {
    private static final String RESULT_TABLE_ALIAS = "RESULT";

    SelectionCriteria _criteria = null;
    int _count = 0;

    public int getCount()
    {
      return _count;
    }

    public LoadResultObjectCountQuery(ResultObjectDbLoaderImpl loader, SelectionCriteria criteria)
    {
      // The criteria object supplies both the WHERE body and its parameter bindings.
      _criteria = criteria;
    }

    @Override
    protected Statement prepareStatement( Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      StringBuffer sqlTables = new StringBuffer();
      sqlTables.append( new StringBuffer().append(
        ResultObjectDbMap.RESULT_OBJECT_MAP.getTableName()).append(
        " ").append( RESULT_TABLE_ALIAS).toString());

      // Build a count query
      sql.append( "select count(pk1)");
      sql.append( new StringBuffer().append(
        " from ").append( sqlTables.toString()).toString());
      sql.append( new StringBuffer().append(
        " where ").append( _criteria.toSql()).toString());

      PreparedStatement stmt = con.prepareStatement( sql.toString());
      // Criteria placeholders are the only ones in this statement, so binding starts at offset 0.
      _criteria.marshal( getContainer(), stmt, 0);

      return stmt;
    }

    @Override
    protected void processRow( ResultSet rst) throws SQLException, PersistenceException
    {
      // count without GROUP BY returns exactly one row, so this runs once and column 1 holds the
      // total.
      _count = rst.getInt( 1);
    }
  }

  /**
   * Counts qti_result_data rows that are linked through attempt and gradebook_grade to a
   * course_users row whose role is 'S', for results whose qti_asi_data_pk1 equals the given id.
   */
  public static class InUseAssessmentCountQuery extends SelectQuery
  {
    /**
     * The UNSET_ID default is always replaced by the constructor argument.
     */
    Id _id = Id.UNSET_ID;
    int _count = 0;

    public InUseAssessmentCountQuery(ResultObjectDbLoaderImpl loader, Id id)
    {
      _count = 0;
      _id = id;
    }

    @Override
    protected Statement prepareStatement( Connection con) throws KeyNotFoundException, SQLException
    {
      // Build a count query
      StringBuffer sql = new StringBuffer();
      sql.append("select count(*) ");
      sql.append(" from qti_result_data qrd, attempt a, gradebook_grade gg, course_users cu "); 
      sql.append(" where a.QTI_RESULT_DATA_PK1=qrd.pk1 and gg.pk1=a.gradebook_grade_pk1 ");
      // The single placeholder is the ASI data key, bound as parameter 1 below.
      sql.append(" and gg.course_users_pk1=cu.pk1 and cu.role='S' and qrd.qti_asi_data_pk1=? ");

      PreparedStatement stmt = con.prepareStatement( sql.toString());
      // Bb5Util.setId writes the Id into placeholder 1, the qti_asi_data_pk1 comparison.
      Bb5Util.setId( stmt, 1, _id);
      return stmt;
      
    }

    @Override
    protected void processRow( ResultSet rst) throws SQLException, PersistenceException
    {
      // count(*) returns one row, so this assignment happens once per execution.
      _count = rst.getInt( 1);
    }

    public int getCount()
    {
      return _count;
    }
  }

  /**
   * Loads a result row and its descendants, found through the x_qti_result_data ancestor table,
   * optionally limited by distance. The shared base class turns rows into objects with the
   * unmarshaller that createUnmarshaller returns.
   */
  public static class LoadByAncestorIdToDepthQuery extends UnmarshallSelectQuery
  {
    private Id _ancestorId = null;
    /**
     * The MAX_VALUE default doubles as "no limit"; the constructor always overwrites it, so a
     * caller gets unlimited depth only by passing Integer.MAX_VALUE.
     */
    private int _depth = Integer.MAX_VALUE;

    public LoadByAncestorIdToDepthQuery(ResultObjectDbLoaderImpl loader, Id ancestorId, int depth)
    {
      _ancestorId = ancestorId;
      _depth = depth;
    }

    @Override
    protected DbUnmarshaller createUnmarshaller()
    {
      // The alias "R" must match the alias used in the column list that prepareStatement builds.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(
        ResultObjectDbMap.RESULT_OBJECT_MAP, "R");

      return um;
    }

    @Override
    protected Statement prepareStatement( Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      sql.append( new StringBuffer().append(
        "SELECT ").append(
        ResultObjectDbMap.RESULT_OBJECT_MAP.getSelectColumnListSql(
        "R")).toString());
      sql.append( new StringBuffer().append(
        " FROM ").append( ResultObjectDbMap.RESULT_OBJECT_MAP.getTableName()).append(
        " R,").toString());
      // The derived table RY collects the pk1 values to load; the outer query then joins it back
      // to the result table to fetch full rows.
      sql.append( "      ( SELECT pk1");
      sql.append( new StringBuffer().append(
        "         FROM ").append( ResultObjectDbMap.RESULT_OBJECT_MAP.getTableName()).append(
        " R").toString());
      // This first branch yields the ancestor's own pk1, so the ancestor row is included whatever
      // the depth.
      sql.append( "         WHERE R.pk1 = ?");
      // UNION removes duplicates, so a pk1 returned by both branches appears only once in RY.
      sql.append( "        UNION");
      sql.append( "        SELECT pk1");
      sql.append( new StringBuffer().append(
        "         FROM ").append( ResultObjectDbMap.RESULT_OBJECT_MAP.getTableName()).append(
        " R, x_qti_result_data X").toString());
      // The second branch takes every descendant_pk1 that x_qti_result_data records under the
      // given ancestor_pk1.
      sql.append( "         WHERE R.pk1 = X.descendant_pk1 and X.ancestor_pk1 = ?");
      // For example, depth 2 appends the distance filter and binds three parameters (id, id, 2);
      // depth Integer.MAX_VALUE omits it and binds only two.
      if ( Integer.MAX_VALUE != _depth )
      {
        sql.append( "        AND distance <= ?");
      }
      sql.append( "      ) RY");
      sql.append( " WHERE R.pk1 = RY.pk1");
      sql.append( " ORDER BY R.parent_pk1");

      // On Oracle, ascending order puts nulls last by default, so NULLS FIRST moves rows with a
      // null parent_pk1 ahead of the others; on other databases their own default null order
      // applies.
      if ( getBbDatabase().isOracle() )
      {
        sql.append( " NULLS FIRST");
      }
      // position and then pk1 order siblings under the same parent and break ties.
      sql.append( ", R.position, R.pk1 ");

      PreparedStatement stmt = con.prepareStatement( sql.toString());
      // The same ancestor Id fills both placeholders: the self match and the ancestor_pk1 match.
      Bb5Util.setId( stmt, 1, _ancestorId);
      Bb5Util.setId( stmt, 2, _ancestorId);
      // This must test the same condition as the SQL builder above, or the number of bound
      // parameters would differ from the number of placeholders.
      if ( Integer.MAX_VALUE != _depth )
      {
        DbUtil.setInteger( stmt, 3, _depth);
      }

      return stmt;
    }
  }
}
