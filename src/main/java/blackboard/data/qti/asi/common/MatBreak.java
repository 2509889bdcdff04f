package blackboard.data.qti.asi.common;

/**
 * This object represents a break (QTI: material).
 */
public class MatBreak implements MaterialElement
{

}
