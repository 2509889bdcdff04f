/*
 * Exports a course's group uploads into the package. The list is first handed to the package, and
 * each upload's stored file is then attached to the returned entry. A missing file is logged as a
 * warning and skipped. An exception while adding one file is logged and the loop moves on. If
 * registering the list fails, the method logs the error and returns null.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.content.GroupUpload;
import blackboard.data.content.UploadedFile;
import blackboard.util.FileUtil;

import java.io.File;
import java.util.Iterator;

/**
 * <code>GroupUploadExModule</code> is responsible for exporting
 * Group Uploads.
 *
 */
public class GroupUploadExModule extends ExModule
{
	public GroupUploadExModule(CxPackage cxPackage, CxControl cxControl) 
    {
		super(cxPackage, cxControl);
	}

	/**
	 * Entry point reached through the ExModule type; it casts the argument to a list and delegates
	 * to the typed overload.
	 */
	public PackageEntry doExport(Object obj) 
    {
        return doExport((BbList)obj);
    }

    public PackageEntry doExport(BbList groupUploads) 
    {
        try
        {
            // The entry returned here is the one copyFiles attaches each file to, so the list must
            // be registered before any file is added.
            PackageEntry pe = _cxPackage.setGroupUploads(groupUploads);
            copyFiles(groupUploads, pe);
            return pe;
        }
        catch (Exception e)
        {
            _cxControl.log("groupuploadexmodule.persist.error", Log.ERROR);
            _cxControl.log(e, Log.DEBUG);
        }
        
        return null;
    }
    
    private void copyFiles(BbList groupUploads, PackageEntry pe)
    {
        Iterator it = groupUploads.iterator();

        while (it.hasNext())
        {
            GroupUpload gu = (GroupUpload)it.next();
            UploadedFile uf = gu.getFile();

            try
            {
                // The source is the exporting course's group upload directory, below the upload's
                // group id and file id.
                File baseDir = CxUtil.getBaseGroupUploadDir(_cxControl.getCxConfig().getCourseId(), gu.getGroupId(),
                                                            uf.getId());
                File origFile = new File(baseDir, uf.getFileName());
                origFile = FileUtil.findEncodedFileName(origFile);

                if (FileUtil.exists(origFile))
                {
                    // The key joins the upload's external id and the file name with the platform
                    // separator. For example, id string S and notes.pdf give S/notes.pdf on Unix.
                    // GroupUploadImModule rebuilds this same key to find the file.
                    pe.addFile(gu.getId().toExternalString() + File.separator + uf.getFileName(), origFile);
                }
                else
                {
                    String[] logVals = { uf.getFileName() };
                    _cxControl.log("groupuploadexmodule.file.notlocated", logVals, Log.WARNING);
                }
            }
            catch (Exception exp)
            {
                String[] logVals = { uf.getFileName(), exp.getLocalizedMessage() };
                _cxControl.log("groupuploadexmodule.copy.error", logVals, Log.ERROR);
                _cxControl.log(exp, Log.DEBUG);
            }
        }
    }

}
