package blackboard.apis.chalk;

import blackboard.data.ValidationException;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>A <code>ChalkTitle</code> holds content that conforms to the Chalk specification. It provides
 * methods for setting and reading conforming providers, and it serves as a container of all the
 * content associated with the providers.</p>
 */
public class ChalkTitle {
    /**
     * The class is looked up once by name and cached in titleClass.
     */
    public static final DataType DATA_TYPE = new DataType(ChalkTitle.titleClass == null ?  (ChalkTitle.titleClass = loadClass("blackboard.apis.chalk.ChalkTitle")) : ChalkTitle.titleClass);
    private Id _id;
    private String _version;
    private Calendar _expires;
    /**
     * Holds the caller's own list, not a copy. Lookups and validation cast its elements to
     * ChalkProvider.
     */
    private List _providerList;

    /**
     * Get the database identifier for this object.
     *
     * @return The database identifier.
     */
    public Id getId() {
        return _id;
    }
    /**
     * Set the database identifier.
     *
     * @param id The database identifier.
     */
    public void setId(Id id) {
        _id = id;
    }
    /**
     * Get the version for the Chalk Title.
     *
     * @return The version.
     */
    public String getVersion() {
        return _version;
    }
    /**
     * Set the version for the Chalk Title. The version is not enforced to conform to any syntax. The only
     * requirement is that it be well defined.
     *
     * @param version The version chosen for the Chalk Title.
     */
    public void setVersion(String version) {
        _version = version;
    }
    /**
     * Get the time when the object expires.
     *
     * @return The expiration date for the Chalk Title.
     */
    public Calendar getExpires() {
        return _expires;
    }
    /**
     * Set the time for expiring the Chalk Title. A Chalk Title without an expiration
     * date does not pass validation.
     *
     * @param expires The expiration date for the Chalk Title.
     */
    public void setExpires(Calendar expires) {
        _expires = expires;
    }
    /**
     * Get the reference to the list of ChalkProvider objects.
     *
     * @return The List of ChalkProvider objects; the reference is <code>null</code> unless a list
     * has been set by calling the <code>setProviders(List providers)</code> method.
     */
    public List getProviders() {
        return _providerList;
    }
    /**
     * Use this method to set the list of ChalkProvider objects. It is up to you to ensure
     * that the objects you set are well-formed (subject to validation rules).
     *
     * @param providers The List of ChalkProvider elements. If you are setting the Providers reference to
     * the value <code>null</code> or an empty List, then the Title becomes invalid because every Chalk
     * title requires at least one provider.
     */
    public void setProviders(List providers) {
        _providerList = providers;
    }
    /**
     * Look up a ChalkProvider object by its UID.
     *
     * @param uid The provider UID to search.
     * @return The reference to the appropriate ChalkProvider object; otherwise,
     * it returns <code>null</code>.
     */
    public ChalkProvider lookupProviderByUID(String uid) {
        ChalkProvider result = null;
        if (_providerList != null) {
            Iterator sequence = _providerList.iterator();
            ChalkProvider p;
            while (sequence.hasNext()) {
                p = (ChalkProvider) sequence.next();
                // uid must not be null. A provider whose UID is null never matches, and only the
                // first match is returned.
                if (uid.equals(p.getUID())) {
                    result = p;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Make sure the chalk title is well-formed. If the title meets all
     * constraints, then this method returns with no exceptions. If the
     * parameter <code>deep</code> is <code>true</code>, the contained
     * providers are validated as well.
     *
     * @param deep Use <code>true</code> to perform a deep validation;
     * otherwise, use <code>false</code>.
     * @throws ValidationException Thrown if this object is not well-formed.
     */
    public void validate(boolean deep) throws ValidationException {
        // Every check adds to one report before assertIsValid is called, so one call sees all
        // violations together.
        ValidationReport report = new ValidationReport();
        validate(report, deep);
        report.assertIsValid();
    }
    /**
     * Validate the Chalk Title using <code>ValidationReport</code>.
     *
     * @param report The report that collects constraint violations.
     * @param deep Use <code>true</code> to perform a deep validation;
     * otherwise, use <code>false</code>.
     */
    public void validate(ValidationReport report, boolean deep) {
        // These three checks are independent, not chained, so each missing part is reported on its
        // own.
        report.assertTrue(_expires != null, "Expiration date not defined.",
            "Chalk Titles must have an expiration date.");
        report.assertTrue(_providerList != null && !(_providerList.isEmpty()),
            "No providers are defined.", "Chalk Title must contain at least one provider.");
        report.assertTrue(_version != null, "Version not defined.", "Chalk titles must have a well-defined version.");

        // The null guard keeps deep validation from failing on a missing list, which the check
        // above already reports. An empty list has nothing to check.
        if (deep && _providerList != null) {
            Set memory = new HashSet();
            String uid;

            Iterator sequence = _providerList.iterator();
            while (sequence.hasNext()) {
                ChalkProvider provider = (ChalkProvider) sequence.next();
                uid = provider.getUID();
                // Each UID is checked against those already seen before it is added, so every
                // repeat after the first is reported. A null UID counts like any other value.
                report.assertTrue(!memory.contains(uid), "Duplicate provider [uid='" + uid + "']", "The uid for each provider must be unique within a Chalk Title.");
                memory.add(uid);
                provider.validate(report, deep);
            }
        }
    }
    // <<< Internal >>>
    static Class titleClass;

    /**
     * Turns the checked exception into an Error so the DATA_TYPE initializer can call this without
     * handling it.
     */
    static Class loadClass(String className)  {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
