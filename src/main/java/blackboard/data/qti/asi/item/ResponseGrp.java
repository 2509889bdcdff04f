package blackboard.data.qti.asi.item;

public class ResponseGrp extends Response
{

	public ResponseGrp() {
		super();
	}

	/**
	 * Gets the response type for the object
	 *
	 * @return a Type value
	 */
	public Response.Type getResponseType()
	{
		return _responseType;
	}

	/**
	 * Gets the response type for the object
	 *
	 * @return a String value
	 */
	public String getResponseTypeAsString()
	{
		return _responseType.toFieldName();
	}

	private static Response.Type _responseType;

	/**
	 * Set once when the class loads. Every ResponseGrp reports GRP.
	 */
	static 
	{
		_responseType = Response.Type.GRP;
	}
}
