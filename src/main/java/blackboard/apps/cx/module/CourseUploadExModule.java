package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.content.CourseUpload;
import blackboard.data.content.UploadedFile;
import blackboard.util.FileUtil;

import java.io.File;
import java.util.Iterator;

public class CourseUploadExModule extends ExModule
{
	public CourseUploadExModule(CxPackage cxPackage, CxControl cxControl)
	{
		super(cxPackage, cxControl);
	}

	public PackageEntry doExport(Object obj)
	{
		return doExport((BbList)obj);
	}

	/**
	 * Returns null after logging if writing the uploads into the package fails. File copy problems
	 * are only logged and do not make it return null.
	 */
	public PackageEntry doExport(BbList courseUploads)
	{
		try
		{
			PackageEntry entry = _cxPackage.setCourseUploads(courseUploads);

			copyFiles(courseUploads, entry);

			return entry;
		}
		catch(Exception ex)
		{
			_cxControl.log("crsuploadexmodule.persist.error", CxControl.Log.ERROR);
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}

		return null;
	}

	/**
	 * Attempt to locate and copy all files associated to these
	 * CourseUploads into the package. Generate and issue a warning if any
	 * files could not be copied.
	 *
	 * @param courseUploads The CourseUploads to copy files for.
	 * @param entry		 The package entry for these CourseUploads.
	 */
	   private void copyFiles(BbList courseUploads, PackageEntry entry)
	   {
				  CourseUpload	courseUpload = null;
				  UploadedFile	file	 = null;
				  File			baseDir	 = null;
				  File			fileIn	 = null;

				  Iterator i = courseUploads.iterator();
				  while(i.hasNext())
				  {
						 courseUpload = (CourseUpload)i.next();
						 file		= courseUpload.getFile();

						 // Each upload has its own try, so a missing or unreadable file is logged
						 // and the loop goes on with the rest.
						 try
						 {
						// Get the location where the file should reside
						baseDir = CxUtil.getBaseCourseUploadDir(
						   _cxControl.getCxConfig().getCourseId(),
						   courseUpload.getFileId());
						fileIn = new File(baseDir, file.getFileName());

						// Check for this file in ML's encoded format if it can't be located
						fileIn = FileUtil.findEncodedFileName(fileIn);

						// Store the file
						if(FileUtil.exists(fileIn))
						{
							   // The package key is the upload's external id plus the file name,
							   // the form the importer reads back with the pre-persist id. Files
							   // with the same name on different uploads stay separate.
							   entry.addFile(courseUpload.getId()
								   .toExternalString() +
								   File.separator + file.getFileName(),
								   fileIn);
						}
						else
						{
							   // File could not be located
							   String[] args = { file.getFileName() };
							   _cxControl.log("crsuploadexmodule.file.notlocated",
								  args, CxControl.Log.WARNING);
						}
						 }
						 catch(Exception ex)
						 {
							String[] args = { file.getFileName(),
							   ex.getLocalizedMessage() };
							_cxControl.log("crsuploadexmodule.copy.error", args,
							   CxControl.Log.ERROR);
							_cxControl.log(ex, CxControl.Log.DEBUG);
						 }
				  }
	   }
}
