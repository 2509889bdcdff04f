package blackboard.data.qti.asi.outcomes;

/**
 * A MapInput transforms one outcome variable to another.
 */
public class MapInput
{

    /**
     * Null means no incoming variable has been named. The outgoing name defaults to "SCORE".
     */
    private String _incomingName = null;
    private String _outgoingName = "SCORE";

    /**
     * Gets the name of the variable to process; otherwise, null if no name
     * has been provided (i.e. no variable should be processed).
     *
     * @return name of the variable to be created.
     */
    public String getIncomingVariableName()
    {
        return _incomingName;
    }

    /**
     * Sets the name of the variable to process.
     *
     * @param incomingName
     *         name of the variable to be processed.
     */
    public void setIncomingVariableName(String incomingName)
    {
        // Stored without validation. Null is accepted and restores the "nothing to process" state.
        _incomingName = incomingName;
    }

    /**
     * Gets the name of the new variable.
     *
     * @return name of the variable to be created.
     */
    public String getOutgoingVariableName()
    {
        return _outgoingName;
    }

    /**
     * Sets the name of the new variable.
     *
     * @param outgoingName
     *         name of the variable to be created.
     */
    public void setOutgoingVariableName(String outgoingName)
    {
        _outgoingName = outgoingName;
    }
}
