/*
 * Persistent record for one staff entry of a course. It holds names, phone, email, office details,
 * a home page, an image file, a biography, a position and a parent id, all kept in the inherited
 * attribute map under the keys StaffInfoDef lists. An entry can be flagged as a folder and as
 * available. The stored title and the displayed title are read through different methods.
 */
package blackboard.data.content;

import blackboard.base.FormattedText;
import blackboard.data.Available;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.data.Positionable;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

public class StaffInfo extends BbObject
    implements Available, Positionable
{

    public StaffInfo()
    {
        // Only IsFolder and IsAvailable start with real values, false and true respectively.
        _bbAttributes.setBoolean("IsFolder", false);
        _bbAttributes.setBoolean("IsAvailable", true);
        // CourseId and ParentId start as null rather than Id.UNSET_ID (as in Link and
        // GroupUpload), so getCourseId and getParentId depend on getSafeId to handle the null.
        _bbAttributes.setId("CourseId", null);
        // Position starts as a null Integer and is read back as an int through getSafeInteger.
        _bbAttributes.setInteger("Position", null);
        _bbAttributes.setString("TitleColor", null);
        _bbAttributes.setString("Title", null);
        _bbAttributes.setString("SirTitle", null);
        _bbAttributes.setId("ParentId", null);
        _bbAttributes.setString("GivenName", null);
        _bbAttributes.setString("FamilyName", null);
        _bbAttributes.setString("Phone", null);
        _bbAttributes.setString("Email", null);
        _bbAttributes.setString("OfficeHours", null);
        _bbAttributes.setString("OfficeAddress", null);
        // ImageFile starts as an empty BbFile because getImageFile reads it with plain getObject
        // and a cast, with no safe fallback.
        _bbAttributes.setObject("ImageFile", new BbFile());
        _bbAttributes.setString("HomePageUrl", null);
        // Biography starts as an empty FormattedText rather than null.
        _bbAttributes.setFormattedText("Biography", new FormattedText());
    }

    public String getSirTitle()
    {
        return _bbAttributes.getSafeString("SirTitle");
    }

    public void setSirTitle(String strSirTitle)
    {
        _bbAttributes.setString("SirTitle", strSirTitle);
    }

    public boolean getIsAvailable()
    {
        return _bbAttributes.getSafeBoolean("IsAvailable");
    }

    public void setIsAvailable(boolean avail)
    {
        _bbAttributes.setBoolean("IsAvailable", avail);
    }

    public boolean getIsFolder()
    {
        return _bbAttributes.getSafeBoolean("IsFolder");
    }

    public void setIsFolder(boolean isFolder)
    {
        _bbAttributes.setBoolean("IsFolder", isFolder);
    }

    public int getPosition()
    {
        return _bbAttributes.getSafeInteger("Position");
    }

    public void setPosition(int pos)
    {
        // The int is autoboxed into the Integer attribute.
        _bbAttributes.setInteger("Position", pos);
    }

    public String getTitleColor()
    {
        return _bbAttributes.getSafeString("TitleColor");
    }

    public void setTitleColor(String color)
    {
        _bbAttributes.setString("TitleColor", color);
    }

    public String getTitle()
    {
        // Not the inverse of setTitle. The stored title is passed as a key into the
        // "design_template_item" bundle, the same name as RESOURCE_BUNDLE. Use getPersistentTitle
        // for the value actually stored.
        return LocalizationUtil.getBundleString("design_template_item", getPersistentTitle());
    }

    public String getPersistentTitle()
    {
        return _bbAttributes.getSafeString("Title");
    }

    public void setTitle(String title)
    {
        _bbAttributes.setString("Title", title);
    }

    public String getGivenName()
    {
        return _bbAttributes.getSafeString("GivenName");
    }

    public void setGivenName(String strGivenName)
    {
        _bbAttributes.setString("GivenName", strGivenName);
    }

    public String getFamilyName()
    {
        return _bbAttributes.getSafeString("FamilyName");
    }

    public void setFamilyName(String strFamilyName)
    {
        _bbAttributes.setString("FamilyName", strFamilyName);
    }

    public String getPhone()
    {
        return _bbAttributes.getSafeString("Phone");
    }

    public void setPhone(String strPhone)
    {
        _bbAttributes.setString("Phone", strPhone);
    }

    public String getEmail()
    {
        return _bbAttributes.getSafeString("Email");
    }

    public void setEmail(String strEmail)
    {
        _bbAttributes.setString("Email", strEmail);
    }

    public String getOfficeHours()
    {
        return _bbAttributes.getSafeString("OfficeHours");
    }

    public void setOfficeHours(String strOfficeHours)
    {
        _bbAttributes.setString("OfficeHours", strOfficeHours);
    }

    public String getOfficeAddress()
    {
        return _bbAttributes.getSafeString("OfficeAddress");
    }

    public void setOfficeAddress(String strOfficeAddress)
    {
        _bbAttributes.setString("OfficeAddress", strOfficeAddress);
    }

    public BbFile getImageFile()
    {
        // Unlike the other getters, this has no safe fallback. A null passed to setImageFile comes
        // back as null here.
        return (BbFile)_bbAttributes.getObject("ImageFile");
    }

    public void setImageFile(BbFile imageFile)
    {
        _bbAttributes.setObject("ImageFile", imageFile);
    }

    public String getHomePageUrl()
    {
        return _bbAttributes.getSafeString("HomePageUrl");
    }

    public void setHomePageUrl(String strHomePageUrl)
    {
        _bbAttributes.setString("HomePageUrl", strHomePageUrl);
    }

    public FormattedText getBiography()
    {
        return _bbAttributes.getSafeFormattedText("Biography");
    }

    public void setBiography(FormattedText bio)
    {
        _bbAttributes.setFormattedText("Biography", bio);
    }

    public Id getParentId()
    {
        return _bbAttributes.getSafeId("ParentId");
    }

    public void setParentId(Id parentId)
        throws IllegalArgumentException
    {
        // The only call is setId, so any declared IllegalArgumentException would come from the
        // attribute map.
        _bbAttributes.setId("ParentId", parentId);
    }

    public Id getCourseId()
    {
        return _bbAttributes.getSafeId("CourseId");
    }

    public void setCourseId(Id courseId)
    {
        _bbAttributes.setId("CourseId", courseId);
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;
    public static final DataType STAFF_INFO_DATA_TYPE;
    /**
     * Same literal that getTitle passes inline. Changing one without the other makes them
     * disagree.
     */
    public static final String RESOURCE_BUNDLE = "design_template_item";
    static Class staffInfoClass;

    static 
    {
        // The Class is looked up by name once and cached in staffInfoClass. A failed lookup
        // surfaces as NoClassDefFoundError during class initialization.
        DATA_TYPE = new DataType(staffInfoClass != null ? staffInfoClass : (staffInfoClass = loadClass("blackboard.data.content.StaffInfo")));
        // Same object as DATA_TYPE, so either constant compares equal to getDataType's result.
        STAFF_INFO_DATA_TYPE = DATA_TYPE;
    }



    static Class loadClass(String s)
    {
        // Turns the checked ClassNotFoundException into NoClassDefFoundError, so the static
        // initializer needs no catch.
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
