package blackboard.apis.chalk;

import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PkId;

/**
 * <p>The <code>ChalkProviderResource</code> stores information about a resource in a Chalk provider.
 * Individual resources in a provider are launched within a course context with the following URL:</p>
 * <blockquote>/webapps/chalkbox/launch?course_key=@X@course.batch_uid@X@&resource_key=encoded:provider-uid/resource-code</blockquote>
 */
public class ChalkProviderResource extends ChalkObject {
    /**
     * The class is looked up once by name and cached in resourceClass. If it cannot be found,
     * NoClassDefFoundError is thrown while this class initializes.
     */
    public static final DataType DATA_TYPE = new DataType(ChalkProviderResource.resourceClass == null ?  (ChalkProviderResource.resourceClass = loadClass("blackboard.apis.chalk.ChalkProviderResource")) : ChalkProviderResource.resourceClass);

    private PkId _id;
    private ChalkResourceUID _uid;
    private String _url;
    private Id _titleId;
    private Id _providerId;
    private Id _viewId;
    private boolean _isProtected;

    /**
     * Get the database identifier for this object.
     *
     * @return The database identification number.
     */
    public Id getId() {
        return _id;
    }
    /**
     * Set the database identifier for this object.
     *
     * @param id The database identifier.
     */
    public void setId(Id id) {
        // Only PkId instances are accepted; any other Id implementation throws ClassCastException
        // here.
        _id = (PkId) id;
    }
    /**
     * Get the database identifier of the Chalk Title that contains this
     * object.
     *
     * @return The database identifier for the containing Chalk Title.
     */
    public Id getTitleId() {
        return _titleId;
    }
    /**
     * Set the database identifier of the Chalk Title that contains this
     * object.
     *
     * @param id The database identifier of the containing Chalk Title.
     */
    public void setTitleId(Id id) {
        _titleId = id;
    }
    /**
     * Get the database identifier for the parent provider of this object.
     *
     * @return The database identifier for the parent provider.
     */
    public Id getProviderId() {
        return _providerId;
    }
    /**
     * Set the database identifier for the parent provider of this
     * object.
     *
     * @param id The database identifier for the parent provider.
     */
    public void setProviderId(Id id) {
        _providerId = id;
    }
    /**
     * Get the database identifier for the Chalk Title View that contains
     * this object.
     *
     * @return The database identifier for the parent Chalk Title View.
     */
    public Id getTitleViewId() {
        return _viewId;
    }
    /**
     * Set the database identifier for the parent Chalk Title View.
     *
     * @param id The database identifier for the parent Chalk Title View.
     */
    public void setTitleViewId(Id id) {
        _viewId = id;
    }
    /**
     * Returns the whole UID object, which is null until one is set.
     */
    public ChalkResourceUID getUID() {
        return _uid;
    }
    /**
     * Get the locally scoped resource code for this resource.
     *
     * @return The resource code, or <code>null</code> if no UID is set.
     */
    public String getCode() {
        // A resource without a UID reports a null code instead of throwing.
        return _uid == null ? null : _uid.getResourceCode();
    }
    /**
     * Use this method to change the code for this resource. The provider UID and
     * Chalk Title code of the current UID are kept. Resource codes may be at most
     * 32 characters long.
     *
     * @param code The new locally scoped resource code.
     */
    public void setCode(String code) {
        // A UID must already be set, because its provider UID and title code are copied into the
        // new one. The code is not checked here, only in validate.
        _uid = new ChalkResourceUID(_uid.getProviderUID(), _uid.getChalkTitleCode(), code);
    }
    /**
     * Set the ChalkResourceUID for this resource.
     *
     * @param uid The ChalkResourceUID for the object.
     */
    public void setChalkResourceUID(ChalkResourceUID uid) {
        _uid = uid;
    }
    /**
     * Determine if this resource is protected or not.
     *
     * @return Returns <code>true</code> if this resource is protected; otherwise, returns
     * <code>false</code>.
     */
	public boolean isProtected() {
		return _isProtected;
	}
	/**
	 * Use this method to change whether or not this resource is protected.
	 *
	 * @param truthValue Use <code>true</code> to mark this resource as protected; otherwise, use <code>false</code>.
	 */
	public void isProtected(boolean truthValue) {
		_isProtected = truthValue;
	}
	/**
     * Get URL for the resource.
     *
     * @return The URL for the resource.
     */
    public String getURL() {
        return _url;
    }
    /**
     * Set the URL for the resource.
     *
     * @param url The URL for the resource.
     */
    public void setURL(String url) {
        _url = url;
    }
    /**
     * Make sure the ChalkResource is well formed: the UID must be defined and the
     * resource code must be a valid name of at most 32 characters.
     *
     * @param report The report that collects constraint violations.
     * @param deep Use <code>true</code> to perform a deep validation; otherwise, use <code>false</code>.
     */
    public void validate(ValidationReport report, boolean deep) {
        // The checks are chained with && so each one runs only when the earlier ones pass. A
        // missing UID skips the code checks, which would otherwise dereference it. An invalid code
        // is not also reported as too long.
        boolean uidOk = report.assertTrue(_uid != null,
                "UID not defined.", "Chalk resources must have a well-defined UID") &&
                report.assertTrue(isValidName(_uid.getResourceCode()), "Invalid resource code",
                "Resource codes can only contain the following characters: letters, numbers, underscore, dash, period") &&
                report.assertTrue(_uid.getResourceCode().length() <= 32, "Resource code too long: " + _uid.getResourceCode(),
                "Resources codes cannot exceed 32 characters");
    }
    // <<< Internal >>>
    static Class resourceClass;
    /**
     * Turns the checked ClassNotFoundException into an Error so the DATA_TYPE initializer can call
     * this without handling it.
     */
    static Class loadClass(String className)  {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
