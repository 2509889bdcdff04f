package blackboard.data.content.avlrule;

import java.util.Calendar;

/**
 * Availability criteria met between a start date and an end date; a null date leaves that side
 * open.
 */
public class DateRangeCriteria extends AvailabilityCriteria {

    public DateRangeCriteria() {
        _bbAttributes.setBbEnum("RuleType", RuleType.DATE_RANGE);
    }

    public Calendar getStartDate() {
        return _bbAttributes.getCalendar("StartDate");
    }

    public void setStartDate(Calendar calStartDate) {
        _bbAttributes.setCalendar("StartDate", calStartDate);
    }

    public Calendar getEndDate() {
        return _bbAttributes.getCalendar("EndDate");
    }

    public void setEndDate(Calendar calEndDate) {
        _bbAttributes.setCalendar("EndDate", calEndDate);
    }
}
