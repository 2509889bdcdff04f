package blackboard.platform.security.authentication;

import javax.servlet.http.HttpServletRequest;

/**
 * Thrown when a security check fails. It can carry a recall url built from the
 * original request, so that the request can be repeated later.
 */

public class BbSecurityException
    extends Exception {

  String _recallUrl = null;

  /**
   * Empty constructor.
   */
  public BbSecurityException() {
  }

  /**
   * Constructor that takes an error message.
   *
   * @param strMsg
   */
  public BbSecurityException(String strMsg) {
    super(strMsg);
  }

  /**
   * Constructor which accepts the origin request object that stores generated url for
   * subsequent session access.
   *
   * @param req - original req object, recall url is based on it.
   */
  public BbSecurityException(HttpServletRequest req) {
    initRecallUrl(req);
  }


  public BbSecurityException(String strMsg, HttpServletRequest req) {
    super(strMsg);

    initRecallUrl(req);
  }

/**
 * Constructor accepts a recall url string. It will be used for possible recall url noted
 * on session objects.
 *
 * @param strMsg
 * @param recallUrl
 */
  public BbSecurityException(String strMsg, String recallUrl) {
    super(strMsg);

    _recallUrl = recallUrl;
  }



  /**
   * recall url initialization
   *
   * @param req
   */
  private void initRecallUrl(HttpServletRequest req) {
    StringBuffer recallUrl = new StringBuffer()
      .append( req.getRequestURI( ) );
    // only add the query part when the request has one
    if ( req.getQueryString( ) != null ) {
      recallUrl.append("?")
        .append( req.getQueryString( ) );
    }
    _recallUrl = recallUrl.toString( );
  }


  /**
   * recall url
   *
   * @return current recall url
   */
  public String getRecallUrl() {
    return _recallUrl;
  }
}
