package blackboard.data.gradebook.impl;

import blackboard.base.ListFilter;

import java.util.Collection;

/**
 * <p>IsOutcomeDefinitionCalculatedFilter passes only those OutcomeDefinitions whose
 * calculated property matches a given parameter.</p>
 *
 */
public class IsOutcomeDefinitionCalculatedFilter extends ListFilter
{
  /**
   * A flag indicating whether or not to keep a particular object that has an indeterminate 
   * accuracy.
   */
  public static final boolean INCLUDE_IF_UNKNOWN = false;

  /**
   * A flag that indicates only calculated grades are desired.
   */
  public static final boolean KEEP_CALCULATED = true;

  /**
   * A flag that indicates only non-calculated grades are desired.
   */
  public static final boolean KEEP_NONCALCULATED = false;
 
  /**
   * Compared directly with isCalculated(). True keeps calculated definitions and false keeps the
   * rest.
   */
  private boolean _keepCalculated;

  /**
   * Constructor takes in an boolean indicating which OutcomeDefinition calculation type should be kept.
   *
   * @param keepCalculated a boolean representing the property where keepCalculated == isCalculated() then
   * the object is allowed to pass the filter.
   */
  public IsOutcomeDefinitionCalculatedFilter(boolean keepCalculated)
  {
    _keepCalculated = keepCalculated;
  }

  /**
   * Passes only OutcomeDefinitions whose isCalculated() is true. c must be non-null because its
   * iterator is taken at once.
   */
  public static FilterIterator calculatedIterator(Collection c)
  {
    return new FilterIterator(c.iterator(), new IsOutcomeDefinitionCalculatedFilter(true));
  }

  /**
   * Same as calculatedIterator, but keeps the OutcomeDefinitions whose isCalculated() is false.
   */
  public static FilterIterator noncalculatedIterator(Collection c)
  {
    return new FilterIterator(c.iterator(), new IsOutcomeDefinitionCalculatedFilter(false));
  }
  
  /**
   * Returns <code>true</code> if the OutcomeDefinition's isCalculated property matches the
   * filters keepCalculated property
   * @see blackboard.base.ListFilter#passesFilter(Object)
   */
  protected boolean passesFilter(Object o)
  {
    // Anything that is not an OutcomeDefinition, null included, is rejected whichever flag was
    // given.
    if (o instanceof OutcomeDefinition)
    {
      return (_keepCalculated == ((OutcomeDefinition)o).isCalculated());
    }
    else
    {
      return false;
    }
  }
}
