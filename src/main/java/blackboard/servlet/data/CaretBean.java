/*
 * Mutable bean holding a title, a description and an optional link. All three default to null, and
 * the two-argument constructor leaves the link null.
 */
package blackboard.servlet.data;

public class CaretBean {

    public CaretBean(String title, String description, String href) {
        _title = title;
        _description = description;
        _href = href;
    }

    /**
     * Leaves title, description and href all null until a setter is called.
     */
    public CaretBean() {
    }

    public CaretBean(String title, String description) {
        _title = title;
        _description = description;
    }
    // Title
    protected String _title = null;

    public String getTitle() {
        return _title;
    }

    public void setTitle(String val) {
        _title = val;
    }
    // Description
    protected String _description = null;

    public String getDescription() {
        return _description;
    }

    public void setDescription(String val) {
        _description = val;
    }
    // Href
    protected String _href = null;

    public String getHref() {
        return _href;
    }

    public void setHref(String val) {
        _href = val;
    }

    /**
     * Joins the fields with newlines inside brackets, in the order title, href, description; null
     * fields print as the text null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("CaretBean[");
        sb.append("title = ");
        sb.append(_title);
        sb.append("\nhref = ");
        sb.append(_href);
        sb.append("\ndescription = ");
        sb.append(_description);
        sb.append("]");
        return sb.toString();
    }
}
