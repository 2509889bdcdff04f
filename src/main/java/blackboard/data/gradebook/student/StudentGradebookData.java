/*
 * A student's view of one gradebook entry, held as named values in the inherited _bbAttributes
 * store, where each getter and setter pair reads and writes one string key, so both sides of a
 * pair must use the same key. The constructor writes every key first, so later reads see set
 * defaults (empty title, zero points possible, visible, default status) rather than missing
 * entries. Grade and scale id have private setters, so outside code cannot change them.
 */
package blackboard.data.gradebook.student;

import blackboard.data.BbObject;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;

import java.util.Calendar;

public class StudentGradebookData extends BbObject implements StudentGradebookDataDef
{

	public StudentGradebookData()
	{
		setTitle("");
		setDueDate(null);
		setCourseId(null);
		setContentId(null);
		setAttemptDate(null);
		setPointsPossible(0.0F);
		setWeight(null);
		// Scale id starts as Id.UNSET_ID rather than null, and getScaleId reads it with getId, not
		// getSafeId.
		setScaleId(Id.UNSET_ID);
		setVisible(true);
		setGrade(null);
		setScore(null);
		setAttemptId(null);
		setResultObjectId(null);
		setStatus(IAttempt.Status.DEFAULT);
		setClassAverage(null);
		setOutcomeDefinitionId(null);
		setScoreProviderHandle(null);
		setExtAttemptHandler(null);
	}

	public DataType getDataType()
	{
		return DATA_TYPE;
	}

	public String getTitle()
	{
		// A title that contains ".title" is taken as a key and looked up in the "gradebook" bundle
		// through getStringWithDefault. Any other title is returned as stored, so "Midterm" comes
		// back as "Midterm".
		String title = _bbAttributes.getSafeString("title");
		if (title.indexOf(".title") < 0)
			return title;
		else
			return BbServiceManager.getBundleManager().getBundle("gradebook").getStringWithDefault(title);
	}

	public void setTitle(String title)
	{
		_bbAttributes.setString("title", title);
	}

	public Calendar getDueDate()
	{
		return _bbAttributes.getCalendar("date");
	}

	public void setDueDate(Calendar dueDate)
	{
		_bbAttributes.setCalendar("date", dueDate);
	}

	public Id getCourseId()
	{
		return _bbAttributes.getSafeId("courseId");
	}

	public void setCourseId(Id courseId)
	{
		_bbAttributes.setId("courseId", courseId);
	}

	public Id getContentId()
	{
		return _bbAttributes.getSafeId("contentId");
	}

	public void setContentId(Id contentId)
	{
		_bbAttributes.setId("contentId", contentId);
	}

	public float getPointsPossible()
	{
		// A missing value reads as 0.0 here. Weight, score and class average are instead returned
		// as the stored Float, which can be null.
		Float pointsPossible = _bbAttributes.getFloat("possible");
		if (pointsPossible != null)
			return pointsPossible.floatValue();
		else
			return 0.0F;
	}

	public void setPointsPossible(float pointsPossible)
	{
		_bbAttributes.setFloat("possible", pointsPossible);
	}

	public Float getWeight()
	{
		return _bbAttributes.getFloat("weight");
	}

	public void setWeight(Float weight)
	{
		_bbAttributes.setFloat("weight", weight);
	}

	public Id getScaleId()
	{
		return _bbAttributes.getId("scaleId");
	}

	private void setScaleId(Id scaleId)
	{
		_bbAttributes.setId("scaleId", scaleId);
	}

	public boolean isVisible()
	{
		return _bbAttributes.getSafeBoolean("isVisible");
	}

	public void setVisible(boolean visible)
	{
		_bbAttributes.setBoolean("isVisible", visible);
	}

	public Calendar getAttemptDate()
	{
		// The key "AttemptDate" equals StudentGradebookDataDef.ATTEMPT_DATE, so both names refer
		// to the same entry.
		return _bbAttributes.getCalendar("AttemptDate");
	}

	public void setAttemptDate(Calendar attemptDate)
	{
		_bbAttributes.setCalendar("AttemptDate", attemptDate);
	}

	public String getGrade()
	{
		return _bbAttributes.getSafeString("grade");
	}

	private void setGrade(String grade)
	{
		_bbAttributes.setString("grade", grade);
	}

	public Float getScore()
	{
		return _bbAttributes.getFloat("score");
	}

	public void setScore(Float score)
	{
		_bbAttributes.setFloat("score", score);
	}

	public IAttempt.Status getStatus()
	{
		// The cast assumes the value under "status" is an IAttempt.Status, which setStatus is the
		// only method here to write.
		return (IAttempt.Status)_bbAttributes.getBbEnum("status");
	}

	public void setStatus(IAttempt.Status status)
	{
		_bbAttributes.setBbEnum("status", status);
	}

	public Id getAttemptId()
	{
		return _bbAttributes.getSafeId("attemptId");
	}

	public void setAttemptId(Id attemptId)
	{
		_bbAttributes.setId("attemptId", attemptId);
	}

	public Id getResultObjectId()
	{
		return _bbAttributes.getSafeId("resultObjectId");
	}

	public void setResultObjectId(Id resultObjectId)
	{
		_bbAttributes.setId("resultObjectId", resultObjectId);
	}

	public Float getClassAverage()
	{
		// The key "ClassAverage" equals StudentGradebookDataDef.CLASS_AVERAGE.
		return _bbAttributes.getFloat("ClassAverage");
	}

	public void setClassAverage(Float classAverage)
	{
		_bbAttributes.setFloat("ClassAverage", classAverage);
	}

	public Id getOutcomeDefinitionId()
	{
		return _bbAttributes.getId("outcomeDefinitionId");
	}

	public void setOutcomeDefinitionId(Id outcomeDefinitionId)
	{
		_bbAttributes.setId("outcomeDefinitionId", outcomeDefinitionId);
	}

	public String getScoreProviderHandle()
	{
		return _bbAttributes.getSafeString("scoreProviderHandle");
	}

	public void setScoreProviderHandle(String handle)
	{
		_bbAttributes.setString("scoreProviderHandle", handle);
	}

	public String getExtAttemptHandler()
	{
		// The handler is stored under "handlerUrl", a key that differs from the accessor name.
		return _bbAttributes.getSafeString("handlerUrl");
	}

	public void setExtAttemptHandler(String handlerUrl)
	{
		_bbAttributes.setString("handlerUrl", handlerUrl);
	}

	/**
	 * DATA_TYPE is built from this class's Class object, which is looked up once by name and
	 * cached in studentGradebookDataClass. That field has no initializer, so the value written
	 * while DATA_TYPE is built is kept.
	 */
	public static final DataType DATA_TYPE = new DataType(
			StudentGradebookData.studentGradebookDataClass == null ? (StudentGradebookData.studentGradebookDataClass = classForName("blackboard.data.gradebook.student.StudentGradebookData")) : StudentGradebookData.studentGradebookDataClass);
    static Class studentGradebookDataClass;
	//internal methods
    static Class classForName(String className){
        try{
            // A missing class is rethrown as NoClassDefFoundError, which is unchecked, so this can
            // run inside a static field initializer.
            return Class.forName(className);
        } catch(ClassNotFoundException ec) {
            throw new NoClassDefFoundError(ec.getMessage());
        }
    }
    

}
