/*
 * ContentFolder flagged as a lesson, not sequential, with the "resource/x-bb-lesson" handler.
 * acceptsType refuses folders, course links and other lessons, and accepts every other handler
 * string, null included.
 */
package blackboard.data.content;

import blackboard.persist.DataType;

public class Lesson extends ContentFolder
{

    public Lesson()
    {
        _bbAttributes.setBoolean("IsLesson", true);
        _bbAttributes.setBoolean("IsSequential", false);
        _bbAttributes.setString("ContentHandler", "resource/x-bb-lesson");
    }

    public boolean acceptsType(String contentHandler)
    {
        // Example: "resource/x-bb-lesson" gives false because the third test fails, while
        // "resource/x-bb-externallink" passes all three tests and gives true.
        return !"resource/x-bb-folder".equals(contentHandler) && !"resource/x-bb-courselink".equals(contentHandler) && !"resource/x-bb-lesson".equals(contentHandler);
    }

    public Sequence getSequence()
    {
        // Callers must handle a null Sequence for every lesson.
        return null;
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;
    static Class lessonClass;

    static 
    {
        DATA_TYPE = new DataType(lessonClass != null ? lessonClass : (lessonClass = loadClass("blackboard.data.content.Lesson")));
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
