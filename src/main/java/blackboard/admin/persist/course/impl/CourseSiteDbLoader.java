/*
 * Loads CourseSite objects through CourseSelectQuery with CourseSiteLoaderDbMap.MAP, either a
 * single site by batch uid or a list matching a template. init lets base initialization failures
 * pass when the integration API is unlicensed.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.CourseSite;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.impl.mapping.CourseSiteLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.RuntimeBbServiceException;

/**
 * Loads course sites.
 */
public class CourseSiteDbLoader extends AdminNewBaseDbLoader
        implements CourseSiteLoader {

    public void init(BbPersistenceManager pm, AppVersion appVersion) {
        try {
            super.init(pm, appVersion);
        } catch (RuntimeBbServiceException rtExc) {
            // The exception is swallowed only when the "integration.apis" license is absent, so
            // init then returns normally. Otherwise the exception is rethrown.
            if (_lMgr.isLicensed("integration.apis") == false) {
                // suppressed when the integration API is not licensed
            } else {
                throw rtExc;
            }
        }
    }

    // /////////////////////
    // Loader
    // /////////////////////
    /**
     * load
     * 
     * @param batchUid
     * @return CourseSite
     */
    public CourseSite load(String batchUid) throws KeyNotFoundException, PersistenceException {
        CourseSelectQuery query = new CourseSelectQuery(CourseSiteLoaderDbMap.MAP);
        // The single-object load adds just a BatchUid filter and does not call checkApiLicensing
        // the way the list load does.
        query.addWhere("BatchUid", batchUid);
        return (CourseSite) super.loadObject(query, null);
    }

    // ////////////////////
    // ListLoader
    // ////////////////////
    /**
     * load
     * 
     * @param template
     * @return BbList
     */
    public BbList load(CourseSite template) throws PersistenceException {
        super.checkApiLicensing();

        CourseSelectQuery query = new CourseSelectQuery(CourseSiteLoaderDbMap.MAP);
        // generateWhereClause turns the template's fields into where entries on the query before
        // the list is loaded.
        this.generateWhereClause(template, query);
        return (BbList) super.loadList(query, null);
    }

}
