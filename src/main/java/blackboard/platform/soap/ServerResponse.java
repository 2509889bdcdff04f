package blackboard.platform.soap;

/**
 * The answer of a SOAP server utility to a ClientRequest.
 */
public interface ServerResponse
{
    public String getMethodUrn() throws IllegalArgumentException;

    public Object getResults() throws IllegalArgumentException;
}
