package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.content.ContentStatus;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.ContentStatusDbLoader;

import java.util.Iterator;
import java.util.List;

/**
 * The ContentStatusImModule is responsible for persisting the PackageEntry of ContentStatus records at import-time.
 */
public class ContentStatusImModule extends ImModule {
	
	/**
	 * Constructor
	 * 
	 * @param cxPackageProps
	 * @param cxControl
	 * @param courseId
	 */
	public ContentStatusImModule( CxPackageProps cxPackageProps, CxControl cxControl, Id courseId ) {
		super( cxPackageProps, cxControl, courseId );
	}
	/**
	 * <P>
	 * Import (that is, persist) the PackageEntry as an ContentStatus record.
	 * </P>
	 * <p>
	 * ContentStatus needs to be marked reviewed as a part of the import process.
	 * </p>
	 * @param entry the package entry to import/persist.
	 */
	/* (non-Javadoc)
	 * @see blackboard.apps.cx.module.ImModule#doImport(blackboard.apps.cx.PackageEntry)
	 */
	@SuppressWarnings("unchecked")
	public void doImport( PackageEntry entry ) {
		try {
			// The entry holds a list of ContentStatus records. A bad cast or a null list falls to
			// the outer catch, which logs once and skips every record in the entry.
			List<ContentStatus> list = (List)entry.getObj();
			
			BbPersistenceManager bbPm = _cxControl.getDbPm();
			ContentStatusDbLoader loader = (ContentStatusDbLoader)bbPm.getLoader( "ContentStatusDbLoader" );
			ContentDbPersister persister = (ContentDbPersister)bbPm.getPersister( "ContentDbPersister" );
			
			ContentStatus contentStatus = null;
			Id iUserId = null;
			Id contentId = null;
			
			for(Iterator itr = list.iterator(); itr.hasNext(); ) {
				contentStatus = (ContentStatus)itr.next();
				// The package's user id is mapped to this system's id. A null or unset result
				// skips only this record, with an error, and the loop goes on.
				iUserId = _cxControl.processDependency(contentStatus.getUserId());
				if(iUserId != null && iUserId.isSet()) {
					contentStatus.setUserId(iUserId);
					// Content is resolved only after the user resolves, so a record missing both
					// logs only the user error.
					contentId = _cxControl.processDependency(contentStatus.getContentId());
					if(contentId != null && contentId.isSet()) {
						contentStatus.setContentId(contentId);
						// A failure marking one record is logged, and the remaining records are
						// still processed.
						try {
							Id iContentStatusId = contentStatus.getId();
							// Now mark the content reviewed
							persister.markReviewed(contentId, iUserId, contentStatus.getReviewedDate(), _cxControl.getConnection());
						} catch(Exception e) {
							String msg = "contentstatusimmodule.persist.error";
							_cxControl.log(msg, CxControl.Log.ERROR);
							_cxControl.log(e, CxControl.Log.DEBUG);
						}
					} else {
						String msg = "contentstatusimmodule.content.notlocated";
						_cxControl.log(msg, CxControl.Log.ERROR);
					}
				} else {
					String msg = "contentstatusimmodule.user.notlocated";
					_cxControl.log(msg, CxControl.Log.ERROR);
				}
			}
		} catch(Exception e) {
			String msg = "contentstatusimmodule.persist.records.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
	}
}
