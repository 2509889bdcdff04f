/*
 * Attribute key names for formula translator data: course id, symbol, upper and lower bounds, and
 * absolute translation.
 */
package blackboard.data.gradebook.impl;

import blackboard.data.BbObjectDef;

public abstract interface FormulaTranslatorDef extends BbObjectDef
{
  public static final String COURSE_ID             = "CourseId";
  public static final String SYMBOL                = "Symbol";
  public static final String UPPER_BOUND           = "UpperBound";
  public static final String LOWER_BOUND           = "LowerBound";
  public static final String ABSOLUTE_TRANSLATION  = "AbsoluteTranslation";
}
