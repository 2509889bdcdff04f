/*
 * Supplies the text for two SOAP install error keys as a list resource bundle and hands out one
 * shared instance.
 */
package blackboard.platform.soap;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 *  The resource bundle for all client SOAP errors messages and keys
 */
public class SOAPResourceBundle extends ListResourceBundle {

  private static ListResourceBundle _instance;

  public Object [][] getContents() {
    return _contents;
  }

  public static ResourceBundle getInstance() {
    // The bundle is loaded through ResourceBundle.getBundle on first call and then reused.
    if (_instance == null) {
      _instance = (ListResourceBundle) ResourceBundle.getBundle("blackboard.platform.soap.SOAPResourceBundle");
    }

    return _instance;
  }

  static final Object [][] _contents = {
                            { "install.bad.handler", "Bad content handler defined." },
                            { "install.bad.manifest", "Malformed manifest detected." }
  };

}
