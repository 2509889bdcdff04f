/*
 * Selects providers by uid; a null uid lets every provider through.
 */
package blackboard.apis.chalk;

/**
**	Provider property filter class
*/

public class ChalkPropertyFilter
	{
	public String _providerUID;
	
	public ChalkPropertyFilter(String providerUID)
		{
		_providerUID=providerUID;
		}
	
	public String getProviderUID()
		{return _providerUID;}
	
	public boolean includeProvider(String providerUID)
		{
		// A filter for "abc" includes only "abc", and a null filter includes any uid, including
		// null.
		return (_providerUID==null)||(_providerUID.equals(providerUID));
		}
	
	}
