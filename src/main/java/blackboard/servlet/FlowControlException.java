/*
 * Exception that carries a recall URL so that whoever catches it can send the user back to the
 * interrupted page. The URL is either passed in directly or rebuilt from the current request's URI
 * and query string. No constructor sets the cancel URL, so getCancelUrl returns null.
 */
package blackboard.servlet;

import javax.servlet.http.HttpServletRequest;

public class FlowControlException
  extends Exception
{
    private String _cancelUrl = null;
    private String _recallUrl = null;

    public FlowControlException()
    {
    }

    public FlowControlException(String strMsg)
    {
      super(strMsg);
    }

    public FlowControlException(HttpServletRequest req)
    {
      initRecallUrl(req);
    }

    public FlowControlException(String strMsg, HttpServletRequest req)
    {
      super(strMsg);
      initRecallUrl(req);
    }

    public FlowControlException(String strMsg, String recallUrl)
    {
      super(strMsg);
      _recallUrl = recallUrl;
    }

    private void initRecallUrl(HttpServletRequest req)
    {
        String queryString = req.getQueryString();
        // A request with no query string still gets a trailing question mark, e.g. /page becomes
        // /page?.
        _recallUrl = (new StringBuffer()).append(req.getRequestURI()).append("?").append(queryString == null ? "" : queryString).toString();
    }

    public String getRecallUrl()
    {
        return _recallUrl;
    }

    public String getCancelUrl()
    {
        return _cancelUrl;
    }
}
