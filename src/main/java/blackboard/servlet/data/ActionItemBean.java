/*
 * Holds the display data for one action item: title, link, image URL, target frame and folder. The
 * five-argument constructor turns a null href, target or folder into an empty string. The setters
 * store whatever they are given, including null.
 */
package blackboard.servlet.data;

public class ActionItemBean{
    String _title = "";
    String _href = "";
    String _imgUrl = "";
    String _icon = "";
    String _target = "";
    String _folder = "";

    /**
     * Title and image URL are stored as passed and may stay null; only href, target and folder are
     * normalized to empty strings below.
     */
    public ActionItemBean(String title, String href, String imgUrl, String target, String folder) {
        _title = title;
        _imgUrl = imgUrl;

        if( target == null ) target = "";
        if( folder == null ) folder = "";
        if( href == null ) href = "";

        _href = href;
        _target = target;
        _folder = folder;
    }

    /**
     * All fields keep their empty-string defaults until a setter is called.
     */
    public ActionItemBean() {
    }

    /**
     * *****************************************
     * Accessor methods
     */
    public void setHref(String href) {
        _href = href;
    }

    public String getHref() {
        return _href;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    public void setImgUrl(String imgUrl) {
        _imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return _imgUrl;
    }

    public void setTarget(String target) {
        _target = target;
    }

    public String getTarget() {
        return _target;
    }

    public void setFolder(String folder) {
        _folder = folder;
    }

    public String getFolder() {
        return _folder;
    }

    /**
     * Writes each field on its own line inside brackets; a null field prints as the text null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("CaretBean[");
        sb.append("title = ");
        sb.append(_title);
        sb.append("\nhref = ");
        sb.append(_href);
        sb.append("\nimgUrl = ");
        sb.append(_imgUrl);
        sb.append("\ntarget = ");
        sb.append(_target);
        sb.append("\nfolder = ");
        sb.append(_folder);
        sb.append("]");

        return sb.toString();
    }
}
