package blackboard.data.message;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageFolder {

private String _name;
private String _label;
private File _dir;
private MessageBox _box;
private Map _messages;

/**
 * Constructing a folder creates its directory when missing, so every factory call has that side
 * effect.
 */
private MessageFolder(MessageBox box, String name, String label) {
  
  _box = box;
  _name = name;
  _label = label;
  
  _dir = new File(box.getDirectory(), _name);
  if (!_dir.exists()) {
    _dir.mkdirs();
  }
  
}

/**
 * Factory method for retrieving/creating a message folder.
 * @param box MessageBox.
 * @param name String which represents the directory name.
 * @param label String that maps to the label name.
 * @return MessageFolder.
 */
public static MessageFolder initMessageFolder (MessageBox box, String name, String label) {
  return new MessageFolder(box, name, label);
}

/**
 * Returns the message box to which the folder is associated.
 * 
 * @return MessageBox.
 */
public MessageBox getMessageBox() {
  return _box;
}

/**
 * Returns the name of the message folder.
 * @return String
 */
public String getName() {
  return _name;
}

/**
 * Returns the label for the folder.
 * @return String
 */
public String getLabel() {
  return _label;
}

/**
 * Set the attribute of the label.
 * @param label String
 */
public void setLabel(String label) {
  _label = label;
}

/**
 * Returns a handle to the target directory.
 * @return File
 */
protected File getDirectory() {
  return _dir;
}

/**
 * Saves the updated MessageFolder object.
 * @throws MessagePersistingException
 */
public void save() 
throws MessagePersistingException {
  
  // Refresh the personal folder index.
  _box.updatePersonalFolders(this);
  
}

/**
 * Deletes the directory and its associated messages.
 * @throws MessagePersistingException
 */
protected void delete()
throws MessagePersistingException {
  
  try {
    
    FileUtil.recycle(getDirectory());
    
  } catch (Exception e) { 
    
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessagePersistingException(
      bundle.getString("message.error.attachment.head.delete"), e);
    
  }
  
}

/**
 * Returns the specified message.
 * @param messageId
 * @return Message
 * @throws MessageLoadingException thrown when an error occurs fulfilling
 * this request.
 */ 
public Message getMessage(String messageId)
throws MessageLoadingException {
  
  if (StringUtil.notEmpty(messageId)) {
    return Message.loadMessage(this, messageId);
  } else {
    return null;
  }

}

/**
 * Returns TRUE if personal folder.
 * @return boolean
 */
public boolean getIsPersonalFolder() {
  return !getIsSystemFolder();
}

/**
 * Returns TRUE if system folder.
 * @return boolean
 */
public boolean getIsSystemFolder() {
  // "delete" counts as a system folder here although MessageBox never adds it to its folder map.
  return MessageBox.SENT_DIRECTORY_NAME.equals(getName()) 
      || MessageBox.INBOX_DIRECTORY_NAME.equals(getName()) 
      || MessageBox.DELETES_DIRECTORY_NAME.equals(getName());
}

/**
 * Loads the messages within this folder's directory.
 * @return List
 * @throws MessageLoadingException
 */
public List getMessageList() throws MessageLoadingException {
    
  // Returns a fresh list each call, so changes to it do not touch the cached map.
  Map m = getMessages();

  if (m != null){
    return new ArrayList(m.values());
  } else {
    return new ArrayList();
  }
  
}

/**
 * Loads the messages.
 * @return Map of mail messages.
 * @throws MessageLoadingException thrown when messages can't be
 * loaded at this time.
 */
Map getMessages() throws MessageLoadingException {

  // Messages are loaded once per folder instance and cached.
  if (_messages == null) {
    
    _messages = Message.loadMessages(this);
    
  }
  
  return _messages;
  
}

/**
 * Returns a list containing the unread mail
 * messages.
 * @return List
 * @throws MessageLoadingException thrown when unread messages
 * cannot be loaded at this time.
 */
public List getUnreadMessageList() throws MessageLoadingException {
  
  List msgs = this.getMessageList();
  List unread = new ArrayList();
  
  Iterator itr = msgs.iterator();
  while (itr.hasNext()) {
    
    Message msg = (Message) itr.next();
    if (!msg.getHasBeenRead()) {
      unread.add(msg);
    }
    
  }
  
  return unread;
  
}

/* (non-Javadoc)
 * @see java.lang.Object#toString()
 */
public String toString() {
  return getName();
}

}
