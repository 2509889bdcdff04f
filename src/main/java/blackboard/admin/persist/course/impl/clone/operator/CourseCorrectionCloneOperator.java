/*
 * Applies corrections to the target course after cloning. Because it overrides every phase, it
 * runs none of the parent's content copying and only reuses its TOC matching helpers.
 * doDatabaseTranslation purges corrupt assessment assignments when any of five areas is included.
 * When the reconcile flag is set, doEmbeddedDatabaseIdTranslation moves each target TOC entry to
 * its source entry's position. Target entries are found first through the COURSE_TOC id map and
 * then by attributes. Any failure of a stored procedure call is wrapped in a PersistenceException.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.navigation.CourseToc;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Clone operator that applies post-clone corrections to the target course:
 * purging corrupt assessment assignments and reconciling course TOC positions.
 */
public class CourseCorrectionCloneOperator extends ContentCloneOperator
{
  public CourseCorrectionCloneOperator(BbPersistenceManager pm, AppVersion appVersion,
                                       HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // The if has no braces, so it governs the try block. When none of the five areas is included
    // nothing runs, and this operator never reports a callback segment.
    if(cfg.isAreaIncluded(CloneConfig.Area.CONTENT) ||
       cfg.isAreaIncluded(CloneConfig.Area.COURSE_TOC) ||
       cfg.isAreaIncluded(CloneConfig.Area.ASSESSMENT) ||
       cfg.isAreaIncluded(CloneConfig.Area.GRADEBOOK) ||
       cfg.isAreaIncluded(CloneConfig.Area.GRADES)
      )
    	
      try 
  	  {
        PurgeCorruptAsmtQuery query = new PurgeCorruptAsmtQuery(this, _tgtSite.getId());
        _pm.runDbQuery(query, null);
  	  } catch (Exception e) {
  	  	throw new PersistenceException(e);
  	  }
    
  }
  


  public String getDirectoryTranslation(String dir)
  {
    return dir;
  }

  /**
   * Left empty, which switches off the parent's content folder renaming for this operator.
   */
  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {

  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
  	// Reconciliation requires both the reconcile flag and at least one of these four areas.
  	if (cfg.getReconcileFlag() && 
  			(cfg.isAreaIncluded(CloneConfig.Area.CONTENT) ||
      cfg.isAreaIncluded(CloneConfig.Area.STAFF_INFORMATION) ||
      cfg.isAreaIncluded(CloneConfig.Area.COURSE_TOC) ||
      cfg.isAreaIncluded(CloneConfig.Area.SETTING)))
  		reconcileCourseToc();
  }
  
  /**
   * The COURSE_TOC map's keys are the source entries' external id strings and its values are the
   * target ids as strings. Without that map nothing is reconciled.
   */
  private void reconcileCourseToc() throws Exception
  {
  	CourseTocDbLoader cLoader = CourseTocDbLoader.Default.getInstance();
  	BbList srcTocList = cLoader.loadByCourseId(_srcSite.getId());
  	BbList tgtTocList = cLoader.loadByCourseId(_tgtSite.getId());
  	Iterator iter = srcTocList.iterator();
  	HashMap crsTocMap = (HashMap)_dbBasedIdMap.get("COURSE_TOC");
  	if(crsTocMap == null)
  		return;
  	CourseToc tgtToc = null;
  	CourseToc srcToc = null;
  	while(iter.hasNext()) 
  	{
  		tgtToc = null;
  		srcToc = (CourseToc)iter.next();
  		String tgtTocId = (String)crsTocMap.get(srcToc.getId().toExternalString());
  		if (tgtTocId != null)
  		{
  			// Converts the mapped string back into a CourseToc Id so it can be compared with the
  			// loaded target entries.
  			Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(CourseToc.DATA_TYPE, tgtTocId);
  			tgtToc = matchTocById(id, tgtTocList);
  		}
  		// Entries missing from the map, or whose mapped id is absent from the target list, fall
  		// back to attribute matching.
  		if (tgtToc == null)
    		tgtToc = matchTocByAttributes(srcToc, tgtTocList);
    	if (tgtToc == null)
    		continue;
    	
  		try 
  	  {
    		// Issues one procedure call per matched source entry. For example, a source entry at
    		// position 3 matched to target entry X results in reposition_course_toc(X, 3).
    		ReorderCourseTocQuery query = new ReorderCourseTocQuery(this, tgtToc.getId(), srcToc.getPosition());
    		_pm.runDbQuery(query, null);
  	  }
  	  catch (Exception e) {
  	  	throw new PersistenceException(e);
  	  }
  	}
  }
  
  /**
   * Calls purge_corrupt_asmt_assignment with the target course id as its single input,
   * crsmain_pk1.
   */
  static private class PurgeCorruptAsmtQuery extends StoredProcedureQuery
  {
    private Id _courseId;
    private final CourseCorrectionCloneOperator owner;

    public PurgeCorruptAsmtQuery(CourseCorrectionCloneOperator owner, Id courseId)
    {
      super("purge_corrupt_asmt_assignment");
      this.owner = owner;
      _courseId = null;
      _courseId = courseId;
      addInputParameter("crsmain_pk1");
    }

    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition("crsmain_pk1"), _courseId);
    }
    
  }

  /**
   * Calls reposition_course_toc with the TOC entry id and the position it should take; each
   * parameter's position is looked up by name.
   */
  static private class ReorderCourseTocQuery extends StoredProcedureQuery
  {
    private Id _crsTocId;
    private int _iPosition;
    private final CourseCorrectionCloneOperator owner;

    public ReorderCourseTocQuery(CourseCorrectionCloneOperator owner, Id crsTocId, int newPosition)
    {
      super("reposition_course_toc");
      this.owner = owner;
      _crsTocId = null;
      _iPosition = 0;
      _crsTocId = crsTocId;
      _iPosition = newPosition;
      addInputParameter("course_toc_pk1");
      addInputParameter("new_position");
    }

    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition("course_toc_pk1"), _crsTocId);
      DbUtil.setInteger(stmt, getColumnPosition("new_position"), _iPosition);
    }

  }

}
