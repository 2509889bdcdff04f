package blackboard.data.qti.asi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Blackboard representation of the <b>questestinterop</b> QTI element.
 * QuesTestInterop holds a list of QtiElement objects.
 *
 */
public class QuesTestInterop
{
	/**
	 * Creates an empty QuesTestInterop object instance.
	 */
	public QuesTestInterop()
	{
			_qtiElements = null;
			// The list is never null after construction. Element order is insertion order unless
			// an index is given.
			_qtiElements = new ArrayList();
	}

	/**
	 * Adds the specified value to the QtiElements property at the given position
	 *
	 * @param index  the position to add the value to QtiElements
	 * @param value  the value to add to QtiElements
	 */
		public void addQtiElement(int index, QtiElement value)
	{
			// index may range from 0 to the current count inclusive, and later elements shift
			// right. Outside that range ArrayList throws IndexOutOfBoundsException.
			_qtiElements.add(index, value);
	}

	/**
	 * Adds the specified value to the end of QtiElements
	 *
	 * @param value  the value to add to QtiElements
	 */
		public void addQtiElement(QtiElement value)
	{
			_qtiElements.add(value);
	}

	/**
	 * Retrieves the specified QtiElements value
	 *
	 * @param index  the index to retrieve
	 * @return the QtiElements value found
	 */
		public QtiElement getQtiElement(int index)
	{
			return (QtiElement)_qtiElements.get(index);
	}

	/**
	 * Sets the specified QtiElements value
	 *
	 * @param index  the index at which to set
	 * @param value  the value to set for QtiElements
	 * @return the previous value at index QtiElements
	 */
		public QtiElement setQtiElement(int index, QtiElement value)
	{
			return (QtiElement)_qtiElements.set(index, value);
	}

	/**
	 * Removes the specified QtiElements value
	 *
	 * @param index  the index to remove from
	 * @return the QtiElements value removed from the list
	 */
		public QtiElement removeQtiElement(int index)
	{
			return (QtiElement)_qtiElements.remove(index);
	}

	/**
	 * @return the number of QtiElements values
	 */
		public int getQtiElementCount()
	{
			return _qtiElements.size();
	}

	/**
	 * Removes all elements from QtiElements
	 */
		public void clearQtiElements()
	{
			_qtiElements.clear();
	}

	/**
	 * @return an array of QtiElements values
	 */
		public QtiElement[] getQtiElements()
	{
			QtiElement elements[] = new QtiElement[getQtiElementCount()];
			// Returns a new array sized to the count, so changing the array does not change the
			// list.
			return (QtiElement[])_qtiElements.toArray(elements);
	}

	/**
	 * Sets QtiElements to the specified array values
	 *
	 * @param values  the values to set for QtiElements
	 */
		public void setQtiElements(QtiElement values[])
	{
			// Clearing comes first, so a null values array empties the list and then throws
			// NullPointerException from Arrays.asList.
			_qtiElements.clear();
			_qtiElements.addAll(Arrays.asList(values));
	}

	private List _qtiElements;
}
