/*
 * Splits a string on a multi-character delimiter and keeps empty tokens, including a trailing one,
 * then hands tokens out in order, each only once.
 */
package blackboard.apps.cx.util;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class MyStringTokenizer {
	// Linked list of tokens
	private LinkedList _tokList = new LinkedList();

	/**
	 * Worked trace with delim ",": "a,,b" gives "a", "", "b"; "a," gives "a", ""; the empty string
	 * gives a single "".
	 */
	public MyStringTokenizer(String str, String delim) {
		int index = 0;
		int startIndex = 0;
		int strLength = str.length();
		int delimLength = delim.length();
		while (startIndex < strLength
			&& ((index = str.indexOf(delim, startIndex)) != -1)) {
			if (index == startIndex) {
				// empty token
				_tokList.add(new String());
			} else {
				_tokList.add(str.substring(startIndex, index));
			}
			startIndex = index + delimLength;
		}
		if (startIndex >= strLength) {
			// empty token
			_tokList.add(new String());
		} else {
			_tokList.add(str.substring(startIndex));
		}
	}
	public boolean hasMoreTokens() {
		return !(_tokList.isEmpty());
	}
	/**
	 * Each call removes the token it returns, so the tokenizer can be read through only once.
	 */
	public String nextToken() throws NoSuchElementException {
		if (hasMoreTokens()) {
			return (String) _tokList.removeFirst();
		} else {
			throw new NoSuchElementException();
		}
	}
}
