/*
 * Holds the schedule and settings of one timer task (key, class name, delay, period, start
 * calendar and properties) and builds the TimerTask from them on demand. The static parse methods
 * hand off to the nested parser. It reads an XML document, takes a default delay from the root
 * element, and turns each task-entry element into one descriptor whose delay, period and calendar
 * come from the task element's properties. Callers receive the descriptors in a Vector in document
 * order and call getTimerTask later, once the descriptor is fully filled in.
 */
package blackboard.platform.impl.services.task;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimerTask;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TaskDescriptor {

    public Properties getTaskProperties() {
        return _props;
    }

    public void setTaskProperties(Properties props) {
        _props = props;
    }

    public String getClassName() {
        return _className;
    }

    public void setClassName(String val) {
        _className = val;
    }

    public void setTimerTask(TimerTask task) {
        _task = task;
    }

    /**
     * Returns the cached task if one was set or created before; otherwise creates it once through
     * the class's public no-argument constructor and caches it.
     */
    public TimerTask getTimerTask() throws TaskException {
        if (_task != null)
            return _task;

        try {
            // Any failure here, such as an unknown or empty class name or a class that is not a
            // TimerTask, is wrapped in a TaskException.
            _task = (TimerTask) Class.forName(getClassName()).newInstance();
        } catch (Exception exc) {
            throw new TaskException("Failed to create Task.", exc);
        }

        // Only a task created here is initialised. A task supplied through setTimerTask never has
        // init called on it by this class.
        if (_task instanceof BbTimerTask) {
            BbTimerTask bTask = (BbTimerTask) _task;
            // init receives this descriptor, so class name and properties must be set before the
            // first getTimerTask call; ApplicationTask, for example, reads its command line from
            // the properties at this point.
            bTask.init(this);
        }
        return _task;
    }

    public void setKey(String val) {
        _key = val;
    }

    public String getKey() {
        return _key;
    }

    public void setDelay(Long val) {
        _delay = val;
    }

    public Long getDelay() {
        return _delay;
    }

    public void setPeriod(Long val) {
        _period = val;
    }

    public Long getPeriod() {
        return _period;
    }

    public void setCalendar(Calendar val) {
        _cal = val;
    }

    public Calendar getCalendar() {
        return _cal;
    }


    public static Vector parseConfigFile(File configFilePath)
        throws InitializationException {

        return TaskConfigFileParser.parseConfigFile(configFilePath);
    }

    public static Vector parseConfigDocument(Document cfgDocument)
        throws InitializationException {

        return TaskConfigFileParser.parseConfigDocument(cfgDocument);
    }

    private String 	_className;
    private String 	_key;
    private Long 	_delay;
    private Long 	_period;
    private Calendar 	_cal;
    /**
     * Starts as an empty Properties, so getTaskProperties returns non-null unless
     * setTaskProperties was given null.
     */
    private Properties 	_props = new Properties();
    private TimerTask 	_task;

    static class TaskConfigFileParser  {

        /**
         * <code>parseConfigFile</code> reads the task configuration file.
         *
         * @param   filePath - config file path
         * @return  Vector of TaskDescriptor
         * @throws  InitializationException if the file can't be read or parsed
         */
        static Vector parseConfigFile(File filePath) throws InitializationException {

		    Document doc = null;
            BbServiceManager.getLogService().logInfo(
                new StringBuffer()
                .append("TaskDescriptor: Parsing configuration file ")
                .append(filePath).toString());

	        // FileNotFoundException is caught before IOException because it is a subclass; the
	        // order gives a missing file its own message.
	        try {
                doc = XmlUtil.createDocFromFile(filePath.getAbsolutePath());
            } catch(FileNotFoundException e) {
                throw new InitializationException(
                      new StringBuffer()
                      .append("Can't find config file: ").append(filePath).toString(), e);
            } catch(IOException e) {
                throw new InitializationException(
                      new StringBuffer()
                      .append("Exception while parsing config file: ")
                      .append(filePath).toString(), e);
            } catch(SAXException e) {
                throw new InitializationException(
                      new StringBuffer().append(
                      "Exception while parsing config file: ")
                      .append(filePath).toString(), e);
            }catch(Exception e) {
                throw new InitializationException(
                      new StringBuffer().append(
                      "Exception while parsing config file: ")
                      .append(filePath).toString(), e);
            }

            // Guards against a null result from XmlUtil.createDocFromFile.
            if (doc == null)
                throw new InitializationException(
                    new StringBuffer().append(
                        "Unable to create doc from config file: ")
                    .append(filePath).toString());

            return parseConfigDocument(doc);
        }

        /**
         * <code>parseConfigDocument</code> builds task descriptors from the document.
         *
         * @param   cfgDocument - config document
         * @return  Vector of TaskDescriptor
         * @throws  InitializationException if the document is missing
         */
        static Vector parseConfigDocument(Document cfgDocument)
            throws InitializationException {

		    Document doc = cfgDocument;
            if (doc == null)
                throw new InitializationException("Unable to locate doc from arguments.");

            //Parse out the properties from the document
            Vector vec = new Vector();
            // DOM getAttribute returns an empty string when the attribute is absent. That fails to
            // parse below, so a missing or non-numeric default-delay, such as "abc", gives 5000
            // ms.
            String defaultDelay =
                   doc.getDocumentElement().getAttribute(DEFAULT_DELAY_ATTR);
            Long lDelay = null;
            try{
                lDelay = new Long(defaultDelay);
            }
            catch (Exception exc)
            {
                lDelay = new Long(5000L);
            }

            // Matches task-entry elements at any depth in the document, in document order.
            NodeList list = doc.getElementsByTagName(TASK_ENTRY);
            for (int i = 0; i < list.getLength() ; i++) {
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    vec.addElement(
                       elementToTaskDescriptor((Element)list.item(i),lDelay));
                }
            }

            return vec;
        }

        /**
         * Converts the task config element to a TaskDescriptor instance
         * @param element task-entry task configuration element.
         * @param defaultDelay default delay duration
         * @return Instance of TaskDescriptor
         * @throws InitializationException
         */
        private static TaskDescriptor elementToTaskDescriptor
            (Element element, Long defaultDelay)
            throws InitializationException
        {
            TaskDescriptor tsd = new TaskDescriptor();
            // Set first so an entry without its own delay property keeps the document default.
            tsd.setDelay(defaultDelay);
            tsd.setKey(element.getAttribute(KEY_ATTR));
            Element taskNode = XmlUtil.getFirstNamedElement(element, TASK);
            tsd.setClassName(taskNode.getAttribute(CLASSNAME_ATTR));
            Properties props;

            props = XmlUtil.getProperties(taskNode);
            tsd.setTaskProperties(props);

            Long   l = null;
            String tmp = null;
            tmp = props.getProperty(DELAY);
            // A per-entry delay overrides the default. With a default of 5000 and delay "60000",
            // the descriptor gets 60000. A non-numeric value throws NumberFormatException out of
            // the parse instead of an InitializationException.
            if (tmp != null)
                tsd.setDelay(new Long(tmp));

            tmp = props.getProperty(PERIOD);
            // Period stays null when the property is absent, and TaskManagerService then schedules
            // the task to run once.
            if (tmp != null)
                tsd.setPeriod(new Long(tmp));

            tmp = props.getProperty(CALENDAR);
            // The calendar gives an absolute first-run time; TaskManagerService prefers it over
            // the delay when it is set.
            if (tmp != null)
                tsd.setCalendar(XmlUtil.parseDate(tmp, null));

            tsd.setTaskProperties(props);
            return tsd;
        }

        /**
         * Element, attribute and property names read from the task configuration XML.
         */
        static final String TIMER_QUEUE        = "task-queue";
        static final String DEFAULT_DELAY_ATTR = "default-delay";
        static final String TASK_ENTRY         = "task-entry";
        static final String KEY_ATTR           = "key";
        static final String VERSION_ATTR       = "version";
        static final String TASK               = "task";
        static final String CLASSNAME_ATTR     = "classname";
        static final String DELAY              = "delay";
        static final String PERIOD             = "period";
        static final String CALENDAR           = "calendar";
    }
}
