package blackboard.data.qti.asi.common;

/**
 * This object represents whether the material text (QTI: matemtext)
 * is to be rendered in a special manner.
 *
 * @see MatText
 */
public class MatEmText extends MatText
{

}
