package com.melnofen.course;

import com.melnofen.content.CommonXMLDef;

/**
 * Provides XML definition for the content of a single Course
 */
public interface CourseXMLDef extends CommonXMLDef
{
	/**
	 * Definition of course node
	 */
	public static final String STR_XML_COURSE = "COURSE";

	/**
	 * Definition of course id
	 */
	public final static String STR_XML_ID = "COURSEID";

	/**
	 * Definition of course title
	 */
	public final static String STR_XML_NAME = "TITLE";

	/**
	 * Definition of course start date
	 */
	public final static String STR_XML_START = "START";

	/**
	 * Definition of course end date
	 */
	public final static String STR_XML_END = "END";

	/**
	 * Definition of course duration node
	 */
	public final static String STR_XML_DURATION = "DURATION";

	/**
	 * Definition of course enrollment type
	 */
	public final static String STR_XML_ENROLLMENTTYPE = "ENROLLMENTTYPE";

	/**
	 * Definition of course show in catalog node
	 */
	public final static String STR_XML_SHOWINCATALOG = "SHOWINCATALOG";

	/**
	 * Definition of course enroll start date node
	 */
	public final static String STR_XML_ENROLLSTART = "ENROLLSTART";

	/**
	 * Definition of course enroll end date node
	 */
	public final static String STR_XML_ENROLLEND = "ENROLLEND";

	/**
	 * Definition of course fee node
	 */
	public final static String STR_XML_FEE = "FEE";

	/**
	 * Definition of course enroll access code node
	 */
	public final static String STR_XML_ENROLLACCESSCODE = "ENROLLACCESSCODE";
	
	/**
	 * Definition of course require account to enroll node
	 */
	public final static String STR_XML_REQUIREACCOUNTTOENROLL = "REQUIREACCOUNTTOENROLL";
	

	/**
	 * Definition of course banner url node
	 */
	public final static String STR_XML_BANNERURL = "BANNER";

	/**
	 * Definition of course institution name node
	 */
	public final static String STR_XML_INSTITUTIONNAME = "INSTITUTIONNAME";

	/**
	 * Definition of course days of use node
	 */
	public static final String STR_XML_DAYSOFUSE = "DAYSOFUSE";
	
	/**
	 * Definition of course allow email enroll request node
	 */
	public static final String STR_XML_ALLOWEMAILENROLLREQUESTS = "ALLOWEMAILENROLLREQUESTS";
	
	/**
	 * Definition of course description node
	 */
	public static final String STR_XML_DESCRIPTION = "DESCRIPTION";

	/**
	 * Definition of course is locked out node
	 */
	public static final String STR_XML_ISLOCKEDOUT = "ISLOCKEDOUT";

	/**
	 * Definition of course pace node
	 */
	public static final String STR_XML_PACE = "PACE";

	/**
	 * Definition of course service level node
	 */
	public static final String STR_XML_SERVICELEVEL = "SERVICELEVEL";

	/**
	 * Definition of course show email in self registration node
	 */
	public static final String STR_XML_SHOWEMAILINSR = "SHOWEMAILINSR";

	/**
	 * Definition of course show first name in self registration node
	 */
	public static final String STR_XML_SHOWFIRSTNAMEINSR = "SHOWFIRSTNAMEINSR";

	/**
	 * Definition of course show last name in self registration node
	 */
	public static final String STR_XML_SHOWLASTNAMEINSR = "SHOWLASTNAMEINSR";

	/**
	 * Definition of course show phone 1 in self registration node
	 */
	public static final String STR_XML_SHOWPHONE1INSR = "SHOWPHONE1INSR";

	/**
	 * Definition of course show student id in self registration node
	 */
	public static final String STR_XML_SHOWSTUDENTIDINSR = "SHOWSTUDENTIDINSR";

	/**
	 * Definition of storage limits node
	 */
	public static final String STR_XML_STORAGELIMITS = "STORAGELIMITS";

	/**
	 * Definition of hard limit node
	 */
	public static final String STR_XML_ABSOLUTE = "HARD";

	/**
	 * Definition of soft limit node
	 */
	public static final String STR_XML_SOFT = "SOFT";
	
	/**
	 * Definition of upload limit node
	 */
	public static final String STR_XML_UPLOAD = "UPLOAD";
}
