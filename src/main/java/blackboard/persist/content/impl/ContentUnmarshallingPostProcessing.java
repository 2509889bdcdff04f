package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.course.Course;
import blackboard.data.registry.Registry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.ContentFileDbLoader;
import blackboard.persist.content.ContentFileDbPersister;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.impl.mapping.UnmarshallingPostProcessing;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.text.content.ContentUtil;
import blackboard.text.html.EmbeddedAudio;
import blackboard.text.html.EmbeddedFlash;
import blackboard.text.html.EmbeddedImage;
import blackboard.text.html.EmbeddedMovie;
import blackboard.text.html.EmbeddedObject;
import blackboard.text.html.EmbeddedQuicktime;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for correcting any forward compatibility issues found in Content of a less 
 * than current version from a prior version of BB.  The underlying versioning scheme should allow for multiple 
 * datafixes to be applied to a single object as it is upgraded from one version to another.  Things that this 
 * fix has to worry about:
 * Moving EmbeddedFile data [embededFiles subdir of the content]
 * Old CMS style content files [body text that seperates embedded files from offline]
 * Fixing legacy file references so that references once again use the current way of embedding them
 */
public class ContentUnmarshallingPostProcessing implements UnmarshallingPostProcessing
{

  /**
   * The version that unmarshalling this object will correct.
   */
  public static int EXPECTED_VERSION = 3;

  /**
   * FileSystemService instance used for filesystem resolver calls.
   */
  private static FileSystemService fileSysService = (FileSystemService)
      BbServiceManager.safeLookupService(FileSystemService.class);

  private static BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
  private static String strRemoveCommentBegin =
  "<!--[\\s\\r\\n]+COMMENT BLOCK FOR EMBEDDED FILE:[\\s\\r\\n]+.+?[\\s\\r\\n]+DO NOT EDIT THIS COMMENT BLOCK.[\\s\\r\\n]+Move whole comment to change file placement within page.[\\s\\r\\n]+-->";
  private static Pattern patternRemoveCommentBegin = Pattern.compile(strRemoveCommentBegin);
  private static String strRemoveCommentEnd =
  "<!--[\\s\\r\\n]+END OF BLOCK ON NEXT LINE[\\s\\r\\n]*-->";
  private static Pattern patternRemoveCommentEnd = Pattern.compile(strRemoveCommentEnd);

  /**
   * Executes the post processing code (if any) to update a value upon being loaded from persistent store.
   * Implementors should check the version of the item and invoke logic specific to that object version
   * to correct and store the data at it's current expected version.
   * 
   * @param obj Data object
   * @param container Container the object was loaded through
   * @param rst ResultSet containing raw object data directly from the peristent store for the item being persisted
   * @throws SQLException if the post processing code encounters a SQLException.
   * @throws PersistenceException if the post processing code encounters a PersistenceException.
   */
  public void unmarshallingPostProcessing(Object obj, Container container, ResultSet rst)
      throws SQLException, PersistenceException {
    Content cnt = (Content) obj;
    Integer currentVersion = cnt.getBbAttributes().getInteger("DataVersion");
    if (currentVersion == null)
      currentVersion = new Integer(1);
    if (currentVersion != null && currentVersion.intValue() < EXPECTED_VERSION) {
      Connection con = rst.getStatement().getConnection();
      // fixes for older versions fall through to the newer ones
      switch(currentVersion) {
        case 1:
          doMoveAllEmbededFileSystemContent(cnt);
          doExpandURL(cnt);
          doLegacyEmbedConversion(cnt);
          doEmbeddedFileConsistancyCheck(cnt);
          if (cnt.getContentHandler().equals("resource/x-bb-contentsystem"))
             doContentSystemContentTypeConv(cnt);
        case 2:
          doAssignmentCorrection(cnt);
      }
      Calendar calStartDate = cnt.getBbAttributes().getCalendar("StartDate");
      Calendar calEndDate = cnt.getBbAttributes().getCalendar("EndDate");
      if (calStartDate != null && calEndDate != null)
        if (calStartDate.after(calEndDate))
          cnt.setStartDate(cnt.getEndDate());
      // Now that we are done - set the version key so that we should never have issues if the object is requested again.
      cnt.getBbAttributes().setInteger("DataVersion", EXPECTED_VERSION);
      try {
        ContentDbPersister.Default.getInstance().persist(cnt, con);
      } catch(ValidationException ve){
        throw new PersistenceException(ve);
      }
    }
  }

  /**
   * When URLs that reference to external websites are input to the WYSIWYG editor, a
   * mangedURL is constructed in the value of the HREF.  When that link is clicked by a student
   * this mangedURL will try to resolve to an internal Bb page.  For the collection of fixes employed
   * to repair old rich text, the "external" link gets messed up by hand editing.  This bit of code attempts
   * to find external links and "fix" them by inserting an attribute to the external link.  This attribute
   * dynamically changes the html so that when pushed thought the WYSIWYG editor Bb can differentiate
   * the link as an externally managed link and properly format the HREF on save.
   */
  private void doExpandURL(Content cnt) {
    StringBuffer sbMain = new StringBuffer(cnt.getBody().getText());
    // first find all of th SRC tags of the content [this is a fairly intrusive operation...]
    Matcher mSRC = ContentUtil.patternSRC.matcher(sbMain.toString());
    int iMatchSRCCount = 0;
    while(mSRC.find()) {
      String strURLTarget = mSRC.group(1);
      if(ContentUtil.isContentToBeChanged(strURLTarget)) {
        int iLocationInStringBuffer = mSRC.start(1) + 
                                      (iMatchSRCCount * ContentUtil.EMBED_URL_TO_RESOLVE.length());
        sbMain.insert(iLocationInStringBuffer,ContentUtil.EMBED_URL_TO_RESOLVE);
        iMatchSRCCount++;
      }
    }
    Matcher mParam = ContentUtil.patternParam.matcher(sbMain.toString());
    int iMatchParamCount = 0;
    // then find the top most nested param tags that contain movie values [this is low risk].
    while(mParam.find()) {
      String strURLTarget = mParam.group(2);
      if(ContentUtil.isContentToBeChanged(strURLTarget)) {
        int iLocationInStringBuffer = mParam.start(2) + 
                                      (iMatchParamCount * ContentUtil.EMBED_URL_TO_RESOLVE.length());
        sbMain.insert(iLocationInStringBuffer,ContentUtil.EMBED_URL_TO_RESOLVE);
        iMatchParamCount++;
      }
    }
    FormattedText ftUpdated = new FormattedText(sbMain.toString(), cnt.getBody().getType());
    cnt.setBody(ftUpdated);
  }

  /**
   * If an attached file is flagged as an Embed or a broken image, move it to the embedded files directory.
   * Assignments get a copy instead so the original stays in place.
   * 
   * @param cnt The content to be corrected.
   */
  private void doMoveAllEmbededFileSystemContent(Content cnt) {
    try {
      CourseDbLoader cLoader = CourseDbLoader.Default.getInstance();
      Course course = cLoader.loadById(cnt.getCourseId());
      ContentFileDbLoader cfLoader = ContentFileDbLoader.Default.getInstance();
      // load all of the attached files from content child table of the filesystem
      BbList listContentFiles = cfLoader.loadByContentId(cnt.getId());
      Iterator iterFiles = listContentFiles.iterator();
      if(!listContentFiles.isEmpty()) {
        File fileExistingContentDir = fileSysService.getContentDirectory(course,cnt.getId());
        File fileTargetEmbed = new File(fileExistingContentDir,ContentUtil.EMBED_DIR);
        fileTargetEmbed.mkdirs();
        while(iterFiles.hasNext()) {
          ContentFile cFile = (ContentFile)iterFiles.next();
          if(cFile.getAction() == ContentFile.Action.EMBED ||
             cFile.getAction() == ContentFile.Action.BROKEN_IMAGE) {
            File fileExistingEmbedFile = new File(fileExistingContentDir,cFile.getName());
            File fileTargetEmbedFile = new File(fileTargetEmbed,cFile.getName());
            if (fileExistingEmbedFile.exists() == true && 
               (!fileTargetEmbedFile.exists())) {
              if(cnt.getContentHandler().equalsIgnoreCase("resource/x-bb-assignment"))
                FileUtil.copyFile(fileExistingEmbedFile,fileTargetEmbedFile);
              else
                FileUtil.moveFile(fileExistingEmbedFile, fileTargetEmbedFile);
            }
          }
        }
      }  
    } catch(Exception e){
      e.printStackTrace(System.err);
    }
  }

  /**
   * Old assignments must be forced to link attachments instead of embed them.
   * 
   * @param cnt The content to be corrected.
   */
  private void doAssignmentCorrection(Content cnt) {
    try {
      CourseDbLoader cLoader = CourseDbLoader.Default.getInstance();
      cLoader.loadById(cnt.getCourseId());
      ContentFileDbLoader cfLoader = ContentFileDbLoader.Default.getInstance();
      // load all of the attached files from content child table of the filesystem
      BbList listContentFiles = cfLoader.loadByContentId(cnt.getId());
      Iterator iterFiles = listContentFiles.iterator();
      if(!listContentFiles.isEmpty()) {
        while(iterFiles.hasNext()) {
          ContentFile cFile = (ContentFile)iterFiles.next();
          if(cFile.getAction() == ContentFile.Action.EMBED &&
            cnt.getContentHandler().equalsIgnoreCase("resource/x-bb-assignment")) {
            cFile.setAction(ContentFile.Action.LINK);
            // Have to persist here, otherwise the flag wont be flipped.
            cFile.persist();
          }
        }
      }  
    } catch(Exception e){
      e.printStackTrace(System.err);
    }
  }

  /**
   * Converts legacy file id references in the body text into embedded HTML built from the
   * old file's registry settings, and then removes the old file records.
   * 
   * @param cnt The content to be corrected.
   */
  private void doLegacyEmbedConversion(Content cnt) {
    StringBuffer sbMain = new StringBuffer(cnt.getBody().getText());
    String strFileId = null; // this is the ID of the fragment of text between <!-- --> 
    // first find all of the file id goo in the body text
    ArrayList alFiles =
         new ArrayList();
    Matcher mFindFiles = ContentUtil.patternFindFiles.matcher(sbMain);
    while(mFindFiles.find()) {
      strFileId = mFindFiles.group(1);
      alFiles.add(strFileId);
    }
    // now iterate over all of the file ids found and convert each to an internal link serialized correctly.
    Iterator iterFiles = alFiles.iterator();
    while(iterFiles.hasNext()) {
      try {
        strFileId = (String)iterFiles.next();
        String strEmbedData = null;
        Id idContentFile = bbPm.generateId(ContentFile.DATA_TYPE,strFileId);
        ContentFile cFile = ContentFileDbLoader.Default.getInstance().loadById(idContentFile,
                                                                               null,
                                                                               true);
        Registry regFile = cFile.getRegistry();
        EmbeddedObject embObj = null;
        ContentUtil.FileType cfType = ContentUtil.getFileType(cFile.getName());
        String strURLToMedia = new StringBuffer("@X@")
                         .append("EmbeddedFile.location")
                         .append("@X@")
                         .append(cFile.getName()).toString();
        if(cfType == ContentUtil.FileType.VIDEO){
          embObj = new EmbeddedMovie();
          embObj.setHeight(regFile.getValue("height"));
          embObj.setWidth(regFile.getValue("width"));
          if(regFile.getValue("controls").equalsIgnoreCase("false"))
            embObj.setIsShowControls("none");
          else
            embObj.setIsShowControls("full");
        } else if (cfType == ContentUtil.FileType.VIDEO_QT){
          embObj = new EmbeddedQuicktime();
          embObj.setHeight(regFile.getValue("height"));
          embObj.setWidth(regFile.getValue("width"));
          embObj.setIsShowControls(regFile.getValue("controls"));
        } else if (cfType == ContentUtil.FileType.AUDIO){
          embObj = new EmbeddedAudio();
          embObj.setHeight("27");
          embObj.setWidth("240");
          embObj.setIsShowControls(regFile.getValue("controls"));
        } else if (cfType == ContentUtil.FileType.IMAGE){
          embObj = new EmbeddedImage();
          ((EmbeddedImage)embObj).setBorder(regFile.getValue("border"));
        } else if (cfType == ContentUtil.FileType.FLASH){
          embObj = new EmbeddedFlash();
          ((EmbeddedFlash)embObj).setQuality("high");
          embObj.setHeight(regFile.getValue("height"));
          embObj.setWidth(regFile.getValue("width"));
          embObj.setIsShowControls(regFile.getValue("controls"));
        } else {
          System.out.println("Type for " + cFile.getName() + " is: UNKNOWN");
        }
        if (embObj != null) {
          embObj.setSource(strURLToMedia);
          embObj.setAutoStart(regFile.getValue("autostart"));
          embObj.setIsLoop(regFile.getValue("loop"));
          embObj.setAlt(TextFormat.escape(regFile.getValue("alttext")));
        }
        String strLaunchInNewWindow = regFile.getValue("launchinnewwindow").equals("Y") ? " target=_new  " : "";
        String strHyperLink = regFile.getValue("hyperlink");
        String strTargetWithLaunch = (new StringBuffer("<A HREF='").append(strHyperLink)
                        .append("' ").append(strLaunchInNewWindow).append(">")).toString();
        String strMediaHtml = embObj != null ? embObj.getHtml().toString()
            : new StringBuffer("<A HREF='").append(strURLToMedia).append("'>")
                .append(TextFormat.escape(cFile.getName())).append("</A>").toString();
        String strTarget = (embObj == null || strHyperLink.equals("http://")) ? "" : strTargetWithLaunch;
        String strEndTarget = (embObj == null || strHyperLink.equals("http://")) ? "" : "</A>";
        strEmbedData = (new StringBuffer("<p>\n<DIV ALIGN=\"").append(regFile.getValue("alignment")).append("\">")
                          .append(strTarget).append(" ").append(strMediaHtml).append(" ").append(strEndTarget)
                          .append("</DIV><br>\n<p>")).toString();
        // what replaced the old text.
        String strReplaceLegacyFileWithEmbed = new StringBuffer("@X@file_id\\((").append(strFileId).append(")\\)@X@").toString();
        Pattern patternReplaceLegacyFileWithEmbed = Pattern.compile(strReplaceLegacyFileWithEmbed);
        Matcher mReplaceLegacyFileWithEmbed = patternReplaceLegacyFileWithEmbed.matcher(sbMain);
        String strEmbedReplacementVal = new StringBuffer("-->\n").append(strEmbedData).append("\n<!--").toString();
        String strReplacedMainData = mReplaceLegacyFileWithEmbed.replaceFirst(strEmbedReplacementVal);
        Matcher mRemoveCommentBegin = patternRemoveCommentBegin.matcher(strReplacedMainData);
        strReplacedMainData = mRemoveCommentBegin.replaceAll("");
        Matcher mRemoveCommentEnd = patternRemoveCommentEnd.matcher(strReplacedMainData);
        strReplacedMainData = mRemoveCommentEnd.replaceAll("");
        sbMain = new StringBuffer(strReplacedMainData);
        FormattedText ftUpdated = new FormattedText(sbMain.toString(), cnt.getBody().getType());
        cnt.setBody(ftUpdated);
        // now nuke old embedded record if the setBody succeeded
        ContentFileDbPersister.Default.getInstance().deleteById(idContentFile);
       } catch(PersistenceException ePer){
         ePer.printStackTrace(System.err);
       } catch(Exception e){
         e.printStackTrace(System.err);
       }
    }
  }

  /**
   * CS system name and size data get shoved into the text of the content.
   * The special Content System header has this little '<!--BBCMS INTERNALS: SKIP ABOVE-->' string
   * marker that we will use to find all that good stuff.
   * There is an external content file and that file is orphanded if there is a url rather that some filesystem dir info.
   * 
   * Each occurrence of strContentSystemHelpBoxHeader that is uncommented represents the junk we want to nuke while recreating
   * the content entry as of type bb-document. *whew*!
   * <!--BBCMS INTERNALS: SKIP ABOVE-->  <#>Bytes  <filename> [Flags: <#>]
   * 
   * @param cnt The content to be corrected.
   */
  private void doContentSystemContentTypeConv(Content cnt) {
    try {
      if(StringUtil.notEmpty(cnt.getUrl())) {
        ContentFile cf = new ContentFile();
        cf.setContentId(cnt.getId());
        if(StringUtil.notEmpty(cnt.getOfflineName())){
          cf.setLinkName(cnt.getOfflineName());
        } else {
          // best guess here - thus the need for this file to be persisted.
          String fileName = FileUtil.getFileName(cnt.getUrl());
          cf.setLinkName(fileName);
        }
        cf.setName(cnt.getUrl());  
        //prob best to always link because of orphaning
        cf.setAction(ContentFile.Action.LINK);
        cf.setStorageType(ContentFile.StorageType.CS);
        // make the best attempt that we can to set the file size 
        try {
          Pattern patternSize = Pattern.compile("(\\d++).Bytes.*<!--BBCMS INTERNALS: SKIP ABOVE-->",
                                                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
          Matcher mSize = patternSize.matcher(cnt.getBody().getText());
          if(mSize.find()) {
            String strSize = mSize.group(1);
            long lSize = 0;
            try {
              lSize = Long.parseLong(strSize);
            } catch(Exception e) {
              e.printStackTrace();
            }
            cf.setSize(lSize);
          } 
        } catch(Exception e) {
          e.printStackTrace();
        }
        ContentFileDbPersister.Default.getInstance().persist(cf);
        cnt.setUrl(null);
        cnt.setOfflineName(null);
      }
      cnt.setContentHandler("resource/x-bb-document");
      // now remove all the extra stuff from the text body 
      Pattern patternRepair = Pattern.compile(".*<!--BBCMS INTERNALS: SKIP ABOVE-->");
      Matcher mRepair = patternRepair.matcher(cnt.getBody().getText());
      String strRepairedText = mRepair.replaceAll("");
      FormattedText ftUpdated = new FormattedText(strRepairedText, cnt.getBody().getType());
      cnt.setBody(ftUpdated);
    }  catch(PersistenceException ePer){
      ePer.printStackTrace(System.err);
    } catch(Exception e){
      e.printStackTrace(System.err);
    }
  }

  /**
   * This should catch problems with image paths embedded in the text.  The direct char path
   * @X@EmbeddedFile.requestUrlStub@X@bbcswebdav would have bad content in it instead of a clean slash or /.
   * 
   * @param cnt The content to be corrected.
   */
  private void doEmbeddedFileConsistancyCheck(Content cnt) {
    try {
      // first repair bugged requestUrlStubs
      Pattern patternRepair = Pattern.compile("@X@EmbeddedFile.requestUrlStub@X@/bbcswebdav");
      Matcher mRepair = patternRepair.matcher(cnt.getBody().getText());
      String strRepairedText = mRepair.replaceAll("@X@EmbeddedFile.requestUrlStub@X@bbcswebdav");
      // repair corrupted file paths of embedded files
      Pattern patternBrokenEmbededFrom61 = Pattern.compile("@X@EmbeddedFile.requestUrlStub@X@[^\"'\\s<>]*?@X@");
      Matcher mRepairBrokenEmbed = patternBrokenEmbededFrom61.matcher(strRepairedText);
      strRepairedText = mRepairBrokenEmbed.replaceAll("@X@");
      // remove corrupted OBJECT tags of embedded movies
      Pattern patternBrokenObjectFrom61 = Pattern.compile("<OBJECT(.*?)(22d6f312-b0f6-11d0-94ab-0080c74c7e95)(.*?)>");
      Matcher mRepairBrokenObject = patternBrokenObjectFrom61.matcher(strRepairedText);
      strRepairedText = mRepairBrokenObject.replaceAll("");
      // repair QuickTime embeds that were written with a 1x1 size
      Pattern patternBrokenQTWidthHeightFrom61 = Pattern.compile("width=1 height=1 type=video/quicktime");
      Matcher mRepairBrokenQTWidthHeightFrom61 = patternBrokenQTWidthHeightFrom61.matcher(strRepairedText);
      strRepairedText = mRepairBrokenQTWidthHeightFrom61.replaceAll("width=320 height=240 type=video/quicktime");
      FormattedText ftUpdated = new FormattedText(strRepairedText, cnt.getBody().getType());
      cnt.setBody(ftUpdated);
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }
}
