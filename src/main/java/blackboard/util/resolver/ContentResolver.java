/*
 * Supplies values for "content" keys in Resolver templates from one Content item and its Course:
 * the item's identifier, its title, or its web directory from the file system service. The service
 * is looked up when each instance is built. resolve then picks a result by method name, ignoring
 * case.
 */
package blackboard.util.resolver;

import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

/**
 * A Contentresolver, which loads a Content record and
 * inserts corresponding data into the string
 */
public class ContentResolver implements ResolverComponent {
  private Content _content = null;
  private Course _course = null;

  public ContentResolver(Course course, Content content) {
    _course = course;
    _content = content;
  }

  /**
   * This initializer runs on each construction, before the constructor body, and caches the
   * FileSystemService class statically on first use.
   */
  private FileSystemService fileSysService = (FileSystemService) BbServiceManager
      .safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = loadClass("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);

  public String[] getKeys() {
    return new String[] { "content" };
  }

  public String resolve(String method, String[] attributes) {
    if (method.equalsIgnoreCase("pk_string") || method.equalsIgnoreCase("id")) {
      return _content.getId().toExternalString();
    }
    else if (method.equalsIgnoreCase("title")) {
      return _content.getTitle();
    }
    else if (method.equalsIgnoreCase("url")) {
      String strURL = "";

      // Any failure while building the directory yields the empty string instead of an exception.
      try {
        strURL = fileSysService.getWebContentDirectory(_course, _content.getId());
      } catch (Exception e) {
        // noop
      }

      return strURL;
    }

    // An unknown method returns null, which Resolver writes back as the original key.
    return null;
  }
  
  private static Class fileSystemServiceClass;
  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
