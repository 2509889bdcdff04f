package blackboard.data.gradebook;

import blackboard.base.BbEnum;

/**
 * Reporting periods used by the gradebook.
 */
public class ReportingPeriod extends BbEnum
	{
	/**
	 * ALL: stands for both MIDTERM and FINAL (see toCategoryTitles).
	 */
	public static final ReportingPeriod ALL = new ReportingPeriod("All");

	/**
	 * Midterm: the first reporting period.
	 */
	public static final ReportingPeriod MIDTERM = new ReportingPeriod("Midterm Exam");

	/**
	 * Final: the second reporting period.
	 */
	public static final ReportingPeriod FINAL = new ReportingPeriod("Final Exam");

	/**
	 * Unknown: the reporting period is not known.
	 */
	public static final ReportingPeriod UNKNOWN = new ReportingPeriod("Unknown");

	/**
	 * This is the default value, UNKNOWN.
	 */
	public static final ReportingPeriod DEFAULT = (ReportingPeriod) defineDefault(UNKNOWN);

	// Lazy load our class reference.
	static Class reportingPeriodClass;

	/**
	 * Private, so the four constants above are the only instances.
	 */
	private ReportingPeriod(String fieldName)
		{
		super(fieldName);
		}

	/**
	 * Utility method to convert a field name of ReportingPeriod.ALL to 2 strings of ReportingPeriod.MIDTERM and ReportingPeriod.FINAL,
	 *   or simply to return a 1 element string array containing the same field name.
	 */
	public static String[] toCategoryTitles(String fieldName)
		{
		String[] categoryTitles = null;
		// A null fieldName throws NullPointerException here. Only ALL's field name expands, to
		// MIDTERM's and then FINAL's. Any other string, known or not, comes back alone in a
		// one-element array.
		if (fieldName.equals(ReportingPeriod.ALL.toFieldName())) {
			categoryTitles = new String[2];
			categoryTitles[0] = ReportingPeriod.MIDTERM.toFieldName();
			categoryTitles[1] = ReportingPeriod.FINAL.toFieldName();
		}
		else {
			categoryTitles = new String[1];
			categoryTitles[0] = fieldName;
		}
		return categoryTitles;
		}

	/**
	 * Converts the externalString to a ReportingPeriod.
	 */
	public static ReportingPeriod fromExternalString(String externalString) throws IllegalArgumentException
		{
		// The class is looked up once and cached in reportingPeriodClass; concurrent first calls
		// each store the same class.
		return (ReportingPeriod) BbEnum.fromExternalString(externalString, reportingPeriodClass==null?(reportingPeriodClass=classForName("blackboard.data.gradebook.ReportingPeriod")):reportingPeriodClass);
		}

   /*
			*******************************************************************************
			Methods following are for lazy evaluated classes referenced above.
			*******************************************************************************
			*/
	static Class classForName(String className)
		{
		try
			{
			return Class.forName(className);
			}
		catch (ClassNotFoundException e)
			{
			// Rethrown as an Error so callers need not handle a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
