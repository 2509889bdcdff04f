package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxException;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.content.ChildFile;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.persist.Id;
import blackboard.util.FileUtil;

import java.io.File;

/**
 * Accepts content objects, looks up their associated files,
 * and copies these to the export package.
 */
public class ContentExModule extends ExModule
{
    /**
     * The parent entry that the next batch of exported content will be added to.
     */
    private PackageEntry _parentEntry = null;

    /**
     * Constructor.
     * @param cxPackage the package that the module should add content to on export
     * @param cxControl the parent cxcontrol
     */
     public ContentExModule(CxPackage cxPackage, CxControl cxControl)
    {
       super(cxPackage, cxControl);
    }

    /**
    * Set the parent entry that future content exports will be added to.
    * This should typically be a manifest entry.
    * @param parentEntry the parent PackageEntry of future content objects.
    */
    public void setCurrentParentEntry(PackageEntry parentEntry)
    {
        _parentEntry = parentEntry;
    }
    
    /**
    * Add the given content to the cxpackage associated with this ExModule.
    * Additionally, add all associated files to cxpackage and register reference to content
    * object for future reference by other exmodules.
    * ASSUMPTION: must be a content object (i.e. do not invoke externally, but instead in
    * the registerExModule flow from cxcontrol).  To be run in the context of a cxcontrol.
    * @param object must be a rgom Content object
    * @return PackageEntry corresponding to the given content
    */
     public PackageEntry doExport(Object object)
    {
         // Stays null when the content is skipped or fails before addContent; an exception after
         // addContent still returns the entry already added to the package.
         PackageEntry entry = null;
         Content obj = null;

         try
         {
             // A non-Content argument throws ClassCastException here; it is caught below with obj
             // still null, so the record-level error is logged.
             obj = (Content)object;
             
             //Content imported from a cartridge is skipped on a plain export.
             if(obj.getIsFromCartridge() && 
                _cxControl.getCxConfig().getOperation() == CxConfig.Operation.EXPORT)
             {
                 return null;
             }
             
             //If gradebook isn't to be exported, don't export content associated
             //with a graded item.
             if(obj.getContentHandler().equals("resource/x-bb-assignment") &&
                !_cxControl.getCxConfig().shouldInclude(CxConfig.Area.GRADEBOOK))
             {
                 String[] args = {obj.getPersistentTitle()};
                 _cxControl.log("contentexmodule.not.exported", args, CxControl.Log.WARNING);
                 return null;
             }
             
             //Register the reference to the exported content
             Id idBefore = obj.getId();
             // The entry must be added before the reference is registered, because the external id
             // is built from the entry's external identifier.
             entry = _cxPackage.addContent(_parentEntry, obj);
             // The external id keeps the original id's data type, so other modules that look up
             // this content get back the same kind of id.
             Id extId = _cxControl.getXmlPm().generateId(idBefore.getDataType(), entry.getExternalIdentifier());
             // Maps the database id to the package id so that later export modules can refer to
             // this content.
             _cxControl.getContext().registerReference(idBefore, extId);
                            
             // Plug-in content copies its whole directory tree, which already includes any
             // embedded files. Other content copies only its listed files plus the embedded
             // directory.
             if(CxUtil.isPlugInContent(obj.getContentHandler()))
             {
                 copyAllPlugInFiles(obj, entry);
             }
             else
             {
                 // Each copy step catches its own errors, so a failure in one does not stop the
                 // other.
                 copyContentFiles(obj, entry);
                 copyAllEmbeddedFiles(obj, entry);
             }

         }
         catch(Exception e)
         {
            // obj is null only when the cast above failed.
            if(obj != null)
            {
               String[] args = {obj.getPersistentTitle()};
               _cxControl.log("contentexmodule.persist.error", args, CxControl.Log.ERROR);
            }
            else
            {
               _cxControl.log("contentexmodule.persist.record.error", CxControl.Log.ERROR);
            }
                         
            // The full exception is logged only at debug level, and the export carries on with the
            // next object.
            _cxControl.log(e, CxControl.Log.DEBUG);

         }
         return entry;
    }

    /**
     * Copy all files associated with the given Content into the given PackageEntry.
     * @param obj the Content
     * @param entry the PackageEntry for the given Content object into which files will be added
     */
    private void copyContentFiles(Content obj, PackageEntry entry)
    {
        //Copy any associated files (Items)
        BbList files = obj.getContentFiles();
        // A null or empty list means there is nothing to copy.
        if(files != null && files.size() > 0)
        {
            ContentFile file = null;

            //Files with the embed action or content-system storage are skipped.
            for(int i = 0; i < files.size(); i++)
            {    
                file = (ContentFile)files.get(i);

                if(file.getAction() != ContentFile.Action.EMBED &&
                   file.getStorageType() != ContentFile.StorageType.CS)
                {
                    //Store the top-level content file.
                    try
                    {
                        // Every source file of this content, including child files, is resolved
                        // under this per-course, per-content directory.
                        File baseFile = CxUtil.getBaseContentDir(_cxControl.getCxConfig().getCourseId(),
                                                                 obj.getId());
                        File sourceFile = new File(baseFile, file.getName());
                        // The name on disk may be an encoded form of the stored name. Only the
                        // disk lookup uses the resolved file; the package keeps file.getName().
                        sourceFile = FileUtil.findEncodedFileName(sourceFile);
                        
                        // A missing top-level file is only warned about, and its child files are
                        // still processed.
                        if(FileUtil.exists(sourceFile))
                        {
                            entry.addFile(file.getName(), sourceFile);
                        }
                        else
                        {
                            String[] args = {file.getName(), obj.getPersistentTitle()};
                            _cxControl.log("contentexmodule.file.notlocated", args, CxControl.Log.WARNING);
                        }

                        //Now process any childfiles.
                        BbList childFiles = file.getChildFiles();
                        if(childFiles != null && childFiles.size() > 0)
                        {
                            ChildFile childFile = null;
                            String strChildFullName = null;

                            for(int j = 0; j < childFiles.size(); j++)
                            {
                                childFile = (ChildFile)childFiles.get(j);

                                //Get the child file's relative name by appending its name to the
                                //directory name derived from the parent file. 
                                strChildFullName = CxUtil.fileToDirName(file.getName()) + 
                                                   File.separator + childFile.getName();
                                // The same relative name is used for the lookup under baseFile and
                                // for the path inside the package.
                                sourceFile = new File(baseFile, strChildFullName);
                                sourceFile = FileUtil.findEncodedFileName(sourceFile);
                                                                    
                                if(FileUtil.exists(sourceFile))
                                {
                                    entry.addFile(strChildFullName, sourceFile);
                                }
                                else
                                {
                                    String[] args = {childFile.getName(), obj.getPersistentTitle()};
                                    _cxControl.log("contentexmodule.childfile.notlocated", args, CxControl.Log.WARNING);
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        // A failure on one file is logged, and the loop moves on to the next file.
                        String[] args = {file.getName(), obj.getPersistentTitle(), e.getLocalizedMessage()};
                        _cxControl.log("contentexmodule.file.copy.error", args, CxControl.Log.ERROR);
                        _cxControl.log(e, CxControl.Log.DEBUG);
                    }
                }
            }
        }        
    }

    /**
     * Copy all files in the given content's /embedded directory.
     *
     * @param obj the Content
     * @param entry the PackageEntry for the given Content object into which files will be added
     */
    private void copyAllEmbeddedFiles(Content obj, PackageEntry entry)
    {
        //Copy any embedded files
        File sourceFile = null;
        String files[] = null;

        try
        {
            File contentDir = CxUtil.getBaseContentDir(_cxControl.getCxConfig().getCourseId(),
                                                       obj.getId());
            File baseDir = new File(contentDir, "embedded");
            // The deep listing includes subdirectories, so directories are filtered out below.
            files = FileUtil.getDeepDirectoryListing(baseDir);

            for(int i = 0; i < files.length; i++)
            {
                try
                {
                    sourceFile = new File(files[i]);

                    if(FileUtil.exists(sourceFile) && !sourceFile.isDirectory())
                    {
                        // The path is taken relative to contentDir rather than baseDir, so package
                        // names keep the "embedded" prefix, e.g. embedded/img/a.png.
                        entry.addFile(FileUtil.getRelativePathName(contentDir, sourceFile), sourceFile);
                    }
                }
                catch(Exception e)
                {
                    String[] args = {sourceFile.getName(), obj.getPersistentTitle(), e.getLocalizedMessage()};
                    _cxControl.log("contentexmodule.embeddedcontent.copy.error", args, CxControl.Log.ERROR);
                    _cxControl.log(e, CxControl.Log.DEBUG);
                }
            }            
        }    
        catch(CxException cxe)
        {
             // If the listing fails, none of this content's embedded files are copied, but the
             // export of the content itself still stands.
             String[] args = {obj.getPersistentTitle()};

             _cxControl.log("contentexmodule.retrievelist.error", args, CxControl.Log.ERROR);
             _cxControl.log(cxe, CxControl.Log.DEBUG);          
        }        
    }

    /**
     * Copy all files in the given plugin content's directory.
     * @param obj the Content
     * @param entry the PackageEntry for the given Content object into which files will be added
     */
    private void copyAllPlugInFiles(Content obj, PackageEntry entry)
    {
        File sourceFile = null;
        String files[] = null;

        try
        {
            File baseDir = CxUtil.getBaseContentDir(_cxControl.getCxConfig().getCourseId(),
                                                    obj.getId());
            // Covers the entire content directory, including subdirectories.
            files = FileUtil.getDeepDirectoryListing(baseDir);

            for(int i = 0; i < files.length; i++)
            {
                try
                {
                    sourceFile = new File(files[i]);

                    if(sourceFile.exists() && !sourceFile.isDirectory())
                    {
                        // The path is relative to the content directory, e.g. a file at
                        // <dir>/sub/x.html is added as sub/x.html.
                        entry.addFile(FileUtil.getRelativePathName(baseDir, sourceFile), sourceFile);
                    }
                }
                catch(Exception e)
                {
                    String[] args = {sourceFile.getName(), obj.getPersistentTitle(), e.getLocalizedMessage()};
                    _cxControl.log("contentexmodule.copy.plugin.error", args, CxControl.Log.ERROR);
                    _cxControl.log(e, CxControl.Log.DEBUG);
                }
            }            
        }    
        catch(CxException cxe)
        {
             // If the listing fails, no plug-in files are copied, but the content entry stays in
             // the package.
             String[] args = {obj.getPersistentTitle()};

             _cxControl.log("contentexmodule.plugin.retrievelist.error", args, CxControl.Log.ERROR);
             _cxControl.log(cxe, CxControl.Log.DEBUG);          
        }        
    }
}
