package blackboard.data.qti.results;

/**
 * FeedbackDisplayed is used to indicate which feedback has been displayed in
 * response to the candidate's responses. It identifies feedback by referring
 * to the pliridRef of AsiDescription (or the asiTitle if this has been used 
 * instead of AsiDescription) in the original assessment distribution package. If the
 * assessment has been combined with other assessments, then the distribution package that
 * the feedback is part of is identified by the uri, otherwise this is NULL.
 */
public class FeedbackDisplayed {
  /**
   * Creates a new FeedbackDisplayed object.
   */
  public FeedbackDisplayed() {
  }

  /**
   * Get the pliridReference
   * @return the pliridReference
   */
  public String getPliridReference() {
    return _pliridReference;
  }

  /**
   * Set the pliridReference
   * @param pliridReference pliridReference to set
   */
  public void setPliridReference(String pliridReference) {
    _pliridReference = pliridReference;
  }

  /**
   * Get the asiTitle
   * @return the asiTitle
   */
  public String getAsiTitle() {
    return _asiTitle;
  }

  /**
   * Set the asiTitle
   * @param asiTitle asiTitle to set
   */
  public void setAsiTitle(String asiTitle) {
    _asiTitle = asiTitle;
  }

  /**
   * Get the uri
   * @return the uri
   */
  public String getUri() {
    return _uri;
  }

  /**
   * Set the uri
   * @param uri uri to set
   */
  public void setUri(String uri) {
    _uri = uri;
  }

  /**
   * Get the entityReference
   * @return the entityReference
   */
  public String getEntityReference() {
    return _entityReference;
  }

  /**
   * Set the entityReference
   * @param entityReference entityReference to set
   */
  public void setEntityReference(String entityReference) {
    _entityReference = entityReference;
  }

  /**
   * All four fields start null. Nothing here requires pliridReference or asiTitle to be set, or
   * stops both from being set together. Per the class comment, uri stays null unless the
   * assessment was combined with others.
   */
  private String _pliridReference = null;
  private String _asiTitle = null;
  private String _uri = null;
  private String _entityReference = null;
}
