package blackboard.persist.assessment;

import blackboard.apis.assessment.AssessmentWrapper;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Generic XmlHandler class for Parsing an Asi Object into Java Objects for the
 * Blackboard Assessment tool.
 */
public abstract class XmlHandler {

	protected XmlParser _parser;
	protected AssessmentWrapper _obj;
	/**
	 * Names of elements started on this handler and not yet ended, innermost on top.
	 */
	protected Stack _stack = new Stack();
	protected StringBuffer _buffer;
	protected Vector _vect;
	protected String _strVal;

	public void init(XmlParser xmlParser) {
		_parser = xmlParser;
	}

	/**
	 * @param uri
	 *            Uniform Resource Identifier
	 * @param localName
	 *            String representing the qString
	 * @param name
	 *            Starting element tag
	 * @param atts
	 *            Attributes associated with <em>that</em> element (contained
	 *            within the element's tags, i.e.
	 *            &lt;tag_name attrib_name="attrib_value" &gt; &lt;/tag_name&gt;
	 */
	public void startElement(String uri, String localName, String name, Attributes atts) {
		// A fresh buffer per element keeps an earlier element's text out of this one; before the
		// first start tag the buffer is null.
		_buffer = new StringBuffer();
		_stack.push(name);
	}

	/**
	 * @param ch
	 *            The characters read from the input stream.
	 * @param start
	 *            The start position in the character array.
	 * @param length
	 *            The number of characters to use from the character array.
	 */
	public abstract void characters(char[] ch, int start, int length);

	/**
	 * @param uri
	 *            Uniform Resource Identifier
	 * @param local
	 *            String used to specify namespace
	 * @param name
	 *            String used to represent element name
	 */
	public java.lang.Object endElement(String uri, String local, String name) {
		_stack.pop();
		return null;
	}

	/**
	 * @param ch
	 *            char[] to update StringBuffer
	 * @param start
	 *            int value for start
	 * @param length
	 *            int value for length of string
	 * @return value of the String in the specified character range
	 */
	protected String updateCharacterBuffer(char[] ch, int start, int length) {
		String value = new String(ch, start, length);
		// SAX may split one element's text over several characters calls, so chunks are appended
		// and the whole text since the last start tag is returned.
		_buffer.append(value);
		return _buffer.toString();
	}

	/**
	 * Release all the resources held by this handler and its subhandlers.
	 * 
	 */
	public abstract void release();


	public void setWrapper(AssessmentWrapper asmntWrapper) {
		_obj = asmntWrapper;
	}

	/**
	 * @return value of the AsmntObject
	 */
	public AssessmentWrapper getWrapper() {
		return _obj;
	}
	
	
	/**
	 * Evaluates what level of the 'stack' the calling method resides in.
	 * @param depth - how many levels deep does the element 'stack' reside
	 * @return The String value of the current element located in the stack.
	 */
	public String evaluate(int depth) {
		_vect = new Vector();

		// Asking deeper than the stack returns "" rather than throwing EmptyStackException.
		if (depth > _stack.size()) {
			return "";
		}

		for (int cnt = 0; cnt < depth; cnt++) {
			_strVal = (String) _stack.pop();
			_vect.add(_strVal);
		}

		// Pushing back in reverse restores the stack; e.g. with [ASSESSMENT, QUESTION, TEXT],
		// evaluate(2) returns QUESTION and leaves the stack unchanged.
		for (int cnt = depth - 1; cnt > -1; cnt--) {
			_stack.push(_vect.elementAt(cnt));
		}

		return _strVal; // Returns the element name at the depth denoted by the parameter
	}

}
