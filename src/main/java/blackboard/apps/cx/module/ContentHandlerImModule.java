package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.plugin.ContentHandler;
import blackboard.platform.plugin.ContentHandlerDbLoader;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Import available content handlers for courses
 */
public class ContentHandlerImModule extends ImModule
{
    
    /**
     * Constructor.
     * @param cxPackageProps the package properties that correspond to this immodule
     * @param cxControl the parent cxcontrol
     * @param courseId the id of the course being imported into
     */
    public ContentHandlerImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
    {
        super(cxPackageProps, cxControl, courseId);
    }
    
    /**
     * Imports the given cx package entry object metadata
     * @param entry the package entry containing a handle to the metadata object (a list of
     * content handlers) to load
     */
    public void doImport(PackageEntry entry)
    {        
        BbList list = null;
        
        try
        {        
            // The entry object must be a BbList of ContentHandler. Otherwise the cast fails, and
            // the whole handler import is logged and skipped.
            list = (BbList)entry.getObj();
            Connection connection = _cxControl.getConnection();
            
            ContentHandlerDbLoader cLoader = 
                (ContentHandlerDbLoader)_cxControl.getDbPm().getLoader("ContentHandlerDbLoader");
            
            CourseDbLoader courseLoader = 
                (CourseDbLoader)_cxControl.getDbPm().getLoader("CourseDbLoader");
            
            Course course = courseLoader.loadById(_courseId, connection);
            
            //Get the full list of available content handlers
            List fullList = cLoader.loadAvailableByCourse(course, connection);
             
            //Process each imported handler
            int iMax = list.size();
            // Only key presence is checked; the "Y" value is never read. Duplicate handles
            // collapse into one key.
            HashMap hMap = new HashMap();
            
            for(int i = 0; i < iMax; i++)
            {
                ContentHandler ch = (ContentHandler)list.get(i);
                hMap.put(ch.getHandle(), "Y");
            }
            
            //Run thru the current course's content handler list.
            Iterator iterObj = fullList.iterator();
            ContentHandler obj;
            boolean avail = false;
            
            // Every handler available to the course gets a row: available if its handle appeared
            // in the package, unavailable otherwise. An empty imported list therefore marks all
            // handlers unavailable.
            while(iterObj.hasNext())
            {
               obj = (ContentHandler)iterObj.next();
               avail = hMap.containsKey(obj.getHandle());
               
               // One stored-procedure call per handler. An exception stops the loop, and handlers
               // already processed keep their new setting.
               _cxControl.getDbPm().runDbQuery(new CourseContentHandlerQuery(_courseId, obj.getId(), avail), connection);
            }
        }
        catch(Exception e)
        {
              _cxControl.log("contenthandlerimmodule.persist.error", CxControl.Log.ERROR);
        
             _cxControl.log(e, CxControl.Log.DEBUG);
        }
    }
    
    /**
    * Query used to mark content handlers as available or unavailable for a course
    */
    static class CourseContentHandlerQuery extends StoredProcedureQuery
    {
        private static final String COURSE_ID_PARAMETER = "crsmain_pk1";
        private static final String CONTENT_HANDLER_ID = "content_handlers_pk1";
        private static final String AVAILABLE_IND = "available_ind";   
        private static final String ID = "pk1";
        private Id _crsId;
        private Id _handlerId;
        private Id _pk;
        private boolean _available;
    
        public CourseContentHandlerQuery(Id crs, Id handler, boolean avail)
        {
            // Parameters are registered by name. marshallParams finds each position through
            // getColumnPosition.
            super("course_content_handlers_cr");
            addInputParameter(COURSE_ID_PARAMETER);
            addInputParameter(CONTENT_HANDLER_ID);
            addInputParameter(AVAILABLE_IND);
            addOutputParameter(ID);
            _crsId = crs;
            _handlerId = handler;
            _available = avail;
        }
    
        protected void marshallParams(CallableStatement pStmt) throws SQLException
        {
    
            //set input params
            Bb5Util.setId(pStmt, getColumnPosition(COURSE_ID_PARAMETER), _crsId);
            Bb5Util.setId(pStmt, getColumnPosition(CONTENT_HANDLER_ID), _handlerId);
            // The flag is stored as a Y/N string, not as a boolean column.
            DbUtil.setString(pStmt, getColumnPosition(AVAILABLE_IND), 
                                 DbUtil.booleanToYN(_available));
    
            //set the output param
            if(!getUseResultSet())
              pStmt.registerOutParameter(getColumnPosition(ID), Types.INTEGER);
        }
    
    }
}
