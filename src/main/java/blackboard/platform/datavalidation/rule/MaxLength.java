package blackboard.platform.datavalidation.rule;

// Checks if the length of a specified value is within
// the maximum length specified by this rule
public class MaxLength extends Rule
{
    // constants
    public static final String KEY = "blackboard.platform.datavalidation.rule.MaxLength";

    /**
     * Creates a maximum length validator.
     */
    public MaxLength()
    {
    }

    public boolean isValid(Object val)
    {
        boolean bStatus = false;

        // check if val length is within the max length
        int len = Integer.valueOf(getValue()).intValue();

        if(len >= val.toString().length())
        {
            bStatus = true;
        }

        return bStatus;
    }
}
