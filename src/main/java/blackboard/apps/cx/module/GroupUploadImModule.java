/*
 * Imports group uploads from a package entry holding a list of them. Each record is handled in the
 * same order. First its membership and group ids are remapped to the target course. Then its file
 * name is reformatted and the record is persisted, and the mapping from its package id to its new
 * id is registered. Finally its file is copied from the package into the course's group upload
 * directory. A failure in one record is logged and the loop continues. Only a failure reading the
 * list or getting the persister stops the whole import.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.content.GroupUpload;
import blackboard.data.content.UploadedFile;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.GroupUploadDbPersister;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * <code>GroupUploadImModule</code> is responsible for importing
 * Group Uploads.
 *
 */
public class GroupUploadImModule extends ImModule
{
	public GroupUploadImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
    {
		super(cxPackageProps, cxControl, courseId);
	}

	public void doImport(PackageEntry pe)
    {
        try
        {
            BbList groupUploads = (BbList)pe.getObj();
            GroupUploadDbPersister persister = getGroupUploadDbPersister();

            // process each record
            for (Iterator it = groupUploads.iterator(); it.hasNext();)
            {
                GroupUpload gu = (GroupUpload)it.next();

                // Remapping happens before persisting, so the stored record points at the target
                // course's membership and group. copyFile also builds its directory from the
                // remapped group id.
                resolveIdAttributes(gu);
                persistGroupUpload(pe, persister, gu);
            }
        }
        catch (Exception e)
        {
            // Reached only when the cast or the persister lookup fails. Per-record failures are
            // caught in persistGroupUpload.
            logException("groupuploadimmodule.persist.records.error", e);
        }
    }

    private GroupUploadDbPersister getGroupUploadDbPersister()
    throws PersistenceException
    {
        BbPersistenceManager bbPm = _cxControl.getDbPm();
        return (GroupUploadDbPersister)bbPm.getPersister("GroupUploadDbPersister");
    }

    private void resolveIdAttributes(GroupUpload gu)
    {
        gu.setCourseMembershipId(_cxControl.processDependency(gu.getCourseMembershipId()));
        gu.setGroupId(_cxControl.processDependency(gu.getGroupId()));
    }
    
    private void persistGroupUpload(PackageEntry pe, GroupUploadDbPersister persister, GroupUpload gu)
    {
        try
        {
            // This is read before persist. The registered mapping pairs it with whatever id the
            // object holds afterwards, and copyFile needs it to rebuild the package key.
            Id origId = gu.getId();
            // The stored name is the formatted one, and copyFile uses it for the target path; the
            // package lookup uses the name as it was in the package.
            String pkgFileName = gu.getFile().getFileName();
            gu.getFile().setFileName(formatForML(gu.getFile().getFileName()));
            persister.persist(gu, _cxControl.getConnection());
            _cxControl.getContext().registerReference(origId, gu.getId());
            copyFile(pe, gu, origId, pkgFileName);
        }
        catch (Exception e)
        {
            logException("groupuploadimmodule.persist.arecord.error", e);
        }
    }

    private void copyFile(PackageEntry pe, GroupUpload gu, Id origId, String pkgFileName)
    {
        UploadedFile uf = gu.getFile();

        try
        {
            // The target lies in the importing course's directory, under the remapped group id and
            // the file id. It is named with the formatted file name that was just stored.
            File baseDir = CxUtil.getBaseGroupUploadDir(_cxControl.getCxConfig().getCourseId(), gu.getGroupId(),
                                                        uf.getId());
            File newFile = new File(baseDir, uf.getFileName());
            checkWithinDir(baseDir, newFile);
            // This uses the pre-persist id and the unformatted name, matching the key
            // GroupUploadExModule wrote.
            File origFile = pe.getFile(origId.toExternalString() + File.separator + pkgFileName);
            origFile = FileUtil.findEncodedFileName(origFile);

            if (FileUtil.exists(origFile))
            {
                // A new record's directory may not exist yet, so it is created before copying.
                newFile.getParentFile().mkdirs();
                FileUtil.copyFile(origFile, newFile);
            }
            else
            {
                String[] logVals = { uf.getFileName() };
                _cxControl.log("groupuploadimmodule.file.notlocated", logVals, Log.WARNING);
            }
        }
        catch (Exception exp)
        {
            String[] logVals = { uf.getFileName(), exp.getLocalizedMessage() };
            _cxControl.log("groupuploadimmodule.copy.error", logVals, Log.ERROR);
            _cxControl.log(exp, Log.DEBUG);
        }
    }

    private void logException(String errorString, Exception e)
    {
        _cxControl.log(errorString, Log.ERROR);
        _cxControl.log(e, Log.DEBUG);
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The separator is appended so
     * a sibling such as /u/g10/a is not taken as inside /u/g1. The thrown IOException makes
     * copyFile log a copy error and skip the copy, while the persisted record stays.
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
