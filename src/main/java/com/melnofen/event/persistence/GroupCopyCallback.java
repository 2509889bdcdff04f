/*
 * Blackboard CloneCallback extended with a callback receiving oldPK1, newBbid and newPK1 values.
 */
package com.melnofen.event.persistence;

public interface GroupCopyCallback extends blackboard.admin.persist.course.CloneCallback
{
	public void callback(int oldPK1, String newBbid, long newPK1);
	
}// end public interface GroupCopyCallback
