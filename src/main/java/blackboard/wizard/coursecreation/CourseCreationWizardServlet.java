package blackboard.wizard.coursecreation;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.data.course.Course;
import blackboard.persist.course.CourseDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.queue.QueuedTaskManager;
import blackboard.platform.queue.data.QueueTask;
import blackboard.util.ExceptionUtil;
import blackboard.util.ObjectSerializer;
import blackboard.util.StringUtil;
import blackboard.wizard.WizardBean;
import blackboard.wizard.WizardPageHandler;
import blackboard.wizard.WizardValidationException;
import blackboard.wizard.context.WizardContext;
import blackboard.wizard.context.WizardPage;
import blackboard.wizard.servlet.WizardServlet;
import blackboard.wizard.util.XmlMetaDataParser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The course creation wizard of webapps/ccwizard (pages and steps in its WEB-INF/config/wizard-config.xml).
 * Each page keeps the fields of its form, named after the arguments of QueuedWizardCloneOperation;
 * finish makes the new course and queues the copy of the source course into it.
 */
public class CourseCreationWizardServlet extends WizardServlet
{
  public WizardContext initializeContext() throws ServletException
  {
    try
    {
      _initialContext = XmlMetaDataParser.parseWizardMetaData("webapps/ccwizard/WEB-INF/config/wizard-config.xml");
      return _initialContext;
    }
    catch (Exception e)
    {
      throw new ServletException(e);
    }
  }

  public void finish(HttpServletRequest req, HttpServletResponse res) throws ServletException, WizardValidationException
  {
    WizardContext wizContext = (WizardContext) req.getSession().getAttribute("currContext");
    HashMap args = new HashMap((Bean) wizContext.getWizardBean());
    String courseId = (String) args.get(QueuedWizardCloneOperation.TARGET_ARG);
    try
    {
      Course course = new Course();
      course.setCourseId(courseId);
      course.setBatchUid(courseId);
      course.setTitle((String) args.get("title"));
      CourseDbPersister.Default.getInstance().persist(course);

      // Everything of the source course but its members.
      CloneConfig config = new CloneConfig();
      config.includeArea(CloneConfig.Area.ALL);
      config.excludeArea(CloneConfig.Area.MEMBERSHIP);
      args.put(QueuedWizardCloneOperation.CONFIG_ARG, config);

      QueueTask task = new QueueTask();
      task.setTitle("ccwizard|wizclone.title|" + courseId);
      task.setType(QueueTask.Type.CCWIZARD);
      task.setInitiatorUserId(wizContext.getUserId());
      task.setArguments(ObjectSerializer.serializeObject(args));
      ((QueuedTaskManager) BbServiceManager.lookupService(QueuedTaskManager.class)).addTask(task);
    }
    catch (Exception e)
    {
      // A course ID that another course has (COURSE_MAIN_AK1) is shown on the page, as an empty field is.
      if (ExceptionUtil.isSqlConstraintViolation(e, "COURSE_MAIN_AK1"))
        throw new WizardValidationException(BbServiceManager.getBundleManager().getBundle("ccwizard").getString("ccwizard.taken.tgt.clone", courseId));
      throw new ServletException(e);
    }
  }

  /**
   * A page of the wizard, and (as another instance) its handler: every field of the page is required.
   */
  public static class Step extends WizardPage implements WizardPageHandler
  {
    private HashMap _fields = new HashMap();
    private Step _page;

    public void populateData(ServletRequest request)
    {
      _fields.clear();
      for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
      {
        String name = (String) e.nextElement();
        // The image buttons (next, finish) send their click position.
        if (!name.endsWith(".x") && !name.endsWith(".y"))
          _fields.put(name, request.getParameter(name));
      }
    }

    public void setWizardPage(WizardPage page)
    {
      _page = (Step) page;
    }

    public void initPage(WizardContext context)
    {
    }

    public void validate() throws WizardValidationException
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("ccwizard");
      Vector errorMsgs = new Vector();
      for (Iterator i = _page._fields.keySet().iterator(); i.hasNext();)
      {
        String name = (String) i.next();
        if (StringUtil.isEmpty(((String) _page._fields.get(name)).trim()))
          errorMsgs.add(bundle.getString("ccwizard.required." + name));
      }
      if (!errorMsgs.isEmpty())
        throw new WizardValidationException(errorMsgs);
    }

    public void processPage(WizardContext context)
    {
      ((Bean) context.getWizardBean()).putAll(_page._fields);
    }
  }

  /**
   * The values of all pages, by field name.
   */
  public static class Bean extends HashMap implements WizardBean
  {
  }
}
