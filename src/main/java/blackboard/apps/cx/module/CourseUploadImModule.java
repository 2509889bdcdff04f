package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.content.CourseUpload;
import blackboard.data.content.UploadedFile;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.CourseUploadDbPersister;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class CourseUploadImModule extends ImModule
{
	/**
	 * Constructor; nothing special here; call parent.
	 *
	 * @param cxPackageProps
	 * @param cxControl
	 * @param courseId
	 */
	public CourseUploadImModule(CxPackageProps cxPackageProps,
		CxControl cxControl, Id courseId)
	{
		super(cxPackageProps, cxControl, courseId);
	}

	/**
	 * Perform the CourseUpload import
	 *
	 * @param entry	PackageEntry to be imported
	 */
	public void doImport(PackageEntry entry)
	{
		BbList	crsUpdTrackList = null;

		try
		{
			crsUpdTrackList = (BbList) entry.getObj();
			CourseUploadDbPersister crsUdTrkPgPersister =
					getCourseUploadDbPersister();

			// Each record is persisted on its own, and a failure on one is logged inside
			// persistCourseUpload. Only a bad entry object or a failed persister lookup ends the
			// whole import here.
			for (Iterator itr = crsUpdTrackList.iterator(); itr.hasNext();)
			{
				CourseUpload crsUpdTrk = (CourseUpload) itr.next();
				// The membership id is mapped before persisting; otherwise the record would keep
				// the id carried in the package.
				resolveIdAttributes(crsUpdTrk);
				persistCourseUpload(entry, crsUdTrkPgPersister, crsUpdTrk);
			}
		}
		catch (Exception e)
		{
			logException("crsuploadimmodule.persist.error", e);
		}
	}

	/**
	 * Get a CourseUploadDbPersister instance
	 *
	 * @return CourseUploadDbPersister
	 * @throws PersistenceException
	 */
	private CourseUploadDbPersister getCourseUploadDbPersister()
		throws PersistenceException
	{
		BbPersistenceManager bbPm = _cxControl.getDbPm();
		return (CourseUploadDbPersister) bbPm.getPersister("CourseUploadDbPersister");
	}

	/**
	 * Resolve the Id attributes
	 *
	 * @param crsUpdTrk
	 */
	private void resolveIdAttributes(CourseUpload crsUpdTrk)
	{
		crsUpdTrk.setCourseMembershipId(_cxControl.processDependency(crsUpdTrk.getCourseMembershipId()));
	}

	/**
	 * Persist the PackageEntry
	 *
	 * @param entry
	 * @param crsUdTrkPgPersister
	 * @param crsUpdTrk
	 */
	private void persistCourseUpload(PackageEntry entry,
		CourseUploadDbPersister crsUdTrkPgPersister, CourseUpload crsUpdTrk)
	{
		try
		{
			// Taken before persist, which assigns the new id. The old id is needed to register the
			// mapping and to find the file in the package.
			Id oldId = crsUpdTrk.getId();
			// The package keys the file by its name as exported, before ML formatting
			String packageFileName = crsUpdTrk.getFile().getFileName();
			// Store the file name in ML format
			crsUpdTrk.getFile().setFileName(formatForML(crsUpdTrk.getFile().getFileName()));

			// The name is changed to ML format before persist and before copyFile, so the stored
			// name matches the name written to disk.
			crsUdTrkPgPersister.persist(crsUpdTrk, _cxControl.getConnection());

			_cxControl.getContext().registerReference(oldId, crsUpdTrk.getId());

			copyFile(entry, crsUpdTrk, oldId, packageFileName);
        }
		catch (Exception e)
		{
			logException("crsuploadimmodule.persist.arecord.error", e);
		}
	}

	/**
	 * Copy the file to the appropriate directory
	 *
	 * @param entry
	 * @param crsUpdTrk
	 * @param oldId
	 * @param packageFileName name of the file within the package
	 */
	private void copyFile(PackageEntry entry, CourseUpload crsUpdTrk, Id oldId,
		String packageFileName)
	{
		UploadedFile file = crsUpdTrk.getFile();
		try
		{
			// Get the location where the file should reside
			File baseDir = CxUtil.getBaseCourseUploadDir(
				_cxControl.getCxConfig().getCourseId(), crsUpdTrk.getFileId());
			File fileOut = new File(baseDir, file.getFileName());
			// The canonical-path check stops a name containing ".." or a separator from writing
			// outside the upload directory. A failing check is logged as a copy error.
			if (!isInsideDir(baseDir, fileOut))
			{
				throw new IOException("Invalid file path: " + file.getFileName());
			}
			// Get the stored file
			File fileIn = entry.getFile(oldId.toExternalString() + File.separator +
				packageFileName);
			if(fileIn != null && fileIn.exists())
			{
				fileOut.getParentFile().mkdirs();
				FileUtil.copyFile(fileIn, fileOut);
			}
			else
			{
				// File could not be located
				String[] args = {file.getFileName()};
				_cxControl.log("crsuploadimmodule.file.notlocated",
					args, CxControl.Log.WARNING);
			}
		}
		catch(Exception ex)
		{
			String[] args = {file.getFileName(), ex.getLocalizedMessage()};
			_cxControl.log("crsuploadimmodule.copy.error", args,
				CxControl.Log.ERROR);
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}
	}

	/**
	 * Check whether a file lies within the given directory.
	 *
	 * @param baseDir
	 * @param file
	 * @return true if the file is located under baseDir
	 * @throws IOException
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException
	{
		String base = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Adding the separator keeps a sibling such as "/data/up2" from matching the base
		// "/data/up". The base directory itself never counts as inside.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Log an exception
	 *
	 * @param msg
	 * @param e
	 */
	private void logException(String msg, Exception e)
	{
		_cxControl.log(msg, CxControl.Log.ERROR);
		_cxControl.log(e, CxControl.Log.DEBUG);
	}
}
