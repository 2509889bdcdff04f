/*
 * Works out a course's disk quota figures by combining system-wide registry settings with
 * per-course registry flags and the course's own limits. The constructor picks the C- or
 * F-prefixed system keys from the course's service level and caches the absolute limit, the upload
 * limit and the recorded disk usage. The soft limit and both enforcement flags are read from the
 * registry on each call. Each getCourse*Limit method returns the course's own value only when its
 * override flag is Y and that value is positive; otherwise it returns the system value.
 */
package blackboard.data.course;

import blackboard.data.registry.CourseRegistryUtil;
import blackboard.data.registry.SystemRegistryUtil;
import blackboard.persist.KeyNotFoundException;

public class CourseQuota {

	protected CourseQuota(Course obj)
	{
		this._course = obj;
		if (this._course != null) {
			this._bIsOrg = (this._course.getServiceLevelType() == Course.ServiceLevel.COMMUNITY);
		}
		// Registry values are parsed as longs, so a missing key yields -1, and a non-numeric value
		// makes the Long constructor throw NumberFormatException.
		this._lSystemAbsoluteLimit = 
			(this._bIsOrg ? new Long(SystemRegistryUtil.getString("Cquota_abs_limit", "-1")).longValue() : new Long(SystemRegistryUtil.getString("Fquota_abs_limit", "-1")).longValue());
		this._lSystemUploadLimit = 
			(this._bIsOrg ? new Long(SystemRegistryUtil.getString("Cquota_upload_limit", "-1")).longValue() : new Long(SystemRegistryUtil.getString("Fquota_upload_limit", "-1")).longValue());

		// Usage is read once from the course registry's disk_usage entry and defaults to 1024, so
		// a change in usage is seen only by a new instance.
		this._lCurrentCourseSize = new Long(CourseRegistryUtil.getString(this._course.getId(), "disk_usage", "1024"));
	}

	public static CourseQuota createInstance(Course obj) throws KeyNotFoundException { CourseQuota cq = new CourseQuota(obj); return cq; }

	 
	public Course getCourse()
	{ 
		return this._course; 
	}

	public boolean getEnforceQuota() 
	{ 
		String strUseSystemLimit = (this._bIsOrg ? SystemRegistryUtil.getString("Cquota_ind", "N") : SystemRegistryUtil.getString("Fquota_ind", "N"));

		if ("Y".equalsIgnoreCase(strUseSystemLimit)) 
			return true; 
		else 
			return false; 
	}

	public boolean getEnforceUploadLimit() 
	{ 
		String strUseSystemLimit = (this._bIsOrg ? SystemRegistryUtil.getString("Cquota_upload_limit_ind", "N") : SystemRegistryUtil.getString("Fquota_upload_limit_ind", "N"));

		if ("Y".equalsIgnoreCase(strUseSystemLimit)) 
			return true; 
		else 
			return false; 
	}

	public long getCourseSize()
	{
		return this._lCurrentCourseSize;
	}

	public long getSystemAbsoluteLimit()
	{
		return this._lSystemAbsoluteLimit;
	}

	public long getSystemSoftLimit()
	{
		// Unlike the other system limits, the soft limit is read again from the registry on every
		// call and stored in the field.
		this._lSystemSoftLimit = 
			(this._bIsOrg ? new Long(SystemRegistryUtil.getString("Cquota_soft_limit", "-1")).longValue() : new Long(SystemRegistryUtil.getString("Fquota_soft_limit", "-1")).longValue());
		return this._lSystemSoftLimit;
	}

	public long getSystemUploadLimit()
	{
		return this._lSystemUploadLimit;
	}

	public long getCourseAbsoluteLimitRemainingSize()
	{
		// The result is clamped at zero: with a limit of 5000 and usage of 6000, the difference is
		// -1000, so 0 is returned.
		long lValue = getCourseAbsoluteLimit() - getCourseSize();
		return (lValue > 0L ? lValue : 0L);
	}

	public long getCourseAbsoluteLimit()
	{
		return ("Y".equalsIgnoreCase(CourseRegistryUtil.getString(this._course.getId(), "quota_upload", "N")) &&
			getCourseAbsoluteLimitFromCourse() > 0L ? 
			getCourseAbsoluteLimitFromCourse() : getSystemAbsoluteLimit());
	}

	public long getCourseSoftLimit()
	{
		return ("Y".equalsIgnoreCase(CourseRegistryUtil.getString(this._course.getId(), "quota_upload", "N")) &&
			getCourseSoftLimitFromCourse() > 0L ? 
			getCourseSoftLimitFromCourse() : getSystemSoftLimit());
	}

	/**
	 * This method checks the quota_upload_override flag, while the absolute and soft limits share
	 * the quota_upload flag.
	 */
	public long getCourseUploadLimit()
	{
		return ("Y".equalsIgnoreCase(CourseRegistryUtil.getString(this._course.getId(), "quota_upload_override", "N")) &&
			getCourseUploadLimitFromCourse() > 0L ? 
			getCourseUploadLimitFromCourse() : getSystemUploadLimit());
	}

	/**
	 * The flag stays false unless the course's service level is COMMUNITY, and it selects the
	 * C-prefixed registry keys over the F-prefixed ones.
	 */
	boolean _bIsOrg = false;
	long _lSystemAbsoluteLimit = 0L;
	long _lSystemSoftLimit = 0L;
	long _lSystemUploadLimit = 0L;

	Course _course;
	long _lCurrentCourseSize = 1024L;

	private long getCourseAbsoluteLimitFromCourse()
	{
		return getCourse().getAbsoluteLimit();
	}

	private long getCourseSoftLimitFromCourse()
	{
		return getCourse().getSoftLimit();
	}

	private long getCourseUploadLimitFromCourse()
	{
		return getCourse().getUploadLimit();
	}
}
