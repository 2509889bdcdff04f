/*
 * Abstract base for labeled enumerations that all report the assessment bundle name through
 * getBundleName, passing each field name and display key to the superclass.
 */
package blackboard.util;

import blackboard.base.BbLabeledEnum;

public abstract class AssessmentEnum extends BbLabeledEnum implements Comparable {
    public static final String BUNDLE_NAME = "assessment";

    protected AssessmentEnum(String enumFieldName, String displayKey) {
        super(enumFieldName, displayKey);
    }

    protected String getBundleName() {
        return BUNDLE_NAME;
    }
}
