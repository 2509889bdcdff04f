/*
 * Exports staff information items into the package, each nested under a parent entry that the
 * caller stores beforehand. For each item it adds the entry and registers the item's id against an
 * id built from the new entry's external identifier. If the item has a valid image file, that file
 * is attached to the entry. Image problems are logged without losing the entry. A failure before
 * that point is logged using the item's title when the cast succeeded.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.BbFile;
import blackboard.data.content.StaffInfo;
import blackboard.persist.Id;
import blackboard.util.FileUtil;

import java.io.File;

/**
 * <code>StaffInfoExModule</code> is responsible for exporting
 * StaffInformation data.
 * 
 *
 */
public class StaffInfoExModule extends ExModule
{
    /**
     * This is the parent for the next exported item. It is kept between calls and must be set by
     * setCurrentParentEntry before doExport.
     */
    private PackageEntry _parentEntry = null;

    public StaffInfoExModule(CxPackage cxPackage, CxControl cxControl) 
    {
		super(cxPackage, cxControl);
	}
    
    /**
     * Store the current parent package entry in this object since
     * StaffInfo data must be exported as a child of this node.
     * @param pe
     */
    public void setCurrentParentEntry(PackageEntry pe)
    {
        _parentEntry = pe;
    }
    
    public PackageEntry doExport(Object obj) 
    {
        PackageEntry pe = null;
        StaffInfo si = null;

        try
        {
            si = (StaffInfo)obj;

            Id origId = si.getId();
            pe = _cxPackage.addStaffInformation(_parentEntry, si);

            // register the reference immediately
            Id newId = _cxControl.getXmlPm().generateId(origId.getDataType(), pe.getExternalIdentifier());
            // Registering right after the entry exists lets items exported later that refer to
            // this one resolve to its package identifier.
            _cxControl.getContext().registerReference(origId, newId);
            
            BbFile imageFile = si.getImageFile();
            if(CxUtil.isValidBbFile(imageFile))
            {
                // The image copy has its own try, so a missing or failing image is logged but the
                // entry is still returned.
                try
                {
                    File baseDir = CxUtil.getBaseStaffInfoDir(_cxControl.getCxConfig().getCourseId(), si.getId());
                    File origFile = new File(baseDir, imageFile.getPath());
                    // The existence check runs on the name that FileUtil.findEncodedFileName
                    // returns, not on the raw path.
                    origFile = FileUtil.findEncodedFileName(origFile);

                    if(FileUtil.exists(origFile))
                    {
                        // The key is the image path relative to the staff info directory, and
                        // StaffInfoImModule passes that path to pe.getFile.
                        pe.addFile(imageFile.getPath(), origFile);
                    }
                    else
                    {
                        String[] logVals = { imageFile.getPath() };
                        _cxControl.log("staffinfoexmodule.file.notlocated", logVals, Log.WARNING);
                    }
                }
                catch (Exception exp)
                {
                    String[] logVals = { imageFile.getPath(), exp.getLocalizedMessage() };
                    _cxControl.log("staffinfoexmodule.copy.img.error", logVals, Log.ERROR);
                    _cxControl.log(exp, Log.DEBUG);
                }
            } // if there's an image file   
        }
        catch (Exception e)
        {       
            if (si != null)
            {
                String[] logVals = { CxUtil.getStaffInfoTitle(si) };
                _cxControl.log("staffinfoexmodule.persist.error", logVals, Log.ERROR);
            }
            else {
                _cxControl.log("staffinfoexmodule.persist.arecord.error", Log.ERROR);
            }
            _cxControl.log(e, Log.DEBUG);
        }

        return pe;
    }

}
