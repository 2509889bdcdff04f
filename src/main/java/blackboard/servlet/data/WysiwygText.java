package blackboard.servlet.data;

import blackboard.base.FormattedText;
import blackboard.base.NestedRuntimeException;
import blackboard.data.course.Course;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;
import blackboard.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * This is a data bean.  You should use it when you want WYSIWYG editable
 * text (and fields tags like EmbeddedFileSelectTool).
 */
public class WysiwygText
{
	/**
	 * The cached results below start as null and are filled on first use, so each cached value
	 * is computed at most once per instance.
	 */
	private FormattedText _fText = null;
	private String _atXAtEscapedText = null;
	private FormattedText _displayFmtText = null;
	private String _displayText = null;

	// Here is the text that is sent to the wysiwyg editing toolbar
	private String _wysEditableText = null;
	private FormattedText _wysEditableFmtText = null;

	// This is after the editor has completed doing it's editing
	private FormattedText _encodedFmtText = null;

	private File _fileDirectory = null;
	private String _urlStub = null;
	private String _ppg = null;
	private String _requestUrlStub = null;

	private FileLocation _fileLocation = null;

	public final static String WEB_LOC_TOKEN = "@X@EmbeddedFile.location@X@";

	public final static String PPG_TOKEN = "ppg/";

	public final static String REQUEST_URL_STUB_TOKEN = "@X@EmbeddedFile.requestUrlStub@X@";

	private static String strPatternEmbeddedFiles = "@X@EmbeddedFile.location@X@(|/)(.*?)(\"|\\?|\\s)";
	private static Pattern patternEmbeddedFiles = Pattern.compile(strPatternEmbeddedFiles,
			(Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL));


	/**
	 * Constructor
	 *
	 * @param fText
	 * @param fileLocation
	 * @param request - useful for looking up the ServerName and Course Id
	 * 					to help calculate ppg
	 */
	public WysiwygText(FormattedText fText, FileLocation fileLocation,
			HttpServletRequest request)
	{
		String hostName = request.getServerName();
		String courseId = "";

		ContextManager cm = null;

		// Look up courseId - needed for ppg calc
		try {
			// Any failure in this lookup is swallowed, which leaves courseId as "". The finally
			// block releases the context set here, even if a later step throws.
			cm = (ContextManager) BbServiceManager.safeLookupService(
					ContextManager.class);
			cm.setContext(request);
			Context ctx = cm.getContext();
			Course myCourse = ctx.getCourse();
			if (myCourse != null)
			{
				courseId = myCourse.getCourseId();
			}
		} catch (Exception e) {
		} finally {
			if (cm != null) {
				cm.releaseContext();
			}
		}
		init(fText, fileLocation, hostName, courseId);
	}


	/**
	 * If you know the servername and the courseid, you
	 * can use this constructor instead.
	 *
	 * @param fText
	 * @param fileLocation
	 * @param hostName
	 * @param courseId
	 */
	public WysiwygText(FormattedText fText, FileLocation fileLocation,
			String hostName, String courseId)
	{
		init(fText, fileLocation, hostName, courseId);
	}


	/**
	 * Common init for the constructors.
	 * @param fText
	 * @param fileLocation
	 * @param hostName
	 */
	private void init(FormattedText fText, FileLocation fileLocation,
			String hostName, String courseId)
	{
		_fText = fText;
		if (fileLocation != null)
		{
			_fileLocation = fileLocation;
			if (_fileLocation.getEmbeddedFileDirectory() != null)
			{
				_fileDirectory = new File(_fileLocation.getEmbeddedFileDirectory());
			}
			_urlStub = _fileLocation.getFileUrlStub();
		}

		// _requestUrlStub is the full URL of the host root, and it is always set. _ppg stays null
		// if courseId is null or the file system lookup fails, in which case the "ppg/"
		// substitution is skipped.
		boolean isSsl = UrlUtil.isSystemSSL();
		_requestUrlStub = UrlUtil.calculateFullUrl(hostName, isSsl, "/");
		if (courseId != null)
		{
			try {
				FileSystemService fss = (FileSystemService) BbServiceManager.lookupService(
						FileSystemService.class );
				String relUrl = fss.getWebCourseDirectory(courseId) + PPG_TOKEN;
				_ppg = UrlUtil.calculateFullUrl(hostName, isSsl, relUrl);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Translates from the "@X@EmbeddedFile.location@X@" token to the viewable URL
	 * Also escapes single-quotes as well (since they do it this manually in their JSPs.)
	 * It will return an empty string instead of a null pointer.
	 * If there is white space at the beginning or the end of the string, it will trim it down.
	 *
	 * @return a String in the legacy editable text format.
	 */
	public String getLegacyEditableText() {
		return getLegacyEditableText(true);
	}

	/**
	 *  @param blnEscapeTicks should you convert ' chars
	 */
	public String getLegacyEditableText(boolean blnEscapeTicks)
	{
		if (_atXAtEscapedText == null || !blnEscapeTicks)
		{
			String text = "";
			if (_fText != null)
			{
				text = _fText.getText();
				if (StringUtil.notEmpty(text))
				{
					if (StringUtil.notEmpty(_urlStub))
					{
						// Tokens are expanded in this order: location, then ppg, then request
						// stub. Every literal "ppg/" in the text is replaced, not only ones that
						// came from a token.
						text = TextFormat.replace(text, WEB_LOC_TOKEN, _urlStub);
					}
					if (StringUtil.notEmpty(_ppg))
					{
						text = TextFormat.replace(text, PPG_TOKEN, _ppg);
					}

					if (StringUtil.notEmpty(_requestUrlStub))
					{
						text = TextFormat.replace(text, WysiwygText.REQUEST_URL_STUB_TOKEN, _requestUrlStub);
					}

					// Quotes are escaped after the substitutions, so quotes inside the inserted
					// URLs are escaped too.
					if (blnEscapeTicks)
					{
						text = TextFormat.replace(text, "'", "&#039;");
					}

					// get gid of excess white space
					text = text.trim();
				}

				// I want reliable empty strings rather than null pointers
				if (StringUtil.isEmpty(text))
				{
					text = "";
				}
			}
			if (!blnEscapeTicks)
			{
				return text;
			}
			_atXAtEscapedText = text;
		}
		return _atXAtEscapedText;
	}


	/**
	 * A plain String object that is safe for sending to wysiwyg editor.
	 *
	 * @return a String in the legacy editable text format.
	 */
	public String getWysiwygEditableText()
	{
		if (_wysEditableText == null)
		{
			// Note: tinyMce can't deal with cr & lf
			String text = getLegacyEditableText();
			// Text is non-empty only when _fText is non-null, so _fText.getType() below is reached
			// only with a source text.
			if (StringUtil.notEmpty(text))
			{
				text = TextFormat.format(new FormattedText(text, _fText.getType()), false);
				// Each CR and each LF becomes one space, so "\r\n" becomes two spaces.
				text = TextFormat.replace(text, "\n", " ");
				text = TextFormat.replace(text, "\r", " ");
			}
			_wysEditableText = text;
		}
		return _wysEditableText;
	}

	/**
	 * Returns a "ready to send to tinyMce" edited-format WysiwygText.
	 *
	 * @return FormattedText of the original text type
	 */
	public FormattedText getWysiwygEditableFormattedText()
	{
		if (_wysEditableFmtText == null)
		{
			// This dereferences _fText, so it needs a non-null source text.
			_wysEditableFmtText = new FormattedText(getWysiwygEditableText(), _fText.getType());
		}
		return _wysEditableFmtText;
	}

	/**
	 * Returns a FormattedText object that is ready for displaying to a user to read.
	 *
	 *@return formatted text of the original text type
	 */
	public FormattedText getDisplayFormattedText()
	{
		if (_displayFmtText == null)
		{
			_displayFmtText = new FormattedText(getDisplayText(), _fText.getType());
		}
		return _displayFmtText;
	}

	/**
	 * Returns a String object that is ready for displaying to a user to read.
	 *
	 * Translates from the @X@EmbeddedFile.location@X@ to the viewable URL
	 *
	 * @return a String with formatting
	 */
	public String getDisplayText()
	{
		if (_displayText == null)
		{
			// The display form keeps ' characters as they are, unlike the editable form.
			String text = getLegacyEditableText(false); // do not escape ' chars
			if (StringUtil.notEmpty(text))
			{
				text = TextFormat.format(new FormattedText(text, _fText.getType()));
			}
			_displayText = text;
		}

		return _displayText;
	}



	/**
	 * Returns the text as encoded text (which can later be saved as persistent).
	 *
	 * This must be used after the editor has been completed it's use.
	 *
	 * @return the persistent formatted text containing the encoded text
	 */
	public FormattedText getEncodedFormattedText()
	{
		if  (_encodedFmtText == null)
		{
			// When the source is null or empty, the result is empty HTML text. Otherwise it keeps
			// the source type.
			_encodedFmtText = new FormattedText( "", FormattedText.Type.HTML);
			if (_fText != null)
			{
				String text = _fText.getText();
				if (StringUtil.notEmpty(text))
				{
					if (StringUtil.notEmpty(_urlStub))
					{
						// This reverses getLegacyEditableText, turning concrete URLs back into
						// tokens. _ppg and _requestUrlStub are both built by calculateFullUrl from
						// the same host, so _ppg is replaced first. That way the longer URL is
						// matched before its host prefix becomes a token.
						text = TextFormat.replace(text, _urlStub, WEB_LOC_TOKEN);
					}

					if (StringUtil.notEmpty(_ppg))
					{
						text = TextFormat.replace(text, _ppg, PPG_TOKEN);
					}

					if (StringUtil.notEmpty(REQUEST_URL_STUB_TOKEN))
					{
						text = TextFormat.replace(text, _requestUrlStub, REQUEST_URL_STUB_TOKEN);
					}
					// get gid of excess white space
					text = text.trim();
					_encodedFmtText = new FormattedText(text, _fText.getType());
				}
			}
		}
		return _encodedFmtText;
	}

	/**
	 * Detects orphaned files and moves them from the directory to the recycle directory
	 */
	public void removeOrphans()
	{
		FormattedText encodedFormattedText = getEncodedFormattedText();

		if (encodedFormattedText != null)
		{
			try {
				// Linked files are rebuilt as _fileDirectory plus separator plus name, so they
				// compare as full path strings against the listing entries.
				String[] uploadedFiles = FileUtil.getDirectoryListing(_fileDirectory);
				ArrayList linkedFiles = new ArrayList();
				String strSource = encodedFormattedText.getText();
				Matcher mFoundEmbeddedFilesInHTML = patternEmbeddedFiles.matcher( strSource );
				while (mFoundEmbeddedFilesInHTML.find())
				{
					String file = _fileDirectory + File.separator + mFoundEmbeddedFilesInHTML.group(2);
					File aFile = new File(file);
					// Lookup uses only the last path segment, URL-decoded. If no stored name
					// matches, the raw path from the link is kept.
					String actualFile = FileUtil.findEncodedFileName(_fileDirectory, UrlUtil.decodeUrl(aFile.getName()));
					if (actualFile == null)
					{
						actualFile = file;
					}
					else
					{
						actualFile = _fileDirectory + File.separator + actualFile;
					}
					linkedFiles.add(actualFile);
				}

				List lUploadedFiles = Arrays.asList( uploadedFiles );
				boolean noOrphans = linkedFiles.containsAll(lUploadedFiles);

				if (!noOrphans)
				{
					// find the file in the orphans list
					Iterator itrUploadedFiles = lUploadedFiles.iterator();

					FileSystemService fss = (FileSystemService) BbServiceManager.lookupService(
							FileSystemService.class );
					File recycleDir = fss.getRecycleDirectory();
					File rootCourseDir = fss.getRootCourseDirectory();
					String strRecycleDir = recycleDir.getCanonicalPath();
					String strRootCourseDir = rootCourseDir.getCanonicalPath();

					// there are orphans, so recycle them
					while (itrUploadedFiles.hasNext())
					{
						String strUploadedFile = (String) itrUploadedFiles.next();
						// The recycle location is the uploaded path with the canonical root course
						// directory prefix swapped for the recycle directory.
						String newLoc = TextFormat.noRegExReplace(strUploadedFile, strRootCourseDir, strRecycleDir);

						// remove the file if not in the linked files list
						if (!linkedFiles.contains(strUploadedFile))
						{
							File orphan = new File( strUploadedFile );
							File recycledOrphan = new File( newLoc );
							FileUtil.moveFile( orphan, recycledOrphan );
						}
					}
				}
			} catch (Exception e) {
				// Any I/O or lookup failure aborts the whole sweep unchecked, so files moved
				// before the failure stay moved.
				throw new NestedRuntimeException(e);
			}
		}
	}

}
