/*
 * Holds one snapshot of activity counts for a product instance (courses, organizations, users and
 * course users by single-letter group, twenty instance-user buckets, page views, sessions,
 * extensions, login attempts) plus a timestamp. All of it lives in the attribute map inherited
 * from BbObject, keyed by upper-case strings, rather than in fields of its own. The constructor
 * seeds every key first. Each of the 49 counters then has a private setter and a public getter
 * that must use exactly the same key string. A key spelt differently in one of the three places
 * makes that getter read an entry the setter never writes.
 */
package blackboard.platform.tracking.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Each instance is one activity record. The values are reached only through the inherited
 * attribute map, so copying or persisting the object follows whatever BbObject does with that map.
 */
public class ProductInstanceActivity extends BbObject {

  /**
   * Built once from the class literal and handed back by getDataType, so every instance reports
   * the same shared DataType object.
   */
  public static final DataType DATA_TYPE = new DataType(
      ProductInstanceActivity.class);

  /**
   * The pattern gives a four-digit year, two-digit month and day, a 24-hour hour, then minutes and
   * seconds, separated by dashes, a space and colons. It is a single static object shared by every
   * caller.
   */
  public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * Writes every key before any setter or getter runs. Each getter therefore reads an entry that
   * already exists: zero for every counter and null for the timestamp. A key added to the getters
   * without a line here would start out absent instead of zero.
   */
  public ProductInstanceActivity() {

    // The integers are seeded in rough alphabetical groups, not in getter order. A new counter can
    // go anywhere in this block, as long as its key string matches its setter and getter.
    this._bbAttributes.setInteger("ACTIVE_COURSE_USERS", 0);

    this._bbAttributes.setInteger("ACTIVECOURSES", 0);

    this._bbAttributes.setInteger("ACTIVEORGANIZATIONS", 0);
    this._bbAttributes.setInteger("ACTIVEUSERS", 0);

    // The six COURSE_USERS keys differ only in their last letter, B, G, P, S, T and U. Each letter
    // has one setter and one getter, with no shared method that takes the letter as an argument.
    this._bbAttributes.setInteger("CARTRIDGES", 0);
    this._bbAttributes.setInteger("COURSE_PAGE_VIEWS", 0);
    this._bbAttributes.setInteger("COURSE_USERS_B", 0);
    this._bbAttributes.setInteger("COURSE_USERS_G", 0);
    this._bbAttributes.setInteger("COURSE_USERS_P", 0);
    this._bbAttributes.setInteger("COURSE_USERS_S", 0);
    this._bbAttributes.setInteger("COURSE_USERS_T", 0);
    this._bbAttributes.setInteger("COURSE_USERS_U", 0);

    this._bbAttributes.setInteger("COURSES", 0);

    // Twenty numbered buckets, 1 through 20, with no 0 and no 21. The setter and getter for bucket
    // n use the key INST_USERS_n, so setNumInstUsers7 writes INST_USERS_7 and getNumInstUsers7
    // reads it back.
    this._bbAttributes.setInteger("INST_USERS_1", 0);
    this._bbAttributes.setInteger("INST_USERS_2", 0);
    this._bbAttributes.setInteger("INST_USERS_3", 0);
    this._bbAttributes.setInteger("INST_USERS_4", 0);
    this._bbAttributes.setInteger("INST_USERS_5", 0);
    this._bbAttributes.setInteger("INST_USERS_6", 0);
    this._bbAttributes.setInteger("INST_USERS_7", 0);
    this._bbAttributes.setInteger("INST_USERS_8", 0);
    this._bbAttributes.setInteger("INST_USERS_9", 0);
    this._bbAttributes.setInteger("INST_USERS_10", 0);
    this._bbAttributes.setInteger("INST_USERS_11", 0);
    this._bbAttributes.setInteger("INST_USERS_12", 0);
    this._bbAttributes.setInteger("INST_USERS_13", 0);
    this._bbAttributes.setInteger("INST_USERS_14", 0);
    this._bbAttributes.setInteger("INST_USERS_15", 0);
    this._bbAttributes.setInteger("INST_USERS_16", 0);
    this._bbAttributes.setInteger("INST_USERS_17", 0);
    this._bbAttributes.setInteger("INST_USERS_18", 0);
    this._bbAttributes.setInteger("INST_USERS_19", 0);
    this._bbAttributes.setInteger("INST_USERS_20", 0);
    // Success and failure login counts sit under two separate keys. Neither is derived from the
    // other or from SESSIONS.
    this._bbAttributes.setInteger("LOGIN_ATTEMPTS_FAILURE", 0);
    this._bbAttributes.setInteger("LOGIN_ATTEMPTS_SUCCESS", 0);

    this._bbAttributes.setInteger("ORGANIZATIONS", 0);
    this._bbAttributes.setInteger("PAGE_VIEWS", 0);
    this._bbAttributes.setInteger("SESSIONS", 0);
    this._bbAttributes.setInteger("SYSTEMEXTENSIONS", 0);

    // The timestamp is the one non-integer entry and the only one seeded with null rather than
    // zero. Until setTimeStamp stores a Calendar, this entry holds none.
    this._bbAttributes.setCalendar("TIMESTAMP", null);
    // USERS and AVAILABLE_USERS are stored side by side as independent numbers. Nothing here
    // checks that one is no larger than the other.
    this._bbAttributes.setInteger("USERS", 0);
    this._bbAttributes.setInteger("AVAILABLE_USERS", 0);
    // Eight per-letter user counts, A, C, H, N, O, R, U and Z. No check ties their sum to USERS,
    // so each value stands alone.
    this._bbAttributes.setInteger("USERS_A", 0);
    this._bbAttributes.setInteger("USERS_C", 0);
    this._bbAttributes.setInteger("USERS_H", 0);
    this._bbAttributes.setInteger("USERS_N", 0);
    this._bbAttributes.setInteger("USERS_O", 0);
    this._bbAttributes.setInteger("USERS_R", 0);
    this._bbAttributes.setInteger("USERS_U", 0);
    this._bbAttributes.setInteger("USERS_Z", 0);
  }

  /**
   * Stores the given Calendar under TIMESTAMP. Passing null leaves the entry as the constructor
   * set it.
   */
  private void setTimeStamp(Calendar timeStamp) {
    this._bbAttributes.setCalendar("TIMESTAMP", timeStamp);
  }

  /**
   * Each private setter replaces the int stored under its key, boxed by setInteger. There is no
   * range check, so a negative or zero count is stored as given.
   */
  private void setNumCourses(int numCourses) {
    this._bbAttributes.setInteger("COURSES", numCourses);
  }

  private void setNumActiveCourses(int numActiveCourses) {
    this._bbAttributes.setInteger("ACTIVECOURSES", numActiveCourses);
  }

  private void setNumCartridges(int numCartridges) {
    this._bbAttributes.setInteger("CARTRIDGES", numCartridges);
  }

  private void setNumOrganizations(int numOrganizations) {
    this._bbAttributes.setInteger("ORGANIZATIONS", numOrganizations);
  }

  private void setNumActiveOrganizations(int numActiveOrganizations) {
    this._bbAttributes.setInteger("ACTIVEORGANIZATIONS", numActiveOrganizations);
  }

  private void setNumUsers(int numUsers) {
    this._bbAttributes.setInteger("USERS", numUsers);
  }

  private void setNumAvailableUsers(int numAvailableUsers) {
    this._bbAttributes.setInteger("AVAILABLE_USERS", numAvailableUsers);
  }

  private void setNumActiveUsers(int numActiveUsers) {
    this._bbAttributes.setInteger("ACTIVEUSERS", numActiveUsers);
  }

  /**
   * Z is listed first among the letter setters, but its key is written by this method alone. The
   * setter order has no effect on the stored values.
   */
  private void setNumUsersZ(int numUsersZ) {
    this._bbAttributes.setInteger("USERS_Z", numUsersZ);
  }

  private void setNumUsersA(int numUsersA) {
    this._bbAttributes.setInteger("USERS_A", numUsersA);
  }

  private void setNumUsersC(int numUsersC) {
    this._bbAttributes.setInteger("USERS_C", numUsersC);
  }

  private void setNumUsersH(int numUsersH) {
    this._bbAttributes.setInteger("USERS_H", numUsersH);
  }

  private void setNumUsersN(int numUsersN) {
    this._bbAttributes.setInteger("USERS_N", numUsersN);
  }

  private void setNumUsersO(int numUsersO) {
    this._bbAttributes.setInteger("USERS_O", numUsersO);
  }

  private void setNumUsersR(int numUsersR) {
    this._bbAttributes.setInteger("USERS_R", numUsersR);
  }

  private void setNumUsersU(int numUsersU) {
    this._bbAttributes.setInteger("USERS_U", numUsersU);
  }

  /**
   * ACTIVE_COURSE_USERS is its own key, not the sum of the six lettered course-user keys below.
   * Changing one of those leaves this value as it was.
   */
  private void setNumActiveCourseUsers(int numActiveCourseUsers) {
    this._bbAttributes.setInteger("ACTIVE_COURSE_USERS", numActiveCourseUsers);
  }

  private void setNumCourseUsersB(int numCourseUsersB) {
    this._bbAttributes.setInteger("COURSE_USERS_B", numCourseUsersB);
  }

  private void setNumCourseUsersG(int numCourseUsersG) {
    this._bbAttributes.setInteger("COURSE_USERS_G", numCourseUsersG);
  }

  private void setNumCourseUsersP(int numCourseUsersP) {
    this._bbAttributes.setInteger("COURSE_USERS_P", numCourseUsersP);
  }

  private void setNumCourseUsersS(int numCourseUsersS) {
    this._bbAttributes.setInteger("COURSE_USERS_S", numCourseUsersS);
  }

  private void setNumCourseUsersT(int numCourseUsersT) {
    this._bbAttributes.setInteger("COURSE_USERS_T", numCourseUsersT);
  }

  private void setNumCourseUsersU(int numCourseUsersU) {
    this._bbAttributes.setInteger("COURSE_USERS_U", numCourseUsersU);
  }

  /**
   * The pattern repeats for all twenty buckets: the digit in the method name, the parameter name
   * and the key string must all agree. For example, setNumInstUsers12 writes INST_USERS_12.
   */
  private void setNumInstUsers1(int numInstUsers1) {
    this._bbAttributes.setInteger("INST_USERS_1", numInstUsers1);
  }

  private void setNumInstUsers2(int numInstUsers2) {
    this._bbAttributes.setInteger("INST_USERS_2", numInstUsers2);
  }

  private void setNumInstUsers3(int numInstUsers3) {
    this._bbAttributes.setInteger("INST_USERS_3", numInstUsers3);
  }

  private void setNumInstUsers4(int numInstUsers4) {
    this._bbAttributes.setInteger("INST_USERS_4", numInstUsers4);
  }

  private void setNumInstUsers5(int numInstUsers5) {
    this._bbAttributes.setInteger("INST_USERS_5", numInstUsers5);
  }

  private void setNumInstUsers6(int numInstUsers6) {
    this._bbAttributes.setInteger("INST_USERS_6", numInstUsers6);
  }

  private void setNumInstUsers7(int numInstUsers7) {
    this._bbAttributes.setInteger("INST_USERS_7", numInstUsers7);
  }

  private void setNumInstUsers8(int numInstUsers8) {
    this._bbAttributes.setInteger("INST_USERS_8", numInstUsers8);
  }

  private void setNumInstUsers9(int numInstUsers9) {
    this._bbAttributes.setInteger("INST_USERS_9", numInstUsers9);
  }

  private void setNumInstUsers10(int numInstUsers10) {
    this._bbAttributes.setInteger("INST_USERS_10", numInstUsers10);
  }

  private void setNumInstUsers11(int numInstUsers11) {
    this._bbAttributes.setInteger("INST_USERS_11", numInstUsers11);
  }

  private void setNumInstUsers12(int numInstUsers12) {
    this._bbAttributes.setInteger("INST_USERS_12", numInstUsers12);
  }

  private void setNumInstUsers13(int numInstUsers13) {
    this._bbAttributes.setInteger("INST_USERS_13", numInstUsers13);
  }

  private void setNumInstUsers14(int numInstUsers14) {
    this._bbAttributes.setInteger("INST_USERS_14", numInstUsers14);
  }

  private void setNumInstUsers15(int numInstUsers15) {
    this._bbAttributes.setInteger("INST_USERS_15", numInstUsers15);
  }

  private void setNumInstUsers16(int numInstUsers16) {
    this._bbAttributes.setInteger("INST_USERS_16", numInstUsers16);
  }

  private void setNumInstUsers17(int numInstUsers17) {
    this._bbAttributes.setInteger("INST_USERS_17", numInstUsers17);
  }

  private void setNumInstUsers18(int numInstUsers18) {
    this._bbAttributes.setInteger("INST_USERS_18", numInstUsers18);
  }

  private void setNumInstUsers19(int numInstUsers19) {
    this._bbAttributes.setInteger("INST_USERS_19", numInstUsers19);
  }

  private void setNumInstUsers20(int numInstUsers20) {
    this._bbAttributes.setInteger("INST_USERS_20", numInstUsers20);
  }

  /**
   * PAGE_VIEWS and COURSE_PAGE_VIEWS are separate keys with their own setters. Writing one never
   * changes the other.
   */
  private void setNumPageViews(int numPageViews) {
    this._bbAttributes.setInteger("PAGE_VIEWS", numPageViews);
  }

  private void setNumSessions(int numSessions) {
    this._bbAttributes.setInteger("SESSIONS", numSessions);
  }

  private void setNumCoursePageViews(int numCoursePageViews) {
    this._bbAttributes.setInteger("COURSE_PAGE_VIEWS", numCoursePageViews);
  }

  /**
   * The method name is spelt setNumSystemExensions while the key is SYSTEMEXTENSIONS. The getter
   * below uses the same method spelling and the same key, so the pair still matches.
   */
  private void setNumSystemExensions(int numSystemExtensions) {
    this._bbAttributes.setInteger("SYSTEMEXTENSIONS", numSystemExtensions);
  }

  /**
   * The two login setters write separate keys in the same way as the other counters, with no
   * cross-check between them.
   */
  private void setNumLoginAttemptsSuccess(int numLoginAttemptsSuccess) {
    this._bbAttributes.setInteger("LOGIN_ATTEMPTS_SUCCESS", numLoginAttemptsSuccess);
  }

  private void setNumLoginAttemptsFailure(int numLoginAttemptsFailure) {
    this._bbAttributes.setInteger("LOGIN_ATTEMPTS_FAILURE", numLoginAttemptsFailure);
  }

  /**
   * Returns the Calendar held under TIMESTAMP, typed as Calendar. With only the constructor having
   * run, the stored value is the null placed there.
   */
  public Calendar getTimeStamp() {
    return this._bbAttributes.getCalendar("TIMESTAMP");
  }

  /**
   * Each counter getter returns an Integer object read through getSafeInteger under the same key
   * its setter writes. Callers that unbox it to int depend on what that method returns for the
   * entry.
   */
  public Integer getNumCourses() {
    return this._bbAttributes.getSafeInteger("COURSES");
  }

  public Integer getNumActiveCourses() {
    return this._bbAttributes.getSafeInteger("ACTIVECOURSES");
  }

  public Integer getNumCartridges() {
    return this._bbAttributes.getSafeInteger("CARTRIDGES");
  }

  public Integer getNumOrganizations() {
    return this._bbAttributes.getSafeInteger("ORGANIZATIONS");
  }

  public Integer getNumActiveOrganizations() {
    return this._bbAttributes.getSafeInteger("ACTIVEORGANIZATIONS");
  }

  public Integer getNumUsers() {
    return this._bbAttributes.getSafeInteger("USERS");
  }

  public Integer getNumAvailableUsers() {
    return this._bbAttributes.getSafeInteger("AVAILABLE_USERS");
  }

  public Integer getNumActiveUsers() {
    return this._bbAttributes.getSafeInteger("ACTIVEUSERS");
  }

  /**
   * The letter getters follow the same Z, A, C, H, N, O, R, U order as their setters. Each reads
   * only its own key.
   */
  public Integer getNumUsersZ() {
    return this._bbAttributes.getSafeInteger("USERS_Z");
  }

  public Integer getNumUsersA() {
    return this._bbAttributes.getSafeInteger("USERS_A");
  }

  public Integer getNumUsersC() {
    return this._bbAttributes.getSafeInteger("USERS_C");
  }

  public Integer getNumUsersH() {
    return this._bbAttributes.getSafeInteger("USERS_H");
  }

  public Integer getNumUsersN() {
    return this._bbAttributes.getSafeInteger("USERS_N");
  }

  public Integer getNumUsersO() {
    return this._bbAttributes.getSafeInteger("USERS_O");
  }

  public Integer getNumUsersR() {
    return this._bbAttributes.getSafeInteger("USERS_R");
  }

  public Integer getNumUsersU() {
    return this._bbAttributes.getSafeInteger("USERS_U");
  }


  /**
   * The blank line above is the only break between the user-letter getters and the course-user
   * getters. It has no effect on behaviour.
   */
  public Integer getNumActiveCourseUsers() {
    return this._bbAttributes.getSafeInteger("ACTIVE_COURSE_USERS");
  }

  public Integer getNumCourseUsersB() {
    return this._bbAttributes.getSafeInteger("COURSE_USERS_B");
  }

  public Integer getNumCourseUsersG() {
    return this._bbAttributes.getSafeInteger("COURSE_USERS_G");
  }

  public Integer getNumCourseUsersP() {
    return this._bbAttributes.getSafeInteger("COURSE_USERS_P");
  }

  public Integer getNumCourseUsersS() {
    return this._bbAttributes.getSafeInteger("COURSE_USERS_S");
  }

  public Integer getNumCourseUsersT() {
    return this._bbAttributes.getSafeInteger("COURSE_USERS_T");
  }

  public Integer getNumCourseUsersU() {
    return this._bbAttributes.getSafeInteger("COURSE_USERS_U");
  }

  /**
   * Bucket getters mirror the setters one for one. For example, getNumInstUsers20 reads
   * INST_USERS_20, the last key the constructor seeds in that range.
   */
  public Integer getNumInstUsers1() {
    return this._bbAttributes.getSafeInteger("INST_USERS_1");
  }

  public Integer getNumInstUsers2() {
    return this._bbAttributes.getSafeInteger("INST_USERS_2");
  }

  public Integer getNumInstUsers3() {
    return this._bbAttributes.getSafeInteger("INST_USERS_3");
  }

  public Integer getNumInstUsers4() {
    return this._bbAttributes.getSafeInteger("INST_USERS_4");
  }

  public Integer getNumInstUsers5() {
    return this._bbAttributes.getSafeInteger("INST_USERS_5");
  }

  public Integer getNumInstUsers6() {
    return this._bbAttributes.getSafeInteger("INST_USERS_6");
  }

  public Integer getNumInstUsers7() {
    return this._bbAttributes.getSafeInteger("INST_USERS_7");
  }

  public Integer getNumInstUsers8() {
    return this._bbAttributes.getSafeInteger("INST_USERS_8");
  }

  public Integer getNumInstUsers9() {
    return this._bbAttributes.getSafeInteger("INST_USERS_9");
  }

  public Integer getNumInstUsers10() {
    return this._bbAttributes.getSafeInteger("INST_USERS_10");
  }

  public Integer getNumInstUsers11() {
    return this._bbAttributes.getSafeInteger("INST_USERS_11");
  }

  public Integer getNumInstUsers12() {
    return this._bbAttributes.getSafeInteger("INST_USERS_12");
  }

  public Integer getNumInstUsers13() {
    return this._bbAttributes.getSafeInteger("INST_USERS_13");
  }

  public Integer getNumInstUsers14() {
    return this._bbAttributes.getSafeInteger("INST_USERS_14");
  }

  public Integer getNumInstUsers15() {
    return this._bbAttributes.getSafeInteger("INST_USERS_15");
  }

  public Integer getNumInstUsers16() {
    return this._bbAttributes.getSafeInteger("INST_USERS_16");
  }

  public Integer getNumInstUsers17() {
    return this._bbAttributes.getSafeInteger("INST_USERS_17");
  }

  public Integer getNumInstUsers18() {
    return this._bbAttributes.getSafeInteger("INST_USERS_18");
  }

  public Integer getNumInstUsers19() {
    return this._bbAttributes.getSafeInteger("INST_USERS_19");
  }

  public Integer getNumInstUsers20() {
    return this._bbAttributes.getSafeInteger("INST_USERS_20");
  }

  public Integer getNumPageViews() {
    return this._bbAttributes.getSafeInteger("PAGE_VIEWS");
  }

  public Integer getNumSessions() {
    return this._bbAttributes.getSafeInteger("SESSIONS");
  }

  public Integer getNumCoursePageViews() {
    return this._bbAttributes.getSafeInteger("COURSE_PAGE_VIEWS");
  }

  /**
   * Keeps the same method-name spelling as its setter and reads SYSTEMEXTENSIONS, the key both the
   * constructor and the setter use.
   */
  public Integer getNumSystemExensions() {
    return this._bbAttributes.getSafeInteger("SYSTEMEXTENSIONS");
  }

  /**
   * The success and failure getters read separate keys, so a caller wanting the total number of
   * attempts must add the two values itself.
   */
  public Integer getNumLoginAttemptsSuccess() {
    return this._bbAttributes.getSafeInteger("LOGIN_ATTEMPTS_SUCCESS");
  }

  public Integer getNumLoginAttemptsFailure() {
    return this._bbAttributes.getSafeInteger("LOGIN_ATTEMPTS_FAILURE");
  }

  /**
   * Returns the static DATA_TYPE instead of building a new DataType, so every call and every
   * instance yields the same object.
   */
  public DataType getDataType() {
    return DATA_TYPE;
  }
}
