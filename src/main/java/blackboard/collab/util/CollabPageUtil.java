/*
 * Builds image URLs by appending a fixed path, held as a UrlType enum constant, to a base URL the
 * caller supplies.
 */
package blackboard.collab.util;

import blackboard.base.BbEnum;

public class CollabPageUtil {


  /**
   * Plain concatenation: base "x" with OK_BTN gives "x/images/ci/formbtns/ok_off.gif". A base that
   * ends in a slash gives a double slash, and a null base becomes the text null.
   */
  public static String resolveUrl(String baseUrl, UrlType urlType) {
	return new StringBuffer().append(baseUrl)
							 .append(urlType.toExternalString())
							 .toString();
  }	
	
  public final static class UrlType extends BbEnum {

	public static final UrlType VC_ICON = new UrlType("/images/ci/icons/virtualclassroom_u.gif");						   
	public static final UrlType OK_BTN = new UrlType("/images/ci/formbtns/ok_off.gif");
	
	private UrlType(String urlType) {
	  super(urlType);
	}
	
	public static UrlType fromExternalString(String externalString) 
	  throws IllegalArgumentException {
	  return (UrlType)BbEnum.fromExternalString(externalString, UrlType.class);
	}
  }
}
