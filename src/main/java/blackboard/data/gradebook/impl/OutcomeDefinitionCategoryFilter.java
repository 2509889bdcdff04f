package blackboard.data.gradebook.impl;

import blackboard.base.ListFilter;
import blackboard.persist.Id;

/**
 * Provide the ability to filter a list of OutcomeDefinition objects by their category Id. An OutcomeDefinition passes
 * only if its category Id matches the target. Objects that are not OutcomeDefinitions pass according to the value of
 * the INCLUDE_IF_UNKNOWN field, which is "false".
 */
public class OutcomeDefinitionCategoryFilter extends ListFilter
{
  private Id _categoryIdTarget;

  public static final boolean INCLUDE_IF_UNKNOWN = false;

  public OutcomeDefinitionCategoryFilter(OutcomeDefinitionCategory categoryTarget)
  {
    // The id is copied now, so a later id change on the category does not affect the filter.
    _categoryIdTarget = categoryTarget.getId();
  }

  public OutcomeDefinitionCategoryFilter(Id categoryIdTarget)
  {
    _categoryIdTarget = categoryIdTarget;
  }

  /**
   * Test whether the given object belongs to the target category.
   */
  protected boolean passesFilter(Object object)
  {
    // If this is an OutcomeDefinition
    if (object instanceof OutcomeDefinition)
    {
      // The target id must be non-null. Definitions with a null category id never match.
      OutcomeDefinition target = (OutcomeDefinition)object;
      // Return TRUE only if the given category matches our category target Id
      return _categoryIdTarget.equals(target.getCategoryId());
    }
    // How any other kind of object behaves with this filter depends on
    // the value of the INCLUDE_IF_UNKNOWN flag
    else return INCLUDE_IF_UNKNOWN;
  }
}
