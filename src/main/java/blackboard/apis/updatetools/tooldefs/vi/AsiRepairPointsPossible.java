/*
 * A launched application that finds courses whose assessment score-max metadata is null or
 * negative and resets negative values from each item's point value. init sets the quiet and update
 * flags from the options. execute then works through every virtual installation in turn: it sets
 * the context, queries the affected courses, and repairs them through repairCourse and repairTest.
 * The results are nested TreeMaps, course key to test name to item id to position, which
 * showStatistics prints. course_ids is shared across calls and maps each course key to its
 * readable course_id.
 */
package blackboard.apis.updatetools.tooldefs.vi;

import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.RandomBlockWrapper;
import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;
import blackboard.platform.Application;
import blackboard.platform.ApplicationLauncher;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.ResultCode;
import blackboard.platform.StatusCode;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import gnu.getopt.Getopt;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class AsiRepairPointsPossible implements Application
{

	ResultCode _rCode = null;
	StatusCode _sCode = null;
	boolean quiet = false;
	boolean update = false;
	/**
	 * Filled by execute and read by repairCourse and showStatistics. Keys are course strings in
	 * the "_pk1_1" form.
	 */
	Hashtable course_ids = new Hashtable();
	/**
	 * Getopt spec: "q" is a flag with no argument, and "t" needs an argument because of the colon.
	 */
	public static final String PARSE_ARGS = "qt:";

	/*-----------------------------*\
	 * Gets only courses with bad points possible value 
	 \*-----------------------------*/
	String COURSE_SELECT_SQL = "SELECT " + "    crsmain_pk1, course_id "
			+ "FROM " + "(SELECT " + "q.crsmain_pk1, " + "c.course_id, "
			+ "q.QMD_ABSOLUTESCORE_MAX "
			+ "FROM  qti_asi_data q, course_main c "
			+ "WHERE  q.bbmd_assessmenttype = 1 AND c.pk1 = crsmain_pk1 AND "
			+ "( q.QMD_ABSOLUTESCORE_MAX IS NULL OR q.QMD_ABSOLUTESCORE_MAX < 0.0 )) anyname "
			+ "GROUP BY crsmain_pk1, course_id ORDER BY crsmain_pk1, course_id ";

	/**
	 * Loaded by name for the isAssignableFrom checks in repairTest. If loading fails, the stack
	 * trace is printed and the field stays null.
	 */
	public static Class QUESTION_WRAPPER_CLASS;
	public static Class RANDOMBLOCK_WRAPPER_CLASS;

	static {
		try {
			QUESTION_WRAPPER_CLASS = Class
					.forName("blackboard.apis.assessment.QuestionWrapper");
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			RANDOMBLOCK_WRAPPER_CLASS = Class
					.forName("blackboard.apis.assessment.RandomBlockWrapper");
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void init(ConfigurationService config, String[] args) throws InitializationException {
		// Parsing works on a copy of args, so the caller's array is left as it was passed.
		Getopt opt = new Getopt("ParseArgs", getArrayCopy(args), PARSE_ARGS);
		// Getopt prints no errors of its own. An unknown option returns '?', which no case
		// matches, so it is ignored.
		opt.setOpterr(false);

		String typeArg = null;
		int c = 0;
		while ((c = opt.getopt()) != -1) {
			switch (c) {
				case 'q':
					quiet = true;
					break;
				case 't':
					typeArg = opt.getOptarg();
					// Any -t value other than "update" (case ignored), for example "-t analyze",
					// leaves update false. The run then only reports and persists nothing.
					update = typeArg.equalsIgnoreCase("update");
					break;

			}
		}
	}
	public ResultCode execute() throws BbServiceException {
		// The result stays FAILURE unless every installation finishes. Any Throwable, including
		// NoClassDefFoundError from loadClass, is caught below.
		_rCode = ResultCode.FAILURE;
		_sCode = StatusCode.OPERATING;
		try {
			System.out.println("AsiRepairPointsPossible starting "
					+ (update ? "update" : "analysis") + " run");
			TreeMap errors = new TreeMap();

			//Load Vi Interfaces
			ContextManager ctxMgr = (ContextManager) BbServiceManager
					.lookupService((contextManagerClass == null) ? (contextManagerClass = loadClass("blackboard.platform.context.ContextManager"))
							: contextManagerClass);
			// The manager classes are loaded on first use and cached in static fields for later
			// calls.
			VirtualInstallationManager viMgr = (VirtualInstallationManager) BbServiceManager
					.lookupService((virtualInstallationManagerClass == null) ? (virtualInstallationManagerClass = loadClass("blackboard.platform.vxi.service.VirtualInstallationManager"))
							: virtualInstallationManagerClass);

			//List Vis
			BbList vis = viMgr.getAllVirtualInstallations();

			for (int i = 0; i < vis.size(); i++) {
				//Set Context
				VirtualInstallation vi = (VirtualInstallation) (vis.get(i));
				// The context has to be set before the persistence manager is fetched, so the
				// connection below belongs to this installation's database.
				ctxMgr.setContext(vi);

				BbPersistenceManager bbPm = BbServiceManager
						.getPersistenceService().getDbPersistenceManager();

				//Get connection
				DatabaseContainer dbo = (DatabaseContainer) bbPm.getContainer();
				Connection conn = dbo.getBbDatabase().getConnectionManager()
						.getConnection();
				Statement stmt = null;
				ResultSet rs = null;
				ArrayList courses = new ArrayList();
				try {
				stmt = conn.createStatement();

				rs = stmt.executeQuery(COURSE_SELECT_SQL);
				while (rs.next()) {
					// The course key is built from the selected pk1, so pk1 42 becomes "_42_1".
					// That string is the id passed to loadAvailableTests and the key used in
					// course_ids.
					String course = new StringBuffer().append("_").append(rs.getString(1)).append("_1").toString();
					courses.add(course);
					String course_id_text = rs.getString(2);
					course_ids.put(course, course_id_text);
				}
				}
				finally {
					// The nested finally blocks close the result set, then the statement, then
					// release the connection. Each step runs even if the one before it throws.
					try {
						if (rs != null)
							rs.close();
					}
					finally {
						try {
							if (stmt != null)
								stmt.close();
						}
						finally {
							dbo.getBbDatabase().getConnectionManager().releaseConnection(conn);
						}
					}
				}
				// Repairs run only after the query connection is released. A PersistenceException
				// skips the rest of that one course, and the loop moves on to the next.
				Iterator courseIter = courses.iterator();
				while (courseIter.hasNext()) {
					String course = (String) courseIter.next();
					try {
						TreeMap courseErrors = repairCourse(course);
						if (courseErrors.size() > 0) {
							errors.put(course, courseErrors);
						}
					}
					catch (PersistenceException pe) {
						System.out.println(new StringBuffer().append("\n\n EXCEPTION - SKIPPING REMAINDER OF COURSE ").append(course).toString());
					}

				}
				// errors is created once, before the installation loop. Each printout therefore
				// also lists courses from installations handled earlier.
				showStatistics(errors);
			}
			_rCode = ResultCode.SUCCESS;

		}
		catch (Throwable e) {
			System.out.println("Exeception running asiMeta repair tool");
			e.printStackTrace();
			_rCode = ResultCode.FAILURE;
		}
		_sCode = StatusCode.EXITED;
		return _rCode;
	}

	public StatusCode getStatusCode() {
		return _sCode;
	}

	public void abort() {
		_sCode = StatusCode.ABORTING;
	}

	/**
	 * Returns a map from test name to that test's map of repaired items, and only tests with at
	 * least one item are added. Tests that share a name keep only the last map put. A test whose
	 * repair throws is skipped. If the tests cannot be loaded, the exception is rethrown so that
	 * execute skips the course.
	 */
	public TreeMap repairCourse(String course_id) throws PersistenceException {
		TreeMap errors = new TreeMap();
		if (!quiet)
			System.out.println(new StringBuffer().append("Repairing course ").append(course_ids.get(course_id)).append(" (").append(course_id).append(")").toString());

		int result = 0;
		try {
			AssessmentWrapper[] tests = AssessmentWrapper
					.loadAvailableTests(course_id);
			for (int i = 0; i < tests.length; i++) {
				AssessmentWrapper test = tests[i];
				if (!quiet)
					System.out.println(new StringBuffer().append("Repairing test ").append(test.getName()).toString());
				TreeMap testErrors = null;
				try {
					testErrors = repairTest(test);
				}
				catch (PersistenceException pe) {
					continue;
				}
				if (testErrors.size() > 0) {
					errors.put(test.getName(), testErrors);
				}
			}
		}
		catch (PersistenceException pe) {
			System.out.println(new StringBuffer().append("Could not load assessments for course ").append(course_id).toString());
			throw pe;

		}
		return errors;

	}

	/**
	 * A question's expected maximum is its point value. A random block's is points per question
	 * times the number of questions, so 2.5 × 4 gives 10.0. Any other content type is printed and
	 * skipped.
	 */
	public TreeMap repairTest(AssessmentWrapper test) throws PersistenceException {
		TreeMap questionErrors = new TreeMap();
		Iterator questions = test.getContents().iterator();
		while (questions.hasNext()) {
			try {
				Object asiWrapperObject = questions.next();
				AsiObject asiObject = null;
				AsiMetadata asiMeta = null;
				int pos = 0;
				float pointValue = 0.0f;
				QuestionWrapper questionObject = null;
				RandomBlockWrapper randomBlockObject = null;
				if (QUESTION_WRAPPER_CLASS.isAssignableFrom(asiWrapperObject.getClass())) {
					questionObject = (QuestionWrapper) asiWrapperObject;
					asiObject = questionObject.getItem().getAsiWrapper();
					asiMeta = questionObject.getAsiMetadata();
					pointValue = questionObject.getPointValue();
				}
				else {
					if (RANDOMBLOCK_WRAPPER_CLASS.isAssignableFrom(asiWrapperObject.getClass())) {
						randomBlockObject = (RandomBlockWrapper) asiWrapperObject;
						asiObject = randomBlockObject.getAsiWrapper();
						asiMeta = randomBlockObject.getAsiMetadata();
						float pointsPerQuestion = randomBlockObject.getPointsPerQuestion();
						pointValue = pointsPerQuestion * randomBlockObject.getNumberOfQuestions();
					}
					else {
						System.out.println(new StringBuffer().append("question object is type ").append(asiWrapperObject.getClass().getName()).toString());
						continue;
					}
				}
				pos = asiObject.getPosition();
				float absmax = asiMeta.getQmdAbsoluteScoreMax();
				// Only a negative maximum is repaired. If the point value is also negative, the
				// item is left unchanged.
				if (absmax < 0) {
					if (pointValue < 0) {
						System.out.println("*** pointValue is also screwed up, give it up *****");
						continue;
					}
					absmax = pointValue;
					asiMeta.setQmdAbsoluteScoreMax(new Float(absmax));
					try {
						if (questionObject != null) {
							// The item is recorded in analysis mode too. persist runs only when
							// update is set.
							questionErrors.put(questionObject.getId(), new Integer(pos));
							if (update) {
								questionObject.persist();
							}
						}
						else if (randomBlockObject != null) {
							questionErrors.put(randomBlockObject.getId(), new Integer(pos));
							if (update) {
								randomBlockObject.persist();
							}
						}
					}
					catch (ValidationException ve) {
						// The item was recorded before persist ran, so a validation failure is
						// printed but still counted as repaired.
						ve.printStackTrace();
					}

				}

			}
			catch (PersistenceException pe) {
				// A failure on one content item is logged, and the loop continues with the next
				// item of the same test.
				System.out.println("EXCEPTION REPAIRING QTI_ASI_ITEM (Question) - CONTINUING");
				pe.printStackTrace();
			}
		}
		return questionErrors;

	}

	/**
	 * Prints each course, then one line per test giving the number of items recorded for that
	 * test.
	 */
	private void showStatistics(TreeMap errors) {

		System.out.println("\nSTATISTICS: Repaired CourseId/Assignment/Number of questions fixed");
		Set keySet = errors.keySet();
		if (keySet == null)
			return;
		Iterator courseIter = keySet.iterator();
		while (courseIter.hasNext()) {
			String course = (String) courseIter.next();
			String courseIdString = (String) course_ids.get(course);
			System.out.println(new StringBuffer().append("\nCourse : ").append(courseIdString).append("   (").append(course).append(")").toString());
			TreeMap courseErrors = (TreeMap) errors.get(course);
			Iterator testIter = courseErrors.keySet().iterator();
			while (testIter.hasNext()) {
				String test = (String) testIter.next();
				TreeMap testErrors = (TreeMap) courseErrors.get(test);
				System.out.println(new StringBuffer().append("\t").append(test).append("\t\t").append(testErrors.size()).toString());

			}
		}
	}

	private static String[] getArrayCopy(String[] args) {
		String[] tmp = new String[args.length];
		System.arraycopy(args, 0, tmp, 0, args.length);
		return tmp;
	}

	public static void main(String[] args) {
		ApplicationLauncher.main(args);
	}

	static Class contextManagerClass;

	static Class virtualInstallationManagerClass;

	/**
	 * ClassNotFoundException is rethrown as NoClassDefFoundError, an Error that execute's
	 * Throwable catch still handles.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
