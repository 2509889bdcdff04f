package blackboard.data.qti.results;

import blackboard.data.qti.asi.common.MatFormattedText;

/**
 * The feedback provided to a candidate in response to a candidate's answer.
 */
public class FeedbackExtension extends MatFormattedText implements ExtensionItemResultElement {
  /**
   * Creates a new FeedbackExtension object.
   */
  public FeedbackExtension() {
  }
}
