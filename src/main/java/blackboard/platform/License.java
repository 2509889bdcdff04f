/*
 * Holds one component's license terms (allowed server IPs, expiration, key, integer unit limits
 * and string parameters) and answers whether they hold now and on this host. isExpired and
 * isValidForThisServer feed assertIsLicensed, which throws a separate exception for each failed
 * check, while the key is checked separately through hasValidKey. Null stands for both "never
 * expires" and "any server IP", and Integer.MAX_VALUE stands for unlimited units. Both serializers
 * turn these values into their text forms. The nested XmlDef holds the element names, attribute
 * names and date format that the license file parser also uses.
 */
package blackboard.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

/**
 * <p>Defines a license on a component, including expiration date, allowed servers
 * and number of units for various units of measure.  Typically only a
 * {@link blackboard.platform.LicenseManager} should need to construct instances
 * of this class directly.</p>
 */
public final class License
{
    /**
     * A null expiration never expires, because isExpired tests for this value by identity, and
     * serializeAsXml writes it as "never".
     */
    public static final Date NO_EXPIRATION = null;
    
    /**
     * Serializers compare units with equals, so any Integer holding Integer.MAX_VALUE counts as
     * unlimited, not only this instance.
     */
    public static final Integer UNLIMITED_UNITS = new Integer( Integer.MAX_VALUE );
    public static final String UNLIMITED_UNITS_STRING = "unlimited";
    public static final String UNLIMITED_UNITS_DB_STRING = "NULL";

    /**
     * A null IP list allows every server: isValidForThisServer returns true before it reads the
     * array.
     */
    public static final String[] ALLOW_ANY_SERVER_IP = null;  // means 'any IP'

    /**
     * Stores the given references as they are; unitProps must map String names to Integer values,
     * because getUnitsParameter and serializeAsXml cast to those types.
     */
    public License( String component, String[] allowedIps, Date expiration, String key, Hashtable unitProps, Properties params )
    {
        _component = component;
        _allowedIps = allowedIps;
        _expiration = expiration;
        _key = key;
        _unitProps = unitProps;
        _params = params;
    }

    /**
     * Keeps every term of l except the key; the IP array, unit table and params object are shared
     * with l, not copied.
     */
    License( License l, String key )
    {
        this._component = l._component;
        this._allowedIps = l._allowedIps;
        this._expiration = l._expiration;
        this._key = key;
        this._unitProps = l._unitProps;
        this._params = l._params;
    }

    public String getComponent()
    {
        return _component;
    }
    
    public String[] getAllowedIps()
    {
        return _allowedIps;
    }
    
    public Date getExpiration()
    {
        return _expiration;
    }
    
    public String getKey()
    {
        return _key;
    }
    
    /**
     * Returns null when the unit is not listed.
     */
    public Integer getUnitsParameter( String propertyName )
    {   
        return (Integer) _unitProps.get( propertyName );
    }
    
    public String getParameter( String name )
    {
        return _params.getProperty( name );
    }

    /**
     * before is strict, so an expiration equal to the current instant does not count as expired
     * yet.
     */
    public boolean isExpired()
    {
        if ( _expiration == NO_EXPIRATION )
            return false;
        
        return _expiration.before( new Date() );
    }
    
    /**
     * The key check is delegated to LicenseUtil, which receives this whole license.
     */
    public boolean hasValidKey()
    {
        return LicenseUtil.isValidLicenseKey( this );
    }

    public void assertHasValidKey() throws BadLicenseKeyException
    {
        if ( ! hasValidKey() )
            throw new BadLicenseKeyException( "License for component '" + _component + "' has a bad key." );  
    }
    
    public boolean isValidForThisServer()
    {
        if ( _allowedIps == ALLOW_ANY_SERVER_IP )
            return true;
        
        for ( int i = 0; i < _allowedIps.length; i++ ) {
            if ( matchesLocalServer( _allowedIps[i] ) )
                return true;
        }
        
        return false;
    }
    
    /**
     * Expiry is checked first, so an expired license on a wrong server reports expiration; the key
     * is not checked here.
     */
    public void assertIsLicensed() throws LicenseExpiredException, UnlicensedServerException
    {
        if ( isExpired() )
            throw new LicenseExpiredException( "License for component '" + _component + "' has expired." );
            
        if ( ! isValidForThisServer() )
            throw new UnlicensedServerException( "License for component '" + _component + "' is not valid on this server." );
    }
    
    /**
     * Resolves the local host, then every address for its address text, and compares each textual
     * form to ip by exact string equality. An UnknownHostException prints its stack trace and
     * counts as no match.
     */
    private boolean matchesLocalServer( String ip )
    {
        try {
            InetAddress local = InetAddress.getLocalHost();
            InetAddress[] allLocalAddresses = InetAddress.getAllByName( local.getHostAddress() );
            for ( int i = 0; i < allLocalAddresses.length; i++ ) 
                if ( allLocalAddresses[i].getHostAddress().equals( ip ) )
                    return true;
                
            return false;
        } catch ( UnknownHostException e ) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * A null namePrefix becomes "". Each unit writes two entries. For example, with prefix "lic."
     * an unlimited unit "users" gives lic.units.users=unlimited and lic.units-db.users=NULL, while
     * 50 gives "50" in both. Expiration and allowed IPs are not written.
     */
    public void serializeAsProperties( Properties p, String namePrefix )
    {
        namePrefix = ( namePrefix == null ) ? "" : namePrefix;
        
        p.setProperty( namePrefix + "component", _component );
        p.setProperty( namePrefix + "key", _key );
                        
        Enumeration unitKeys = _unitProps.keys();
        while ( unitKeys.hasMoreElements() ) {
            String unitName = (String) unitKeys.nextElement();
            Object unitValue = _unitProps.get( unitName );
            
            if ( unitValue.equals( UNLIMITED_UNITS ) ) {
                p.setProperty( namePrefix + "units." + unitName, UNLIMITED_UNITS_STRING );
                p.setProperty( namePrefix + "units-db." + unitName, UNLIMITED_UNITS_DB_STRING );
            } else {    
                p.setProperty( namePrefix + "units." + unitName, unitValue.toString() );
                p.setProperty( namePrefix + "units-db." + unitName, unitValue.toString() );
            }
        }

        Enumeration paramKeys = _params.keys();
        while ( paramKeys.hasMoreElements() ) {
            String paramName = (String) paramKeys.nextElement();
            String paramValue = _params.getProperty( paramName );
            // Parameters are copied under "param.<name>" with their values unchanged.
            p.setProperty( namePrefix + "param." + paramName, paramValue );
        }
    }
    
    /**
     * Builds one license element with its attributes on separate lines, each ending in
     * lineSeparator. Units, then params, then allowed IPs follow as child elements.
     */
    public String serializeAsXml( String lineSeparator )
    {
        StringBuffer b = new StringBuffer();
        
        b.append( "  <" + XmlDef.LICENSE + " " + XmlDef.COMPONENT_ATTR + "=\"" + _component + "\"" + lineSeparator );
        // A null expiration becomes "never"; any other date is formatted with the shared
        // EXPIRATION_ATTR_FORMAT.
        String expirationStr = ( _expiration == NO_EXPIRATION ) ? XmlDef.EXPIRATION_ATTR_NEVER : XmlDef.EXPIRATION_ATTR_FORMAT.format( _expiration );
        b.append( "           " + XmlDef.EXPIRATION_ATTR + "=\"" + expirationStr + "\"" + lineSeparator );
        b.append( "           " + XmlDef.KEY_ATTR + "=\"" + _key + "\">" + lineSeparator );

        Enumeration e = _unitProps.keys();
        while ( e.hasMoreElements() ) {

            String nextUnitName = (String) e.nextElement();
            Integer nextUnitVal = (Integer) _unitProps.get( nextUnitName );
            // Integer.MAX_VALUE is written as "unlimited", which LicenseManager's parser maps back
            // to Integer.MAX_VALUE.
            String nextUnitValStr = nextUnitVal.equals( UNLIMITED_UNITS ) ? XmlDef.UNITS_VALUE_ATTR_UNLIMITED : String.valueOf( nextUnitVal.intValue() );
            b.append( "    <" + XmlDef.UNITS + " " + XmlDef.NAME_ATTR + "=\"" + nextUnitName + "\" " + XmlDef.VALUE_ATTR + "=\"" + nextUnitValStr + "\"/>" + lineSeparator );
        }

        e = _params.keys();
        while ( e.hasMoreElements() ) {

            String nextParamName = (String) e.nextElement();
            String nextParamVal = (String) _params.get( nextParamName );
            b.append( "    <" + XmlDef.PARAM + " " + XmlDef.NAME_ATTR + "=\"" + nextParamName + "\" " + XmlDef.VALUE_ATTR + "=\"" + nextParamVal + "\"/>" + lineSeparator );
        }
        
        // A null list is written as a single element with value "any". The parser turns that back
        // into null only when it is the sole allow-server-ip element.
        if ( _allowedIps == null )
            b.append( "    <" + XmlDef.ALLOW_SERVER_IP + " " + XmlDef.VALUE_ATTR + "=\"" + XmlDef.ALLOW_SERVER_IP_VALUE_ATTR_ANY + "\"/>" + lineSeparator );
        else {
            for ( int i = 0; i < _allowedIps.length; i++ ) {
                b.append( "    <" + XmlDef.ALLOW_SERVER_IP + " " + XmlDef.VALUE_ATTR + "=\"" + _allowedIps[i] + "\"/>" + lineSeparator );
            }
        }
        
        b.append( "  </" + XmlDef.LICENSE + ">" + lineSeparator );
        
        return b.toString();
    }
    
    /**
     * The indentation mirrors the file's nesting: root attributes, then license attributes, then
     * the attributes of the child elements.
     */
    public static final class XmlDef
    {
        public static final String BLACKBOARD_LICENSES = "blackboard-licenses";
            public static final String PRODUCT_NAME_ATTR = "product-name";
            public static final String CLIENT_ID_ATTR = "client-id";
            public static final String PRODUCT_OWNED_ID_ATTR  = "product-owned-id";
            public static final String LICENSE = "license";
                public static final String COMPONENT_ATTR = "component";
                public static final String EXPIRATION_ATTR = "expiration";
                    public static final String EXPIRATION_ATTR_NEVER = "never";
                public static final String KEY_ATTR = "key";
            public static final String ALLOW_SERVER_IP = "allow-server-ip";
                public static final String ALLOW_SERVER_IP_VALUE_ATTR_ANY = "any";
            public static final String PARAM = "param";
            public static final String UNITS = "units";
                public static final String NAME_ATTR = "name";
                public static final String VALUE_ATTR = "value";
                    public static final String UNITS_VALUE_ATTR_UNLIMITED = "unlimited";
        
        /**
         * Produces text like "2030-01-31 23:59:59 EST". The static block fixes the output zone to
         * EST so that written dates do not depend on the server's zone.
         */
        public static final SimpleDateFormat EXPIRATION_ATTR_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss z" );
        static { EXPIRATION_ATTR_FORMAT.setTimeZone( TimeZone.getTimeZone( "EST" ) ); }
    }
    
    
    // instance variables
    protected String _component;
    /**
     * Null means any server may run the component.
     */
    protected String[] _allowedIps;
    /**
     * Null means the license never expires.
     */
    protected Date _expiration;
    protected String _key;
    protected Properties _params;
    /**
     * Maps each unit name to an Integer, where Integer.MAX_VALUE means unlimited.
     */
    protected Hashtable _unitProps;
}
