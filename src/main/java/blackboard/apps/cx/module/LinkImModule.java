/*
 * Imports a single link from a package entry. Links that CxUtil.shouldIncludeLink rejects are
 * skipped. The referrer must resolve to a set id, and so must the target, unless the link points
 * at a tool. A tool target is turned from an internal handle back into a local navigation item id.
 * After persisting, the package identifier is registered as mapping to the link's id in the
 * database. A link that cannot be resolved is logged and not persisted, so no mapping exists for
 * it.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.content.Link;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.content.LinkDbPersister;
import blackboard.persist.navigation.NavigationItemDbLoader;

/**
 * <code>LinkImModule</code> is responsible for importing Links.
 * 
 */
public class LinkImModule extends ImModule {

    public LinkImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId) {
        super(cxPackageProps, cxControl, courseId);
    }

    public void doImport(PackageEntry pe) {
        Link link = null;

        try {
            link = (Link) pe.getObj();

            // if we need to exlude this row return
            if (!CxUtil.shouldIncludeLink(_cxControl, link)) {
                // Excluded links return before any id is changed, and nothing is logged.
                return;
            }

            BbPersistenceManager bbPm = _cxControl.getDbPm();

            // The remapped id replaces the original on the link, so the unresolved case below sees
            // the lookup result.
            link.setReferrerId(_cxControl.processDependency(link.getReferrerId()));
            if (link.getReferrerId().isSet()) { // parent is present
            } else { // can't resolve parent
                String[] logVals = { link.getTitle() };
                _cxControl.log("linkimmodule.link.notlocated", logVals, Log.ERROR);
                return;
            }

            if (link.getReferredToType() != Link.ReferredToType.TOOL) { // handle non
                // tool
                // functions
                link.setReferredToId(_cxControl.processDependency(link.getReferredToId()));
                // For non-tool links the target must resolve as well; otherwise the link is logged
                // and dropped.
                if (link.getReferredToId().isSet()) { // function is present
                } else { // can't resolve function
                    String[] logVals = { link.getTitle() };
                    _cxControl.log("linkimmodule.object.notlocated", logVals, Log.ERROR);
                    return;
                }
            } else { // this is a tool in system nav, convert the didStructId
                // to a Blackbard NAV_ID
                link.setReferredToId(convertHandleIdToToolId(link.getReferredToId(), link.getTitle()));
            }

            LinkDbPersister persister = (LinkDbPersister) bbPm.getPersister("LinkDbPersister");
            // The key is built from the entry's external identifier, the same way LinkExModule
            // registered its new id. It is built before persist, so it pairs the package
            // identifier with the id the link holds after persist.
            Id origId = _cxControl.getXmlPm().generateId(link.getId().getDataType(), pe.getExternalIdentifier());
            persister.persist(link, _cxControl.getConnection());

            _cxControl.getContext().registerReference(origId, link.getId());

        } catch (Exception e) {
            if (link != null) {
                String[] logVals = { link.getTitle() };
                _cxControl.log("linkimmodule.persist.error", logVals, Log.ERROR);
            } else {
                _cxControl.log("linkimmodule.persist.arecord.error", Log.ERROR);
            }
            _cxControl.log(e, Log.DEBUG);
        }
    }

    /**
     * This method replaces the INTERNAL_HANDLE for items with INTERNAL_HANDLE
     * with the NAV_ID. If the lookup fails, the given id is returned.
     * 
     * @param didStructId
     * @param title
     */
    private Id convertHandleIdToToolId(Id didStructId, String title) {
        // The id's external string is used as the internal handle. Any lookup failure is logged
        // and the given id is returned unchanged, so the link is still persisted.
        try {
            NavigationItemDbLoader loader = (NavigationItemDbLoader) _cxControl.getDbPm().getLoader("NavigationItemDbLoader");
            NavigationItem navItem = loader.loadByInternalHandle(didStructId.toExternalString(), _cxControl.getConnection());
            return navItem.getId();
        } catch (Exception e) {
            String[] logVals = { title };
            _cxControl.log("linkimmodule.process.error", logVals, Log.ERROR);
            _cxControl.log(e, Log.DEBUG);
            return didStructId;
        }
    }

}
