/*
 * Content preset for link rendering, with a same-window launch and the "resource/x-bb-courselink"
 * content handler. Its description accessors are aliases for the inherited body, and getDataType
 * returns one DataType built from this class.
 */
package blackboard.data.content;

import blackboard.base.FormattedText;
import blackboard.persist.DataType;

public class CourseLink extends Content
{

    /**
     * These defaults go into the attribute map inherited from Content. Lesson.acceptsType rejects
     * this handler string.
     */
    public CourseLink()
    {
        _bbAttributes.setBbEnum("RenderType", Content.RenderType.LINK);
        _bbAttributes.setBoolean("LaunchInNewWindow", false);
        _bbAttributes.setString("ContentHandler", "resource/x-bb-courselink");
    }

    public FormattedText getDescription()
    {
        return getBody();
    }

    public void setDescription(FormattedText desc)
    {
        setBody(desc);
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;
    static Class courseLinkClass;

    static 
    {
        // The Class is looked up by name once and cached in courseLinkClass. A lookup failure
        // surfaces as NoClassDefFoundError while the class is being initialized.
        DATA_TYPE = new DataType(courseLinkClass != null ? courseLinkClass : (courseLinkClass = loadClass("blackboard.data.content.CourseLink")));
    }



    static Class loadClass(String s)
    {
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
