/*
 * Builds the chalkbox attempt-handler URL for a resource path. Where the path lacks them, it
 * prepends the configured provider code and a wildcard view, URL-encodes the result as
 * resource_key, and passes any query string through.
 */
package blackboard.apis.chalk;

import java.net.URLEncoder;

/**
 * Helps to create a resource_key URI for Chalk.
 */


public class AttemptHandlerEncoder {

  static final int PROVIDER_FLAG = 1;
  static final int VIEW_FLAG = 2;
  static final int ALL_FLAG = PROVIDER_FLAG & VIEW_FLAG;

  final private String _providerUID;


  public AttemptHandlerEncoder (String providerUID) {
    _providerUID = providerUID;
  }

  public String encode (String resourceURI) {
    String queryString = "";
    String resourcePath = resourceURI;
    // A '?' at index 0 is not split off, so the whole string stays the path. Example: "a/b?x=1"
    // gives path "a/b" and query "&x=1", which is appended after the decode parameter.
    int qmark = resourceURI.indexOf('?');
    if (qmark > 0) {
      queryString = '&'+resourceURI.substring(qmark+1);
      resourcePath = resourceURI.substring(0,qmark);
    }

    int flags = 0;
    StringBuffer buff = new StringBuffer();

    if (resourcePath.indexOf(':') == -1) {
      buff.append(_providerUID);
      flags += PROVIDER_FLAG;
    }

    if (resourcePath.indexOf('/') == -1) {
      buff.append(":*/");
      flags &= VIEW_FLAG;
    }

    buff.append(resourcePath);

    String resourceKey = buff.toString();
    resourceKey = URLEncoder.encode(resourceKey);

    String url = "/webapps/chalkbox/attempt-handler?resource_key="+resourceKey+"&"+
        "decode="+flags+
        queryString;

    return url;
  }
}
