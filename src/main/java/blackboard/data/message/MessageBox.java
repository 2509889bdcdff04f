package blackboard.data.message;

import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.UuidFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MessageBox {

private Course _course;
private User _user;
private File _messageBoxDir;
private MessageFolder _inboxFolder;
private MessageFolder _sentFolder;
private Map _folders;
private Map _personalFolders;
private File _pfPropFile;
private MessageBoxOptions _options;

public final static String DELETES_DIRECTORY_NAME = "delete";
public final static String SENT_DIRECTORY_NAME = "sent";
public final static String INBOX_DIRECTORY_NAME = "inbox";
public final static String FOLDER_PROPERTIES_FILE = "folderList.properties"; 

private BbResourceBundle _bundle;

/**
 * Basic constructor.
 * @param user
 * @param course
 */
private MessageBox(User user, Course course) {
  
  _user = user;
  _course = course;
  
  _bundle = BbServiceManager.getBundleManager().getBundle("messaging");
  
}

/**
 * Factory method to get a reference to the MessageBox object.
 * @param user
 * @param course
 * @return MessageBox object.
 * @throws MessageLoadingException thrown when a problem occurs
 * fulfilling this request.
 */
public static MessageBox initMessageBox(User user, Course course) 
throws MessageLoadingException {
  
  // Enrollment is checked before any directory is touched, so no message box directory is created
  // for a user outside the course.
  try {
    
    CourseMembershipDbLoader loader = CourseMembershipDbLoader.Default.getInstance();
    loader.loadByCourseAndUserId(course.getId(), user.getId(), null);
    
  } catch (KeyNotFoundException e) {
    
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessageLoadingException(
      bundle.getString("message.error.user.enrollment"));
    
  } catch (Exception e) {
  
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessageLoadingException(
      bundle.getString("message.error.messagebox.load"), e);
    
  }
  
  try {
    
    FileSystemService fss = (FileSystemService) BbServiceManager.lookupService(FileSystemService.class);
    // Box directory is <course messaging dir>/users/<user name>.
    File messageBoxDir = new File(fss.getMessagingDirectory(course), 
                                  "users" + File.separator + user.getUserName());
    
    return initMessageBox(user, course, messageBoxDir);
    
  } catch (Exception e) {
    
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessageLoadingException(bundle.getString("message.error.messagebox.load"), e);
    
  }
  
}

/**
 * Factory method to get a reference to the MessageBox object.
 * @param user
 * @param course
 * @param messageBoxDir directory of the message box.
 * @return MessageBox object.
 * @throws MessageLoadingException thrown when a problem occurs
 * fulfilling this request.
 */
public static MessageBox initMessageBox(User user, Course course, File messageBoxDir) 
throws MessageLoadingException {
    
  try {
    
    MessageBox box = new MessageBox(user, course);
    box._messageBoxDir = messageBoxDir;
    
    // Create user message dir if doesn't exist.
    if (!box._messageBoxDir.exists()) {
      box._messageBoxDir.mkdirs();
    }
    
    // Init the personal folder index file.
    File pf = new File(box._messageBoxDir, FOLDER_PROPERTIES_FILE);
    if (!pf.exists()) {
      pf.createNewFile();
    }

    box._pfPropFile = pf;
    return box;
  
  } catch (Exception e) {
    
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessageLoadingException(
      bundle.getString("message.error.messagebox.load"), e);
    
  }
}

/**
 * Returns the course context.
 * @return Course
 */
public Course getCourse() {
  return _course;
}

/**
 * Returns the owner of the message box.
 * @return User
 */
public User getOwner() {
  return _user;
}

/**
 * Returns the message box directory.
 * @return File
 */
File getDirectory() {
  return _messageBoxDir;
}

/**
 * Returns a reference to the message box options.
 * @return MessageBoxOptions.
 * @throws MessageLoadingException thrown when option object cannot be loaded.
 */
public MessageBoxOptions getMessageBoxOptions() throws MessageLoadingException {
  
  try {
    
    if (_options == null) {
      _options = MessageBoxOptions.initMessageBoxOptions(this);
    }
    
    return _options;
  
  } catch (Exception e) {
    
    throw new MessageLoadingException(
      _bundle.getString("message.error.options.load"), e);
      
  }
  
}

/**
 * Returns a collection of the MessageFolders.  The key is the directory name of the
 * folder.
 * 
 * @return Map MessageFolders
 * @throws MessageLoadingException thrown when all personal folders can't be loaded.
 */
public Map getFolders() throws MessageLoadingException {
  
  // Built once and kept in step by updatePersonalFolders and deleteAndUpdatePersonalFolder rather
  // than reloaded. Keys are directory names; personal folders use UUIDs, so they do not collide
  // with "inbox" or "sent".
  if (_folders == null) {
    
    try {
    
      _folders = new HashMap();
      
      // Add 'inbox' and 'sent'
      _folders.put(getInboxFolder().getName(), getInboxFolder());
      _folders.put(getSentFolder().getName(), getSentFolder());
      
      // Add all the personal folders
      _folders.putAll(getPersonalFolders());
      
    } catch (Exception e) {
      
      _folders = null;
      throw new MessageLoadingException(
          new StringBuffer().append(_bundle.getString("message.error.folder.load")).append(".").toString(), e);
      
    }
    
  }
  
  return _folders;
  
}

/**
 * Returns a reference to the folder with the specified name.
 * @param folderName String -- represents the folder name
 * @return MessageFolder -- object instance of the folder with the specified
 * name.
 * @throws MessageLoadingException thrown when object can't be fulfilled at
 * this time.
 */
public MessageFolder getFolder(String folderName) 
throws MessageLoadingException {
  
  try {
    
    MessageFolder folder = null;
    
    // Null or empty names return null without loading the folder map.
    if (StringUtil.notEmpty(folderName)) {
      Map folders = getFolders();
      folder = (MessageFolder) folders.get(folderName);
    }
    
    return folder;
  
  } catch (Exception e) {
    
    throw new MessageLoadingException(
        new StringBuffer().append(_bundle.getString("message.error.folder.load")).append(": ").append(folderName).toString(), e);
    
  }
  
}

/**
 * Returns the inbox folder. 
 * @return MessageFolder.
 */
public MessageFolder getInboxFolder() {
  
  // initMessageFolder creates the folder directory, so the first call here also makes "inbox" on
  // disk.
  if (_inboxFolder == null) {
    
    _inboxFolder = MessageFolder.initMessageFolder(this, INBOX_DIRECTORY_NAME,
      _bundle.getString("message.inbox"));
    
  }
  
  return _inboxFolder;
  
}

/**
 * Returns the 'sent' folder.
 * @return MessageFolder
 */
public MessageFolder getSentFolder() {
  
  if (_sentFolder == null) {
    
    _sentFolder = MessageFolder.initMessageFolder(this, SENT_DIRECTORY_NAME,
        _bundle.getString("message.sent"));
    
  }
  
  return _sentFolder;
  
}

/**
 * Returns the MessageFolder for the corresponding folder name.
 * @param folderName
 * @return MessageFolder with the same name.
 */
public MessageFolder getPersonalFolder(String folderName)
throws MessageLoadingException {

  return (MessageFolder) getPersonalFolders().get(folderName);
  
}

/**
 * Returns a collection of MessageFolder.  The folder attributes are loaded
 * from a property file.
 * 
 * @return Map
 * @throws MessageLoadingException thrown when folder properties can't be loaded.
 */
Map getPersonalFolders() throws MessageLoadingException {

  try {
    
    // Stays null, and is returned as null, when no index file is set or it does not exist.
    if (null == _personalFolders) {
  
      // Double dog make sure it is initialized with something.
      Properties folderListProperties = new Properties();
      
      // Only load personal folders if the folder list properties file exists.
      if (null != _pfPropFile && _pfPropFile.exists()) {
    
        folderListProperties = FileUtil.loadPropertiesFromFile(_pfPropFile);
          
        // Load the personal folders.  So at least personal folders is same
        // as folderListProperties.
        Enumeration e = folderListProperties.propertyNames();
        _personalFolders = new HashMap();
        
        while (e.hasMoreElements()) {
          String name = (String) e.nextElement();
          String label = (String) folderListProperties.get(name);
          MessageFolder pFolder = MessageFolder.initMessageFolder(this, name, label);
          _personalFolders.put(name, pFolder);
        }
        
      }
      
    }
    
    return _personalFolders;
  
  } catch (Exception e) {
    
    throw new MessageLoadingException(
      _bundle.getString("message.error.personal.folder.load"), e);
    
  }
  
}

/**
 * Returns a list of the MessageFolders representative of those
 * that are the personal folders.
 * @return List.
 * @throws MessageLoadingException thrown when folder list
 * can't be loaded.
 */
public List getPersonalFolderList() throws MessageLoadingException {
  
  try {
  
    List f = new ArrayList();
  
    if (this.getPersonalFolders().size() > 0) {
      f.addAll(this.getPersonalFolders().values());
    }
    
    return f;
  
  } catch (Exception e) {
    
    throw new MessageLoadingException(
      _bundle.getString("message.error.personal.folder.load"), e);
    
  }
  
}

/**
 * Returns a list of the MessageFolders representative of those
 * that are the system folders: inbox and sent.
 * @return List.
 * @throws MessageLoadingException thrown when system folders can't
 * be loaded.
 */
public List getSystemFolderList() throws MessageLoadingException {
  
  try {
  
    List f = new ArrayList();
    f.add(this.getInboxFolder());
    f.add(this.getSentFolder());
    
    return f;
  
  } catch (Exception e) {
    
    throw new MessageLoadingException(
      _bundle.getString("message.error.system.folder.load"), e);
    
  }
  
}

/**
 * Create personal folder and add it to the list of personal folders.
 * @param label
 * @return MessageFolder 
 * @throws MessagePersistingException thrown when problem occurs fulfilling
 * this request.
 */
public MessageFolder createPersonalFolder(String label) 
throws MessagePersistingException {

  try {
  
    // The UUID is the directory name; the user's label is stored only in the index file.
    String name = UuidFactory.createUuid();
    MessageFolder pFolder = MessageFolder.initMessageFolder(this, name, label);
    updatePersonalFolders(pFolder);
    return pFolder;
  
  } catch (Exception e) {
    
    throw new MessagePersistingException(
      _bundle.getString("message.error.system.folder.create"), e);
    
  }  
}

/**
 * Updates the list of personal folders with the Mail Folder.
 * Refreshes the cached copy of the folders and writes out
 * the new change.
 * 
 * @param folder MessageFolder
 * @throws MessagePersistingException thrown when changes can't be
 * persisted at this time.
 */
void updatePersonalFolders(MessageFolder folder)
throws MessagePersistingException {
  
  // Both caches and the index file are updated together; the file is rewritten from the full
  // personal folder map, not appended to.
  try {
  
    if (folder != null) {
      
      // Add to folder list.
      Map f = this.getFolders();
      f.put(folder.getName(), folder);
      
      // Add to personal folder list.
      Map pf = this.getPersonalFolders();
      // Same key as the folder map, so a folder saved again replaces its earlier entry.
      pf.put(folder.getName(), folder);
      
      FileUtil.writePropertyFile(_pfPropFile, getFolderListProperties(pf));
      
    }
    
  } catch (Exception e) {
    
    throw new MessagePersistingException(
      _bundle.getString("message.error.personal.folder.update"), e);
    
  }
  
}

/**
 * Returns a Properties object containing the folder name
 * and its corresponding, user-defined, label.
 * 
 * @param folders
 * @return Properties
 * @throws MessageLoadingException thrown when properties can't
 * be generated at this time.
 */
private static Properties getFolderListProperties(Map folders)
throws MessageLoadingException {
  
  try {
  
    Properties flp = new Properties();
    Iterator itr = folders.values().iterator();    
    
    while (itr.hasNext()) {
    
      MessageFolder mf = (MessageFolder) itr.next();
      flp.put(mf.getName(), mf.getLabel());
      
    }
    
    return flp;
  
  } catch (Exception e) {
    
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessageLoadingException(
      bundle.getString("message.error.personal.folder.list"), e);
    
  }
  
}

/**
 * Deletes the specified mail folder.  Helps ensure that the HashMap of personal folders
 * is also kept in synch with the system.
 * @param name
 * @throws MessagePersistingException thrown when the folder can't be deleted at
 * this time.
 */
private void deleteAndUpdatePersonalFolder(String name)
throws MessagePersistingException {
  
  // The index file is not written here, so that deleting several folders needs only one write by
  // the caller.
  try {
  
    Map pf = getPersonalFolders();
    
    // An unknown name deletes nothing on disk but is still removed from both caches.
    MessageFolder f = (MessageFolder) pf.get(name);
    if (null != f) {
      f.delete();
    }
    
    // Remove it from the folder list.
    Map folders = getFolders();
    folders.remove(name);
    
    // Remove it from the personal folder list.
    pf.remove(name);
    
  } catch (Exception e) {
    
    throw new MessagePersistingException(
      _bundle.getString("message.error.personal.folder.delete"), e);
    
  }
  
}

/**
 * Deletes the specified PersonalFolder object associated
 * with the given directory name.
 * @param name
 * @throws MessagePersistingException thrown when folder can't
 * be deleted at this time.
 */
public void deletePersonalFolder(String name)
throws MessagePersistingException {
  
  try {
    
    deleteAndUpdatePersonalFolder(name);
    
    // Write out the updated folder list.
    FileUtil.writePropertyFile(_pfPropFile, getFolderListProperties(getPersonalFolders()));
  
  } catch (Exception e) {
   
    throw new MessagePersistingException(
      _bundle.getString("message.error.personal.folder.delete"), e);
    
  }
  
}

/**
 * Deletes the specified pesonal folders associated
 * with the given directory name.
 * @param names Collection of directory names -- Strings.
 * @throws MessagePersistingException thrown when folder can't
 * be deleted at this time.
 */
public void deletePersonalFolders(Collection names) 
throws MessagePersistingException {

  try {
    
    Iterator itr = names.iterator();
    while (itr.hasNext()) {
      String folderName = (String) itr.next();
      deleteAndUpdatePersonalFolder(folderName);
    }
    
    // Write out the updated folder list.
    FileUtil.writePropertyFile(_pfPropFile, getFolderListProperties(getPersonalFolders()));
    
  } catch (Exception e) {
    
    throw new MessagePersistingException(
      _bundle.getString("message.error.personal.folder.delete"), e);
    
  }
  
}

}
