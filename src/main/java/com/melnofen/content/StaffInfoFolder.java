package com.melnofen.content;

import java.util.Vector;

/**
* This class represents a StaffInfo folder.
*/
public class StaffInfoFolder extends StaffInfo implements Folder
{
	/**
	* Returns TRUE -- this class represents a folder.
	*/
	public boolean getIsFolder() { return true; }

	/**
	* Adds the input resource to the end of this folder's list.
	* @throws IllegalArgumentException when res is not a StaffInfo.
	*/
	public void addResource(CourseResource res) throws IllegalArgumentException {
		// -1 lies outside the accepted position range, so the resource is appended at the end.
		addResource(res, -1);
	}

	/**
	* Adds the input resource in the location specified, or to the end of this
	* folder's list if position is not specified.
	* @throws IllegalArgumentException when res is not a StaffInfo.
	*/
	public void addResource(CourseResource res, int nPos) throws IllegalArgumentException {

		// check validity of input
		if (!(res instanceof StaffInfo)) {
			// Rejection happens before any change, so a non-StaffInfo leaves both the folder and
			// the resource unchanged.
			throw new IllegalArgumentException();
		}

		// A position equal to the current size appends. A negative or larger position also appends
		// instead of throwing.
		if (nPos > -1 && nPos <= _vectChildren.size()) {
			_vectChildren.insertElementAt(res, nPos);
		} else {
			_vectChildren.addElement(res);
		}

		// fix parent and course id of added resource
		res.setParentId(getId());
		res.setCourseId(getCourseId());
	}

	/**
	* Returns a Vector of StaffInfo objects contained in this folder.
	*/
	public Vector getChildren() { return _vectChildren; }

	private Vector _vectChildren = new Vector();
}
