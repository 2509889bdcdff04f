package blackboard.data.qti.results;

import blackboard.data.qti.common.Duration;
import blackboard.data.qti.common.GenericIdentifier;
import blackboard.data.qti.common.QtiDate;
import blackboard.data.qti.common.TypeLabelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Summary part of a QTI result. Dates and generic identifiers are ordered lists that may hold any
 * number of entries. Every other part is a single reference that may be left null. The lists are
 * raw, so each read casts back to GenericIdentifier or QtiDate.
 */
public class SummaryResult extends TypeLabelable implements ResultElement
{

	/**
	 * The single-valued parts start as null and stay null until their setter runs. Their getters
	 * can therefore return null, and callers must check.
	 */
	private ResultObject _resultObject = null;
	private ResultMetadata _resultMetadata = null;
	private String _asiTitle = null;
	private List _dates = null;
	private List _genericIdentifiers = null;
	private Status _status = null;
	private Duration _duration = null;
	private Score _score = null;
	private Grade _grade = null;
	private Outcomes _outcomes = null;
	
	
	/**
	 * Default constructor. Initializes this summary result
	 * to have no _dates or _genericIdentifiers.
	 */
	public SummaryResult() {
		super();
		// The lists are created here and never reassigned, so the list methods never meet a null
		// list. On a new object both counts are 0 and both array getters return empty arrays.
		_dates = new ArrayList();
		_genericIdentifiers = new ArrayList();
	}

	
	/**
	 * Retrieves this result element's result wrapper.
	 * 
	 * @return The result element's result wrapper.
	 */
	public ResultObject getResultObject() {
		return _resultObject;
	}

	
	/**
	 * Sets this result element's result wrapper.
	 * 
	 * @param object The result wrapper to associate with this result element.
	 */
	public void setResultObject(ResultObject object) {
		_resultObject = object;
	}

	
	/**
	 * Retrieves this result element's result wrapper.
	 * Same as {@link #getResultObject()}.
	 * 
	 * @return The result element's result wrapper.
	 */
	public ResultObject getResultWrapper() {
		// This is an alias that delegates to the ResultObject accessor, so an override of
		// getResultObject also changes what this returns.
		return getResultObject();
	}

	
	/**
	 * Sets this result element's result wrapper.
	 * Same as {@link #setResultObject(ResultObject)}.
	 * 
	 * @param object The result wrapper to associate with this result element.
	 */
	public void setResultWrapper(ResultObject object) {
		// This is an alias that delegates to the ResultObject setter, so an override of
		// setResultObject also governs this path.
		setResultObject(object);
	}

	
	/**
	 * Retrieves this summary result's result metadata.
	 * 
	 * @return The result metadata for this result element.
	 */
	public ResultMetadata getMetadata() {
		return _resultMetadata;
	}

	
	/**
	 * Sets the metadata for this result element.
	 * 
	 * @param metadata The metadata to associate with this result element.
	 */
	public void setMetadata(ResultMetadata metadata) {
		_resultMetadata = metadata;
	}

	
	/**
	 * Retrieves the ASI (Assessment Service Interface) title
	 * for this result element.
	 * 
	 * @return The ASI title.
	 */
	public String getAsiTitle() {
		return _asiTitle;
	}

	
	/**
	 * Sets the ASI (Assessment Service Interface) title
	 * for this result element.
	 * 
	 * @param title The ASI title to associate with this result element.
	 */
	public void setAsiTitle(String title) {
		_asiTitle = title;
	}

	
	/**
	 * Adds a generic identifier to this summary result at the 
	 * specified index.
	 * 
	 * @param index  The index of the location within this summary result
	 *               at which to add the new generic identifier.
	 * @param gid The generic identifier to associate with this summary result.
	 */
	public void addGenericIdentifier(int index, GenericIdentifier gid) {
	   	// The index may range from 0 to the current count inclusive; ArrayList throws
	   	// IndexOutOfBoundsException outside that range. Entries at and after the index move up by
	   	// one.
	   	_genericIdentifiers.add(index, gid);
	}

	
	/**
	 * Adds a given generic identifier to this summary result.
	 * 
	 * @param gid   The generic identifier to associate with this
	 *              summary result. 
	 */
	public void addGenericIdentifier(GenericIdentifier gid) {
    	// The identifier is appended with no check for null or duplicates, so the same identifier
    	// can appear more than once.
    	_genericIdentifiers.add(gid);  
	}

	
	/**
	 * Retrieves the generic identifier associated with this summary
	 * result that has the specified index.
	 * 
	 * @param index   The index of the generic identifier that
	 *                is desired. The index is in context of all other
	 *                generic identifiers associated with this summary
	 *                result.
	 * @return The desired generic identifier.
	 */
	public GenericIdentifier getGenericIdentifier(int index) {
		// The index must be from 0 to count minus 1.
		return (GenericIdentifier) _genericIdentifiers.get(index);
	}

	
	/**
	 * Retrieves the generic identifier associated with this summary
	 * result that has the specified index, and then sets that generic
	 * identifier to the specified generic identifier. 
	 * 
	 * @param index   The index of the generic identifier that
	 *                is desired. The index is in context of all other
	 *                generic identifiers associated with this summary
	 *                result.
	 * @param gid  The generic identifier to set at that index.
	 * @return      The old generic identifier that was at that index.
	 */
	public GenericIdentifier setGenericIdentifier(int index, GenericIdentifier gid)  {
		return (GenericIdentifier) _genericIdentifiers.set(index, gid);
	}

	
	/**
	 * Removes the generic identifier that is associated with this summary
	 * result at the specified index.
	 * 
	 * @param index   The index of the generic identifier to remove. 
	 *                The index is in context of all other generic identifiers
	 *                associated with this summary result.
	 * @return The generic identifier that was removed.
	 */
	public GenericIdentifier removeGenericIdentifier(int index) {
		// Later entries shift down by one. For example, removing index 0 from [a, b, c] leaves [b,
		// c] with b now at 0, so removing in an ascending loop skips entries.
		return (GenericIdentifier) _genericIdentifiers.remove(index);
	}

	
	/**
	 * Retrieves the number of generic identifiers associated with
	 * this summary result.
	 * 
	 * @return The number of generic identifiers associated with this summary result.
	 */
	public int getGenericIdentifierCount() {
		return _genericIdentifiers.size();
	}

	
	/**
	 * Retrieves an array containing all generic identifiers
	 * associated with this summary result.
	 * 
	 * @return An array of generic identifiers for this summary result.
	 */
	public GenericIdentifier[] getGenericIdentifiers() {
		// The array is sized to the current count, so toArray fills this new array and returns it.
		// With 3 identifiers the caller gets a length-3 array of its own, and writing into it does
		// not change the list.
		GenericIdentifier[] genericIdentifiers = 
			new GenericIdentifier[getGenericIdentifierCount()];
		return (GenericIdentifier[]) _genericIdentifiers.toArray(genericIdentifiers);
	}

	
	/**
	 * Replaces all current generic identifiers for this summary result
	 * with the generic identifiers contained in the input array.
	 * The array elements are copied into the internal list.
	 * 
	 * @param genericIdentifiers  The new generic identifiers for this summary result.
	 */
	public void setGenericIdentifiers(GenericIdentifier[] genericIdentifiers) {
		// The list is cleared first so the call replaces the entries instead of appending. A null
		// array makes Arrays.asList throw after the clear, which leaves the list empty. Null
		// elements in the array are kept as entries.
		_genericIdentifiers.clear();
		_genericIdentifiers.addAll(Arrays.asList(genericIdentifiers));
	}

	
	/**
	 * Adds a date to be associated with this summary result
	 * at the given index.
	 * 
	 * @param index   The index where the date should be inserted.
	 * @param date  The date to add to this summary result.
	 */
	public void addDate(int index, QtiDate date)  {
		// The index may range from 0 to the current count inclusive. Entries at and after it move
		// up by one.
		_dates.add(index, date);
	}

	
	/**
	 * Adds a date to be associated with this summary result
	 * 
	 * @param date  The date to add to this summary result.
	 */
	public void addDate(QtiDate date) {
		_dates.add(date);
	}

	
	/**
	 * Retrieves date associated with this summary result 
	 * with the given index.
	 * 
	 * @param index   The index of the date desired.
	 * @return The date at the given index.
	 */
	public QtiDate getDate(int index) {
		return (QtiDate) _dates.get(index);
	}

	
	/**
	 * Replaces the date at the given index of this summary result
	 * with the given date.
	 * 
	 * @param index   The index where the given date should be inserted.
	 * @param date  The date to add to this summary result.
	 * @return      The old date that was at that index.
	 */
	public QtiDate setDate(int index, QtiDate date)  {
		return (QtiDate) _dates.set(index, date);
	}

	
	/**
	 * Removes a date from this summary result with a given index.
	 * 
	 * @param index   The index of the date that should be removed.
	 * @return The date that was at that index.
	 */
	public QtiDate removeDate(int index) {
		// Later dates shift down by one index.
		return (QtiDate) _dates.remove(index);
	}

	
	/**
	 * Retrieves the number of dates associated with this summary result.
	 * 
	 * @return The number of dates belonging to this summary result.
	 */
	public int getDateCount() {
		return _dates.size();
	}

	
	/**
	 * Retrieves all dates associated with this summary result.
	 * 
	 * @return An array of dates associated with this summary result.
	 */
	public QtiDate[] getDates() {
		QtiDate[] dates = new QtiDate[getDateCount()];
		// The array is sized to the count, so each call returns a new array filled from the list.
		// For example, 2 dates give a length-2 array.
		return (QtiDate[]) _dates.toArray(dates);
	}

	
	/**
	 * Replaces all current dates for this summary result with
	 * the dates in the given array. The array elements are
	 * copied into the internal list.
	 * 
	 * @param dates  The new dates for this summary result.
	 */
	public void setDates(QtiDate[] dates) {
		// The dates are replaced, not appended. A null array throws after the clear and leaves no
		// dates.
		_dates.clear();
		_dates.addAll(Arrays.asList(dates));
	}

	
	/**
	 * Retrieves the status information of this summary result.
	 * 
	 * @return The summary result status.
	 */
	public Status getStatus() {
		return _status;
	}

	
	/**
	 * Sets the status information for this summary result to
	 * the given status.
	 * 
	 * @param status The status to associate with this summary result.
	 */
	public void setStatus(Status status) {
		_status = status;
	}

	
	/**
	 * Retrieves the test duration for this summary
	 * result.
	 * 
	 * @return Duration used for given test by examinee.
	 */
	public Duration getDuration() {
		return _duration;
	}

	
	/**
	 * Sets the duration for this summary result to the
	 * given time interval.
	 * 
	 * @param duration  The test duration for this summary result.
	 */
	public void setDuration(Duration duration) {
		_duration = duration;
	}

	
	/**
	 * Retrieves the score for this summary result.
	 * 
	 * @return Score for this summary result.
	 */
	public Score getScore() {
		return _score;
	}

	
	/**
	 * Sets the score for this summary result.
	 * 
	 * @param score  The score to associate with this summary result.
	 */
	public void setScore(Score score) {
		_score = score;
	}

	
	/**
	 * Retrieves the grade for this summary result.
	 * 
	 * @return Grade for this summary result.
	 */
	public Grade getGrade() {
		return _grade;
	}

	
	/**
	 * Sets the grade for this summary result.
	 * 
	 * @param grade  The grade to associate with this summary result.
	 */
	public void setGrade(Grade grade) {
		_grade = grade;
	}

	
	/**
	 * Retrieves the outcomes for this summary result.
	 * 
	 * @return Outcomes for this summary result.
	 */
	public Outcomes getOutcomes() {
		return _outcomes;
	}

	
	/**
	 * Sets the outcomes for this summary result.
	 * 
	 * @param outcomes  The outcomes to associate with this summary result.
	 */
	public void setOutcomes(Outcomes outcomes) {
		_outcomes = outcomes;
	}

}
