package blackboard.apps.snapshot;

import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.config.MsgConstants;
import blackboard.platform.StatusCode;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Authority that interacts with the application object, returns status/error strings
 * to it and does the final summary reporting.
 */
public class ApplicationAuthority extends Authority
{
	private SnapshotApplication _app;
	private boolean bReleased;
	private static ApplicationAuthority _authority;

	protected ApplicationAuthority(SnapshotApplication application,
	                               InputStream xmlIn, OutputStream stdErr, Authority.Operation operationType)
	throws Exception
	{
		// The persister and parser implementations come from the application's action, not from
		// this class.
		super(application.getCustomProperties(), application.getAction().getPersisterImplementation(),
		      application.getAction().getParserImplementation(), xmlIn, stdErr, operationType);

		// store reference to application
		_app = application;
		_authority = this;
	}

	public static ApplicationAuthority getInstance()
	{
		return _authority;
	}

	public String getLocaleExceptionString(String sKey)
	{
		return _app.getResourceBundle().getString(sKey);
	}

	public SnapshotApplication getApplication()
	{
		return _app;
	}

	public boolean hasError()
	{
		// Warnings count too: 0 errors and 1 warning still returns true.
		if ((_lErrorCount + _lWarningCount) > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Runs at most once: the flag is checked and set under the object lock, so the summary is
	 * printed once even if several paths call this. The flag is set only after the parent release
	 * returns, so if that throws, a later call tries again.
	 */
	public synchronized void releaseResources()
	{
		// make sure we do this only once
		if (bReleased)
		{
			return;
		}

		// call parent class
		super.releaseResources();

		// indicate released
		bReleased = true;

		// compute elapse time & interval
		long lStopTime = System.currentTimeMillis();
		// Wall-clock time since _lStart. For example, a start of 1000 and a stop of 4500 gives
		// 3500 ms.
		long lDifElapseTimeMillis = (lStopTime-_lStart);

		// prepare the values
		Object[] objArray = new Object[6];
		// Each slot fills the matching placeholder in the "summary.report.details" pattern: {0}
		// line break, {1} elapsed interval, {2} total count, {3} errors, {4} warnings, {5}
		// successes.
		objArray[0] = MsgConstants.MSG_CRLF;
		objArray[1] = getInterval(lDifElapseTimeMillis);
		objArray[2] = new Long(_lCount);
		objArray[3] = new Long(_lErrorCount);
		objArray[4] = new Long(_lWarningCount);
		objArray[5] = new Long(_lSuccessCount);

		// we call into builder to write our summary strings
		StringBuffer sbSummaryString = new StringBuffer();

		// determine if we succeeded or if we got killed in mid-stream
		if (maxErrorExceeded() || (_app.getStatusCode() != StatusCode.OPERATING))
		{
    		// A "stopped" header is used when the error limit was exceeded or the application is
    		// no longer OPERATING.
    		sbSummaryString.append(getLocaleExceptionString("summary.header.stopped"));
		}
		else
		{
    		sbSummaryString.append(getLocaleExceptionString("summary.header.complete"));
		}

		// build the string
		sbSummaryString.append(new StringBuffer().append(" {").append(getSessionId()).append(" }").toString());

		// add summary report
		sbSummaryString.append(MsgConstants.MSG_CRLF);
		sbSummaryString.append(MessageFormat.format(getLocaleExceptionString("summary.report.details"), objArray));

		// write out to stdout
		writeStdOutReport(sbSummaryString.toString());
	}

}
