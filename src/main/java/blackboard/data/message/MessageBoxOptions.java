package blackboard.data.message;

import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Contains a list of the various options associated to a message
 * box.
 */
public class MessageBoxOptions {

  private MessageBox _box;
  private boolean _useSig;
  private String _sig;
  private File _useSigFile;
  private File _sigFile;
  
  /**
   * Basic constructor.
   * @param box MessageBox
   */
  private MessageBoxOptions (MessageBox box) {
    _box = box;
  }
  
  /**
   * Factory method for creating options object.
   * @param box
   * @return MessageBoxOptions.
   * @throws IOException thrown on problem initializing of the
   * MessageBox.
   */
  static MessageBoxOptions initMessageBoxOptions(MessageBox box)
  throws IOException {
    
    MessageBoxOptions options = new MessageBoxOptions(box);
    
    // Use the sig.
    options._useSigFile = new File(box.getDirectory(), ".useSig");
    options._useSig = options._useSigFile.exists();
    
    // Signature.
    options._sigFile = new File(box.getDirectory(), ".signature");
    options._sig = "";
    
    if (options._sigFile.exists()) {
      options._sig = FileUtil.readStringFromFile(options._sigFile);
    }
    
    return options;
    
  }
  
  /**
   * Returns TRUE if signature to be automatically included.
   * @return boolean, TRUE if use signature.
   */
  public boolean getUseSignature() {
    return _useSig;
  }
  
  /**
   * Set the use signature flag.
   * @param useSig boolean. 
   */
  public void setUseSignature(boolean useSig) {
    _useSig = useSig;
  }
  
  /**
   * Gets the signature.
   * @return String signature.
   */
  public String getSignature() {
    return _sig;
  }
  
  /**
   * Set the signature.
   * @param sig String, representation of user signature.
   */
  public void setSignature(String sig) {
    _sig = sig;
  }
  
  /**
   * Persists changes to use signature and signature.
   * @throws IOException thrown on problem persisting
   * options.
   */
  public void save() throws IOException {

    // Create the file to indicate that the signature should
    // be sent.
    if (_useSig && !_useSigFile.exists()) {
      _useSigFile.createNewFile();
    } else if (!_useSig && _useSigFile.exists()) {
      _useSigFile.delete();
    }
    
    // A null signature leaves the stored file untouched; an empty string overwrites it with empty
    // content.
    if (null != _sig) {
      FileUtil.writeStringToFile(_sig, _sigFile);
    }
    
  }
  
}
