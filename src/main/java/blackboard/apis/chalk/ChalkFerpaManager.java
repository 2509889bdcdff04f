/*
 * Gathers FERPA consents for one course into a map keyed by user id and answers whether a user's
 * score or directory entry may be sent. The course privacy policy is loaded lazily and cached;
 * when it does not require student authorization, every check passes without consulting the map.
 * loadAll or loadUser should run first, because the check methods read the cached policy without
 * loading it. registerMembership attaches the roles that the directory check uses.
 */
package blackboard.apis.chalk;

import blackboard.apis.chalk.data.ChalkScore;
import blackboard.apis.chalk.impl.ChalkFerpaAuthorizationDbLoader;
import blackboard.apis.chalk.impl.ChalkFerpaConsumer;
import blackboard.apis.chalk.impl.ChalkPrivacyPolicyDbLoader;
import blackboard.apis.chalk.service.ChalkException;
import blackboard.data.course.CourseMembership;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility class for looking up FERPA permissions.
 */
public class ChalkFerpaManager implements ChalkFerpaConsumer {

  private Id _courseId;
  private Map _map;
  private ChalkPrivacyPolicy _policy;

  public ChalkFerpaManager (Id courseId) {
    _map = new HashMap();
    _courseId = courseId;
  }

  /**
   * Called back by the loader for each row; a later row for the same user replaces the earlier
   * one.
   */
  public void consume (ChalkFerpaAuthorization row) {
    // stick the data in the map.
    _map.put(row.getUserId(), row);
  }

  private ChalkPrivacyPolicy getPrivacyPolicy () throws PersistenceException {
    if (_policy == null) {
      blackboard.apis.chalk.impl.ChalkPrivacyPolicyDbLoader loader = new ChalkPrivacyPolicyDbLoader();
      _policy = loader.loadByCourseId(_courseId);
    }
    return _policy;
  }

  public void loadAll () throws ChalkException {
    // load up all data for this course
    try {
      ChalkPrivacyPolicy policy = getPrivacyPolicy();
      // Rows are read only when consent matters; with no policy at all, consent is treated as
      // required.
      if (policy == null || policy.isStudentAuthorizationRequired()) {
        ChalkFerpaAuthorizationDbLoader loader = new ChalkFerpaAuthorizationDbLoader();
        loader.loadByCourse(_courseId, this);
      }
    } catch (PersistenceException oops) {
      throw new ChalkException(oops);
    }
  }

  public void loadUser (Id userId) throws PersistenceException {
    ChalkPrivacyPolicy policy = getPrivacyPolicy();
    if (policy == null || policy.isStudentAuthorizationRequired()) {
      ChalkFerpaAuthorizationDbLoader loader = new ChalkFerpaAuthorizationDbLoader();
      ChalkFerpaAuthorization value = loader.loadByCourseAndUser(_courseId, userId);
      if (value != null) {
        _map.put(userId, value);
      }
    }
  }

  /**
   * A user with no stored consent gets an empty record with zero permissions, so their role can
   * still exempt them from the directory check while grades stay blocked.
   */
  public void registerMembership (CourseMembership membership) {
    Id userId = membership.getUserId();
    ChalkFerpaAuthorization auth = (ChalkFerpaAuthorization) _map.get(userId);
    if (auth == null) {
      auth = new ChalkFerpaAuthorization();
      auth.setCourseId(_courseId);
      auth.setUserId(userId);
      _map.put(userId, auth);
    }
    auth.setCourseMembership(membership);
  }

  public boolean canTransmitScore (ChalkScore score) {
    // policy takes precedence... if there is no policy, fall back to the user's own authorization.
    // due to transient association, there should be a CourseMembership contained in the FERPA auth.
    boolean ok = (_policy == null) ? false : (!_policy.isStudentAuthorizationRequired());

    if (!ok) {
      Id userId = score.userId();
      ChalkFerpaAuthorization auth = (ChalkFerpaAuthorization) _map.get(userId);
      ok = auth != null && auth.allowGrades();
    }

    return ok;
  }

  public boolean canTransmitDirectoryEntry (Id userId) {
    // If no load method has run, _policy is still null and the answer falls back to the per-user
    // record.
    boolean ok = (_policy == null) ? false : (!_policy.isStudentAuthorizationRequired());

    if (!ok) {
      ChalkFerpaAuthorization auth = (ChalkFerpaAuthorization) _map.get(userId);
      ok = auth != null && auth.allowDirectory();
    }

    return ok;
  }
}
