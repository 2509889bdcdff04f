package blackboard.apis.chalk;

import java.net.URLEncoder;

/**
 * A <code>ChalkResourceUID</code> object identifies a Chalk resource. It can be
 * constructed from the distinct terms of a fully qualified UID. Alternately, it can be
 * parsed from a string value.
 *
 */
public class ChalkResourceUID {
    /** Path of the launch servlet used in resource URLs. **/
    private static final String LAUNCH_SERVLET = "/webapps/chalkbox/launch?";
    private String _providerUID;
    private String _titleCode;
    private String _resourceCode;
    private String _value;
    /**
     * Instantiate a ChalkUID object from its distinct terms.
     *
     * @param providerUID The UID of the provider hosting the resource.
     * @param titleCode The code of the Chalk Title containing the resource.
     * @param resourceCode The code of the Chalk resource within the Chalk Title and provider.
     */
    public ChalkResourceUID(String providerUID, String titleCode, String resourceCode) {
        _providerUID = providerUID;
        _titleCode = titleCode;
        _resourceCode = resourceCode;
        // The text form is built once here, and the fields are never reassigned, so getValue,
        // toString and both URLs always agree. A null term appears as "null": for example, (null,
        // "t", "r") gives "null:t/r".
        _value = _providerUID + ":" + _titleCode + "/" + _resourceCode;
    }
    /**
     * Construct a new ChalkResourceUID object from its textual representation.
     *
     * @param value The string representation of the ChalkResourceUID object, which has the syntax
     * <code>providerUID:titleUID/resourceCode</code>.
     * @return The ChalkResourceUID object represented by string value <code>value</code>.
     * @throws InvalidChalkResourceUIDException Thrown when the string representation does not
     * conform to the correct syntax.
     */
    public static ChalkResourceUID parse(String value) throws InvalidChalkResourceUIDException {
        // Only the first ':' and the first '/' are used. For "p:a:b/c/d" the provider is "p", the
        // title is "a:b" and the resource is "c/d".
        int colon = value.indexOf(':');
        int slash = value.indexOf('/');

        // A '/' before the first ':' is rejected, so a parsed provider UID holds neither
        // character. Empty terms pass: ":/" yields three empty strings.
        if (colon == -1 || slash == -1 || slash < colon)
            throw new InvalidChalkResourceUIDException(value);

        String providerUID = value.substring(0, colon);
        String titleUID = value.substring(colon+1, slash);
        String resourceCode = value.substring(slash+1);

        return new ChalkResourceUID(providerUID, titleUID, resourceCode);
    }
    /**
     * Get the UID for the Chalk Provider hosting this resource.
     *
     * @return The UID of the Chalk Provider hosting this resource.
     */
    public String getProviderUID() {
        return _providerUID;
    }
    /**
     * Get the code assigned to the Chalk Title containing this resource.
     *
     * @return The code for the enclosing Chalk Title.
     */
    public String getChalkTitleCode() {
        return _titleCode;
    }
    /**
     * Get the code assigned to the resource by the provider.
     *
     * @return The code of this resource.
     */
    public String getResourceCode() {
        return _resourceCode;
    }
    /**
     * Get this object's string representation.
     *
     * @return The string representation of this object. The syntax used
     * for the string representation is as follows: <code>providerUID:titleUID/resourceCode</code>.
     */
    public String getValue() {
        return _value;
    }
    /**
     * Create a nicely formatted string representation of the object.
     *
     * @return A string representation of this object which conforms to the following syntax:
     * <code>providerUID:titleUID/resourceCode</code>.
     */
    public String toString() {
        return _value;
    }
    /**
     * Generate a URL that can be used to link to this resource.
     *
     * @return A URL for accessing the resource. The URL has the following syntax,
     * with the resource key URL-encoded:
     * <code>/webapps/chalkbox/launch?course_key=@X@course.batch_uid@X@&resource_key=provider-uid:chalk-title-code/resource-code</code>.
     */
    public String toURL() {
        // Only the resource key is encoded, using the platform default charset, and ':' and '/'
        // become %3A and %2F. The course_key placeholder stays literal.
        return LAUNCH_SERVLET + "course_key=@X@course.batch_uid@X@&resource_key=" + URLEncoder.encode(_value);
    }
    /**
     * Generate a URL that can be used to link to this resource in a generalized provider.
     *
     * @return A URL for accessing the generalized provider's resource. The
     * syntax is as follows, with the resource key URL-encoded:
     * <code>/webapps/chalkbox/launch?course_key=@X@course.batch_uid@X@&resource_key=provider-uid:/resource-code</code>.
     */
    public String toGeneralizedURL() {
        // The title code is left out, so the key has an empty title term, e.g. "p:/r".
        String resourceKey = _providerUID + ":/" + _resourceCode;
        return LAUNCH_SERVLET + "course_key=@X@course.batch_uid@X@&resource_key=" + URLEncoder.encode(resourceKey);
    }
}
