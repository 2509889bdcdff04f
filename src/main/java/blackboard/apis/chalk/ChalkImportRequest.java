/*
 * Holds one queued import: its Id, course and title Ids, descriptor file, creation time, a status
 * code from `Status`, the host name handling it and an error message. The log file is created
 * lazily on first use. The warnings report is built from it lazily too and falls back to an
 * in-memory `ValidationReport` when no log file can be made.
 */
package blackboard.apis.chalk;

import blackboard.data.course.Course;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ChalkImportRequest
	{
	/**
	 * Relative path, resolved under the Blackboard directory from the configuration service.
	 */
	private static final String LOGDIR="logs/chalkbox";
	public static final DataType DATA_TYPE=new DataType(ChalkImportRequest.class);
	private Id _id;
	private Id _courseId;
	private Id _titleId;
	private File _descriptorFile;
	private Calendar _created;
	private int _status;
	private String _host;
	private String _errorMessage;
	private File _logfile;
	private ValidationReport _warnings;
	private Course _course;
	
	public File getLogFile()
		{
		// Creates the file only once; `createTempFile` gives each request a unique name of the
		// form chalklog….txt in the log directory.
		if(_logfile==null)
			{
			try
				{
				File bbDir=BbServiceManager.getConfigurationService().getBlackboardDir();
				File logDir=new File(bbDir,LOGDIR);
				logDir.mkdirs();
				String prefix="chalklog";
				String suffix=".txt";
				_logfile=File.createTempFile(prefix,suffix,logDir);
				
				}
			catch(IOException oops)
				{}
			}
		return _logfile;
		}
		
	public void setLogFile(File logfile)
		{_logfile=logfile;}

	/**
	 * Copies the persisted fields only: `_course` is left as it was, and `_warnings` is cleared so
	 * the next `getWarnings` rebuilds it over the copied log file.
	 */
	public void copy(ChalkImportRequest request)
		{
		_courseId=request._courseId;
		_created=request._created;
		_descriptorFile=request._descriptorFile;
		_logfile=request._logfile;
		_warnings=null;
		_errorMessage=request._errorMessage;
		_host=request._host;
		_id=request._id;
		_status=request._status;
		_titleId=request._titleId;
		}
		
	public Id getId()
		{return _id;}
		
	public void setId(Id id)
		{_id=id;}
			
	public Id getCourseId()
		{return _courseId;}
	
	public Course getCourse()
		{return _course;}
	
	/**
	 * Keeps `_courseId` in step with the course; a null course clears `_course` but leaves
	 * `_courseId` unchanged.
	 */
	public void setCourse(Course course)
		{
		_course=course;
		if(_course!=null)
			{_courseId=_course.getId();}
		}
	
	public void setCourseId(Id courseId)
		{_courseId=courseId;}

	public Calendar getCreated()
		{return _created;}
		
	public void setCreated(Calendar created)
		{_created=created;}
		
	public File getDescriptorFile()
		{return _descriptorFile;}
	
	public void setDescriptorFile(File file)
		{_descriptorFile=file;}
		
	public String getHostName()
		{return _host;}
		
	public void setHostName(String hostname)
		{_host=hostname;}
		
	public int getStatus()
		{return _status;}
		
	public void setStatus(int status)
		{_status=status;}
		
	public void setErrorMessage(String errorMessage)
		{_errorMessage=errorMessage;}
					
	public String getErrorMessage()
		{return _errorMessage;}
		
	public Id getTitleId()
		{return _titleId;}
	
	public void setTitleId(Id titleId)
		{_titleId=titleId;}
	
	public void setWarnings(ValidationReport report)	
		{
		_warnings=report;
		}
		
	public ValidationReport getWarnings()
		{
		// Built on first call and then reused, so later `setWarnings` or `copy` calls are what
		// replace it.
		if(_warnings==null)
			{
			File logfile=getLogFile();
			if(logfile!=null)
				{_warnings=new ValidationLog(logfile);}
			else
				{_warnings=new ValidationReport();}
			}
		return _warnings;
		}
		
	//Request Status		
	public static final class Status
		{
		/**
		 * A new request holds the int default 0, which is `WAITING`, until `setStatus` is called.
		 */
		public static final int UNDEFINED = -1;
		public static final int WAITING   =  0;
		public static final int ACTIVE    =  1; 
		public static final int ERROR     =  2;	
		public static final int COMPLETE  =  3;
		}
	
		
	}
