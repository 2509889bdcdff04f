package blackboard.platform;

import blackboard.base.InitializationException;
import blackboard.persist.PersistenceException;
import blackboard.util.TextFormat;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>Acts as a gateway between the license information encoded in license keys
 * and the on-disk license file.  Clients use a license manager instance to query
 * for license information and to assert permission to perform a function.</p>
 * <p>The license file is an XML document with one <code>license</code> element
 * per licensed component, each carrying an expiration, a key, units, parameters
 * and allowed server IPs.  The root element holds the product name, client id,
 * product owned id and key.</p>
 */
public final class LicenseManager
{
    /**
     * Leaves every field unset. Only getInstance uses it, and it must call init before returning
     * the instance.
     */
    private LicenseManager( File licenseFile )
    {
        _licenseFile = licenseFile;
    }
    
    public LicenseManager( String productName, String clientId, String productOwnedId, License[] licenses, String key )
    {
        // The TreeMap keeps licenses ordered by component name. If two licenses share a component
        // name, the later array entry wins.
        TreeMap compToLicense = new TreeMap();
        for ( int i = 0; i < licenses.length; i++ )
            compToLicense.put( licenses[i].getComponent(), licenses[i] );
        
        _componentNameToLicense = compToLicense;
        _productNameInLicenseFile = productName;
        _productOwnedId = productOwnedId;
        _clientId = clientId;
        _key = key;
    }
    
    private void init( boolean validate ) throws InitializationException
    {
        // A missing file yields a manager with no licenses, blank identifiers and a fixed key, and
        // validation is skipped. _productNameKey stays null on this path.
        if ( !_licenseFile.exists() ) 
        {
            _componentNameToLicense = new TreeMap();
            _productNameInLicenseFile = "";
            _productOwnedId = "";
            _clientId = "";
            _key = "2EDF2958166561C5C08CD228E53BBCDC";
            return;
        }

        // A file that exists but cannot be read is an error rather than being treated as absent.
        if ( !_licenseFile.canRead() )
            throw new InitializationException( "Bad license file: " + _licenseFile.getAbsolutePath() );

        LicenseFileParser.parseLicenseFile( _licenseFile.getAbsolutePath(), this );
        
        // Validation must follow parsing because it reads the fields the parser fills in. Passing
        // validate as false accepts whatever keys the file holds.
        if ( validate && !LicenseUtil.isValidLicenseManagerKey( this ) )
            throw new InitializationException( "License File is not valid, the keys are not correct: " + _licenseFile.getAbsolutePath() );
        
        try
        {
            // Turns the product name into the stem for bundle keys, e.g. "My Product" becomes
            // "My_Product".
            _productNameKey = TextFormat.noRegExReplace( _productNameInLicenseFile, " ", "_" );
        }
        catch (Exception e)
        {
            throw new InitializationException( "Could not initialize product names." , e );
        }

    }

    public String getProductName()
    {
        return _productNameInLicenseFile;
    }
    
    public String getProductOwnedId()
    {
        return _productOwnedId;
    }
    
    public String getClientId()
    {
        return _clientId;
    }
    
    public String getKey()
    {
        return _key;
    }

    /**
     * Answers if, at this time, a component is legally and validly licensed to
     * run in the system environment and associated licensed parameters.
     */
    public boolean isLicensed( String componentName )
    {
        License l = (License) _componentNameToLicense.get( componentName );
        // Unlike assertIsLicensed, this also requires a valid key. It short-circuits on a missing
        // license, so null never reaches the later checks.
        return l != null && !l.isExpired() && l.hasValidKey() && l.isValidForThisServer(); 
    }
    
    /**
     * Tests if a component is licensed and, if not, throws an informative exception.
     * @throws LicenseNotFoundException
     * @throws LicenseExpiredException
     * @throws UnlicensedServerException
     */
    public void assertIsLicensed( String componentName ) throws LicenseNotFoundException, LicenseExpiredException, UnlicensedServerException
    {
        // Checks only expiry and server, not the key.
        License l = lookupLicense( componentName );
        l.assertIsLicensed();
    }
    
    /**
     * Wraps the checked license exceptions in an unchecked one for callers that cannot declare
     * them.
     */
    public void runtimeAssertIsLicensed( String componentName ) throws RuntimeBbServiceException
    {
        try {
            assertIsLicensed( componentName );
        } catch ( LicenseException e ) {
            throw new RuntimeBbServiceException( e );
        }
    }
    
    /**
     * Only a missing license raises here. Expiry and server are not checked, whatever the throws
     * clause lists.
     */
    public Date getLicenseExpiration( String componentName ) throws LicenseNotFoundException, LicenseExpiredException, UnlicensedServerException
    {
        License l = lookupLicense( componentName );
        return l.getExpiration();
    }    

    public Integer getLicenseUnitsParameter( String componentName, String propertyName ) throws LicenseNotFoundException, LicenseExpiredException, UnlicensedServerException
    {
        License l = lookupLicense( componentName );
        return l.getUnitsParameter( propertyName );
    }
    
    public boolean isLicenseUnitsParameterUnlimited( String componentName, String propertyName ) throws LicenseNotFoundException, LicenseExpiredException, UnlicensedServerException
    {
        Integer val = getLicenseUnitsParameter( componentName, propertyName );
        // An absent unit counts as limited. Only Integer.MAX_VALUE, the parsed form of
        // "unlimited", answers true.
        return ( val == null ) ? false : val.intValue() == Integer.MAX_VALUE;
    }
    
    public String getLicenseParameter( String componentName, String propertyName ) throws LicenseNotFoundException, LicenseExpiredException, UnlicensedServerException
    {
        License l = lookupLicense( componentName );
        return l.getParameter( propertyName );
    }
    
    public License lookupLicense( String componentName ) throws LicenseNotFoundException
    {
        License l = (License) _componentNameToLicense.get( componentName );
        if ( l == null )
            throw new LicenseNotFoundException( "License for component '" + componentName + "' not found." );
        
        return l;
    }

    /**
     * Does not consult the license table, so a descriptor is returned even for unknown components.
     */
    public LicenseDescriptor lookupLicenseDescriptor( String componentName )
    {
        LicenseDescriptor ld = new LicenseDescriptor( componentName );
        return ld;
    }
    
    public License[] listLicenses()
    {
        // The result is ordered by component name because the map is a TreeMap.
        return (License[]) _componentNameToLicense.values().toArray( new License[ _componentNameToLicense.size() ] );
    }
    
    /**
     * <p>Answers an instance of a LicenseManager based on the data in the given
     * license file.  If the given file does not exist on disk, a LicenseManager
     * without any licenses is created instead.</p>
     * @param licenseFile the license file on disk that has all license information.
     * @param validate whether the license manager key is checked after parsing.
     * @return <code>LicenseManager</code> the parsed license manager instance
     * given a license file on disk.
     * @throws InitializationException when the license file cannot be read, parsed or validated.
     */
    public final static LicenseManager getInstance( File licenseFile, boolean validate ) throws InitializationException
    {
        LicenseManager lm = new LicenseManager( licenseFile );
        lm.init( validate );
        return lm;
    }
    
    public final static LicenseManager getInstance( File licenseFile ) throws InitializationException
    {
        // Defaults to validating the manager key.
        return LicenseManager.getInstance( licenseFile, true );
    }

    private static final class LicenseFileParser
    {
        static void parseLicenseFile( String filePath, LicenseManager lm ) throws InitializationException
        {
            Document doc = null;
            try {

                doc = XmlUtil.createDocFromFile( filePath );
                if ( doc == null )
			        throw new InitializationException( "Unable to create doc from license file: " + filePath );

                TreeMap licenses = new TreeMap();

                Element rootElem = doc.getDocumentElement();
                // DOM getAttribute returns an empty string for an absent attribute, so missing
                // root attributes become "" rather than null.
                String productName = rootElem.getAttribute( License.XmlDef.PRODUCT_NAME_ATTR );
                String productOwnedId = rootElem.getAttribute( License.XmlDef.PRODUCT_OWNED_ID_ATTR );
                String clientId = rootElem.getAttribute( License.XmlDef.CLIENT_ID_ATTR );
                String key = rootElem.getAttribute( License.XmlDef.KEY_ATTR );

                // Matches license elements at any depth, in document order. If a component name
                // repeats, the last element wins.
                NodeList list = doc.getElementsByTagName( License.XmlDef.LICENSE );
                for ( int i = 0; i < list.getLength(); i++ ) {
                    if ( list.item(i).getNodeType() == Node.ELEMENT_NODE ) {
                        License next = elementToLicense( (Element) list.item( i ) );
                        licenses.put( next.getComponent(), next );
                    }
                }
    			
                // Fields are assigned only after every license has parsed, so a failure part way
                // through leaves the manager's fields untouched.
                lm._componentNameToLicense = licenses;
                lm._productNameInLicenseFile = productName;
                lm._productOwnedId = productOwnedId;
                lm._clientId = clientId;
                lm._key = key;
            } catch (FileNotFoundException e) {
				throw new InitializationException("Can't find license file: " + filePath, e);
            } catch (IOException e) {
				throw new InitializationException("Exception while parsing license file: " + filePath, e);
            } catch(SAXException e){
                throw new InitializationException("Exception while parsing license file: " + filePath, e);     	    
            } catch (Exception e) {
		    	throw new InitializationException("Exception while parsing license file: " + filePath, e);
            }
        }
        
        private static License elementToLicense( Element element ) throws InitializationException
        {
            String componentName = element.getAttribute( License.XmlDef.COMPONENT_ATTR );
            String expirationStr = element.getAttribute( License.XmlDef.EXPIRATION_ATTR );
            String key = element.getAttribute( License.XmlDef.KEY_ATTR );
            Properties units = XmlUtil.getProperties( element, License.XmlDef.UNITS );
            Properties params = XmlUtil.getProperties( element, License.XmlDef.PARAM );
            String[] serverIps = XmlUtil.getValueElementValues( element, License.XmlDef.ALLOW_SERVER_IP );
            
            Date expirationDate = formatExpiration( expirationStr );
            Hashtable unitsHash = formatUnits( units );

            return new License( componentName, formatAllowedServers( serverIps ), expirationDate, key, unitsHash, params ); 
        }

        private static String[] formatAllowedServers( String[] serverIps )
        {
            // Only a single "any" entry, in any letter case, means every server. "any" listed
            // alongside other IPs stays a literal entry.
            if ( serverIps.length == 1 && serverIps[0].equalsIgnoreCase( License.XmlDef.ALLOW_SERVER_IP_VALUE_ATTR_ANY ) )
                return null;
            else
                return serverIps;
        }
        
        private static Date formatExpiration( String expirationStr ) throws InitializationException
        {
            // "never", in any letter case, means no expiration. Anything else must match the
            // pattern "yyyy-MM-dd HH:mm:ss z", or initialization fails.
            if ( expirationStr.equalsIgnoreCase( License.XmlDef.EXPIRATION_ATTR_NEVER ) )
                return License.NO_EXPIRATION;

            try {
                return License.XmlDef.EXPIRATION_ATTR_FORMAT.parse( expirationStr );
            } catch ( ParseException e ) {
                throw new InitializationException( "Bad format for date in license file: " + expirationStr, e );
            }
        }
        
        private static Hashtable formatUnits( Properties props ) throws InitializationException
        {
            Hashtable ret = new Hashtable();
            Enumeration e = props.propertyNames();
            while ( e.hasMoreElements() ) {
                String name = (String) e.nextElement();
                String valStr = (String) props.get( name );
                Integer integer;

                // "unlimited" in any letter case becomes 2147483647, "50" becomes 50, and "5x"
                // fails initialization.
                if ( valStr.equalsIgnoreCase( License.UNLIMITED_UNITS_STRING ) ) {
                    integer = new Integer( Integer.MAX_VALUE );
                } else {
                    try {
                        integer = new Integer( Integer.parseInt( valStr ) );
                    } catch ( NumberFormatException nfx ) {
                        throw new InitializationException( "Illegal value '" + valStr + "' for units: " + name + " in license file.", nfx );
                    }
                }
                
                ret.put( name, integer );
            }
            
            return ret;
        }

    }

    public String getBuildNumber()
    {
        // Computed once and cached. A PersistenceException is rethrown unchecked.
        if ( _buildNumber == null )
            try {
                _buildNumber = LicenseUtil.getBuildNumber();
            } catch (PersistenceException e) {
                throw new RuntimeException( e );
            }
            
        return _buildNumber;
    }

    /**
     * Answers our long product name as found in a .properties file given the product key.
     * @return <code>String</code> our Long product name.
     */
    public String getLongProductName()
    {
        return getString( "product_name_long" );
    }

    /**
     * Answers our long product name in its HTML form, as found in a .properties file
     * given the product key.
     * @return <code>String</code> our Long product name.
     */
    public String getLongProductNameHtml()
    {
        return getString( "product_name_long_html" );
    }

    /**
     * Answers our long product name in its HTML form with trademark, as found in a
     * .properties file given the product key.
     * @return <code>String</code> our Long product name.
     */
    public String getLongProductNameHtmlTm()
    {
        return getString( "product_name_long_html.tm" );
    }


    /**
     * Answers the major release number of this version of the codebase, derived
     * from the build number.
     * @return <code>String</code> the major release number of this codebase
     */
    public String getMajorReleaseNumber()
    {
        // Derived lazily from the build number and cached, like the update name and app pack.
        if ( _majorReleaseNumber == null ) 
            _majorReleaseNumber = LicenseUtil.getMajorReleaseNumber( getBuildNumber() );
                
        return _majorReleaseNumber; 
    }
    
    /**
     * Answers our product family name as found in a .properties file
     * given the product key.
     * @return <code>String</code> our product family name.
     */
    public String getProductFamilyName()
    {
        return getString( "product_family_name" );
    }

    /**
     * Answers our product family name in its HTML form, as found in a .properties file
     * given the product key.
     * @return <code>String</code> our product family name.
     */
    public String getProductFamilyNameHtml()
    {
        return getString( "product_family_name_html" );
    }

    /**
     * Answers our product family name in its HTML form with trademark, as found in a
     * .properties file given the product key.
     * @return <code>String</code> our product family name.
     */
    public String getProductFamilyNameHtmlTm()
    {
        return getString( "product_family_name_html.tm" );
    }

    /**
     * Answers our minor update name, derived from the build number.
     * @return <code>String</code> of our minor update name.
     */
    public String getUpdateName()
    {
        if (_updateName == null)
            _updateName = LicenseUtil.getUpdateName( getBuildNumber() );
        return _updateName;
    }

    /**
     * Answers our long update name, built from the major release number and app pack.
     * @return <code>String</code> of our long update name.
     */
    public String getUpdateNameLong()
    {
        // Arguments are passed in this order: major release number, then app pack.
        return getString( "update_name_long", new String[] {getMajorReleaseNumber(), getAppPack()} );
    }

    /**
     * Answers the HTML product family name combined with the update name.
     */
    public String getFamilyNameUpdateHtml()
    {

        // Reads the license_info bundle directly rather than using the product-specific key
        // lookup. It fills in the HTML family name, then the update name.
        return BbServiceManager.getBundleManager().getBundle( "license_info" )
            .getString( "family_name_update_html",
                        new String[] {getProductFamilyNameHtml(), getUpdateName()} );

    }

    /**
     * Answers a string representating the App Pack version.
     * @return <code>String</code> app pack representation.
     */
    public String getAppPack()
    {
        if ( _appPack == null )
            _appPack = LicenseUtil.getAppPackNumber( getBuildNumber() );
        return _appPack;
    }

    private String getString( String keyStub )
    {
        // Keys are built from _productNameKey, which is null when no license file existed.
        return LicenseUtil.getNameString( _productNameKey, keyStub );
    }

    private String getString( String keyStub, String[] args )
    {
        return LicenseUtil.getNameString( _productNameKey, keyStub, args );
    }

    // instance variables
    private File _licenseFile;
    private TreeMap _componentNameToLicense;
    private String _productNameInLicenseFile;
    private String _clientId;
    private String _productOwnedId;
    private String _key;
    static String DEFAULT_PRODUCT_NAME_KEY = "Blackboard_Learning_System";
    private String _productNameKey;

    private String _majorReleaseNumber;
    private String _buildNumber;
    private String _appPack;
    private String _updateName;


}
