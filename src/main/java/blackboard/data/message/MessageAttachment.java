package blackboard.data.message;

import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.UuidFactory;

import java.io.File;

/**
 * Understands the directory structure of message attachments.
 */
public class MessageAttachment implements Comparable {
  
public static final int LESSER = -1; 
public static final int EQUAL = 0; 
public static final int GREATER = 1;
    
BbResourceBundle _bundle;
private Message _message;
private String _id;
private File _dir;
private String _attachmentUrl;
private File _file;
private File _tempFile;
private String _fileLabel;
private String _fileName;

/**
 * Basic constructor.
 * 
 * @param message Message to which this attachment is associated.
 */
private MessageAttachment(Message message) {
  if (null == message) {
    throw new RuntimeException("Can't associate an attachment with a null message");
  } else {
    _message = message;
    _bundle = BbServiceManager.getBundleManager().getBundle("messaging");
  }
}

/**
 * Factory method for retrieving an existing attachment.
 * 
 * @param message Message to which this attachment is associated.
 * @return MessageAttachment Object.
 * @throws MessageLoadingException thrown when problem occurs fulfilling
 * this request.
 */
public static MessageAttachment loadAttachment(Message message)
throws MessageLoadingException {
  
  try {
  
    MessageAttachment attachment = new MessageAttachment(message);
    attachment._id = message.getAttachmentId();
    
    // With an empty id no directory is resolved and the message is left without an attachment; the
    // returned object has no file.
    if (StringUtil.notEmpty(attachment._id)) {
      
      // Same layout that getFile and getAttachmentUrl assume: <message box dir>/attachments/<id>.
      File attDir = new File(
        message.getFolder().getMessageBox().getDirectory(),
        "attachments");
      
      attachment._dir = new File(attDir, attachment._id);
      // The stored file doubles as the copy source, so copyTo works the same for loaded and newly
      // created attachments.
      attachment._tempFile = attachment.getFile();
      attachment._fileName = (null == attachment._tempFile ? null : attachment._tempFile.getName());
      
      // Associate the attachment with the message.
      message.setAttachment(attachment);
      
    }
    
    return attachment;
  
  } catch (Exception e) {
    
    // Static context has no instance bundle, so it is fetched here; any failure, including the
    // constructor's null-message RuntimeException, surfaces as MessageLoadingException.
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessageLoadingException(
      bundle.getString("message.error.attachment.load"), e);
    
  }
  
}

/**
 * Creates an attachment by generating the message attachment id based
 * on a call to the UUID generator.
 * 
 * @param message
 * @return MessageAttachment.
 * @throws MessageLoadingException thrown when problem occurs fulfilling
 * this request.
 */
public static MessageAttachment createAttachment(Message message, 
  File tempFile, String fileName)
throws MessageLoadingException {
  
  try {
    
    MessageAttachment attachment = new MessageAttachment(message);
    // A fresh UUID names the attachment directory, so copies never share a directory with their
    // source. Nothing is written to disk here.
    attachment._id = UuidFactory.createUuid();
    attachment._dir = new File(
      new File(message.getFolder().getMessageBox().getDirectory(), "attachments"),
      attachment._id);
    attachment._tempFile = tempFile;
    // The escaped name is the one copyTo uses on disk, so it must stay the same value used when
    // the file is written.
    attachment._fileName = FileUtil.escapeFileName(fileName);
    
    // Associate the attachment with the message.
    message.setAttachment(attachment);
    
    return attachment;
  
  } catch (Exception e) {
    
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
      "messaging");
    throw new MessageLoadingException(
      bundle.getString("message.error.attachment.create"), e);
    
  }
}

/**
 * Gets the complete URL from which this attachment can be accessed in a
 * web environment.
 * @return String.
 */
public String getAttachmentUrl()
throws MessageLoadingException {
  
  // Cached after the first success; a failure leaves it null and the next call tries again.
  if (_attachmentUrl == null) {
    try {
      
      MessageBox box = getMessage().getFolder().getMessageBox();

      FileSystemService fss = (FileSystemService) BbServiceManager.lookupService(FileSystemService.class);
      String baseUrl = fss.getWebMessagingDirectory(box.getCourse());

      // Assoc the user.
      baseUrl += "users/" + box.getOwner().getUserName() + "/attachments/";
      
      // Attachment id plus file name.
      _attachmentUrl = baseUrl + _id + "/" + getFile().getName(); 
      
    } catch (Exception e) {
      
      throw new MessageLoadingException(
        _bundle.getString("message.error.attachment.url.create"), e);
      
    }
    
  }
  
  return _attachmentUrl;
  
}

/**
 * Returns a handle to the directory containing the file.
 * @return File handle to the directory.
 */
private File getDirectory() {
  return _dir;
}

/**
 * Returns the attachment id.
 * @return String.
 */
String getId() {
  return _id;
}

/**
 * Returns the message with which this instance is associated.
 * @return Message.
 */
private Message getMessage() {
  return _message;
}

/**
 * Loads the attachment in the specified directory.
 * @return File.  Should only ever be the one file.
 */
public File getFile() {
  
  // Only a found file is cached, so a missing directory is checked again on the next call.
  // listFiles gives no defined order, so with several files the one picked is arbitrary.
  if (_file == null && _dir.exists()) {
    File[] atts = _dir.listFiles();
    if (atts.length > 0) {
      _file = atts[0];
    }
  }
  
  return _file;
}

/**
 * Can be used to set the message attachment.  
 * 
 * @param file File handle to the attachment.
 */
private void setFile(File file) {
  _file = file;
}

/**
 * Returns the label of the file to which this attachment
 * applies.
 * @return String with file name and size, or the deleted label.
 */
public String getFileLabel() {
  
  // The label is computed once, including the deleted label, so later changes to the file are not
  // reflected.
  if (_fileLabel == null) {
    
    // Take File Name & KB size.
    File f = getFile();
    String fLabel = _bundle.getString("message.attachment.deleted");
    
    if (f != null && f.exists()) {
      long size = this.storageByteSize();
      // Integer division by 1000, so 2500 bytes shows as "2 kb" and anything under 1000 bytes as
      // "0 kb".
      long length = size / 1000;
      fLabel = f.getName() + " (" + String.valueOf(length) + " kb)";
    }
    
    _fileLabel = fLabel;
    
  }
  
  return _fileLabel;
  
}

/** 
 * Returns the approximate space taken by the file for storage.
 * @return long in bytes.
 */
public long storageByteSize() {
  // A missing file counts as zero bytes.
  return (null == getFile() ? 0L : getFile().length());
}

/**
 * Copies the attachment to the new message.
 * 
 * @param targetMessage
 * @throws MessagePersistingException
 */
public void copyTo(Message targetMessage) 
throws MessagePersistingException {

  try {
  
    File attDir = new File(
      targetMessage.getFolder().getMessageBox().getDirectory(),
      "attachments");

    // Create the target attachment.
    MessageAttachment copied = createAttachment(
      targetMessage, _tempFile, _fileName);
    
    // Target path mirrors loadAttachment's layout under the target message box, using the new id
    // and escaped name.
    File dir = new File(attDir, copied.getId());
    File file = new File(dir, copied._fileName);
    FileUtil.copyFile(_tempFile, file);
    
  } catch (Exception e) {
    
    throw new MessagePersistingException(
      _bundle.getString("message.error.attachment.copy"), e);
    
  }
  
}

/**
 * Deletes the attachment from the system.
 * @throws MessagePersistingException
 */
public void delete() 
throws MessagePersistingException {
  
  try {
    
    File f = getDirectory();
    // Recycles the whole id directory, not just the file inside it.
    if (f.exists()) {
      FileUtil.recycle(f);
    }
    
  } catch (Exception e) {
    
    throw new MessagePersistingException(
      _bundle.getString("message.error.attachment.head.delete"), e);
    
  }
  
}

/**
 * @see java.lang.Comparable#compareTo(java.lang.Object)
 */
public int compareTo(Object target) {
  
  // Any attachment sorts after null.
  if (null == target) {
    return GREATER;
  }
  
  if (!(target instanceof MessageAttachment)) {
    throw new RuntimeException(_bundle.getString("message.error.attachment.compare"));
  }
  
  MessageAttachment matt = (MessageAttachment) target;
  
  File myFile = this.getFile(); 
  File targetFile = matt.getFile();
  
  // Orders by file size; when neither file exists the two compare as equal.
  if (targetFile != null && targetFile.exists()) {
    // A missing file counts as empty.
    long myLength = (myFile == null ? 0L : myFile.length());
    return new Long(myLength).compareTo(new Long(targetFile.length()));
  } else if (myFile != null && myFile.exists()) {
    return GREATER;
  } else {
    return EQUAL;
  }
  
}

}
