package blackboard.data.qti.asi.common;

/**
 * This interface represents an extension to content (QTI: materials) and
 * behaves like content (i.e., MaterialElement)
 *
 * @see MaterialElement
 */
public interface MatExtensionElement
{

}
