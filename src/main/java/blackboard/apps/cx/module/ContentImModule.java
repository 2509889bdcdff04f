package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxException;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.content.ChildFile;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.content.metadata.CatalogEntry;
import blackboard.data.content.metadata.Contributor;
import blackboard.data.content.metadata.Format;
import blackboard.data.content.metadata.Metadata;
import blackboard.data.navigation.CourseToc;
import blackboard.data.registry.FileRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.ContentFileDbPersister;
import blackboard.persist.content.impl.ChildFileDbMap;
import blackboard.persist.content.metadata.MetadataDbPersister;
import blackboard.persist.content.metadata.impl.CatalogEntryDbMap;
import blackboard.persist.content.metadata.impl.ContributorDbMap;
import blackboard.persist.content.metadata.impl.FormatDbMap;
import blackboard.persist.impl.InsertProcedureQuery;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.FileRegistryEntryDbPersister;
import blackboard.platform.plugin.impl.ContentHandlerDbMap;
import blackboard.util.FileUtil;
import blackboard.util.TextFormat;
import blackboard.util.ZipUtil;

import gnu.regexp.RE;
import gnu.regexp.REException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Create one or more Content items, plus related ContentFiles and metadata rows, based on information
 * from the PackageEntry object.  Collect any PlugIn-related information, so the user can be informed
 * if the PlugIns need to be installed.
 * 
 * Table(s) involved: Content, ContentFiles, Metadata, MetadataCatalog, MetadataContributor
 */
public class ContentImModule extends ImModule
  {
    /**
     * CourseToc object, passed in by the caller.  Its Content Id is used as the
     * parent Id when no other parent can be determined.
     */
    private CourseToc _courseToc = null;

    /**
     * HashMap containing the ids of PlugIns that we are aware of, and whether we know if they are
     * installed.  This speeds up processing a little, since the Handle may appear multiple times,
     * but we only want to retrieve its installation status once.
     */
    private HashMap _mapPlugInHandlers = new HashMap();

    /**
     * HashMap containinging the ContentFile mime format values that we are aware of,
     * and their corresponding Id value.
     */
    private HashMap _mapMetadataFormats = new HashMap();
    
    /**
     * Flag indicating whether the user has been informed that missing assignment 
     * references have been removed from the Content text body.  
     */
    private boolean _bProvidedExplanation = false;
    
    /**
     * Mask indicating which image-related file extensions to check for in
     * VTBE-embedded images
     */
    private static final String IMAGE_EXT_MASK = "|gif|jpg|jpeg|png|";

    /**
     * Initialize the class.
     * @param cxPackageProps CxPackageProps from which default settings can be retrieved.
     * @param cxControl CxControl controller that is being invoked.
     * @param courseId Id All persisted course-related data will be associated with this Id.
     */
    public ContentImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
      {
        // The courseId passed here is the Id that persisted Content is tied to through _courseId.
        // File copies build their target directory from the course Id in the CxConfig instead.
        super(cxPackageProps, cxControl, courseId);
      }

    /**
     * Set the CourseToc whose Content Id is used as the default parent Id.
     * @param courseToc The CourseToc to be used.
     */
    public void setCurrentCourseToc(CourseToc courseToc)
      {
        // This must be set before doImport runs. Its Content Id is the fallback parent, and a null
        // value would fail the whole import of the entry.
        _courseToc = courseToc;
      }

    /**
     * Process the Content information, and any related ContentFile items.  The very
     * first part of this process involves locating the parent item, in order to
     * determine the parent Content Id.
     */
    public void doImport(PackageEntry entry)
      {
        Content obj = null;
        boolean bIsPlugInContent = false;
        
        try
          {
            // Get the Content object to be handled, which has a tentative Id value, and set
            // the parent Id in addition 

            obj = (Content)entry.getObj();
            
            // A parent Id from the package is only a tentative Id, so it is mapped to the Id the
            // parent got when it was imported.
            if (obj.getParentId().isSet())
              {
                // Determine the imported parent id
                obj.setParentId (_cxControl.processDependency(obj.getParentId()));   
              }
            else
              {
                // If no parent Id is in the file, then go with the CourseToc Id instead
                obj.setParentId(_courseToc.getContentId());
              }
            
            // processDependency can return an unset Id when the parent has not been imported, so
            // both branches above still end here.
            if (!obj.getParentId().isSet())
              {
                // Resort to using the CourseToc as the parent id, but log a message saying 
                // that we couldn't figure out the parent
                String[] args = {obj.getPersistentTitle()};
                _cxControl.log("contentimmodule.parent.notlocated", args, CxControl.Log.WARNING);
                
                obj.setParentId(_courseToc.getContentId());
              }
            
            // The PlugIn check only logs a warning. Import goes on whether or not the handler is
            // installed.
            if (CxUtil.isPlugInContent(obj.getContentHandler()))
              {
                // Remember that this is PlugIn-related content, and that we don't yet know if
                // the PlugIn has been installed
                bIsPlugInContent = true;
                checkForNeededPlugIn(obj.getContentHandler());
              }
            
            // Grab the ContentFile items from the Content object, since we want to handle them separately
            // after the Content has been persisted
            List contentFiles = new ArrayList();
            // The files are copied into a separate list before they are removed. Removing them
            // while walking the Content's own list would shift the indexes and skip entries. They
            // are persisted only after the Content has its real Id.
            List existingFiles = obj.getContentFiles();
            if (existingFiles != null
                && existingFiles.size() > 0)
              {
                for (int i = 0; i < existingFiles.size(); i++)
                  {
                    contentFiles.add(existingFiles.get(i));
                  }
                
                // Remove ContentFiles from the Content object, for sanity's sake
                for (int i = 0; i < contentFiles.size(); i++)
                  {
                    obj.removeContentFile(((ContentFile)contentFiles.get(i)).getId());
                  }
              }
              
            // Persist the Content object
            
            BbPersistenceManager bbPm = _cxControl.getDbPm();
            ContentDbPersister persister =
              (ContentDbPersister) bbPm.getPersister("ContentDbPersister");

            obj.setCourseId(_courseId);
            
            // This must run before the persist below, so the replaced body is the one that gets
            // stored.
            if (_cxPackageProps.getPackageType() == CxPackage.Type.BB5)
              {
                // Replace the body if it contains Bb5 assessment links
                massageBb5Content(obj);
              }

            if (_cxPackageProps.areContentsProtected())
              {
                // The entire course is to be considered part of the cartridge
                obj.setIsFromCartridge(true);
              }

            // The package-side Id is built from the external identifier before persisting. After
            // persisting, obj holds the new Id, and the pair is registered so later entries that
            // point at this one resolve to it through processDependency.
            Id idBefore = _cxControl.getXmlPm().generateId(obj.getId().getDataType(), entry.getExternalIdentifier());
            persister.persist(obj, _cxControl.getConnection());
            _cxControl.getContext().registerReference(idBefore, obj.getId());
            
            // Will need to save the Metadata object separately, since not handled automatically by BbObject.
            Metadata metadata = (Metadata)obj.getBbAttributes().getBbObject("Metadata");
            
            // Metadata is saved after the Content so that metadata.setContentId gets the real
            // Content Id.
            if (metadata != null)
              {
                // Save Metadata object and its child data, as appropriate
                saveMetadata(bbPm, obj, metadata);
              }
            
            if (contentFiles != null
                && contentFiles.size() > 0)
              {
                // The return value is true when at least one EMBED file had its body marker
                // rewritten. Only the body is copied onto a freshly loaded row before it is
                // persisted again. A failure here is logged as a warning, and the rest of the
                // import goes on.
                boolean bModifiedContentBody = saveContentFiles(obj, contentFiles, entry);
                if (bModifiedContentBody)
                   {
                     // Persist again, since embedded file Ids have been rewritten
                    try
                      {
                        ContentDbLoader loader = 
                          (ContentDbLoader)bbPm.getLoader("ContentDbLoader");
                        Content content = 
                          loader.loadById(obj.getId(), _cxControl.getConnection());
                        content.setBody(obj.getBody());
                        persister.persist(content, _cxControl.getConnection());
                      }
                    catch (Exception e) 
                      {
                        String[] args = { obj.getPersistentTitle() };
                        _cxControl.log("contentimmodule.process.fileref", args, CxControl.Log.WARNING);
                        _cxControl.log(e, CxControl.Log.DEBUG);
                      }
                  }
              }
            
            // PlugIn content gets every file in the entry. Other content gets only files whose
            // names start with "embedded".
            if (bIsPlugInContent)
              {
                copyAllPlugInFiles(obj, entry);
              }
            else
              {
                copyAllEmbeddedFiles(obj, entry);
              }
            
            // Set the DataVersion value to 1
            try
              {
                // This runs last, after all files are handled. It reloads the row so the other
                // columns match what was stored. A failure only logs a warning, and the Content
                // stays imported.
                ContentDbLoader loader =  
                  (ContentDbLoader)bbPm.getLoader("ContentDbLoader");
                Content content =  
                  loader.loadById(obj.getId(), _cxControl.getConnection());
                
                content.getBbAttributes().setInteger("DataVersion", 1);
                persister.persist(content, _cxControl.getConnection());
              }
            catch (Exception e)
              {     
                String[] args = { obj.getPersistentTitle() };
                _cxControl.log("contentimmodule.process.fileref", args, CxControl.Log.WARNING);
                _cxControl.log(e, CxControl.Log.DEBUG);
              }
          }
        catch (Exception e)
          {
            // obj is still null only when fetching or casting the entry object failed.
            if (obj != null)
              {
                String[] args = { obj.getPersistentTitle() };
                _cxControl.log("contentimmodule.persistobj.error", args, CxControl.Log.ERROR);
              }
            else
              _cxControl.log("contentimmodule.persist.error", CxControl.Log.ERROR);
            _cxControl.log(e, CxControl.Log.DEBUG);
          }
      }
    
    /**
     * Save the Metadata object, and related catalog entry and contributor rows.
     * @param bbPm BbPersistenceManager object to be used.
     * @param obj Content object associated with the metadata.
     * @param metadata Metadata object to be saved.
     */
    @SuppressWarnings("unchecked")
    private void saveMetadata(BbPersistenceManager bbPm, 
                              Content              obj, 
                              Metadata             metadata)
      {
        // Catalog entries and contributors are detached before persisting, so the Metadata
        // persister writes only the Metadata row. They are inserted afterwards, once the Metadata
        // has its Id.
        BbList entries = metadata.getCatalogEntries();
        metadata.setCatalogEntries(null);
        BbList contribs = metadata.getContributors();
        metadata.setContributors(null);
                
        try
          {
            metadata.setContentId(obj.getId());
            
            // Determine the Format reference, and update the value as necessary
            updateMetadataFormat(bbPm, metadata);

            MetadataDbPersister persister =
              (MetadataDbPersister) bbPm.getPersister("MetadataDbPersister");

            // If this persist throws, no catalog or contributor rows are inserted. The error is
            // logged, and the Content stays imported.
            persister.persist(metadata, _cxControl.getConnection());
                        
            if (entries != null
                && entries.size() > 0)
              {
                InsertProcedureQuery query = null;
                Iterator itr = entries.iterator();
                CatalogEntry entry = null;
                while (itr.hasNext())
                  {
                    entry = (CatalogEntry)itr.next();
                    entry.setMetadataId(metadata.getId());
                    
                    query =
                      new InsertProcedureQuery(CatalogEntryDbMap.MAP, entry);
                    bbPm.runDbQuery(query, _cxControl.getConnection());
                  }
              }
            
            if (contribs != null
                && contribs.size() > 0)
              {
                InsertProcedureQuery query = null;
                Iterator itr = contribs.iterator();
                Contributor contrib = null;
                while (itr.hasNext())
                  {
                    contrib = (Contributor)itr.next();
                    contrib.setMetadataId(metadata.getId());
                    
                    query =
                      new InsertProcedureQuery(ContributorDbMap.MAP, contrib);
                    bbPm.runDbQuery(query, _cxControl.getConnection());
                  }
              }
          }
        catch (Exception e)
          {
            String[] args = { obj.getPersistentTitle() };
            _cxControl.log("contentimmodule.persist.metadata.error", args, CxControl.Log.ERROR);
            _cxControl.log(e, CxControl.Log.DEBUG);
          }
      }
    
    /**
     * Determine the format name for this metadata item, and update
     * the formatId to match the uploader's standard value, if necessary.
     * @param bbPm BbPersistenceManager object to be used
     * @param obj Metadata object associated with the metadata.
     */
    private void updateMetadataFormat(BbPersistenceManager bbPm, Metadata obj)
      throws PersistenceException
      {
        Format format = obj.getFormat();
    
        // Get the Format Id for the format specified in the Format portion
        // of the metadata file
        
        if (format != null)
          {
            // Use a cached Id, or look the format up by its value
            
            Id id = (Id)_mapMetadataFormats.get(format.getValue());
            // A cached Id, including the default assigned below, skips both the query and the
            // default-format log message.
            if (id != null)
              obj.setFormatId(id);
            else
              {
                try
                  {
                    SimpleSelectQuery query = new SimpleSelectQuery(FormatDbMap.MAP);
                    query.addWhere("Value", format.getValue());
                    
                    // A lookup failure is swallowed, which leaves the FormatId as it was. The
                    // validity check below then catches it.
                    bbPm.runDbQuery(query, _cxControl.getConnection());
                    if (query.getResult() != null)
                      obj.setFormatId(((Format)query.getResult()).getId());
                  }
                catch (Exception e)
                  { }    
              }     
          }
        
        if (!bbPm.getContainer().isValidId(obj.getFormatId()))
          {
            // Use the default format, if we can't determine what
            // format the Metadata object is referring to
            String msg = "contentimmodule.default.metadata";
            _cxControl.log (msg, CxControl.Log.INFO);
            // This is a fixed default Format Id, used whenever neither the cache, the query nor
            // the object gives a valid Id.
            obj.setFormatId(bbPm.generateId(Format.DATA_TYPE, 242));
          }
        
        // The resolved Id is cached even when it is the default, so each format value is looked up
        // at most once per module instance.
        if (format != null)
          _mapMetadataFormats.put(format.getValue(), obj.getFormatId()); 
      }

    /**
     * Save the ContentFile info, and use that to locate the files, and copy them over.
     * @param content Content object associated with the files.
     * @param contentFiles List of ContentFile objects to be handled.
     * @param entry PackageEntry object associated with the Content item.
     * @return true if the Content body was modified.
     */
    @SuppressWarnings("unchecked")
    private boolean saveContentFiles(Content     content, 
                                      List        contentFiles, 
                                      PackageEntry entry)
      {
        boolean bModifiedContentBody = false;
        
        try
          {
            BbPersistenceManager bbPm = _cxControl.getDbPm();
            ContentFileDbPersister persister =
              (ContentFileDbPersister) bbPm.getPersister("ContentFileDbPersister");

            ContentFile obj = null;
            Id idBefore = null;
            for (int i = 0; i < contentFiles.size(); i++)
              {
                // Each file has its own try, so one failing file is logged and the remaining files
                // are still processed.
                try
                  {
                    obj = (ContentFile)contentFiles.get(i);
                 
                    // The tentative Id is captured before persisting, because persisting replaces
                    // it. The EMBED body marker still carries the old value.
                    idBefore = obj.getId();
                    obj.setContentId(content.getId());
                    
                    // This runs before persisting so that a switch to BROKEN_IMAGE is stored with
                    // the file.
                    if (_cxPackageProps.getPackageType() == CxPackage.Type.BB5 
                        && obj.getAction() == ContentFile.Action.LINK     
                        && _cxControl.getCxConfig().getFeature("Bb5LinkToBrokenImageFix"))
                      {
                        fixBb5CheckForBrokenImage(content, obj);    
                      }           
                    
                    // A size of zero or less is filled in from the archived file's length. If the
                    // file cannot be read, the size is left unchanged.
                    if (obj.getSize() <= 0)
                      {
                        try
                          {
                            // Retrieve the archived file, so we can determine the size
                            File file = entry.getFile(obj.getName());
                            if (file != null)
                              obj.setSize(file.length());
                          }
                        catch (IOException ioe)
                          { }
                      }
                    
                    // Remove any list of ChildFiles before persisting the file,
                    // and save them separately afterwards.
                    
                    BbList childFiles = obj.getChildFiles();
                    
                    // Child files are detached before persisting and inserted by saveChildFiles
                    // once the file has its real Id.
                    if (childFiles != null
                        && childFiles.size() > 0)
                      obj.setChildFiles(null);
                    
                    // Convert any non ASCII chars if necessary
                    String origName = obj.getName();
                    // The converted name is used only for the stored row. The original is restored
                    // right after, because copyFile looks the file up in the archive by its
                    // package name.
                    obj.setName(convertToBbISOString(obj.getName()));
                    
                    persister.persist(obj, _cxControl.getConnection());
                    obj.setName(origName);  // Set the name back to what it was originally
                    
                    // Only EMBED files put an Id marker in the body, so only they mark the body as
                    // needing to be saved again.
                    if (obj.getAction() == ContentFile.Action.EMBED)
                      {
                        repairEmbeddedFileRef(content, idBefore, obj.getId());
                        bModifiedContentBody = true;
                      }
   
                    // Save any related Registry items
                    saveRegistry(bbPm, obj);
                    
                    // Save any related list of ChildFiles
                    saveChildFiles(bbPm, obj, childFiles);
                    
                    // If the file is stored locally, copy it over to the course directory
                    if (((Object)obj.getStorageType()).equals(ContentFile.StorageType.LOCAL))
                      {
                        copyFile(content, obj, childFiles, entry);
                      }
                  }
                catch (Exception e)
                  {
                    String msg = "contentimmodule.persist.afile.error";         
                    _cxControl.log(msg, CxControl.Log.ERROR);
                    _cxControl.log(e, CxControl.Log.DEBUG);
                  }
              }
          }
        catch (Exception e)
          {
            String msg = "contentimmodule.persist.files.error";
            _cxControl.log(msg, CxControl.Log.ERROR);
            _cxControl.log(e, CxControl.Log.DEBUG);
          }
    
          // The value is false when every file failed or none was EMBED, even if some files were
          // saved.
          return bModifiedContentBody;
      }

    /**
     * Replace file-id references within the Content body for VTBE-supported embedded
     * files with the persisted ContentFile id.
     * @param content Content object with the reference to be replaced.
     * @param idBefore Tentative id value that will be replaced with the idAfter value.
     * @param idAfter Real ContentFile id value that idBefore will be replaced with.
     */
    private void repairEmbeddedFileRef(Content content, 
                                       Id      idBefore, 
                                       Id      idAfter)
      {
        FormattedText ftBody = content.getBody();
        // The marker is matched literally, not as a regex, so the parentheses need no escaping.
        // For example, "@X@file_id(<tentative id>)@X@" becomes the same text with the persisted
        // Id.
        String strOldText = "@X@file_id(" + idBefore.toExternalString() + ")@X@";
        String strNewText = "@X@file_id(" + idAfter.toExternalString() + ")@X@";
        String strNewBody = 
          TextFormat.noRegExReplace(ftBody.getText(), strOldText, strNewText);
        
        // The body is rebuilt with the original text type, so only the marker text changes.
        content.setBody(new FormattedText(strNewBody, ftBody.getType()));
      }

    /**
     * Save the Registry info associated with the ContentFile object that is being
     * handled.  It is assumed that the ContentFile object has already been persisted.
     * @param bbPm BbPersistenceManager object to be used.
     * @param obj ContentFile to be used.
     */
    @SuppressWarnings("unchecked")
    private void saveRegistry(BbPersistenceManager bbPm, ContentFile obj)
      throws PersistenceException, ValidationException
      {
        // Entries can only be linked after the file is persisted, because setFileId uses the
        // file's real Id. With no entries, no persister is fetched.
        Registry reg = obj.getRegistry();
        if (reg != null)
          {
            Enumeration list = reg.entries();
            if (list.hasMoreElements())
              {
                FileRegistryEntry regEntry = null;
                FileRegistryEntryDbPersister persister =
                  (FileRegistryEntryDbPersister)
                    bbPm.getPersister("FileRegistryEntryDbPersister");
                
                while (list.hasMoreElements())
                  {
                    regEntry = (FileRegistryEntry)list.nextElement();
                    regEntry.setFileId(obj.getId());
                    persister.persist(regEntry, _cxControl.getConnection());
                  }
              }
          }
      }

    /**
     * Save the unpacked list of ChildFiles for this ContentFile.
     * @param bbPm BbPersistenceManager object to be used.
     * @param obj ContentFile object associated with the ChildFiles.
     * @param childFiles List of ChildFile objects to be handled.
     */
    @SuppressWarnings("unchecked")
    private void saveChildFiles(BbPersistenceManager bbPm, ContentFile obj, BbList childFiles)
      throws PersistenceException
      {
        if (childFiles != null
            && childFiles.size() > 0)
          {
            ChildFile childFile = null;
            InsertProcedureQuery query = null;
            for (int j = 0; j < childFiles.size(); j++)
              {
                childFile = (ChildFile)childFiles.get(j);
                // The parent Id is the persisted ContentFile Id, which is why this runs after the
                // file itself is saved.
                childFile.setParentId(obj.getId());
                query =
                  new InsertProcedureQuery (ChildFileDbMap.MAP, childFile);
                bbPm.runDbQuery(query, _cxControl.getConnection());
              }
          }
      }

    /**
     * Copy the file to the virtual course directory.
     * @param content Content object associated with the file to be copied.
     * @param file ContentFile object associated with the file to be copied.
     * @param childFiles List of ChildFile object in case we need to copy over
     *        accompanying files (e.g. JPEGs for HTML files)
     * @param entry PackageEntry object from which the files will be obtained.
     */
    private void copyFile(Content     content, 
                          ContentFile file,
                          BbList      childFiles,
                          PackageEntry entry)
      {
        try
          {
            File baseFile = CxUtil.getBaseContentDir(_cxControl.getCxConfig().getCourseId(), content.getId());
            // The target name goes through formatForML, but the archive lookup below still uses
            // the raw name.
            File targetFile = new File(baseFile, formatForML(file.getName()));  // Apply formatForML to the target file name
            // A name such as "../../x" resolves outside the content directory. That throws an
            // IOException, which the outer catch logs as a copy error.
            ensureWithinDir(baseFile, targetFile);
            File sourceFile = entry.getFile(file.getName());

            // Search for alternative filenames, in case of Entity/BOM mismatch between ZipFile.list() and ZipFile.getEntry()
            sourceFile = FileUtil.findEncodedFileName(sourceFile);

            if (sourceFile == null
                || !sourceFile.exists())
              {
                // Missing EMBED files are skipped without a warning. Every other missing file is
                // logged.
                if (file.getAction() != ContentFile.Action.EMBED)
                  {
                    String[] args = { file.getName(), content.getPersistentTitle() };
                    _cxControl.log("contentimmodule.file.notlocated", args, CxControl.Log.WARNING);
                  }
              }
            else
              {
                // Copy over the file
                targetFile.getParentFile().mkdirs();
                FileUtil.copyFile(sourceFile, targetFile);
              
                // If it's a package, then unzip it
                if (file.getAction() == ContentFile.Action.PACKAGE)
                  {
                    try
                      {
                        // Unpack the file, if we have an appropriate
                        // directory to unpack it to
                        File unpackDir = new File(baseFile, CxUtil.fileToDirName(file.getName()));
                        ensureWithinDir(baseFile, unpackDir);
                        ZipUtil.unzip(sourceFile, unpackDir);

                        // Ensure that the zip file had something in it
                        if (!unpackDir.exists())
                          {
                            String msg = CxUtil.getBundle().getString("contentimmodule.pkg.empty");
                            throw new CxException(msg);
                          }
                      }
                    catch (Exception e)
                      {
                        String[] args = { file.getName(), content.getPersistentTitle() };
                        _cxControl.log("contentimmodule.pkg.notexpanded", args, CxControl.Log.WARNING);
                        _cxControl.log(e, CxControl.Log.DEBUG);
                      }
                  }
              }
              
            // If there are child files, copy those over too
            if (childFiles != null
                && childFiles.size() > 0)
              {
                ChildFile childFile = null;
                String strChildFullName = null;
                // The copied parent file is kept here, because targetFile is reused for each child
                // below. Bb5 image rewrites edit this file.
                File parentFile = targetFile;
                for (int i = 0; i < childFiles.size(); i++)
                  {
                    childFile = (ChildFile)childFiles.get(i);
                    
                    // Use the enclosing parent's directory name when searching
                    // for the ChildFile
                    strChildFullName = 
                      CxUtil.fileToDirName(file.getName()) + "/" + childFile.getName();
                    targetFile = new File(baseFile, strChildFullName);
                    ensureWithinDir(baseFile, targetFile);
                    sourceFile = entry.getFile(strChildFullName);

                    if (_cxPackageProps.getPackageType() == CxPackage.Type.BB5)
                      {
                        if (sourceFile == null
                            || !sourceFile.exists())
                          {
                            sourceFile = entry.getFile(childFile.getName());     
                          }
                        // The parent's image tags are rewritten to the nested path whenever a
                        // source File object is returned, even if that file does not exist.
                        if (sourceFile != null)
                          {
                            // Maintain image reference availability in parent
                            try
                              {
                                massageBb5ParentImageRefs(parentFile,
                                                          childFile.getName(),
                                                          strChildFullName);
                              }
                            catch (CxException cxe)
                              {
                                String[] args = { content.getPersistentTitle() };
                                _cxControl.log("contentimmodule.imgref.error", 
                                               args, CxControl.Log.ERROR);
                                _cxControl.log(cxe, CxControl.Log.DEBUG);
                              }
                          }
                      }

                    if (sourceFile != null
                        && sourceFile.exists())
                      {
                        targetFile.getParentFile().mkdirs();
                        FileUtil.copyFile(sourceFile, targetFile);
                      }
                    else
                      {
                        String[] args = { childFile.getName(), content.getPersistentTitle() };
                        _cxControl.log("contentimmodule.file.notlocated", args, CxControl.Log.WARNING);
                      }
                  }
              }
          }
        catch (Exception e)
          {
            String[] args = 
              { file.getName(), content.getPersistentTitle(), e.getLocalizedMessage() };
            _cxControl.log("contentimmodule.copyfile.error", args, CxControl.Log.ERROR);
            _cxControl.log(e, CxControl.Log.DEBUG);
          }
      }

    /**
     * Copy all of the files that have names that begin with "embedded"
     * from the package to the course's virtual directory, mapped to the given 
     * Content item.  This is only done for non-PlugIn Content, since PlugIn content
     * will be handled differently.
     * @param content Content object associated with the file(s) to be copied.
     * @param entry PackageEntry associated with the file to be copied.
     */
    private void copyAllEmbeddedFiles(Content content, PackageEntry entry)
      {
        File sourceFile = null;
        
        String sourceFileName = null;
        Iterator itr = entry.getFileNames();
        while (itr.hasNext())
          {
            sourceFileName = (String)itr.next();
            
            // Only archive names starting with "embedded" are copied. They keep their relative
            // path under the Content's directory.
            if (sourceFileName.startsWith("embedded"))
              {        
                try
                  {
                    sourceFile = entry.getFile(sourceFileName);
                    File baseFile =
                      CxUtil.getBaseContentDir(_cxControl.getCxConfig().getCourseId(), content.getId());
                    File targetFile = new File(baseFile, sourceFileName);
                    ensureWithinDir(baseFile, targetFile);
                    targetFile.getParentFile().mkdirs();
                    FileUtil.copyFile(sourceFile, targetFile);
                  }
                catch (Exception e)
                  {
                    String[] args = { content.getPersistentTitle(), e.getLocalizedMessage()};
                    _cxControl.log("contentimmodule.copyembeddedfile.error", args, CxControl.Log.ERROR);
                    _cxControl.log(e, CxControl.Log.DEBUG);
                  }
              }
          }
      }

    /**
     * Copy all PlugIn-related files from the package to the
     * course's virtual directory.
     * @param content Content object for which the given PlugIn is associated.
     * @param entry PackageEntry associated with the file to be copied.
     */
    private void copyAllPlugInFiles(Content content, PackageEntry entry)
      {
        try
          {
            File sourceFile = null;
            String sourceFileName = null;
            Iterator itr = entry.getFileNames();
            while (itr.hasNext())
              {
                sourceFileName = (String)itr.next();
                
                // This call is outside the inner try, so an IOException here ends the loop for all
                // remaining files. It is logged as a list-retrieval error.
                sourceFile = entry.getFile(sourceFileName);

                try
                  {
                    File baseFile =
                      CxUtil.getBaseContentDir(_cxControl.getCxConfig().getCourseId(), content.getId());
                    File targetFile = new File(baseFile, sourceFileName);
                    ensureWithinDir(baseFile, targetFile);
                    targetFile.getParentFile().mkdirs();
                    FileUtil.copyFile(sourceFile, targetFile);
                  }
                catch (Exception e)
                  {
                    String[] args = { content.getPersistentTitle(), e.getLocalizedMessage() };
                    _cxControl.log("contentimmodule.copy.plugin.error", args, CxControl.Log.ERROR);
                    _cxControl.log(e, CxControl.Log.DEBUG);
                  }
              }
          }
        catch (IOException ioe)
          {
            String[] args = { content.getPersistentTitle() };
            _cxControl.log("contentimmodule.retrievelist.plugin.error", args, CxControl.Log.ERROR);
            _cxControl.log(ioe, CxControl.Log.DEBUG);
          }
      }
    
    /**
     * Ensure that the given target resolves to a location inside the base directory.
     * @param baseDir Directory the target must stay within.
     * @param target File to be checked.
     * @throws IOException if the target resolves outside the base directory.
     */
    private static void ensureWithinDir(File baseDir, File target)
      throws IOException
      {
        // Canonical paths resolve ".." and symbolic links before the check.
        String strBase = baseDir.getCanonicalPath();
        String strTarget = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/a/content2" from passing as inside
        // "/a/content". The base directory itself is accepted.
        String strPrefix = strBase.endsWith(File.separator) ? strBase : strBase + File.separator;
        if (!strTarget.equals(strBase) && !strTarget.startsWith(strPrefix))
          {
            throw new IOException("File name resolves outside the content directory: " + target.getPath());
          }
      }

    /**
     * Check whether the given PlugIn is installed.  If it is not, then log
     * a message indicating that the PlugIn needs to be installed before the
     * PlugIn-related material can be displayed properly.
     * @param strContentHandler PlugIn handle
     */
    private void checkForNeededPlugIn(String strContentHandler)
      {
        // Both installed and missing results are cached, so the warning is logged at most once per
        // handle. A query failure caches nothing, so the check is tried again the next time.
        if (_mapPlugInHandlers.get(strContentHandler) != null)
          return;

        try
          {
            SimpleSelectQuery query = new SimpleSelectQuery(ContentHandlerDbMap.MAP);
            query.addWhere("Handle", strContentHandler);
            _cxControl.getDbPm().runDbQuery(query, _cxControl.getConnection());

            if (query.getResult() == null)
              {
                // Inform the admin that we found a PlugIn that is not yet installed
                String[] args = { strContentHandler };
                _cxControl.log("contentimmodule.plugin.required.error", args, CxControl.Log.WARNING);
                _mapPlugInHandlers.put(strContentHandler, new Boolean(false));
              }
            else
              _mapPlugInHandlers.put(strContentHandler, new Boolean(true));
          }
        catch (PersistenceException pe)
          {
            String msg = "contentimmodule.process.plugin.error";
            _cxControl.log(msg, CxControl.Log.WARNING);
          }
      }
    
    /**
     * If the body of the Content contains Bb5 assessment links, replace the
     * body with a message saying they were removed, and log a warning.
     * @param obj Content object to be processed.
     */
    private void massageBb5Content(Content obj)
      {
        // The whole body is replaced, not only the link, whenever a Bb5 assessment link is found.
        if (CxUtil.containsBb5AsmtLink(obj.getBody().getText()))
          {
            String strReplaceText = 
              CxUtil.getBundle().getString("contentimmodule.asmtlink.removed");
            obj.setBody(new FormattedText(strReplaceText, obj.getBody().getType()));
            
            String msg = "";
            String[] args = { obj.getPersistentTitle() };
            // The long explanation is logged only for the first affected item in this module
            // instance. Later items get the short form.
            if (!_bProvidedExplanation)
              {
                msg = "contentimmodule.asmtlink.error.long";
                _bProvidedExplanation = true;
              }
            else
              msg = "contentimmodule.asmtlink.error.short";
            _cxControl.log(msg, args, CxControl.Log.WARNING);
          }
      }
    
    /**
     * Searches the file, and replaces image references to the old location with
     * the new location.
     * @param file File to be handled
     * @param strLookForFile Filename to be replaced
     * @param strChangeToFile Filename to replace the older filename with
     */
    private void massageBb5ParentImageRefs(File file, 
                                           String strLookForFile,
                                           String strChangeToFile)
      throws CxException
      {
        try
          {
            // Read the entire file
            String strFileContents = FileUtil.readStringFromFile(file);
            
            // Build expression to search for case-insentive image reference
            RE re = new RE
              ("<IMG.*?src.*?=.*?['\"]?" + quoteRegex(strLookForFile) + "['\"]?", RE.REG_ICASE);
            
            // Build simple string -- we'll take care of formatting instead
            String strReplaceWith = 
              "<IMG src=\"" + strChangeToFile + "\"";
            
            // Replace all occurrences of the values
            strFileContents = re.substituteAll(strFileContents, strReplaceWith);

            // Write the entire string back to file
            FileUtil.writeStringToFile(strFileContents, file);
          }
        catch (Exception e)
          {
            // Read, regex and write failures all come out as CxException, which the caller logs
            // without stopping the child-file copy.
            throw new CxException("Unable to replace image references in HTML file", e);
          }
      }   

    /**
     * Escape regular expression metacharacters so the text is matched literally.
     * @param str Text to be escaped.
     * @return The escaped text.
     */
    private static String quoteRegex(String str)
      {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
          {
            char c = str.charAt(i);
            if ("\\^$.|?*+()[]{}".indexOf(c) != -1)
              sb.append('\\');
            sb.append(c);
          }
        return sb.toString();
      }
    
    /**
     * Checks to see whether the image name represented in the ContentFile object
     * appears in the body of the Content object.  If it does, then mark the
     * ContentFile object as a broken image.
     * @param content Content object to check for a matching image reference
     * @param file ContentFile object that will be marked as "broken" if a
     *        matching image reference is found.
     */
    private void fixBb5CheckForBrokenImage(Content content, ContentFile file)
      {
        // Retrieve Content's body.  If there is no body, there is nothing to check against.
        String body = (content.getBody() == null) ? null : content.getBody().getText();

        if (body == null || body.length() == 0)
          {
            // No body!
            return;
          }

        String strFileName = file.getName();

        if (strFileName == null || strFileName.length() == 0)
          {
            // No filename!
            return;
          }

        // Check for an extension
        int nIndex = strFileName.lastIndexOf(".");
        if (nIndex == -1)
          {
            // No extension!
            return;
          }

        // Search for given extension in IMAGE_EXT_MASK
        String strExt = strFileName.substring(nIndex + 1).toLowerCase();
        // The extension is wrapped in pipes so only whole entries match. For example, "Logo.PNG"
        // gives "|png|", which is found, while "pg" gives "|pg|", which is not.
        if (IMAGE_EXT_MASK.indexOf("|" + strExt + "|") == -1)
          {
            // Extension not found in mask!
            return;
          }

        try
          {
            // Build expression to search for case-insentive image reference
            RE re = new RE("<(IMG|V:IMAGEDATA)[^>]*src=['\"]?" + quoteRegex(strFileName) + "['\"]?.*?>", RE.REG_ICASE);

            if (re.getMatch(body) != null)
              {
                // Set Action to broken image
                file.setAction(ContentFile.Action.BROKEN_IMAGE);
              }
          }
        catch (REException ree)
          {
            // Log exception message
            String[] args = 
              { content.getPersistentTitle(), file.getName() };
            // A bad pattern leaves the file's Action unchanged, so the file is persisted with its
            // original Action.
            _cxControl.log("contentimmodule.brokenimg.check", args, CxControl.Log.WARNING);            
            _cxControl.log(ree, CxControl.Log.DEBUG);

            // Continue, without invalidating ContentFile path
          }

      }   
  }
