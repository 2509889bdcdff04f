/*
 * Renders a single date picker by preparing a DatePicker and handing the markup to an included
 * JSP, giving each picker in a request its own number. doStartTag calls init to settle the start
 * date and build the DatePicker. It then chooses this instance's index, stores the index, the tag
 * and the DatePicker in request scope, and includes the picker JSP. The JSP can call
 * selectHtmlToString and toXhtml to produce the month, day and year selects, and toXhtml also
 * replaces the _dav field with the object it is given. The index attribute is shared by every
 * picker tag in the request and works as a running counter.
 */
package blackboard.servlet.tags;

import blackboard.servlet.data.DatePicker;
import blackboard.servlet.data.LabelValueBean;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class DatePickerTag extends TagSupport {
	public static final String DATE_PICKER_TAG_ATTRIBUTE = "datePickerTag";

	public static final String DATE_PICKER_ATTRIBUTE = "datePicker";
	
	public static final String DATE_PICKER_INDEX_ATTRIBUTE = "datePickerIndex";
	
	/**
	 * Instance field, not a constant; it only seeds _dateDelta.
	 */
	private int DATE_DELTA = 3;

	private static final String TAG_NAME = "DatePickerTag";

	private static final String START_JSP = "/taglib/date-picker.jsp";
	
	/**
	 * Captured when the instance is created, not at each render, so a default start date is the
	 * construction time.
	 */
	private Calendar _today = Calendar.getInstance();
	
	private Calendar _startDate = null;
	
	private Calendar _endDate = null;

	private Integer _datePickerIndex = null;

	/**
	 * True when the current index came from the request counter rather than from
	 * setDatePickerIndex; such an index is recomputed on every doStartTag.
	 */
	private boolean _autoIndex = false;
	
	/**
	 * Default form reference, used when no formName attribute is given.
	 */
	private String _formName = "forms[0]";
	
	/**
	 * These flags, the captions, the field names and _endDate are only stored and read back
	 * through accessors here. They reach the page through the tag object placed in request scope.
	 */
	private boolean _checkPastDue = false;
	
	private String _startCaption = null;
	
	private String _endCaption = null;
	
	private boolean _isEndChecked = false;
	
	private boolean _isShowTime = false;
	
	private String _startDateField = "start_date";

	private String _endDateField = "end_date";

	private DatePicker _dav = new DatePicker(Calendar.MONTH, Calendar.getInstance());
	
	private int _period = Calendar.MONTH;

	private int _dateDelta = DATE_DELTA;
	
	public DatePickerTag() {
	} // end constructor

	public void setFormName(String formName) {
		_formName = formName;
	}

	public String getFormName() {
		return _formName;
	}
	
	public boolean getCheckPastDue() {
		return _checkPastDue;
	}	
	
	public void setCheckPastDue(boolean val) {
		_checkPastDue = val;
	}

	public boolean getIsShowTime() {
		return _isShowTime;
	}	
	
	public void setIsShowTime(boolean val) {
		_isShowTime = val;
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

	public boolean getIsEndChecked() {
		return _isEndChecked;
	}

	public void setIsEndChecked(boolean val) {
		_isEndChecked = val;
	}

	public Integer getDatePickerIndex()
	{
		return _datePickerIndex;
	}
	
	/**
	 * An explicit index turns auto numbering off, so doStartTag uses this value as given and also
	 * publishes it as the new counter.
	 */
	public void setDatePickerIndex(Integer val)
	{
		_datePickerIndex = val;
		_autoIndex = false;
	}
	
	public void setStartDate(Calendar startDate) {
		_startDate = startDate;
	}

	public Calendar getStartDate() {
		return _startDate;
	}

	public void setEndDate(Calendar endDate) {
		_endDate = endDate;
	}

	public Calendar getEndDate() {
		return _endDate;
	}
	
	/**
	 * Side effect: the given picker becomes the tag's current _dav.
	 */
	public String toXhtml(DatePicker dav) {
		_dav = dav;
		StringBuffer html = new StringBuffer();
		Iterator itr = _dav.getDateOptions().iterator();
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

	public String selectHtmlToString(String period, DatePicker dav,
			String restrictStartDateField) {
		StringBuffer html = new StringBuffer();

		// "M", "D" and "Y" choose the select, and any other period yields an empty string. The
		// period is set on the passed picker first, so the listed options follow it. Example for
		// field "start_date" with "Y": name="start_date_yyyy" and onchange
		// start_date_normalizeDate(this.form.start_date_mm,this.form.start_date_dd,this).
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
		// A missing start date falls back to a copy of _today. The copy is kept in _startDate, so
		// later renders on this instance reuse it.
		if (_startDate == null) {
			_startDate = (Calendar) _today.clone();
		}

		_dav = new DatePicker(_period, _startDate);
		// A zero delta leaves the DatePicker's own default in place.
		if (_dav != null && _dateDelta != 0) {
			_dav.setDateDelta(_dateDelta);
		}
	}

	public int doStartTag() throws JspTagException {
		init();

		try {
			// Clearing an auto index forces a fresh read of the counter, so a reused instance does
			// not keep the number from its previous render.
			if(_autoIndex)
			{
				_datePickerIndex = null;
			}
			if(_datePickerIndex == null)
			{
				_autoIndex = true;
				// Counter example: with no attribute yet, the first auto picker gets 0, and the
				// next reads 0 and gets 1. After an explicit index of 5, the next auto picker gets
				// 6.
				_datePickerIndex = (Integer)pageContext.getAttribute(DATE_PICKER_INDEX_ATTRIBUTE, PageContext.REQUEST_SCOPE);
				if(_datePickerIndex != null)
				{
					try{
						_datePickerIndex = new Integer(_datePickerIndex.intValue() + 1);
					}catch (NumberFormatException nfe)
					{
						_datePickerIndex = new Integer(0);
					}
				}
				else
				{
					_datePickerIndex = new Integer(0);
				}
			}
			// Flushed so that earlier page output comes before the included picker markup.
			pageContext.getOut().flush();
			pageContext.setAttribute(DATE_PICKER_INDEX_ATTRIBUTE, _datePickerIndex, PageContext.REQUEST_SCOPE);
			pageContext.setAttribute(DATE_PICKER_TAG_ATTRIBUTE, this, PageContext.REQUEST_SCOPE);
			pageContext.setAttribute(DATE_PICKER_ATTRIBUTE, _dav, PageContext.REQUEST_SCOPE);
			InterfaceManager.include(pageContext, START_JSP);
			
			
			return EVAL_BODY_INCLUDE;
		} catch (IOException ioe) {
			throw new JspTagException("IOException in " + TAG_NAME + ": " + ioe);
		} catch (ServletException se) {
			throw new JspTagException("ServletException in " + TAG_NAME + ": " + se);
		}
	}

	public int doEndTag() throws JspTagException {
		return EVAL_PAGE;
	}
}
