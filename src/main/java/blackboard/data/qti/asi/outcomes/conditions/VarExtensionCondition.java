package blackboard.data.qti.asi.outcomes.conditions;

/**
 * VarExtensionCondition is an abstract class which represents a subset of the conditions with which
 * we are concerned in the case where we roundtrip unknown extension-defined conditions. Logically
 * speaking, these are to the conditions in the core package as OtherCondition is to Condition. The
 * distinction exists to make processing more explicit and less arbitrary.
 * <p>
 * For example, if an OtherCondition is encountered, we know that the qti_comment associated with
 * the qtimetadata element cannot be recognized by this QTI implementation and so we must process
 * the qtimetadata element as "other" (we don't, of course, know whether we can really roundtrip the
 * qtimetadata element, since we cannot interpret the qmd_conditiontype). However, if we encounter a
 * VarExtensionCondition, we know that the qtimetadata element is valid and will post-resolve into
 * one of the objects in the core package.
 * 
 * 
 */
public abstract class VarExtensionCondition
    extends Condition
{
}
