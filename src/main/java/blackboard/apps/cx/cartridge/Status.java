/*
 * Tracks the download state of one cartridge session, kept in a cartridge_download row keyed by
 * session id. The constructor looks the row up, inserts a PENDING row when none is found, and
 * throws CartridgeDownloadException if neither step yields a code. setCode then writes each new
 * code back through update. The three nested query classes do the select, the stored-procedure
 * insert and the update, and Code maps each state to the integer stored in download_status.
 * Warnings pile up in a text buffer instead of being thrown.
 */
package blackboard.apps.cx.cartridge;

import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbEnum;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.ModificationQuery;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  Class defining a Content Exchange transaction status type.
 */
public class Status
{
	private String _sessionId;

	private boolean _isLocalFile;

	private Code _code;

	private StringBuffer _warning;

	private Id _courseId;

	private LogService _logService;

	public Status(final String sid) throws CartridgeDownloadException
	{
		this(sid, false);
	}

	public Status(final String sid, boolean bLocal) throws CartridgeDownloadException
	{
		_sessionId = sid;
		_isLocalFile = bLocal;
		// PENDING is set before the database is read, so if lookup throws a PersistenceException
		// the object still holds PENDING and the error survives only as a warning.
		_code = Code.PENDING;
		_warning = new StringBuffer();
		// The LogService class object is resolved on first use and cached in the static
		// logServiceClass field.
		_logService = (LogService)BbServiceManager.safeLookupService(logServiceClass == null ? (logServiceClass = classForName("blackboard.platform.log.LogService")) : logServiceClass);

		try
		{
			_code = initStatusCode();
		}
		catch(PersistenceException pe)
		{
			addWarning(pe);
		}
	}

	/**
	 * The field is assigned before update runs because StatusUpdateQuery takes its code from it;
	 * if update throws, the in-memory code has already changed.
	 */
	public void setCode(Code statusCode) throws PersistenceException
	{
		_code = statusCode;
		update();
	}

	public Code getCode()
	{
		return _code;
	}

	public void addWarning(final String warning)
	{
		_warning.append(warning);
	}

	public void addWarning(final Object warning)
	{
		// Warnings are appended with no separator, and a null argument raises NullPointerException
		// from toString.
		_warning.append(warning.toString());
	}

	public String getWarning()
	{
		return _warning.toString();
	}

	private Code initStatusCode() throws PersistenceException, CartridgeDownloadException
	{
		Code initCode;

		initCode = lookup();
		// A null result from lookup is treated as a missing row and leads to an insert.
		if(initCode == null)
		{
			try
			{
				initCode = insert();
			}
			catch(PersistenceException pe)
			{
				// A failed insert is only logged, so initCode stays null and the check below
				// throws CartridgeDownloadException.
				_logService.logDebug("Can't insert Status for " + _sessionId + " into database " + pe);
			}
		}

		if(initCode == null)
		{
			String str = CxUtil.getBundle().getString("status.download.key.not.found");
			_logService.logDebug(str);
			throw new CartridgeDownloadException(str);
		}
		else
		{
			return initCode;
		}
	}

	public Code lookup() throws PersistenceException
	{
		final StatusQuery query = new StatusQuery(this, _sessionId);
		final BbPersistenceManager bbpm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

		bbpm.runDbQuery(query);

		// processRow adds one Code per returned row, and this cast reads that result back.
		return (Code)query.getResult();
	}

	public void update() throws PersistenceException
	{
		final StatusUpdateQuery query = new StatusUpdateQuery(this, _sessionId, _code);
		final BbPersistenceManager bbpm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

		bbpm.runDbQuery(query);
	}

	public Code insert() throws PersistenceException
	{
		try
		{
			_logService.logDebug("trying to insert a key into the database");
			// New rows always start as PENDING with a null course id, because the three-argument
			// constructor passes null.
			StatusInsertQuery query = new StatusInsertQuery(this, _sessionId, Status.Code.PENDING);
			BbPersistenceManager bbpm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			bbpm.runDbQuery(query);
			_logService.logDebug("inserted key into database: " + _sessionId);
			return Code.PENDING;
		}
		catch(PersistenceException pe)
		{
			String str = CxUtil.getBundle().getString("status.error.insert.entry");
			_logService.logDebug(str);
			// The cause is kept while the message is replaced by the localized bundle text.
			throw new PersistenceException(str, pe);
		}
	}

	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			// The checked exception becomes an Error, so callers that use this in field
			// initialisers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static class StatusInsertQuery extends StoredProcedureQuery {

		protected void marshallParams(CallableStatement stmt)
			throws SQLException, KeyNotFoundException
		{
			// Column positions are looked up by the names registered with addInputParameter in the
			// constructor.
			Bb5Util.setId(stmt, getColumnPosition("crsmain_pk1"), _courseId);
			DbUtil.setString(stmt, getColumnPosition("cartrg_session_id"), _sessionId);
			DbUtil.setInteger(stmt, getColumnPosition("download_status"), _stat.getCodeAsInt());
		}

		private String _sessionId;

		private Code _stat;

		private Id _courseId;

		private final Status status;

		public StatusInsertQuery(Status status, final String sid, final Code stat)
		{
			this(status, sid, stat, null);
		}

		public StatusInsertQuery(Status status, final String sid, final Code stat, Id courseId)
		{
			super("cartridge_download_cr");
			this.status = status;
			// The registration order defines the parameter positions that marshallParams later
			// resolves by name.
			addInputParameter("crsmain_pk1");
			addInputParameter("cartrg_session_id");
			addInputParameter("download_status");
			_sessionId = sid;
			_courseId = courseId;
			_stat = stat;
		}
   }

   static class StatusUpdateQuery extends ModificationQuery
   {

		protected Statement prepareStatement(Connection con) throws SQLException
		{
			// Every row with this session id gets the new status.
			PreparedStatement stmt = con.prepareStatement("update cartridge_download set download_status=? where cartrg_session_id=?");
			DbUtil.setInteger(stmt, 1, _stat.getCodeAsInt());
			DbUtil.setString(stmt, 2, _sessionId);
			return stmt;
		}

		private String _sessionId;

		private Code _stat;

		private final Status status;

		public StatusUpdateQuery(Status status, final String sid, final Code stat)
		{
			this.status = status;
			_sessionId = sid;
			_stat = stat;
		}
   }

	static class StatusQuery extends SelectQuery {

		protected void processRow(ResultSet rst) throws SQLException, PersistenceException
		{
			Code stat = null;
			int statCode = rst.getInt("download_status");
			// Maps stored integers back to constants using the same numbers getCodeAsInt returns;
			// a value outside 0 to 6, such as 9, falls back to PENDING.
			switch(statCode)
			{
			case 0:
				stat = Code.PENDING;
				break;
			case 1:
				stat = Code.IN_PROGRESS;
				break;
			case 2:
				stat = Code.COMPLETE;
				break;
			case 3:
				stat = Code.FAILED_RETRY;
				break;
			case 4:
				stat = Code.FAILED_DO_NOT_RETRY;
				break;
			case 5:
				stat = Code.FAILED_FATAL;
				break;
			case 6:
				stat = Code.PROCESSING_CARTRIDGE;
				break;
			default:
				stat = Code.PENDING;
				break;
			}
			addResult(stat);
		}

		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
		{
			PreparedStatement stmt = con.prepareStatement("select download_status from cartridge_download where cartrg_session_id=?");
			DbUtil.setString(stmt, 1, _sessionId);
			return stmt;
		}

		String _sessionId;

		private final Status status;

		public StatusQuery(Status status, final String sid)
		{
			this.status = status;
			_sessionId = sid;
		}
	}

	public static final class Code extends BbEnum
	{

		/**
		 * Returns the integer written to download_status, from 0 for PENDING to 6 for
		 * PROCESSING_CARTRIDGE.
		 */
		public int getCodeAsInt()
		{
			return _code;
		}

		public static Code[] getValues()
		{
			// The nested class is resolved by its binary name, using the dollar sign, and cached
			// in codeClass.
			return (Code[])BbEnum.getValues(codeClass == null ? (codeClass = classForName("blackboard.apps.cx.cartridge.Status$Code")) : codeClass);
		}

		public static Code fromExternalString(final String externalString) throws IllegalArgumentException
		{
			return (Code)BbEnum.fromExternalString(externalString, codeClass == null ? (codeClass = classForName("blackboard.apps.cx.cartridge.Status$Code")) : codeClass);
		}

		private int _code;

		/**
		 * Each constant's integer must match a case in StatusQuery.processRow, or rows with that
		 * value are read back as PENDING.
		 */
		public static final Code PENDING = new Code("PENDING", 0);

		public static final Code IN_PROGRESS = new Code("IN_PROGRESS", 1);

		public static final Code COMPLETE = new Code("COMPLETE", 2);

		public static final Code FAILED_RETRY = new Code("FAILED_RETRY", 3);

		public static final Code FAILED_DO_NOT_RETRY = new Code("FAILED_DO_NOT_RETRY", 4);

		public static final Code FAILED_FATAL = new Code("FAILED_FATAL", 5);

		public static final Code PROCESSING_CARTRIDGE = new Code("PROCESSING_CARTRIDGE", 6);

		public static final Code DEFAULT;

		private Code(final String enumFieldName, final int code)
		{
			super(enumFieldName);
			_code = code;
		}

		static 
		{
			// PENDING is registered as the BbEnum default, the same fallback processRow uses.
			DEFAULT = (Code)defineDefault(PENDING);
		}
	}

	/**
	 * Class caches filled on first use by the ternary lookups above.
	 */
	static Class logServiceClass;

	static Class codeClass;
}
