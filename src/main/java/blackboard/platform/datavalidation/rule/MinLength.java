package blackboard.platform.datavalidation.rule;

// Checks if the length of a specified value is within
// the minimum length specified by this rule
public class MinLength extends Rule
{
    // constants
    public static final String KEY = "blackboard.platform.datavalidation.rule.MinLength";

    /**
     * Creates a minimum length validator
     */
    public MinLength()
    {
    }

    /**
     * Validate minimum length for string
     *
     * @param val
     */
    public boolean isValid(Object val)
    {
        boolean bStatus = false;

        // check if val length meets the min length
        int len = Integer.valueOf(getValue()).intValue();

        if(len <= val.toString().length())
        {
            bStatus = true;
        }

        return bStatus;
    }
}
