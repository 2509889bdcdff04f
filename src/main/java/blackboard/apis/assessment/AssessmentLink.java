package blackboard.apis.assessment;

/**
 * This class defines a single link (a URL and its title) attached to a question, an answer or a
 * feedback. AssessmentLink is an immutable object; AssessmentLinkWrapper copies it to and from
 * the MatText that stores it.
 */
public final class AssessmentLink
{
  private final String _url;
  private final String _title;

  public AssessmentLink(String url, String title)
  {
    _url = url;
    _title = title;
  }

  public String getUrl()
  {
    return _url;
  }

  public String getTitle()
  {
    return _title;
  }
}
