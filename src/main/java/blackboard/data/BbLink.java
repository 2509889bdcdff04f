package blackboard.data;

/**
 * Contains the data properties of a link: name, URL and description.
 */
public class BbLink {
    /**
     * All three properties live here under the names "Name", "Url" and "Description". Keys are
     * case-sensitive, so getters and setters must use the same spelling.
     */
    private BbAttributes _bbAttributes = new BbAttributes();

    /**
     * Constructor.
     */
    public BbLink() {
        // Creates the three attributes with null values, so the getters never hit the missing-name
        // exception and return the safe string instead.
        this(null, null, null);
    }

    /**
     * Constructor.
     *
     * @param strName        the link name
     * @param strUrl         the link URL
     * @param strDescription the link description
     */
    public BbLink(String strName, String strUrl, String strDescription) {
        // Creating them here fixes their type as STRING; all three start set and dirty.
        _bbAttributes.setString("Name", strName);
        _bbAttributes.setString("Url", strUrl);
        _bbAttributes.setString("Description", strDescription);
    }

    /**
     * Gets the BbAttributes for the BbObject instance.
     *
     * @return the BbAttributes.
     */
    public BbAttributes getBbAttributes() {
        // Returns the live collection. Storing another type under these names, for example through
        // setObject("Name", x), throws because their type is fixed.
        return _bbAttributes;
    }

    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Getter for the link name.
     */
    public String getName() {
        return _bbAttributes.getSafeString("Name");
    }

    /**
     * Setter for the link name.
     */
    public void setName(String strName) {
        _bbAttributes.setString("Name", strName);
    }

    /**
     * Getter for the link URL.
     */
    public String getUrl() {
        return _bbAttributes.getSafeString("Url");
    }

    /**
     * Setter for the link URL.
     */
    public void setUrl(String strUrl) {
        _bbAttributes.setString("Url", strUrl);
    }

    /**
     * Getter for the link description.
     */
    public String getDescription() {
        return _bbAttributes.getSafeString("Description");
    }

    /**
     * Setter for the link description.
     */
    public void setDescription(String strDescription) {
        _bbAttributes.setString("Description", strDescription);
    }

    /**
     * Debug output of the link properties.
     *
     * @return string representation of name, URL and description.
     */
    public String toString() {
        // Uses the safe getters, so null fields never print as "null".
        return ("BbLink{name=" + getName() + ", url=" + getUrl() + ", desc=" + getDescription() + "}");
    }
}
