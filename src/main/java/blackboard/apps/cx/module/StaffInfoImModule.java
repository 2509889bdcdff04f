/*
 * Imports one staff information item from a package entry. First it picks the parent folder,
 * remapping a set parent or falling back to the course's top staff info folder. It then persists
 * the item under the importing course with a formatted image file name, and registers the package
 * identifier against the new id. Finally it copies the image from the package into the item's
 * directory. Image copy failures are logged separately, and the persisted item stays.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.BbFile;
import blackboard.data.content.StaffInfo;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.content.StaffInfoDbPersister;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * <code>StaffInfoImModule</code> is responsible for importing
 * StaffInformation data.
 * 
 *
 */
public class StaffInfoImModule extends ImModule
{
	public StaffInfoImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
    {
		super(cxPackageProps, cxControl, courseId);
	}

	public void doImport(PackageEntry pe)
    {
        StaffInfo si = null;
        
		try
        {
            BbFile imageFile = null;
			si = (StaffInfo)pe.getObj();
            
            // A set parent id is remapped to the target course. An unset one means the item is at
            // top level, so the course's top staff info folder is used.
            if(si.getParentId().isSet())
                si.setParentId(_cxControl.processDependency(si.getParentId()));
            else
                si.setParentId(CxUtil.lookupStaffInfoTopFolderId(_cxControl, _courseId));

            if (!si.getParentId().isSet())
            {
                String[] logVals = { si.getTitle() };
                // fall back to the top staff info folder
                _cxControl.log("staffinfoimmodule.item.notlocated", logVals, Log.WARNING);
                si.setParentId(CxUtil.lookupStaffInfoTopFolderId(_cxControl, _courseId));
            }

            BbPersistenceManager bbPm = _cxControl.getDbPm();
            StaffInfoDbPersister persister =
                (StaffInfoDbPersister)bbPm.getPersister("StaffInfoDbPersister");

            si.setCourseId(_courseId);

            // This is built before persisting, so it can be paired with the id the item holds
            // after persist.
            Id origId = _cxControl.getXmlPm().generateId(si.getId().getDataType(), pe.getExternalIdentifier());            
            {
                // persist with the formatted image file name, then put the original back
                BbFile origBbFile = si.getImageFile();
                // The formatted path is only for the stored record. The original BbFile is put
                // back so the package lookup below uses the path as it appears in the package.
                BbFile tgtBbFile = new BbFile(formatForML(origBbFile.getPath()), origBbFile.getSize());
                si.setImageFile(tgtBbFile);

                persister.persist(si, _cxControl.getConnection());

                si.setImageFile(origBbFile);
            }

            _cxControl.getContext().registerReference(origId, si.getId());

            imageFile = si.getImageFile();
            if(CxUtil.isValidBbFile(imageFile))
            {
                try
                {
                    // figure out where to put the file and create any subdirectories('/')
                    File baseDir = CxUtil.getBaseStaffInfoDir(_cxControl.getCxConfig().getCourseId(),
                        si.getId());
                    File rootDir = baseDir;
                    // For an image path img/photo.jpg, the file becomes baseDir/img/photo.jpg.
                    // Only the last part, photo.jpg, is then run through formatForML, and the img
                    // subdirectory is kept.
                    File destFile = new File(baseDir, imageFile.getPath());

                    // filter the filename
                    baseDir = destFile.getParentFile();
                    String fname = formatForML(FileUtil.getFileName(destFile.getAbsolutePath()));
                    destFile = new File(baseDir, fname);
                    // The check is against the item's root directory, not the parent computed
                    // above. A path whose ".." climbs out of that root is rejected and logged as a
                    // copy error.
                    checkWithinDir(rootDir, destFile);

                    // now start the copy
                    File origFile = pe.getFile(imageFile.getPath());
                    // The package file is used as pe.getFile returns it, with no encoded-name
                    // search. A null or absent file is only logged as a warning.
                    if (origFile != null && origFile.exists())
                    {
                        // Image paths may name subdirectories, so every missing directory is
                        // created before copying.
                        destFile.getParentFile().mkdirs();
                        FileUtil.copyFile(origFile, destFile);
                    }
                    else 
                    {
                        String[] logVals = { imageFile.getPath(), si.getTitle() };
                        _cxControl.log("staffinfoimmodule.file.notlocated", logVals, Log.WARNING);
                    }
                }
                catch (Exception exp)
                {
                    String[] logVals = { imageFile.getPath(), si.getTitle(), exp.getLocalizedMessage() };
                    _cxControl.log("staffinfoimmodule.copy.error", logVals, Log.ERROR);
                    _cxControl.log(exp, Log.DEBUG);
                }
            }
        }
        catch (Exception e)
        {
            if (si != null)
            {
                String[] logVals = { CxUtil.getStaffInfoTitle(si) };
                _cxControl.log("staffinfoimmodule.persist.error", logVals, Log.ERROR);
            }
            else {
                _cxControl.log("staffinfoimmodule.persist.arecord.error", Log.ERROR);
            }
            _cxControl.log(e, Log.DEBUG);
		}
	}

    /**
     * This is the same canonical prefix test as in GroupUploadImModule. The trailing separator
     * stops a sibling directory whose name starts with the same text from passing.
     */
    private static void checkWithinDir(File dir, File file)
    throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!filePath.startsWith(prefix))
        {
            throw new IOException("File " + file.getPath() + " is not within " + dir.getPath());
        }
    }

}
