package blackboard.platform.datavalidation.rule;

// Checks if a specified value is null
public class IsRequired extends Rule
{
    // constants
    public static final String KEY = "blackboard.platform.datavalidation.rule.IsRequired";
    private static final String TRUE = "Y";
    private static final String FALSE = "N";

    /**
     * Creates an IsRequired validator.
     */
    public IsRequired()
    {
    }

    public boolean isValid(Object val)
    {
        // a required value must not be null
        System.out.println("getvalue: " + getValue());

        if( (getValue().equalsIgnoreCase(TRUE)) &&
            (val == null)
        )
        {
            return false;
        }

        return true;
    }
}
