package blackboard.text.content;

import blackboard.base.BbEnum;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
Contains a collection of utility methods that make handling of content for
embed lighter weight.
*/
public class ContentUtil
{
  // list of extensions accesible to JSP pages
  private static String[] extsAuth = { "doc", "ppt", "pps" };
  private static String[] extsVideo = { "avi", "mpg", "mpeg", "wmv", "asf", "wma" };
  private static String[] extsVideoQT = { "qt", "mov", "moov", "movie" };
  private static String[] extsAudio = { "aif", "aiff", "au", "mp3", "mpe", "ra", "ram", "rm", "wav" };
  private static String[] extsImage = { "png", "gif", "jpg", "jpeg" };
  private static String[] extsFlash = { "swa", "swf" };
  // load extensions for packaged content
  private static String[] extsPackage = { "zip" };
  // embedded video and audio extensions
  private static String[] extsEBVideo = { "ev", "ev2" };
  private static String[] extsEBAud = { "ea", "ea2" };
  private static String[] extsHTML = { "html", "htm" };

  // holder of above array accesible via JSP
  public static ArrayList alExtsAuth = new ArrayList(Arrays.asList(extsAuth));
  /**
   * Lookups in these lists are case-sensitive. getFileType and isValidContentForEmbed(String)
   * lowercase the extension first.
   */
  public static ArrayList alExtsVideo = new ArrayList(Arrays.asList(extsVideo));
  public static ArrayList alExtsVideoQT = new ArrayList(Arrays.asList(extsVideoQT));
  public static ArrayList alExtsAudio = new ArrayList(Arrays.asList(extsAudio));
  public static ArrayList alExtsImage = new ArrayList(Arrays.asList(extsImage));
  public static ArrayList alExtsFlash = new ArrayList(Arrays.asList(extsFlash));
  public static ArrayList alExtsPackage = new ArrayList(Arrays.asList(extsPackage));
  public static ArrayList alExtsEBVideo = new ArrayList(Arrays.asList(extsEBVideo));
  public static ArrayList alExtsEBAudio = new ArrayList(Arrays.asList(extsEBAud));
  public static ArrayList alExtsHTML = new ArrayList(Arrays.asList(extsHTML));

  // special url for those embedded files that resolve first
  // to a sub directory
  public static String EMBED_URL_TO_RESOLVE = "@X@EmbeddedFile.location@X@";
  // embedded sub directory
  public static String EMBED_DIR = "embedded";

  // default pattern to fetch an extension
  private static String strFileExt = "\\.(\\w+)(?!.*\\.\\w)";
  // compiled pattern to fetch an extension
  public static Pattern patternFileExt = Pattern.compile(strFileExt);
  
  // default pattern to fetch an image
  private static String strSRCPattern =
    "<[^>]*?src=[\"|']{1}([^\"']+)[^<]*?>";
  // compiled pattern to fetch an image within the source string
  public static Pattern patternSRC =
    Pattern.compile(strSRCPattern, Pattern.DOTALL |
      Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

  // pattern to match a PARAM embed
  static String strParamPattern =
    "<PARAM NAME=[\"|']?(FileName|Movie|EVFileName|SOUNDFILENAME)[\"|']?.*?VALUE=[\"|']?(.*?)[\"|'|>]";
  // compiled pattern to match a PARAM embed
  public static Pattern patternParam =
    Pattern.compile(strParamPattern, Pattern.DOTALL |
      Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
  
  // pattern for finding embeded based on the file id
  static String strFindFiles = "@X@file_id\\((.+?)\\)@X@";
   // compiled pattern to match a file_id embed
   public static Pattern patternFindFiles =
      Pattern.compile(strFindFiles);

  /**
   * Move a file using safe file system APIs.  If the file destination exists,
   * the file is moved under a modified name - this method will encode the filename(s)
   *
   * @param fileSrc
   * @param fileDest
   * @return File the destination file (may be different if there
   * is a suffix added to the destination filename)
   */
  public static File doSafeFileMove(File fileSrc, File fileDest)
    throws IOException, FileSystemException
  {
    // A name already present in the destination directory gets a numeric suffix. For example,
    // notes.pdf becomes notes_1.pdf, or notes_2.pdf if that is taken too.
    String fileName = fileDest.getName();
    // see if there is another file with the same name in destination dir
    File fileDestParent = new File(fileDest.getParent());
    String strEncodedDestFilename = FileUtil.findEncodedFileName(fileDestParent, fileName);

    /* File existence logic */
    // 1. if no encoded filename found - encode the filename and move file to new location
    // 2. if encoded filename found - create iterative encoded filename increments
    if (strEncodedDestFilename == null) {
      // When there is no clash, the file is moved under the encoded form of its own name.
      strEncodedDestFilename = FileUtil.encodeFileName(fileName);
      fileDest = new File(fileDestParent, strEncodedDestFilename);
    } else {
      // Yes - there is another file with the same name
      String newFileName = fileName;

      // there is a pre-existing file with the same name - get the file stub
      int dotPos = fileName.lastIndexOf('.');
      // A name without a dot gets no suffix, and fileDest is left as passed in.
      if (dotPos > -1) {
        String fileStub = fileName.substring(0, dotPos);
        String fileExt = fileName.substring(dotPos + 1);

        // iterate over fileNames until there is one that doesn't
        // yet exist in the content directory
        for (int i = 1; (strEncodedDestFilename != null); i++) {
          // The loop tries stub_1.ext, stub_2.ext and so on until findEncodedFileName returns null
          // for one of them.
          newFileName = fileStub + "_" + i + "." + fileExt;
          strEncodedDestFilename = FileUtil.findEncodedFileName(fileDestParent, newFileName);
          fileName = newFileName;
        }
        // now encode the file name for url appropriateness
        strEncodedDestFilename = FileUtil.encodeFileName(newFileName);
        fileDest = new File(fileDestParent, strEncodedDestFilename);
      }
    }

    FileUtil.moveFile(fileSrc, fileDest);
    return fileDest;
  }

  /**
   * Check to see if the filename is valid for embedding.
   * Determined by whitelisted file extensions.
   *
   * @param strFileName
   * @return boolean True if the filename has a whitelisted
   * extension.
   */
  public static boolean isValidContentForEmbed(String strFileName)
  {
    boolean isValidMediaFileForEmbed = false;
    String strExtension = null;
    // find() takes the last dot followed by word characters, so "clip.old.mp3" yields "mp3", and
    // a name without a dot is rejected.
    Matcher mFileExt = patternFileExt.matcher(strFileName);
    if (mFileExt.find()) {
        // The extension is lowercased, so "clip.MP3" is accepted here as getFileType maps it to
        // AUDIO.
        strExtension = mFileExt.group(1).toLowerCase();

      // Package, HTML, document and embedded-media extensions are not accepted for embedding.
      if (alExtsVideo.contains(strExtension) ||
          alExtsVideoQT.contains(strExtension) ||
          alExtsAudio.contains(strExtension) ||
          alExtsImage.contains(strExtension) ||
          alExtsFlash.contains(strExtension)) {
        isValidMediaFileForEmbed = true;
      }
    }
    return isValidMediaFileForEmbed;
  }

  public static boolean isValidContentForEmbed(FileType _fileType) {
    // This accepts the same types as the string version: video, QuickTime video, audio, Flash and
    // image.
    if (_fileType == FileType.VIDEO ||
        _fileType == FileType.VIDEO_QT ||
        _fileType == FileType.AUDIO ||
        _fileType == FileType.FLASH ||
        _fileType == FileType.IMAGE) {
      return true;
    }
    return false;
  }
  
  public static FileType getFileType(String strFileName) {
    String strExtension = null;
    Matcher mFileExt = patternFileExt.matcher(strFileName);
    if (mFileExt.find()) {
        // Each extension appears in only one list, so the order of the checks below does not
        // change the result.
        strExtension = mFileExt.group(1).toLowerCase();

      if (alExtsVideo.contains(strExtension)) {
        return FileType.VIDEO;
      }
      if (alExtsVideoQT.contains(strExtension)) {
        return FileType.VIDEO_QT;
      }
      if (alExtsAudio.contains(strExtension)) {
        return FileType.AUDIO;
      }
      if (alExtsImage.contains(strExtension)) {
        return FileType.IMAGE;
      }
      if (alExtsFlash.contains(strExtension)) {
        return FileType.FLASH;
      }
      if (alExtsPackage.contains(strExtension)) {
        return FileType.PACKAGE;
      }
      if (alExtsHTML.contains(strExtension)) {
        return FileType.HTML;
      }
      if (alExtsAuth.contains(strExtension)) {
        return FileType.AUTH;
      }
    }
    // The extensions ev, ev2, ea and ea2 are in no list checked here, so they yield UNKNOWN, as do
    // names without a dot.
    return FileType.UNKNOWN;
  }

  public static boolean isContentToBeChanged(String strInput) {
    // Values starting with "@", absolute paths and anything containing "://" return false, so only
    // relative references are treated as local files. An empty string returns true, and a null
    // input throws NullPointerException.
    if (strInput.startsWith("@") || strInput.startsWith("/") || strInput.matches(".*?://.*?")) {
      return false;
    }
    return true;
  }

  public static boolean isMissingImagesInFile(File fileInput)
    throws IOException, FileSystemException
  {
    boolean isMissingImages = false;
    // The whole file is read into memory before matching.
    StringBuffer sbFileData = new StringBuffer(FileUtil.readStringFromFile(fileInput));
    // Group 1 of each match is the quoted src value.
    Matcher mSRC = patternSRC.matcher(sbFileData.toString());
    while (mSRC.find()) {
      if (isContentToBeChanged(mSRC.group(1))) { // may be in encoded form
        // The reference resolves against the HTML file's own directory, not the embedded
        // subdirectory used by getMissingImageListFromHTML.
        File fileMissingImage = new File(fileInput.getParent(), mSRC.group(1));
        if (!fileMissingImage.exists()) {
          isMissingImages = true;
        }
      }
    }
    return isMissingImages;
  }

  public static boolean isMissingImagesInHTML(
    Course _course, Content _content, String strInput)
    throws PersistenceException, ValidationException, IOException, FileSystemException
  {
    boolean isMissingImages = false;
    // This is true when at least one relative src has no file in the content's embedded directory.
    if (!getMissingImageListFromHTML(
      _course, _content, strInput).isEmpty()) {
      isMissingImages = true;
    }
    return isMissingImages;
  }

  public static List getMissingImageListFromHTML(
    Course _course, Content _content, String strInput)
    throws PersistenceException, ValidationException, IOException, FileSystemException
  {
    FileSystemService fileSysService =
      (FileSystemService) BbServiceManager.safeLookupService(FileSystemService.class);
    File contentDir = fileSysService.getContentDirectory(_course, _content.getId());
    // References resolve against the embedded subdirectory of this content item's directory.
    File embededContentDir = new File(contentDir, EMBED_DIR);

    List alBrokenImages = new ArrayList();
    Matcher mSRC = patternSRC.matcher(strInput);
    while (mSRC.find()) {
      if (isContentToBeChanged(mSRC.group(1))) { // may be in encoded form
        File fileMissingImage = new File(embededContentDir, mSRC.group(1));
        // Each missing reference is listed once, in order of first appearance.
        if (!fileMissingImage.exists()  && !alBrokenImages.contains(mSRC.group(1))) {
          alBrokenImages.add(mSRC.group(1));
        }
      }
    }
    return alBrokenImages;
  }

  /**
     * The file types.
     */
    public static final class FileType extends BbEnum
    { 
        /**
        * VIDEO 
        */
        public static final FileType VIDEO = new FileType("VIDEO");
        /**
        * VIDEO_QT 
        */
        public static final FileType VIDEO_QT = new FileType("VIDEO_QT");
        /**
        * AUDIO 
        */
        public static final FileType AUDIO = new FileType("AUDIO");
        /**
        * IMAGE 
        */
        public static final FileType IMAGE = new FileType("IMAGE");
        /**
        * FLASH 
        */
        public static final FileType FLASH = new FileType("FLASH");
        /**
        * PACKAGE 
        */
        public static final FileType PACKAGE = new FileType("PACKAGE");
        /**
        * HTML 
        */
        public static final FileType HTML = new FileType("HTML");
        /**
        * AUTH 
        */
        public static final FileType AUTH = new FileType("AUTH");
        /**
        * UNKNOWN 
        */
        public static final FileType UNKNOWN = new FileType("UNKNOWN");
        
        /**
         * The constructor is private, so the constants above are the only instances.
         */
        private FileType(String enumFieldName)
        { 
            super(enumFieldName);
        }

        /**
         * Get all of the file types as an array.
         *
         * @return FileType[] The file types.
         */
        public static FileType[] getValues()
        { 
            return (FileType[])BbEnum.getValues(FileType.class);
        }

        /**
         * Get a file type given a bbEnum string
         * @param externalString
         * @return FileType The file type.
         * @throws IllegalArgumentException
         */
        public static FileType fromExternalString(String externalString)
            throws IllegalArgumentException
        { 
           return (FileType)BbEnum.fromExternalString(externalString, FileType.class);
        }
    }

}
