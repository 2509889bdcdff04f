package blackboard.data.gradebook;

/**
 * Each value is a full resource type string, matched exactly as written.
 */
public interface ScoreProviderStrings
{
  /**
   * Resource type strings for score providers
   */
  public static final String ASSIGNMENT = "resource/x-bb-assignment";
  public static final String ASSESSMENT = "resource/x-bb-assessment";
}
