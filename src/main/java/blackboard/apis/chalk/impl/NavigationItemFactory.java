/*
 * Builds a NavigationItem for an installed chalk tool. Component type, entitlement, family,
 * navigation type and sub-group come from a template item; label and description come from the
 * tool; href and internal handle come from the resource uid. As a side effect, installIcon copies
 * the tool's icon from the course directory to the icon location that ChalkConfiguration gives. A
 * failed copy becomes a warning on the ValidationReport, and the item is still built with the
 * configured icon path.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkConfiguration;
import blackboard.apis.chalk.ChalkResourceUID;
import blackboard.apis.chalk.ChalkTool;
import blackboard.apis.chalk.ValidationReport;
import blackboard.data.course.Course;
import blackboard.data.navigation.Mask;
import blackboard.data.navigation.NavigationApplication;
import blackboard.data.navigation.NavigationItem;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class NavigationItemFactory {

  private NavigationItem _template;

  // Cached class used to look up the file system service
  static Class fileSystemServiceClass;

  /**
   * The template is kept by reference and read on every call to create.
   */
  NavigationItemFactory(NavigationItem template) {
    _template = template;
  }

  public NavigationItem create(ValidationReport report, Course course, NavigationApplication app, ChalkTool tool, ChalkResourceUID resourceUID) {
    String application = app.getApplication();
    String href = resourceUID.toGeneralizedURL();
    String internalHandle = toInternalHandle(resourceUID);
    String iconSrc = installIcon(report, course, tool, resourceUID);

    NavigationItem item = new NavigationItem();
    item.setApplication(application);
    item.setComponentType(_template.getComponentType());
    item.setDescription(tool.getDescription());
    item.setEntitlementUid(_template.getEntitlementUid());
    item.setFamily(_template.getFamily());
    item.setHref(href);
    item.setInternalHandle(internalHandle);
    item.setIsEnabledMask(new Mask(3));
    item.setLabel(tool.getName());
    item.setNavigationType(_template.getNavigationType());
    item.setSrc(iconSrc);
    item.setSubGroup(_template.getSubGroup());
    return item;
  }

  /**
   * Copy the icon from the course directory to the icon location for the
   * resource and return the icon path.
   */
  private String installIcon(ValidationReport report, Course course, ChalkTool tool, ChalkResourceUID resourceUID) {
    // Keep only the file name at the end of the icon path
    String iconPath = tool.getIcon().replace('\\', '/');
    // Example: an icon path of images\tools\quiz.gif becomes images/tools/quiz.gif; its last slash
    // is at index 12, so the file name is quiz.gif. With no slash, lastIndexOf returns -1 and the
    // whole path is kept.
    int slash = iconPath.lastIndexOf('/');
    String iconFileName = iconPath.substring(slash + 1);

    // The returned path is worked out before the copy, so it is returned even when the copy fails.
    String path = ChalkConfiguration.instance().getIconPath(resourceUID, iconFileName);

    // A failed copy is reported as a warning
    try {
      FileSystemService service = (FileSystemService) BbServiceManager.lookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
      File courseDir = service.getCourseDirectory(course);

      // The source file is resolved from the full normalized icon path under the course directory,
      // not from the bare file name.
      File iconSrc = new File(courseDir, iconPath);
      // A path such as ../x.gif that resolves outside the course directory is refused before
      // anything is copied.
      if (!isInside(courseDir, iconSrc)) {
        throw new IOException("Image is outside the course directory: " + iconPath);
      }
      File iconDest = ChalkConfiguration.instance().getIconFile(resourceUID, iconFileName);
      copyFile(iconSrc, iconDest);
    } catch (Exception oops) {
      report.addWarning("Unable to install image: " + iconFileName, oops.getMessage());
    }
    return path;
  }

  /**
   * Canonical paths resolve .. segments and links. A separator is added to the base so that, with
   * a base of /data/course1/, the file /data/course10/a.gif does not count as inside.
   */
  private static boolean isInside(File baseDir, File file) throws IOException {
    String base = baseDir.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  private void copyFile(File src, File dest) throws IOException {
    // Make sure dest dir exists
    dest.getParentFile().mkdirs();

    InputStream input = new FileInputStream(src);
    try {
      OutputStream out = new FileOutputStream(dest);
      try {
        // Copies in blocks of 1024 bytes until read returns -1; the nested finally blocks close
        // the output before the input.
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = input.read(buffer)) != -1) {
          out.write(buffer, 0, len);
        }
      } finally {
        out.flush();
        out.close();
      }
    } finally {
      input.close();
    }
  }

  /**
   * Return the uniquely-generated internal handle for the specified resource
   * uid.
   */
  static String toInternalHandle(ChalkResourceUID resourceUID) {
    String providerKey = resourceUID.getProviderUID();
    String titleKey = resourceUID.getChalkTitleCode();
    String resourceKey = resourceUID.getResourceCode();

    return "chalk_" + providerKey + "_" + titleKey + "_" + resourceKey;
  }

  /**
   * A missing class becomes NoClassDefFoundError. That is an Error, not an Exception, so the catch
   * in installIcon does not turn it into a warning and it escapes create.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
