package blackboard.apps.cx.manifest;

/**
 *  Manages a dependency for an IMS Manifest.
 */
public class Dependency
{
	
	// instance variables
	String _strResId = null;
	
	/**
	 *  Creates a dependency by passed in Resource
	 *  
	 *  @param res  resource to get content ID from
	 */
	public Dependency(Resource res)
	{
		// Only the identifier is kept, so a later change to the resource's identifier is not seen
		// here.
		this(res.getIdentifier());
	}
	
	/**
	 *  Creates a dependency by passed in resource content ID
	 *  
	 *  @param resContentId  ref to resource
	 */
	public Dependency(String resContentId)
	{
		_strResId = resContentId;
	}
	
	/**
	 *  Return this dependency's resource content ID
	 *  
	 *  @return resource content ID
	 */
	public String getResourceIdentifier()
	{  return _strResId;  }
	
}
