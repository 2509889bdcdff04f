/*
 * Gives section preconditions their own type implementing Predicate, with no members of its own.
 */
package blackboard.data.qti.asi.section;

public class SectionPrecondition implements
  blackboard.data.qti.asi.common.Predicate
{
}
