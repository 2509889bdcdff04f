package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.common.MatFormattedText;

/**
 * A single value of a response.
 *
 */
public class ResponseValue {
	/**
	 * Creates an empty response value.
	 */
	public ResponseValue() {
		// Every constructor starts with time -1, no URI, no entity reference and status DEFAULT
		// (VALID); they differ only in which value field is filled.
		_responseTime = -1;
		_entityReference = null;
		_uri = null;
		_responseStatus = ResponseStatus.DEFAULT;
		_value = null;
		_formattedText = null;
	}
	
	/**
	 * This constructor is used for generic response values.
	 * @param value The scalar value of the response.
	 */
	public ResponseValue(String value) {
		_responseTime = -1;
		_entityReference = null;
		_uri = null;
		_responseStatus = ResponseStatus.DEFAULT;
		_value = value;
		_formattedText = null;
	}
	
	/**
	 * This constructor is used for MAT_<value> Responses
	 * @param formattedText Complex value of the reponse.
	 */
	public ResponseValue(FormattedText formattedText) {
		_responseTime = -1;
		_entityReference = null;
		_uri = null;
		_responseStatus = ResponseStatus.DEFAULT;
		_value = null;
		// The passed FormattedText is wrapped in a new MatFormattedText, so getFormattedText
		// returns the wrapper, not the object given here.
		_formattedText = new MatFormattedText();
		_formattedText.setFormattedText(formattedText);
	}
	
	/**
	 * Return the time for this particular response.
	 * @return Scalar value of time recorded.
	 */
	public int getResponseTime() {
		return _responseTime;
	}
	
	/**
	 * Set the time taken for this particular response.
	 * @param responseTime Time recorded.
	 */
	public void setResponseTime(int responseTime) {
		_responseTime = responseTime;
	}
	
	/**
	 * If this response is a file, return the URI for stored file.
	 * @return The URI for the file element.
	 */
	public String getUri() {
		return _uri;
	}

	/**
	 * If this response is a file, store the URI for the file element.
	 * @param uri The URI link for stored file.
	 */
	public void setUri(String uri) {
		_uri = uri;
	}

	/**
	 * Get entityRef field.
	 * @return the IDREF for this entity.
	 */
	public String getEntityReference() {
		return _entityReference;
	}

	/**
	 * Set entityRef field.
	 * @param entityReference The IDREF value to store with record.
	 */
	public void setEntityReference(String entityReference) {
		_entityReference = entityReference;
	}

	/**
	 * Get the assignment status for this response.
	 * @return One of: NULL, VALID, INVALID, NA
	 */
	public ResponseStatus getResponseStatus() {
		return _responseStatus;
	}

	/**
	 * Get the response status as a String.
	 * @return One of: NULL, VALID, INVALID, NA
	 */
	public String getResponseStatusAsString() {
		// Returns the field name, such as "Valid" or "NA", not the constant name VALID or NA.
		return _responseStatus.toFieldName();
	}
	
	/**
	 * Set the assignment status of this response.
	 * @param responseStatus One of: NULL, VALID, INVALID, NA
	 */
	public void setResponseStatus(ResponseStatus responseStatus) {
		// Null is rejected so getResponseStatusAsString can always call toFieldName on the stored
		// status.
		if(null == responseStatus)
			throw new IllegalArgumentException("The response_status attribute may not be null.");
		_responseStatus = responseStatus;
	}
	
	/**
	 * Set the assignment status of this response.
	 * @param responseStatus One of: NULL, VALID, INVALID, NA
	 */
	public void setResponseStatusAsString(String responseStatus) {
		// Surrounding whitespace is trimmed before lookup, so " Valid " yields VALID; a null
		// argument throws NullPointerException from trim(), and fromFieldName is declared to throw
		// IllegalArgumentException.
		_responseStatus = ResponseStatus.fromFieldName(responseStatus.trim());
	}
	
	/**
	 * Get primitive value. Used for single/multi response attributes.
	 * @return The scalar value of the response.
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Set the primitive value.
	 * @param value The scalar value of the response.
	 */
	public void setValue(String value) {
		_value = value;
	}

	/**
	 * Get formatted value (mat_xxx types).
	 * @return Complex value object.
	 */
	public MatFormattedText getFormattedText() {
		return _formattedText;
	}

	/**
	 * Set formatted value (mat_xxx types).
	 * @param formattedText Complex value object.
	 */
	public void setFormattedText(MatFormattedText formattedText) {
		_formattedText = formattedText;
	}

	// Scalar properties.
	private int						_responseTime;
	private String					_uri;
	private String					_entityReference;
	private ResponseStatus			_responseStatus;
	private String					_value;
	
	// Complex value.
	private MatFormattedText		_formattedText;
	
	/**
	 * Typesafe representation of the response_status attribute.
	 *
	 */
	public final static class ResponseStatus extends BbEnum{
		private ResponseStatus(String fieldName){super(fieldName);}
		public static final ResponseStatus	NULL = new ResponseStatus("Null");
		public static final ResponseStatus	VALID = new ResponseStatus("Valid");
		public static final ResponseStatus	NA = new ResponseStatus("NA");
		public static final ResponseStatus	INVALID = new ResponseStatus("Invalid");
		public static final ResponseStatus[] getValues(){
			return (ResponseStatus[])BbEnum.getValues(ResponseValue.ResponseStatus.class);
		}
		public static final ResponseStatus fromFieldName(String fieldName) throws IllegalArgumentException{
			return (ResponseStatus)BbEnum.fromFieldName(fieldName, ResponseValue.ResponseStatus.class);
		}
		/**
		 * Static fields initialize in textual order, so DEFAULT must stay after VALID or it would
		 * be defined from null.
		 */
		public static final ResponseStatus DEFAULT = (ResponseStatus)defineDefault(ResponseStatus.VALID);
	}//ResponseStatus

}
