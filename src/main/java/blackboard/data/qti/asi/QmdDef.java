/*
 * String keys with the qmd_ prefix for weighting and maximum absolute score.
 */
package blackboard.data.qti.asi;

import blackboard.data.BbObjectDef;

public interface QmdDef extends BbObjectDef
{
	public static final String WEIGHTING = "qmd_weighting";
	public static final String ABSOLUTE_SCORE_MAX = "qmd_absolutescore_max";
}
