/*
 * Empty marker interface declaring no methods or constants.
 */
package blackboard.data.qti.asi.common;

public interface Metadata
{
}
