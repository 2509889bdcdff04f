/*
 * Builds HTML fragments for one course content item as strings: a title link, status lines for the
 * instructor view, an offline CD-ROM link, links to attached files and packages, and the resolved
 * body text. renderMainContentBlock chains the others in a fixed order: an optional position
 * selector, the title, control-panel status lines, then the offline link, the attachments and the
 * body. renderContentBody emits only those last three parts. Two service handles are looked up
 * once at class load and shared by all calls, and getFullPathIsAvailable separately walks an
 * item's ancestor path to decide whether it can be reached.
 */
package blackboard.servlet.util;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.base.GenericFieldComparator;
import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.content.ContentHandlerWrapper;
import blackboard.data.navigation.CourseToc;
import blackboard.data.navigation.NavigationApplicationUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentFileDbLoader;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.JsResource;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.servlet.data.ContentFileLocation;
import blackboard.servlet.data.FileLocation;
import blackboard.servlet.data.WysiwygText;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.UnitUtil;
import blackboard.util.UrlUtil;
import blackboard.util.resolver.Resolver;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A class utility to render contents.
 */

public class ContentRendererUtil
{
  /**
   * Looked up once when the class loads and shared by every call. renderAttachedContent uses it to
   * map a course and content id to the disk directory and the web-visible directory that hold the
   * item's files.
   */
  private static FileSystemService fileSysService = (FileSystemService)BbServiceManager.safeLookupService(FileSystemService.class);
  private static BundleManager bundleManager = (BundleManager)BbServiceManager.safeLookupService(BundleManager.class);
  /**
   * Prefix placed before the path-encoded name of files in content-system storage, so those links
   * take the form /bbcswebdav followed by the encoded name, escaped as a whole.
   */
  public static String CS_SERVLET = "/bbcswebdav";

  /**
   * Renders the content
   * 
   * @param _request
   * @param _ctx
   * @param contentItem
   * @param _listContent
   * @param isControlPanel whether rendering for the control panel
   * @return StringBuffer
   * @throws PersistenceException
   * @throws ValidationException 
   */
  public static StringBuffer renderMainContentBlock(HttpServletRequest _request, Context _ctx, Content contentItem, List _listContent, boolean isControlPanel)
      throws PersistenceException, ValidationException, FileSystemException, BbServiceException,InitializationException, IOException
  {
    // Passes null for the rule ids, so bHasRules is always false here and the adaptive-release
    // label never appears in this overload.
    return renderMainContentBlock (_request, _ctx, contentItem, _listContent, null, isControlPanel);
  }
  
  /**
   * Renders the content block (including title, status, offline content, and attached content files).
   * 
   * @param _ctx
   * @param contentItem
   * @param _listContent
   * @param lContentIdsWithRules
   * @param isControlPanel whether rendering for the control panel
   * @return StringBuffer
   * @throws PersistenceException
   * @throws ValidationException 
   */
  public static StringBuffer renderMainContentBlock(HttpServletRequest _request, Context _ctx, Content contentItem, List _listContent, List lContentIdsWithRules, boolean isControlPanel)
      throws PersistenceException, ValidationException, FileSystemException, BbServiceException,InitializationException, IOException
  {
    ContentHandlerWrapper contentHandlerWrapper = ContentHandlerWrapper.getInstance(_ctx.getCourse());
    StringBuffer sbOut = new StringBuffer();
    // Both flags start false and stay false when the lookup throws KeyNotFoundException, so a tool
    // unknown to the course only hides its label and does not stop the render.
    boolean bRulesEnabled = false;
    boolean bReviewStatusEnabled = false;
    try  {
      bRulesEnabled = NavigationApplicationUtil.loadIsCourseToolAndSysAppEnabled ("avl_rule", _ctx.getCourseId (), _ctx.getCourse ().getServiceLevelType ());
    } catch (KeyNotFoundException knfe) {}
    try  {
      bReviewStatusEnabled = NavigationApplicationUtil.loadIsCourseToolAndSysAppEnabled ("review_status", _ctx.getCourseId (), _ctx.getCourse ().getServiceLevelType ());
    } catch (KeyNotFoundException knfe) {}

    // Show re-ordering selector if requested
    if (isControlPanel) {
      // The select name and the onChange argument both carry the item's external id, so a page
      // listing several items can tell which selector changed; the handler calls a script function
      // named repositionContent.
      sbOut.append ("    <select name='position"+contentItem.getId().toExternalString()+"' onChange=\"repositionContent('"+contentItem.getId().toExternalString() +"');\">");
      // Option values are zero-based while labels are one-based: with three items the values are
      // 0, 1, 2 and the labels 1, 2, 3. The option equal to the item's position is preselected,
      // and a position outside 0..size-1 leaves none selected.
      for (int iPosition = 0; iPosition <= _listContent.size() - 1; ++iPosition) {
        int iDisplayPosition = iPosition+1;
        sbOut.append("<option value='" + iPosition + "'");
        if (iPosition == contentItem.getPosition()) {
          sbOut.append(" selected ");
        }
        sbOut.append(">" + iDisplayPosition + "</option>");
      }
      sbOut.append("</select> &nbsp; ");
    }

    sbOut.append(ContentRendererUtil.renderContentTitle(_request, _ctx, contentItem, isControlPanel).toString());

    if (isControlPanel) {
      // Captured once, so the start-date and end-date checks compare against the same moment.
      Calendar now = Calendar.getInstance ();

      BundleManager bundleMgr = BbServiceManager.getBundleManager ();
      BbResourceBundle bundle = bundleMgr.getBundle("content");

      // Only the first matching reason is shown. The unavailable flag wins over the dates, and a
      // future start date wins over a past end date; an available item whose dates span now, or
      // that has no dates, gets no status line.
      if (!contentItem.getIsAvailable()) {
        sbOut.append ("<i>" + LocalizationUtil.getBundleString("content", "content.status.item.notavailable") + "</i><BR>");
      }
      else if (contentItem.getStartDate() != null && contentItem.getStartDate ().after (now)) {
        sbOut.append("<I>");
        // The start date is formatted in the current locale with a medium date and a short time
        // and passed as the single argument of the bundle message; the end-date branch below does
        // the same.
        sbOut.append (bundle.getString("content.status.item.notavailable.futurestartdate", new String[]{
            BbServiceManager.getLocaleManager().getLocale().formatDateTime (contentItem.getStartDate ().getTime (), BbLocale.Date.MEDIUM, BbLocale.Time.SHORT)
        }));
        sbOut.append ("</I><BR>");
        
      }
      else if (contentItem.getEndDate() != null && contentItem.getEndDate ().before (now)) {
        sbOut.append("<I>");
        sbOut.append (bundle.getString("content.status.item.notavailable.pastenddate", new String[]{
            BbServiceManager.getLocaleManager().getLocale().formatDateTime (contentItem.getEndDate ().getTime (), BbLocale.Date.MEDIUM, BbLocale.Time.SHORT)
        }));
        sbOut.append ("</I><BR>");
      }

      // A null list counts as "no rules", so callers without rule data need not build an empty
      // list.
      boolean bHasRules = lContentIdsWithRules != null && lContentIdsWithRules.contains(contentItem.getId());

      // This displays the various parameters that are enabled:  adaptive release, tracking, review status
      if (bHasRules || contentItem.getIsTracked () || contentItem.getIsReviewable()) {
        // Labels are joined in a fixed order (rules, review, tracking), and ", " is added only
        // when something has already been collected, giving "A", "A, B" or "A, B, C".
        String strFlags = "";
        if (bRulesEnabled && bHasRules) {
          if (StringUtil.notEmpty (strFlags))
            strFlags += ", ";
          strFlags += LocalizationUtil.getBundleString ("avlrule", "adaptiverelease.label");
        }
        if (bReviewStatusEnabled && contentItem.getIsReviewable()) {
          if (StringUtil.notEmpty(strFlags))
            strFlags += ", ";
          strFlags += LocalizationUtil.getBundleString ("avlrule", "reviewstatus.review.label");
        }
        if (contentItem.getIsTracked ()) {
          if (StringUtil.notEmpty (strFlags))
            strFlags += ", ";
          strFlags += LocalizationUtil.getBundleString ("statistics", "stats.content.label");
        }
        if (StringUtil.notEmpty (strFlags))
          sbOut.append("<i>"+LocalizationUtil.getBundleString("common", "status.enabled") +LocalizationUtil.getBundleString("common", "separator.colon") +" "+ strFlags + "</i><br>");
      }
    }

    // The offline link, the attachment list and the body are appended in this order;
    // renderContentBody repeats the same three calls.
    sbOut.append(ContentRendererUtil.renderOfflineContent(_request, _ctx, contentItem));
    sbOut.append(ContentRendererUtil.renderAttachedContent(_request, _ctx, contentItem));
    sbOut.append(ContentRendererUtil.renderMainDataBlock(_request, _ctx, contentItem));
    return (sbOut);
  }

  /**
   * Renders the content title.
   * 
   * @param _ctx
   * @param contentItem
   * @param isControlPanel whether rendering for the control panel
   * @return StringBuffer
   * @throws ValidationException 
   * @throws PersistenceException
   */
  public static StringBuffer renderContentTitle(HttpServletRequest _request, Context _ctx, Content contentItem, boolean isControlPanel) throws PersistenceException, ValidationException, FileSystemException, BbServiceException,InitializationException, IOException {
    ContentHandlerWrapper contentHandlerWrapper = ContentHandlerWrapper.getInstance(_ctx.getCourse());
    StringBuffer sbOut = new StringBuffer ();

    String strLaunchInNew = contentItem.getLaunchInNewWindow() ? "target='_new'" : "";
    // The tab parameters are built only when both area and tab_id are present and non-empty. Each
    // value is URL-encoded as UTF-8, so area "a b" and tab_id "5" give "&area=a+b&tab_id=5",
    // appended as-is with its leading ampersand.
    String strHrefTabParams = StringUtil.notEmpty(_request.getParameter("area")) && StringUtil.notEmpty(_request.getParameter("tab_id")) ? ("&area="+ URLEncoder.encode(_request.getParameter("area"), "UTF-8")+"&tab_id="+URLEncoder.encode(_request.getParameter("tab_id"), "UTF-8")) : "";

    // The href source is chosen in order: an item of URL render type uses its own URL; otherwise
    // the handler's control-panel URL or student view URL is used, depending on isControlPanel.
    // Folder links get the tab parameters, and the control-panel branch never adds the new-window
    // target.
    if (contentItem.getRenderType () == Content.RenderType.URL) {
      sbOut.append("<span class='fnt3'><A HREF='"+escapeHtml(contentItem.getUrl()));
      if (contentItem.getIsFolder()) {
        sbOut.append(strHrefTabParams);
      }
      sbOut.append("' "+strLaunchInNew+">");
    }
    else if (isControlPanel && contentHandlerWrapper.getCpViewUrl(contentItem)!=null) {
      sbOut.append("<span class='fnt3'><A HREF='"+ escapeHtml(contentHandlerWrapper.getCpViewUrl(contentItem)));
      if (contentItem.getIsFolder()) {
        sbOut.append(strHrefTabParams);
      }
      sbOut.append("' >");
    } 
    else if (!isControlPanel && contentHandlerWrapper.getViewUrl(contentItem)!=null) {
      sbOut.append("<span class='fnt3'><A HREF='"+ escapeHtml(contentHandlerWrapper.getViewUrl(contentItem)));
      if (contentItem.getIsFolder()) {
        sbOut.append(strHrefTabParams);
      }
      sbOut.append("' "+strLaunchInNew+">");
    } 
    
    sbOut.append("<span class='label'>");
    // The colour and title are both escaped, and the colour goes into the FONT attribute as
    // stored.
    sbOut.append("<FONT COLOR='"+escapeHtml(contentItem.getTitleColor())+"'>"+escapeHtml(contentItem.getTitle())+"</FONT>");
    sbOut.append("</span>");
    sbOut.append("</A>");
    sbOut.append("</span>");
    sbOut.append("<br />");
    
    return (sbOut);
  }
  
  /**
   * Renders a clickable link to the content thru LU runtime.
   * 
   * @param _request
   * @param _ctx
   * @param contentItem
   * @param isControlPanel -  Whether is a control panel or runtime.   
   * @return StringBuffer
   */
  public static StringBuffer renderContentLULaunchLink(HttpServletRequest _request, Context _ctx, Content contentItem, boolean isControlPanel) throws PersistenceException, ValidationException, FileSystemException, BbServiceException,InitializationException, IOException {
    ContentHandlerWrapper contentHandlerWrapper = ContentHandlerWrapper.getInstance(_ctx.getCourse());
    StringBuffer sbOut = new StringBuffer ();
    // Records whether an anchor was opened. The label and closing tags are written only in that
    // case, so when no URL is available the method returns an empty buffer.
    boolean isLink = false;

    String strLaunchInNew = contentItem.getLaunchInNewWindow() ? "target='_new'" : "";
    
    if (contentItem.getRenderType () == Content.RenderType.URL) {
      sbOut.append("<span class='fnt3'><A HREF='"+escapeHtml(contentItem.getUrl())+"' "+strLaunchInNew+" >");
      isLink = true;
    }
    else if (isControlPanel && contentHandlerWrapper.getCpViewUrl(contentItem)!=null) {
      sbOut.append("<span class='fnt3'><A HREF='"+ escapeHtml(contentHandlerWrapper.getCpViewUrl(contentItem))+"'>");
      isLink = true;
    } 
    else if (!isControlPanel && contentHandlerWrapper.getViewUrl(contentItem)!=null) {
      sbOut.append("<span class='fnt3'><A HREF='"+ escapeHtml(contentHandlerWrapper.getViewUrl(contentItem))+"' "+strLaunchInNew+" >");
      isLink = true;
    }
    
    if (isLink) {
      sbOut.append("<span class='label'>");
      // The link text is a localized launch message rather than the title, though the title colour
      // is still applied.
      sbOut.append("<FONT COLOR='"+escapeHtml(contentItem.getTitleColor())+"'>"+LocalizationUtil.getBundleString("content", "content.learningunit.clicktolaunch")+"</FONT>");
      sbOut.append("</span>");
      sbOut.append("</A>");
      sbOut.append("</span>");
      sbOut.append("<br />");
    }
    
    return (sbOut);
  }

  public static String renderMainDataBlock(HttpServletRequest _request, Context _ctx, Content contentItem) throws ValidationException, IOException, FileSystemException, BbServiceException,InitializationException
  {
    // The body is first passed through the item's default resolver while keeping its text type,
    // then combined with the item's file location so WysiwygText can produce the display text.
    // That text is placed in the fnt0 span as returned.
    FileLocation fileLocation = new ContentFileLocation(contentItem, _ctx,_request);
    FormattedText ftTextAtXAtResolved = new FormattedText (Resolver.getDefaultResolver(contentItem).resolve(contentItem.getBody().getText()), contentItem.getBody().getType());
    WysiwygText  wt = new WysiwygText(ftTextAtXAtResolved, fileLocation, _request);   
    FormattedText ftDisplayText = wt.getDisplayFormattedText();
    return "<span class='fnt0'>" + ftDisplayText.getText() + "</span>";
  }

  /**
   * Returns all files in the given content item as external links in the content.
   *
   * @param _request
   * @param _ctx
   * @param contentItem
   * @return a string of the content list of attached files.
   * @throws PersistenceException
   * @throws KeyNotFoundException
   */
  public static String renderAttachedContent(HttpServletRequest _request, Context _ctx, Content contentItem)
    throws PersistenceException, KeyNotFoundException, ValidationException, FileSystemException, BbServiceException
  {
    StringBuffer sbOut = new StringBuffer ();
    // The files are sorted ascending by getName, so link order follows the stored file names, not
    // the displayed link names.
    BbList contentFiles = ContentFileDbLoader.Default.getInstance().loadByContentId(contentItem.getId(), null, true, false);
    GenericFieldComparator compLinkTitle = new GenericFieldComparator(true, "getName", ContentFile.class);
    Collections.sort (contentFiles, compLinkTitle);

    for (int i=0; i<contentFiles.size(); i++) {
      ContentFile cf = (ContentFile)contentFiles.get(i);
      // LINK files are listed for every handler except assignments, and PACKAGE files are listed
      // for every handler. Files with any other action, and LINK files of assignment items,
      // produce no output.
      if (cf.getAction() == ContentFile.Action.LINK && !contentItem.getContentHandler().equals("resource/x-bb-assignment"))
      {
        // Content-system files link through the CS_SERVLET prefix and show their size through
        // UnitUtil.toUnitbytes. Other files link to the course's web content directory plus the
        // raw name, passed through UrlUtil.escapeContentFileUrl with the request.
        if (cf.getStorageType() == ContentFile.StorageType.CS) {
          String strURLToFile = CS_SERVLET + UrlUtil.encodePathSafeUrl(cf.getName());
          sbOut.append("<A HREF=\"" + escapeHtml(strURLToFile) + "\">" + escapeHtml(cf.getLinkName()) + "</A>");
          sbOut.append("<font face='Arial,Helvetica,sans-serif' size='1'> (" + UnitUtil.toUnitbytes(cf.getSize()) + ") </font><br>");
        } else {
          String strURLToFile = fileSysService.getWebContentDirectory(_ctx.getCourse(), contentItem.getId()) + cf.getName();
          sbOut.append("<A HREF=\"" + UrlUtil.escapeContentFileUrl(_request, strURLToFile) + "\">" + escapeHtml(cf.getLinkName()) + "</A>");
          sbOut.append("<font face='Arial,Helvetica,sans-serif' size='1'> (" + UnitUtil.toUnitbytes(cf.getSize()) + ") </font><br>");
        }
      }
      else if (cf.getAction() == ContentFile.Action.PACKAGE)
      {
        String strFileName = cf.getName();
        // The unpacked folder is looked for as "dir_" plus the encoded name, then as "dir_" plus
        // the escaped name. If either exists, its real folder name replaces the stored file name
        // in the URL; otherwise the stored name is used.
        File contentDir = fileSysService.getContentDirectory(_ctx.getCourse(), contentItem.getId());
        File packageCheck = new File(contentDir, "dir_" + FileUtil.encodeFileName(cf.getName()));
        if (!FileUtil.exists(packageCheck)) {
          packageCheck = new File(contentDir, "dir_" + FileUtil.escapeFileName(cf.getName()));
        }
        if (FileUtil.exists(packageCheck)) {
          strFileName = FileUtil.getFileName(packageCheck.getAbsolutePath());
        }
        // The URL is the web content directory, the folder name, a slash and the registry's
        // entry_point value.
        String strURLToFile = fileSysService.getWebContentDirectory(_ctx.getCourse(), contentItem.getId()) + strFileName + "/" + cf.getRegistry().getValue("entry_point");
        String strLunachFromRegistry = cf.getRegistry().getValue("launchinnewwindow");
        String strLaunchInNewWindow = "";
        // Only the exact registry value "Y" opens the package in a new window; null or any other
        // value keeps the same window.
        if (strLunachFromRegistry != null && strLunachFromRegistry.equals("Y")) {
          strLaunchInNewWindow = "target='_new'";
        }
        sbOut.append("<A "+strLaunchInNewWindow+" HREF=\"" + UrlUtil.escapeContentFileUrl(_request, strURLToFile) + "\">" + escapeHtml(cf.getLinkName()) + "</A>");
        // Packages show a localized package label where plain files show their size.
        sbOut.append("<font face='Arial,Helvetica,sans-serif' size='1'> (" + LocalizationUtil.getBundleString("content", "content.common.packagefile") + ") </font><br>");
      }
    }
    return sbOut.toString();
  }

  public static String renderOfflineContent(HttpServletRequest _request, Context _ctx, Content contentItem)
    throws PersistenceException, KeyNotFoundException, ValidationException, FileSystemException, BbServiceException
  {
    StringBuffer sbOut = new StringBuffer ();
    // Nothing is rendered when the item has no offline path.
    if (StringUtil.notEmpty (contentItem.getOfflinePath ())) {
      // The user's PC drive is the default. A User-Agent containing "mac", in any letter case,
      // switches to the Mac drive setting, and a missing header keeps the PC drive.
      String strOfflineDrive = _ctx.getUser().getCDRomDrivePC();
      String strUserAgent = _request.getHeader("User-Agent");
      if (strUserAgent != null && strUserAgent.toLowerCase().indexOf("mac") >= 0) {
        strOfflineDrive = _ctx.getUser().getCDRomDriveMac();
      }

      String strOfflinePath = "file:///" + strOfflineDrive + ":" + contentItem.getOfflinePath();
      if (StringUtil.isEmpty(strOfflineDrive)) {
        strOfflinePath = "javascript:alert('" + JsResource.encode(LocalizationUtil.getBundleString("content", "content.common.nocdrom")) + "');";
      }
      sbOut.append("<A HREF=\"" + escapeHtml(strOfflinePath) + "\">" + escapeHtml(contentItem.getOfflineName()) + "</A> </FONT><font face='Arial,Helvetica,sans-serif' size='1'>( " + LocalizationUtil.getBundleString("content", "content.common.offlinecontent") + " )</font><br>");
    }
    return sbOut.toString();
  }

  public static String renderContentBody(HttpServletRequest _request, Context _ctx, Content contentItem)
    throws PersistenceException, KeyNotFoundException, IOException, ValidationException, FileSystemException, BbServiceException,InitializationException
  {
    // Emits the offline link, attachments and body in the same order as renderMainContentBlock,
    // but without the selector, title or status lines.
    StringBuffer sbOut = new StringBuffer ();
    sbOut.append(ContentRendererUtil.renderOfflineContent(_request, _ctx, contentItem));
    sbOut.append(ContentRendererUtil.renderAttachedContent(_request, _ctx, contentItem));
    sbOut.append(ContentRendererUtil.renderMainDataBlock(_request, _ctx, contentItem));
    return sbOut.toString();
  }

  public static boolean getFullPathIsAvailable(Id contentId, Id userId) throws PersistenceException,KeyNotFoundException
  {
    ContentDbLoader loaderContent = ContentDbLoader.Default.getInstance();
    boolean bIsAvailable = true;
    // The first element of the loaded path is used to find the course table-of-contents entry, so
    // an empty path throws at get(0).
    List lParentContent = loaderContent.loadPathAndStatus (contentId, userId, null);

    // check if the course toc is enabled
    Id parentContetId = ((Content) lParentContent.get (0)).getId ();

    // A missing entry (KeyNotFoundException) and a disabled entry both make the whole path
    // unavailable before any rule is checked.
    try {
      CourseToc toc = CourseTocDbLoader.Default.getInstance ().loadByContentId (parentContetId);
      if (!toc.getIsEnabled ()) {
        return false;
      }
    }
    catch (KeyNotFoundException knfe) {
      return false;
    }

    // The loop does not stop early; any element whose status fails its rule makes the result
    // false.
    for (Iterator iterParentContent = lParentContent.iterator(); iterParentContent.hasNext(); )
    {
      Content parentContent = (Content)iterParentContent.next();
      if (! parentContent.getContentStatus().getPassesRule()) {
        bIsAvailable = false;
      }
    }
    return bIsAvailable ;
  }

  /**
   * Returns null for null input, and string concatenation then prints it as "null". For example,
   * Tom's "A&B" becomes Tom&#39;s &quot;A&amp;B&quot;. Both quote kinds are escaped, so the output
   * fits the single-quoted and double-quoted attributes built above.
   */
  private static String escapeHtml(String s)
  {
    if (s == null) {
      return null;
    }
    // The buffer starts at the input length and grows when entities make the text longer.
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
