package blackboard.buildutils;

import java.util.StringTokenizer;

/**
 * This class encapsulates a product version string.
 */
public class ProductVersion implements Comparable
{
	String _versionString	= null;
	
	/**
	 * Construct a ProductVersion based on a product version string.
	 * @param versionString The product version string.
	 * @throws RuntimeException Thrown if the product version string does not
	 *			encode a valid product version.
	 */
	public ProductVersion( String versionString )
	{
		// Make sure we received a valid product version string.
		if( ! isValidVersionString( versionString ) )
		{
			// Construction rejects strings that isValidVersionString rejects, so the other methods
			// may assume four dot-separated parts.
			throw new RuntimeException( "Invalid version string passed to BuildUtils.ProductVersion constructor: " + versionString );
		}
		
		_versionString = versionString;
	}
	
	/**
	 * Returns true if the specified product version string is a valid
	 * product version.
	 */
	public static boolean isValidVersionString( String versionString )
	{
		// Make sure the string is not null.
		if( versionString == null )
		{
			return false;
		}
		
		int numDots = 0;
		
		// Loop through each character in the product version string.
		for( int i = 0; i < versionString.length(); i++ )
		{
			char ch = versionString.charAt( i );
			
			// Make sure the character is a dot or a digit.
			if( ch == '.' )
			{
				numDots++;
			}
			else if( ! Character.isDigit( ch ) )
			{
				// The character is neither a dot nor a digit, so the string
				// is invalid.
				
				return false;
			}
		}
		
		// Make sure the string has 3 dots and no empty part.
		if( numDots != 3 || versionString.startsWith( "." ) || versionString.endsWith( "." ) || versionString.indexOf( ".." ) >= 0 )
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Return the library portion of the product version.  For example,
	 * return the string "5.2.3".
	 */
	public String getLibraryVersion()
	{
		return( _versionString.substring( 0, _versionString.lastIndexOf( '.' ) ) );
	}
	
	/**
	 * Return the build number portion of the product version.
	 */
	public String getBuildNumber()
	{
		return( _versionString.substring( _versionString.lastIndexOf( '.' ) + 1 ) );
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo( Object other )
	{
		ProductVersion productVersion2 = (ProductVersion) other;
		
		return compareVersions( toString(), productVersion2.toString() );
	}
	
	/**
	 * Missing trailing parts count as 0, so 1.2 and 1.2.0 compare equal, while 1.2 and 1.2.1 give
	 * -1. A non-numeric part throws NumberFormatException.
	 */
	public static int compareVersions( String version1, String version2 )
	{
		StringTokenizer st1 = new StringTokenizer( version1, "." );
		StringTokenizer st2 = new StringTokenizer( version2, "." );
		
		while( st1.hasMoreTokens() )
		{
			int num1 = Integer.parseInt( st1.nextToken() );
			int num2 = 0;
			if( st2.hasMoreTokens() ) {
				num2 = Integer.parseInt( st2.nextToken() );
			}
			if( num1 > num2 ) {
				return 1;
			} else if( num1 < num2 ) {
				return -1;
			}
		}
		if( st2.hasMoreTokens() ) {
			// The remaining tokens of version2 are only zero-checked by comparing in reverse and
			// negating the result.
			return -compareVersions( version2, version1 );
		}
		return 0;
	}
	
	public boolean equals( ProductVersion version ) {
		return toString().equals( version.toString() );
	}
	
	public boolean equals( Object other ) {
		return other instanceof ProductVersion && equals( (ProductVersion) other );
	}
	
	public int hashCode() {
		return _versionString.hashCode();
	}
	
	public int toInteger() {

		int intValue = 0;
		int num;
		StringTokenizer st = new StringTokenizer( _versionString, "." );
		num = Integer.parseInt( st.nextToken() );
		num *= 100000000;
		intValue += num;
		num = Integer.parseInt( st.nextToken() );
		num *= 1000000;
		intValue += num;
		num = Integer.parseInt( st.nextToken() );
		num *= 1000;
		intValue += num;
		num = Integer.parseInt( st.nextToken() );
		intValue += num;

		return intValue;

	}
	
	public String toString() {
		
		return _versionString;
		
	}

}
