package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.content.Link;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.Id;
import blackboard.persist.navigation.NavigationItemDbLoader;

/**
 * <code>LinkExModule</code> is responsible for exporting Links.
 * 
 */
public class LinkExModule extends ExModule {

    public LinkExModule(CxPackage cxPackage, CxControl cxControl) {
        super(cxPackage, cxControl);
    }

    public PackageEntry doExport(Object obj) {
        PackageEntry pe = null;
        Id newDependencyId = null;
        Link link = null;

        try {
            link = (Link) obj;

            // if we need to exlude this row return
            if (!CxUtil.shouldIncludeLink(_cxControl, link)) {
                return null;
            }

            // The referrer must already resolve; a link whose parent was not exported is dropped
            // with an error.
            newDependencyId = _cxControl.processDependency(link.getReferrerId());
            if ((newDependencyId != null) && newDependencyId.isSet()) { // parent is present
            } else { // can't resolve parent
                String[] logVals = { link.getTitle() };
                _cxControl.log("linkexmodule.file.notlocated", logVals, Log.ERROR);
                return null;
            }

            if (link.getReferredToType() != Link.ReferredToType.TOOL) { // handle non tool functions
                // Non-tool targets must resolve too, or the link is dropped.
                newDependencyId = _cxControl.processDependency(link.getReferredToId());
                if ((newDependencyId != null) && newDependencyId.isSet()) { // function is present
                } else { // can't resolve function
                    String[] logVals = { link.getTitle() };
                    _cxControl.log("linkexmodule.object.notlocated", logVals, Log.ERROR);
                    return null;
                }
            } else { // this is a tool in system nav, convert the didStructId to an Id
                // Tool targets are written as an id built from the navigation item's internal
                // handle. LinkImModule.convertHandleIdToToolId maps it back to a navigation item
                // id.
                link.setReferredToId(convertToolIdToHandleId(link.getReferredToId(), link.getTitle()));
            }

            // Taken before addLink so the registered mapping starts from the database id.
            Id origId = link.getId();
            pe = _cxPackage.addLink(link);

            // register the reference immediately
            Id newId = _cxControl.getXmlPm().generateId(origId.getDataType(), pe.getExternalIdentifier());
            // newId is built from the entry's external identifier, the same way LinkImModule
            // builds its origId, so references match on both sides.
            _cxControl.getContext().registerReference(origId, newId);

        } catch (Exception e) {
            if (link != null) {
                String[] logVals = { link.getTitle() };
                _cxControl.log("linkexmodule.persist.error", logVals, Log.ERROR);
            } else {
                _cxControl.log("linkexmodule.persist.arecord.error", Log.ERROR);
            }
            _cxControl.log(e, Log.DEBUG);
        }

        return pe;
    }

    /**
     * This method replaces the NAV_ID for items with NAV_IDs with the
     * INTERNAL_HANDLE. If the lookup fails, the given id is returned.
     * 
     * @param didStructId
     * @param title
     */
    private Id convertToolIdToHandleId(Id didStructId, String title) {
        try {
            NavigationItemDbLoader loader = (NavigationItemDbLoader) _cxControl.getDbPm().getLoader("NavigationItemDbLoader");
            NavigationItem navItem = loader.loadById(didStructId, _cxControl.getConnection());
            // If the lookup throws, didStructId is returned unchanged and the link is still
            // exported.
            return _cxControl.getXmlPm().generateId(navItem.getId().getDataType(), navItem.getInternalHandle());
        } catch (Exception e) {
            String[] logVals = { title };
            _cxControl.log("linkexmodule.process.error", logVals, Log.ERROR);
            _cxControl.log(e, Log.DEBUG);
            return didStructId;
        }
    }
}
