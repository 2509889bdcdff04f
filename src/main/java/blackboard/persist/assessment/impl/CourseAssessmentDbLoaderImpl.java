/*
 * Reads course assessment rows through CourseAssessmentDbMap. Each lookup builds a
 * SimpleSelectQuery with one or two equality conditions and hands it to the base loader. Each
 * lookup also has a short form that passes a null connection to its Connection overload.
 * Single-row lookups use loadObject and return one CourseAssessment, while the course and QTI id
 * lookups use loadList and return a BbList.
 */
package blackboard.persist.assessment.impl;

import blackboard.base.BbList;
import blackboard.data.assessment.CourseAssessment;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.CourseAssessmentDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

public class CourseAssessmentDbLoaderImpl extends NewBaseDbLoader implements CourseAssessmentDbLoader
{

	public CourseAssessment loadById(Id id) throws KeyNotFoundException, PersistenceException
	{
		return loadById(id, null);
	}

	public CourseAssessment loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException 
	{
		SimpleSelectQuery query = new SimpleSelectQuery(CourseAssessmentDbMap.MAP);
      query.addWhere("Id", id);
      return (CourseAssessment)super.loadObject(query, con);
	}

	public BbList loadByCourseId(Id crsId) throws KeyNotFoundException, PersistenceException
	{
		return loadByCourseId(crsId, null);
	}

	public BbList loadByCourseId(Id crsId, Connection con) throws KeyNotFoundException, PersistenceException 
	{
		SimpleSelectQuery query = new SimpleSelectQuery(CourseAssessmentDbMap.MAP);
      query.addWhere("CourseId", crsId);
      // Several assessments can share a course, so the result is a list rather than a single
      // object.
      return (BbList) super.loadList(query, con);
	}

	public BbList loadByQtiAssessmentId(Id qtiId) throws KeyNotFoundException, PersistenceException 
	{
		return loadByQtiAssessmentId(qtiId, null);
	}

	public BbList loadByQtiAssessmentId(Id qtiId, Connection con) throws KeyNotFoundException, PersistenceException 
	{
		SimpleSelectQuery query = new SimpleSelectQuery(CourseAssessmentDbMap.MAP);
      query.addWhere("QtiAssessmentId", qtiId);
      // One QTI assessment can be linked to several courses, so this lookup also returns a list.
      return (BbList) super.loadList(query, con);
	}

	public CourseAssessment loadByCourseIdAndQtiAssessmentId(Id crsId, Id qtiId) 
		throws KeyNotFoundException, PersistenceException 
	{
		return loadByCourseIdAndQtiAssessmentId(crsId, qtiId, null);
	}

	public CourseAssessment loadByCourseIdAndQtiAssessmentId(Id crsId, Id qtiId,
			Connection con) throws KeyNotFoundException, PersistenceException 
	{
		SimpleSelectQuery query = new SimpleSelectQuery(CourseAssessmentDbMap.MAP);
      // The row is selected by course id and QTI assessment id together, so both conditions are
      // added to the same query.
      query.addWhere("CourseId", crsId);
      query.addWhere("QtiAssessmentId", qtiId);
      return (CourseAssessment)super.loadObject(query, con); 
	}

	
	
}
