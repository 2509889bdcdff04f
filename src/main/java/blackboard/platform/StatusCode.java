/*
 * Pairs a lifecycle state's integer code with its display name, which toString returns; five
 * constants cover the states numbered 0 to 4.
 */
package blackboard.platform;

public class StatusCode
{
	public static final StatusCode AWAITING_INIT =
		new StatusCode(0, "AWAITING_INIT");
	public static final StatusCode INITIALIZING =
		new StatusCode(1, "INITIALIZING");
	public static final StatusCode OPERATING = new StatusCode(2, "OPERATING");
	public static final StatusCode ABORTING = new StatusCode(3, "ABORTING");
	public static final StatusCode EXITED = new StatusCode(4, "EXITED");

	private int _sCode;
	private String _extString;

	/**
	 * Public, so codes beyond the five constants can be made, and nothing checks that values or
	 * names are unique.
	 */
	public StatusCode(int val, String sVal)
	{
		_sCode = val;
		_extString = sVal;
	}

	public int getIntValue()
	{
		return _sCode;
	}

	public String toString()
	{
		return _extString;
	}
}
