package blackboard.data.gradebook.impl;

import blackboard.base.ListFilter;

/**
 * <p>IsOutcomeDefinitionCategoryCalculatedFilter passes only those OutcomeDefinitionCategories
 * whose calculated property matches a given parameter.</p>
 *
 */
public class IsOutcomeDefinitionCategoryCalculatedFilter extends ListFilter
{
  /**
   * A flag that indicates only calculated Categories are desired.
   */
  public static final boolean IS_CALCULATED = true;

  /**
   * A flag that indicates only Categories that are not calculated are desired.
   */
  public static final boolean IS_NOT_CALCULATED = false;
 
  /**
   * A flag indicating whether or not to keep a particular object that has an indeterminate 
   * accuracy.
   */
  public static final boolean INCLUDE_IF_UNKNOWN = false;

  /**
   * Target for isCalculated(). Pass IS_CALCULATED or IS_NOT_CALCULATED.
   */
  private boolean _isCalculatedTarget;
  
  /**
   * Constructor.
   *
   * @param isCalculatedTarget Value of isCalculated boolean which is used as a matching factor for the filter.
   */
  public IsOutcomeDefinitionCategoryCalculatedFilter(boolean isCalculatedTarget)
  {
    _isCalculatedTarget = isCalculatedTarget;
  }
  
  /**
   * Returns <code>true</code> if the OutcomeDefinitionCategory's calculated value is equal to the filter's calculated value.
   * @see blackboard.base.ListFilter#passesFilter(Object)
   */
  protected boolean passesFilter(Object o)
  {
    // Objects other than OutcomeDefinitionCategory, and null, never pass, so IS_NOT_CALCULATED
    // does not let other types through either.
    if (o instanceof OutcomeDefinitionCategory)
    {
      // A category passes exactly when its isCalculated() equals the target.
      return (_isCalculatedTarget == ((OutcomeDefinitionCategory)o).isCalculated());
    }
    else
    {
      return false;
    }
  }
}
