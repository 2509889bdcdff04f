/*
 * Renders a pair of start and end date selectors by preparing state and handing the markup to an
 * included JSP. Page attributes supply the form name, captions, field names and optional start and
 * end dates. doStartTag first calls init, which turns these into resolved dates, limit flags and
 * one DateAvailability for each side. It then puts the tag itself and both DateAvailability
 * objects in request scope and includes the start JSP, which can call back into selectHtmlToString
 * and toXhtml to emit the month, day and year selects.
 */
package blackboard.servlet.tags;

import blackboard.servlet.data.DateAvailability;
import blackboard.servlet.data.LabelValueBean;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class DateAvailabilityTag extends TagSupport {
	public static final String DATE_AVAILABILITY_TAG_ATTRIBUTE = "dateAvailabilityTag";

	public static final String DATE_AVAILABILITY_ATTRIBUTE = "dateAvailability";

	public static final String END_DATE_AVAILABILITY_ATTRIBUTE = "endDateAvailability";

	private static final String TAG_NAME = "DataElementTag";

	private static final String START_JSP = "/taglib/date-availability-start.jsp";

	private static final int DATE_DELTA = 3;

	private static final int PERIOD = 2;

	/**
	 * Holds the raw startDate attribute, which may be null; _startDate holds the date that init
	 * resolves from it.
	 */
	private Date _startDateAttribute;

	private Date _endDateAttribute;

	private Date _startDate;

	private Date _endDate;

	private String _formName;

	private String _startCaption;

	private String _endCaption;

	private String _startDateField;

	private String _endDateField;

	/**
	 * init overwrites both limit flags from whether a date was given, so a value set through
	 * setIsStartLimit or setIsEndLimit does not survive doStartTag.
	 */
	private boolean _bEndLimit = false;

	private boolean _bStartLimit = false;

	private DateAvailability _startDav;

	private DateAvailability _endDav;

	public DateAvailabilityTag() {
	} // end constructor

	public void setFormName(String formName) {
		_formName = formName;
	}

	public String getFormName() {
		return _formName;
	}
	
	public void setStartCaption(String startCaption) {
		_startCaption = startCaption;
	}

	public String getStartCaption() {
		return _startCaption;
	}

	public void setEndCaption(String endCaption) {
		_endCaption = endCaption;
	}

	public String getEndCaption() {
		return _endCaption;
	}	

	public void setStartDateField(String val) {
		_startDateField = val;
	}

	public String getStartDateField() {
		return _startDateField;
	}

	public void setEndDateField(String val) {
		_endDateField = val;
	}

	public String getEndDateField() {
		return _endDateField;
	}

	public void setStartDate(Date startDate) {
		_startDateAttribute = startDate;
	}

	/**
	 * Returns the resolved date, which stays null until doStartTag has run init at least once.
	 */
	public Date getStartDate() {
		return _startDate;
	}

	public void setEndDate(Date endDate) {
		_endDateAttribute = endDate;
	}

	public Date getEndDate() {
		return _endDate;
	}
	
	public void setIsStartLimit(boolean isStartLimit) {
		_bStartLimit = isStartLimit;
	}

	public boolean getIsStartLimit() {
		return _bStartLimit;
	}

	public void setIsEndLimit(boolean isEndLimit) {
		_bEndLimit = isEndLimit;
	}

	public boolean getIsEndLimit() {
		return _bEndLimit;
	}
	
	public String toXhtml(DateAvailability dav) {
		StringBuffer html = new StringBuffer();
		// Emits one option per LabelValueBean, in the order getDateOptions returns them; only
		// beans that report themselves selected get the selected attribute.
		Iterator itr = dav.getDateOptions().iterator();
		LabelValueBean dateBean = new LabelValueBean();

		while (itr.hasNext()) {
			dateBean = (LabelValueBean) itr.next();
			// --- start markup.
			html.append("<option value = \"");
			html.append(dateBean.getValue());
			html.append("\"");
			if (dateBean.getIsSelected()) {
				html.append(" selected = \"selected\"");
			}
			html.append(">");
			html.append(dateBean.getLabel());
			html.append("</option>");
			html.append("\n");
			// --- end markup.
		}

		return html.toString();
	}

	public String selectHtmlToString(String period, DateAvailability dav,
			String restrictStartDateField) {
		StringBuffer html = new StringBuffer();

		// The period is set on the passed DateAvailability before its options are listed, so one
		// object yields a different list on each call. Any period other than "M", "D" or "Y"
		// returns an empty string. Example: field "start" with "D" gives name="start_dd" and
		// onchange start_normalizeDate(this.form.start_mm,this,this.form.start_yyyy), so the
		// changed select always sits in its own month, day or year position.
		if (period.equals("M")) {
			dav.setPeriod(Calendar.MONTH);

			html.append("<select ");

			html.append(" name=\"" + restrictStartDateField + "_mm\" ");
			html.append(" onchange=\"" + restrictStartDateField
					+ "_normalizeDate(this,this.form." + restrictStartDateField
					+ "_dd,this.form." + restrictStartDateField + "_yyyy)\">");

			String mOptions = toXhtml(dav);
			html.append(mOptions);

			html.append("</select> ");

		} else if (period.equals("D")) {

			dav.setPeriod(Calendar.DATE);

			html.append("<select ");

			html.append(" name=\"" + restrictStartDateField + "_dd\" ");
			html.append(" onchange=\"" + restrictStartDateField
					+ "_normalizeDate(this.form." + restrictStartDateField
					+ "_mm,this,this.form." + restrictStartDateField
					+ "_yyyy)\">");

			String dOptions = toXhtml(dav);
			html.append(dOptions);

			html.append("</select>");

		} else if (period.equals("Y")) {

			dav.setPeriod(Calendar.YEAR);

			html.append("<select ");

			html.append(" name=\"" + restrictStartDateField + "_yyyy\" ");
			html.append(" onchange=\"" + restrictStartDateField
					+ "_normalizeDate(this.form." + restrictStartDateField
					+ "_mm,this.form." + restrictStartDateField + "_dd,this)\">");

			String yOptions = toXhtml(dav);
			html.append(yOptions);

			html.append("</select>");

		}

		return html.toString();
	}

	private void init() {
		Date now = new Date();

		// With no startDate attribute, the start defaults to the current time and is marked
		// unlimited. A given date is used as passed and marks the start limited. The end side
		// follows the same rule, and both clone one shared "now", so the two defaults match to the
		// millisecond.
		if (_startDateAttribute == null) {
			_bStartLimit = false;
			_startDate = (Date) now.clone();
		} else {
			_bStartLimit = true;
			_startDate = _startDateAttribute;
		}

		if (_endDateAttribute == null) {
			_endDate = (Date) now.clone();
			_bEndLimit = false;
		} else {
			_bEndLimit = true;
			_endDate = _endDateAttribute;
		}

		// Both DateAvailability objects are rebuilt on every call, so each rendering starts from
		// the newly resolved dates with the same period and delta.
		_startDav = new DateAvailability(PERIOD, _startDate);
		_startDav.setDateDelta(DATE_DELTA);
		_endDav = new DateAvailability(PERIOD, _endDate);
		_endDav.setDateDelta(DATE_DELTA);
	}

	public int doStartTag() throws JspTagException {
		init();

		try {
			// Flushing first sends any buffered page output before the included JSP writes its
			// own.
			pageContext.getOut().flush();
			// The included JSP reads these three request-scope attributes. A later tag of this
			// class in the same request replaces them.
			pageContext.setAttribute(DATE_AVAILABILITY_TAG_ATTRIBUTE, this,
					PageContext.REQUEST_SCOPE);
			pageContext.setAttribute(DATE_AVAILABILITY_ATTRIBUTE, _startDav,
					PageContext.REQUEST_SCOPE);
			pageContext.setAttribute(END_DATE_AVAILABILITY_ATTRIBUTE, _endDav,
					PageContext.REQUEST_SCOPE);
			InterfaceManager.include(pageContext, START_JSP);
			return EVAL_BODY_INCLUDE;
		} catch (IOException ioe) {
			// Both exception types become a JspTagException that carries only the message text,
			// not the cause.
			throw new JspTagException("IOException in " + TAG_NAME + ": "
					+ ioe);
		} catch (ServletException se) {
			throw new JspTagException("ServletException in " + TAG_NAME + ": "
					+ se);
		}
	}

	public int doEndTag() throws JspTagException {
		return EVAL_PAGE;
	}
}
