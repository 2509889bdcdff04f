/*
 * Runs a course clone as a queued task. execute first deserializes a HashMap of arguments from its
 * string, then clones the source course into the target through CourseSitePersister. It then loads
 * the target course by batch uid and applies a navigation style: either text colors, or a button
 * style looked up by name, shape and type. It persists the course afterwards. Each of the two
 * stages catches any Throwable, logs it and marks the result as failed. The second stage runs even
 * if the first one failed. getStatus always reports COMPLETE.
 */
package blackboard.wizard.coursecreation;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.data.course.ButtonStyle;
import blackboard.data.course.Course;
import blackboard.persist.course.ButtonStyleDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.QueuedOperation;
import blackboard.platform.queue.data.QueueTask;
import blackboard.util.ObjectSerializer;

import java.util.HashMap;

/**
 * This represents a queued operation for cloning.
 *
 */
public class QueuedWizardCloneOperation implements QueuedOperation
{
    /**
     * These are the keys of the serialized argument map. Values are read as String, except
     * CONFIG_ARG, which must be a CloneConfig.
     */
    static final public String SOURCE_ARG      = "src.clone";
    static final public String TARGET_ARG      = "tgt.clone";
    static final public String CONFIG_ARG      = "cfg.clone";
    static final public String NAVSTYLE_ARG    = "navstyle.clone";
    static final public String FGCOLOR_ARG     = "fgcolor.clone";
    static final public String BGCOLOR_ARG     = "bgcolor.clone";
    static final public String BTNTYPE_ARG      = "btntype.clone";
    static final public String BTNSHAPE_ARG     = "btnshape.clone";
    static final public String BTNSTYLE_ARG     = "btnstyle.clone";

    /**
     * strArguments must deserialize to a HashMap. If it does not, args stays null, and the second
     * stage fails on args.get, which it catches and logs.
     */
    public String execute(String strArguments)
    {
        // This is a result key, not display text. Either failing stage overwrites it with the fail
        // key.
        String results = "wizclone.results.success";
        HashMap args = null;

        try
        {
            //	get parameters
            args = (HashMap)ObjectSerializer.deSerializeObject(strArguments);

            CourseSitePersister persister = ((CourseSitePersister)BbServiceManager.getPersistenceService()
                    .getDbPersistenceManager().getPersister("CourseSitePersister"));

            // clone the source course into the target course
            persister.clone((String)args.get(SOURCE_ARG),
                            (String)args.get(TARGET_ARG),
                            (CloneConfig)args.get(CONFIG_ARG));

        } catch(Throwable t) {
            BbServiceManager.getLogService().logError("Error cloning course.", t);
            results = "wizclone.results.fail";
        }

        Course targetCourse = null;
        ButtonStyle tmpStyle = null;
        ButtonStyle targetBtnStyle = null;
        try
        {
            //get the new course and update the style information
            CourseDbLoader courseLoader = CourseDbLoader.Default.getInstance();
            CourseDbPersister coursePersister = CourseDbPersister.Default.getInstance();
            ButtonStyleDbLoader buttonLoader = ButtonStyleDbLoader.Default.getInstance();

            // The TARGET_ARG value is used both as the clone target and as the batch uid for this
            // load.
            targetCourse = courseLoader.loadByBatchUid((String)args.get(TARGET_ARG));

            //if the navstyle is text
            if(((String)args.get(NAVSTYLE_ARG)).equals("TEXT"))
            {
                //set the course style information
                targetCourse.setNavStyle(Course.NavStyle.TEXT);
                targetCourse.setNavColorFg( (String)args.get(FGCOLOR_ARG) );
                targetCourse.setNavColorBg( (String)args.get(BGCOLOR_ARG) );
            }
            else
            {
                // This ButtonStyle is built only to carry the search keys. The stored style comes
                // from the loader on the next statement.
                tmpStyle = getStyleFromAttributes((String)args.get(BTNSTYLE_ARG),
                        (String)args.get(BTNSHAPE_ARG),
                        (String)args.get(BTNTYPE_ARG));

                //get the actual reference to the style information
                targetBtnStyle = buttonLoader.loadByNameAndShapeAndType(tmpStyle.getName(),
                        tmpStyle.getShape(),
                        tmpStyle.getType());

                targetCourse.setNavStyle(Course.NavStyle.BUTTON);
                targetCourse.setButtonStyle(targetBtnStyle);
            }

            //save the course navigation style
            coursePersister.persist(targetCourse);
        }
        catch(Throwable t)
        {
            BbServiceManager.getLogService().logError("Error adding course design information to copied course", t);
            results = "wizclone.results.fail";
        }

        // The result has the form "ccwizard|" plus the result key, for example
        // "ccwizard|wizclone.results.fail" when either stage threw.
        return "ccwizard"+ "|" + results;
    }
    
    /**
     * Shape "rc" gives rounded corners and "re" gives rounded ends; any other shape gives
     * rectangular. Type "pattern" or "striped" maps to those types; any other type gives solid. A
     * null shape or type throws NullPointerException, which execute catches.
     */
    private ButtonStyle getStyleFromAttributes(String name, String shape, String type)
    {
        ButtonStyle tmpButton = new ButtonStyle();
        ButtonStyle.Shape eShape;

        //figure out the button shape
        if(shape.equals("rc"))
            eShape = ButtonStyle.Shape.ROUNDED_CORNERS;
        else if(shape.equals("re"))
            eShape = ButtonStyle.Shape.ROUNDED_ENDS;
        else
            eShape = ButtonStyle.Shape.RECTANGULAR;

        ButtonStyle.Type eType;
        //figure out the button type
        if(type.equals("pattern"))
            eType = ButtonStyle.Type.PATTERN;
        else if(type.equals("striped"))
            eType = ButtonStyle.Type.STRIPED;
        else
            eType = ButtonStyle.Type.SOLID;

        tmpButton.setType(eType);
        tmpButton.setShape(eShape);
        tmpButton.setName(name);

        return tmpButton;
    }

    /**
     * Returns COMPLETE whether or not execute succeeded. The outcome is carried only by the string
     * that execute returns.
     */
    public QueueTask.Status getStatus()
    {
        return QueueTask.Status.COMPLETE;
    }
}
