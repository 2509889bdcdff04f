package blackboard.admin.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.BbAttribute;
import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The parent class for toolkit database loaders. Contains API licensing enforcement logic.
 */
public class AdminNewBaseDbLoader
        extends NewBaseDbLoader
{

    /** License manager for confining to specific license requirements. */
    protected LicenseManager _lMgr;

    public void init(BbPersistenceManager pm, AppVersion appVersion)
    {
        // The base init runs first. The license manager is then set before the check that uses it.
        super.init(pm, appVersion);
        _lMgr = BbServiceManager.getLicenseManager();
        checkApiLicensing();
    }

    /**
     * At runtime, asserts the "integration.apis" license is in place to perform this loader operation.
     */
    protected void checkApiLicensing()
    {
        _lMgr.runtimeAssertIsLicensed("integration.apis");
    }

    /**
     * Generates a where clause for the passed in query based on the dirty attributes of the object.
     * Null values match null, dates match later dates, and values containing % or ? use like.
     *
     * @param obj the BbObject holding the attributes to query on.
     * @param query the SelectQuery to append an appropriate where clause on.
     */
    protected void generateWhereClause(BbObject obj, AdminSelectQuery query)
    {
        BbAttributes bbAttribs = obj.getBbAttributes();
        List list = bbAttribs.getBbAttributeList();
        Iterator iter = list.iterator();

        while (iter.hasNext())
        {
            BbAttribute attrib = (BbAttribute)iter.next();

            // Only dirty attributes become conditions. An object with none adds no where clause,
            // so nothing is filtered by it.
            if (attrib.getIsDirty())
            {
                // The null test must come first, because the following branches read the value's
                // type and text.
                if (attrib.getValue() == null)
                    query.addNullWhere(attrib.getName());
                else if (attrib.getValue() instanceof Calendar)
                    query.addDateAfterWhere(attrib.getName(), (Calendar)attrib.getValue());
                else
                {
                    String value = attrib.getValue().toString();

                    // Use like if the string contains a % or ?
                    if (value.indexOf("%") < 0 &&
                            value.indexOf("?") < 0)
                    {
                        query.addWhere(attrib.getName(), attrib.getValue());
                    }
                    else
                    {
                        query.addLikeWhere(attrib.getName(), attrib.getValue());
                    }
                }
            }
        }
    }

}
