package blackboard.apis.chalk;

import java.net.URLDecoder;

/**
 * Decodes a Chalk resource_key URL to produce a properly formatted URL.
 */

public class AttemptHandlerDecoder {

  /**
   * Expects resource_key followed by '&' and then decode. Whatever follows decode's value becomes
   * the new query string. For example, "...?resource_key=K&decode=1&x=2" yields the decoded URI
   * plus "?x=2".
   */
  public static String decode (String url) {
    String resourceKeyParam = "resource_key=";
    String decodeParam = "decode=";

    // parse out the two parameters we're interested in.
    url.indexOf('?');
    int beginResourceKey = url.indexOf(resourceKeyParam)+resourceKeyParam.length();
    int endResourceKey = url.indexOf('&',beginResourceKey);
    int beginDecode = url.indexOf(decodeParam)+decodeParam.length();
    int endDecode = url.indexOf('&',beginDecode);
    if (endDecode < 0) {
      endDecode = url.length();
    }

    // now pull out values
    String resourceKey = url.substring(beginResourceKey, endResourceKey);
    String decode = url.substring(beginDecode, endDecode);

    String delta = ""; // here's where we'll pick up anything else as extra parameters.
    if (endDecode < url.length()) {
      delta = "?"+url.substring(endDecode+1);
    }

    // the decode flag selects how much of the resource key is kept
    int decodeFlag = Integer.parseInt(decode);
    
    String resourceURI = parseResourceKey(resourceKey, decodeFlag);

    return resourceURI+delta;
  }

  private static String parseResourceKey (String resourceKey, int decodeFlag) {
    // first we need to turn the resource key into a useable string
    resourceKey = URLDecoder.decode(resourceKey);

    // resource key comes in several pieces:
    //  provider
    //  :
    //  view code
    //  /
    //  resource code

    int colon = resourceKey.indexOf(':');
    // The key must contain ':' before '/', otherwise substring throws.
    int fslash = resourceKey.indexOf('/');

    resourceKey.substring(0,colon);
    String viewCode = resourceKey.substring(colon+1, fslash);
    String resourceCode = resourceKey.substring(fslash+1);


    // 0 keeps only the resource code, 1 keeps view code + "/" + resource code, and any other value
    // keeps the whole decoded key.
    String result = 
        ((decodeFlag == 0) ?
         resourceCode :
         ((decodeFlag == 1) ?
          (viewCode+"/"+resourceCode) :
          resourceKey));
    return result;
  }

}
