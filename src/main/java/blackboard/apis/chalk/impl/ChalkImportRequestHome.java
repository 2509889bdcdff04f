/*
 * Reads and writes rows of the chalk_install table through JDBC, turning each row into a
 * ChalkImportRequest. Every public method takes a connection from the default BbDatabase and
 * releases it in a finally block, except the update and insert overloads that take a caller's
 * connection, which only close their own statement. Query rows pass through unmarshall, and rows
 * from the title and cartridge queries also pass through unmarshallCourse, since only those joins
 * return course columns. Inserting and claiming a job go through the stored procedures
 * chalk_install_cr and chalk_install_pop, whose out parameters supply the new key or the claimed
 * row's fields.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkImportRequest;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.data.course.Course;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * DB layer data access object for import jobs 
 */
public class ChalkImportRequestHome {
	/**
	 * Parameters are the course pk, the descriptor path, the log path, and an out parameter that
	 * returns the new row's pk1.
	 */
	private static final String INSERT = "{call chalk_install_cr(?,?,?, ?)}";
	/**
	 * The first parameter is the local host name; the six out parameters are read back in pop in
	 * the order noted there.
	 */
	private static final String POP = "{call chalk_install_pop(?,?,?,?,?,?, ?)}";
	private static final String UPDATE = "UPDATE chalk_install SET status=?, message=?, title_pk1=?, logfile=? WHERE pk1=?";
	/**
	 * Only rows tagged with the given host are touched, so jobs recorded for other hosts keep
	 * their status.
	 */
	private static final String RESET = "UPDATE chalk_install SET status=0 WHERE host=? AND status=1";
	private static final String SELECT = "SELECT pk1, course_pk1, status, message, datafile, logfile, dtcreated, host, title_pk1 " + 
		" FROM chalk_install WHERE pk1=?";
	/**
	 * Joins course_main so each row also carries course_name and course_id for unmarshallCourse.
	 */
	private static final String SELECT_BY_TITLE = 
		"SELECT   r.pk1, r.course_pk1, r.status, r.message, r.datafile, r.logfile, r.dtcreated, r.host, r.title_pk1, " + 
		" m.course_name, m.course_id " + 
		"FROM course_main m, chalk_install r " + 
		"WHERE  r.course_pk1=m.pk1 AND " + 
		" r.title_pk1=?";
	/**
	 * Reaches jobs through the course that points at the cartridge; a cartridge referenced by
	 * several courses yields the jobs of each of them.
	 */
	private static final String SELECT_BY_CARTRIDGE_ID = 
		"SELECT   r.pk1, r.course_pk1, r.status, r.message, r.datafile, r.logfile, r.dtcreated, r.host, r.title_pk1, " + 
		" m.course_name, m.course_id " + 
		"FROM course_main m, chalk_install r, cartridge c " + 
		"WHERE  r.course_pk1=m.pk1 AND " + 
		" m.cartridge_pk1=c.pk1 AND " +
		" c.pk1=?";
	/**
	 * Carries no course columns, so rows from it must not be passed to unmarshallCourse.
	 */
	private static final String SELECT_BY_COURSE = "SELECT pk1, course_pk1, status, message, datafile, logfile, dtcreated, host, title_pk1 " + 
		" FROM chalk_install WHERE course_pk1=?";
	private static final String DELETE_BY_ID = "DELETE FROM chalk_install WHERE pk1=?";
	/**
	 * Close a statement, and with it any result set it produced.
	 */
	private static void close(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException ignored) {
				// nothing more can be done with the statement
			}
		}
	}
	/**
	 * Set course fields on the job. 
	 */
	private void unmarshallCourse(ChalkImportRequest request, ResultSet results) throws SQLException, PersistenceException {
		// The course id must already have been set by unmarshall, so this runs after it on the
		// same row.
		Id courseId = request.getCourseId();
		String courseTitle = results.getString("course_name");
		String courseMoniker = results.getString("course_id");
		Course course = new Course();
		course.setId(courseId);
		course.setCourseId(courseMoniker);
		course.setTitle(courseTitle);
		request.setCourse(course);
	}
	/**
	 * Convert row to job 
	 */
	private ChalkImportRequest unmarshall(ResultSet results) throws SQLException, PersistenceException {
		ChalkImportRequest request = new ChalkImportRequest();
		
		BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
		// Keys of zero or less become null ids; a SQL NULL key reads as 0 through getInt and so
		// also becomes null, which is how a job with no title gets a null title id.
		Id id = generateId(pm, results, ChalkImportRequest.DATA_TYPE, "pk1");
		Id courseId = generateId(pm, results, Course.DATA_TYPE, "course_pk1");
		Id titleId = generateId(pm, results, ChalkTitle.DATA_TYPE, "title_pk1");
		
		int status = results.getInt("status");
		String message = results.getString("message");
		File datafile = new File(results.getString("datafile"));
		String logpath = results.getString("logfile");
		// The log path may be NULL, so a null File is kept rather than a File built from null.
		File logfile = logpath == null ? null : new File(logpath);
		Calendar created = toCalendar(results, "dtcreated");
		String host = results.getString("host");
		
		request.setCourseId(courseId);
		request.setCreated(created);
		request.setDescriptorFile(datafile);
		request.setLogFile(logfile);
		request.setErrorMessage(message);
		request.setHostName(host);
		request.setId(id);
		request.setStatus(status);
		request.setTitleId(titleId);
		
		return request;
	}
	/**
	 * Extract a calendar value from a timestamp.
	 */
	private Calendar toCalendar(ResultSet results, String column) throws SQLException {
		Timestamp when = results.getTimestamp(column);
		// The calendar takes the JVM default time zone and locale.
		Calendar value = new GregorianCalendar();
		value.setTime(when);
		
		return value;
	}
	/**
	 * Convert results column to id 
	 */
	private Id generateId(BbPersistenceManager pm, ResultSet results, DataType type, String column) throws SQLException, PersistenceException {
		int pk = results.getInt(column);
		// For example, a title_pk1 of 42 yields an id of the title data type for key 42, while 0
		// yields null.
		return pk > 0 ? pm.generateId(type, pk): null;
	}
	/**
	 * Load all import jobs for the given chalk title id 
	 */
	public List loadByChalkTitleId(Id titleId) throws PersistenceException {
		List list = new ArrayList();
		
		try {
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			
			PreparedStatement statement = null;
			try {
				// The id must be a PkId; any other Id type fails with a ClassCastException before
				// any SQL runs, and the finally block still releases the connection.
				int titlePk = ((PkId)titleId).getPk1();
				statement = connection.prepareStatement(SELECT_BY_TITLE);
				statement.setInt(1, titlePk);
				ResultSet results = statement.executeQuery();
				
				while (results.next()) {
					ChalkImportRequest value = unmarshall(results);
					unmarshallCourse(value, results);
					list.add(value);
				}
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(statement);
				// The statement is closed before the connection goes back to the manager, and both
				// happen even when unmarshalling throws.
				db.getConnectionManager().releaseConnection(connection);
			}
		} catch (ConnectionNotAvailableException noconnection) {
			throw new PersistenceException(noconnection);
		} 
		
		return list;
	}
	/**
	 * Load all import jobs for the given cartridge id 
	 */
	public List loadByCartridgeId(Id cartridgeId) throws PersistenceException {
		List list = new ArrayList();
		
		try {
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			
			PreparedStatement statement = null;
			try {
				// As with titles, the id must be a PkId.
				int cartridgePk = ((PkId)cartridgeId).getPk1();
				statement = connection.prepareStatement(SELECT_BY_CARTRIDGE_ID);
				statement.setInt(1, cartridgePk);
				ResultSet results = statement.executeQuery();
				
				while (results.next()) {
					ChalkImportRequest value = unmarshall(results);
					unmarshallCourse(value, results);
					list.add(value);
				}
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(statement);
				db.getConnectionManager().releaseConnection(connection);
			}
		} catch (ConnectionNotAvailableException noconnection) {
			throw new PersistenceException(noconnection);
		} 
		
		return list;
	}

	/**
	 * Get import job for the given course id. 
	 */
	public ChalkImportRequest loadByCourseId(Id courseId) throws PersistenceException {
		ChalkImportRequest request = null;
		try {
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			
			PreparedStatement statement = null;
			try {
				int coursePk = ((PkId)courseId).getPk1();
				statement = connection.prepareStatement(SELECT_BY_COURSE);
				statement.setInt(1, coursePk);
				ResultSet results = statement.executeQuery();
				
				// With no ORDER BY, a course with several jobs returns whichever row the database
				// yields first; an empty result leaves null.
				if (results.next()) {
					request = unmarshall(results);
				}
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(statement);
				db.getConnectionManager().releaseConnection(connection);
			}
		} catch (ConnectionNotAvailableException badConnection) {
			throw new PersistenceException(badConnection);
		} 
		
		return request;
	}
	/**
	 * Load job for the given id.
	 */
	public ChalkImportRequest getById(Id requestId) throws PersistenceException {
		ChalkImportRequest result = null;
		
		try {
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			
			PreparedStatement statement = null;
			try {
				int pk = ((PkId)requestId).getPk1();
				statement = connection.prepareStatement(SELECT);
				statement.setInt(1, pk);
				ResultSet results = statement.executeQuery();
				
				if (results.next()) {
					// Course title and moniker stay unset here, because SELECT returns no course
					// columns.
					result = unmarshall(results);
				}
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(statement);
				db.getConnectionManager().releaseConnection(connection);
			}
		} catch (ConnectionNotAvailableException noConnection) {
			throw new PersistenceException(noConnection);
		}
		
		return result;
	}
	/**
	 * Reset the jobs of the given host that have status 1 back to status 0.
	 */
	public void reset(String hostname) throws PersistenceException {
		try {
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			
			PreparedStatement statement = null;
			try {
				statement = connection.prepareStatement(RESET);
				statement.setString(1, hostname);
				// The affected row count is discarded, so zero matching rows is not an error.
				statement.executeUpdate();
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(statement);
				db.getConnectionManager().releaseConnection(connection);
			}
		} catch (ConnectionNotAvailableException noConnection) {
			throw new PersistenceException(noConnection);
		}
	}
	/**
	 * Update import job status.
	 */
	public void update(ChalkImportRequest request) throws PersistenceException {
		try {
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			try {
				// This overload passes a non-null connection, so the call runs the statement
				// rather than coming back here.
				update(request, connection);
			} finally {
				db.getConnectionManager().releaseConnection(connection);
			}				
		} catch (ConnectionNotAvailableException noConnection) {
			throw new PersistenceException(noConnection);
		}
	}
	/**
	 * Update import job status using given database connection 
	 */
	public void update(ChalkImportRequest request, Connection connection) throws PersistenceException {
		// A null connection falls back to the self-managed overload; otherwise the caller owns the
		// connection and must release it, since only the statement is closed here.
		if (connection == null) {
			update(request);
		} else {
			PreparedStatement statement = null;
			try {
				statement = connection.prepareStatement(UPDATE);
				// The request must already hold a PkId from insert, pop or a load, since pk1
				// selects the row to change.
				int pk = ((PkId)request.getId()).getPk1();
				Id titleId = request.getTitleId();
				int status = request.getStatus();
				String errorMessage = request.getErrorMessage();
				File logFile = request.getLogFile();
				String logpath = logFile == null ? null : logFile.getAbsolutePath();
				
				statement.setInt(1, status);
				statement.setString(2, errorMessage);
				// A missing title or log file writes SQL NULL into the column, clearing any
				// earlier value.
				if (titleId == null) {
					statement.setNull(3, Types.NUMERIC);
				} else {
					int titlePk = ((PkId)titleId).getPk1();
					statement.setInt(3, titlePk);
				}
				if (logpath == null) {
					statement.setNull(4, Types.VARCHAR);
				} else {
					statement.setString(4, logpath);
				}
				statement.setInt(5, pk);
				statement.executeUpdate();
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(statement);
			}
		}
	}
	/**
	 * Insert a new import job 
	 */
	public void insert(ChalkImportRequest request) throws PersistenceException {
		try {
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			try {
				insert(request, connection);
			} finally {
				db.getConnectionManager().releaseConnection(connection);
			}			
		} catch (ConnectionNotAvailableException noConnection) {
			throw new PersistenceException(noConnection);
		}
	}
	/**
	 * Insert a new import job using given database connection.
	 */
	public void insert(ChalkImportRequest request, Connection connection) throws PersistenceException {
		if (connection == null) {
			insert(request);
		} else {
			CallableStatement call = null;
			try {
				int coursePk = ((PkId)request.getCourseId()).getPk1();
				// The descriptor file is required; its absolute path is stored so the row does not
				// depend on the working directory.
				String datafile = request.getDescriptorFile().getAbsolutePath();
				File logfile = request.getLogFile();
				String logpath = logfile == null ? null : logfile.getAbsolutePath();
				call = connection.prepareCall(INSERT);
				call.setInt(1, coursePk);
				call.setString(2, datafile);
				if (logpath == null) {
					call.setNull(3, Types.VARCHAR);
				} else {
					call.setString(3, logpath);
				}
				// The fourth parameter returns the key the procedure gave the new row.
				call.registerOutParameter(4, Types.NUMERIC);
				call.execute();
				int pk = call.getInt(4);
				
				BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
				Id id = pm.generateId(ChalkImportRequest.DATA_TYPE, pk);
				
				// Only the id is written back; created time, status and host on the request object
				// are left as they were.
				request.setId(id);
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(call);
			}
		}
	}
	/**
	 * Use stored procedure to safely allocate a import job.
	 */
	public ChalkImportRequest pop() throws PersistenceException {
		ChalkImportRequest request = null;
		try {
			String hostname = null;
			try {
				// The local host name identifies this server to the procedure and is also stamped
				// on the returned job.
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException badhost) {
				throw new PersistenceException(badhost);
			}
			BbDatabase db = BbDatabase.getDefaultInstance();
			Connection connection = db.getConnectionManager().getConnection();
			
			CallableStatement call = null;
			try {
				call = connection.prepareCall(POP);
				call.setString(1, hostname);
				call.registerOutParameter(2, Types.NUMERIC);  // pk1 
				call.registerOutParameter(3, Types.NUMERIC);  // course_pk1
				call.registerOutParameter(4, Types.VARCHAR);  // datafile
				call.registerOutParameter(5, Types.VARCHAR);  // logfile
				call.registerOutParameter(6, Types.TIMESTAMP);  // dtcreated
				call.registerOutParameter(7, Types.NUMERIC);  // status
				call.execute();
				// A negative key leaves request null, so callers get null when no job was handed
				// out.
				int pk = call.getInt(2);
				
				if (pk >= 0) {
					BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
					Id id = pm.generateId(ChalkImportRequest.DATA_TYPE, pk);
					int coursePk = call.getInt(3);
					Id courseId = pm.generateId(Course.DATA_TYPE, coursePk);
					String path = call.getString(4);
					File descriptorFile = new File(path);
					path = call.getString(5);
					File logfile = path == null ? null : new File(path);
					// The timestamp out parameter is turned into a calendar the same way
					// toCalendar converts a column.
					Calendar timestamp = new GregorianCalendar();
					timestamp.setTime(call.getTimestamp(6));
					int status = call.getInt(7);
					
					request = new ChalkImportRequest();
					request.setCourseId(courseId);
					request.setCreated(timestamp);
					request.setDescriptorFile(descriptorFile);
					request.setLogFile(logfile);
					// Title id and error message are not among the out parameters, so they stay
					// unset on a popped job.
					request.setHostName(hostname);
					request.setId(id);
					request.setStatus(status);
				}
			} catch (SQLException oops) {
				throw new PersistenceException(oops);
			} finally {
				close(call);
				db.getConnectionManager().releaseConnection(connection);
			}
		} catch (ConnectionNotAvailableException noConnection) {
			throw new PersistenceException(noConnection);
		}
		
		return request;
	}
}
