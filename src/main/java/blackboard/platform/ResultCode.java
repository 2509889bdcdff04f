/*
 * Represents the outcome of an operation as one of three shared instances, each carrying a fixed
 * exit status, with a message and a throwable attached afterwards.
 */
package blackboard.platform;

public class ResultCode {

	public static final ResultCode SUCCESS = new ResultCode(0);
    public static final ResultCode SUCCESS_WITH_ERRORS = new ResultCode(1);
    public static final ResultCode FAILURE = new ResultCode(-1);

	private String _message;
	private Throwable _exc;
	private int _iExitStatus;

	/**
	 * Private, so SUCCESS (0), SUCCESS_WITH_ERRORS (1) and FAILURE (-1) are the only instances; a
	 * setter called on one changes what every user of that constant sees.
	 */
	private ResultCode(int val)
	{
		_iExitStatus = val;
	}

    public void setError(Throwable val)
    {
        _exc = val;
    }

    public Throwable getError()
    {
        return _exc;
    }

    public void setMessage(String val)
    {
        _message = val;
    }

    public String getMessage()
    {
        return _message;
    }

    public int getExitStatus()
    {
        return _iExitStatus;
    }
}
