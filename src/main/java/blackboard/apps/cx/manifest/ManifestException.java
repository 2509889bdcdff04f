package blackboard.apps.cx.manifest;

/**
 * Manifest Exception class.
 */
public class ManifestException extends Exception
{
	
	/**
	 * Creates a new <code>ManifestException</code> instance without detail
	 * message.
	 */
	public ManifestException()
	{}
	
	/**
	 * Constructs an <code>ManifestException</code> with the specified detail
	 * message.
	 * 
	 * @param msg
	 *            the detail message.
	 */
	public ManifestException(String msg)
	{
		// The message is passed unchanged to Exception. Manifest supplies text from the resource
		// bundle.
		super(msg);
	}
}
