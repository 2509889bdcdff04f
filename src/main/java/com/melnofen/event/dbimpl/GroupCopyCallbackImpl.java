/*
 * Translates numeric copy-stage codes into admin clone stages and reports each stage, message and
 * time to standard output.
 */
package com.melnofen.event.dbimpl;

import blackboard.admin.persist.course.CloneCallback;

import com.melnofen.event.persistence.GroupCopyCallback;

public class GroupCopyCallbackImpl implements GroupCopyCallback
{	
	
	// Maps numeric copy stage codes to clone stages; unknown codes are ignored.
	public void callback( int iStage, String strMessage, long lTime )
	{
		// Codes 4 and 5 both report as CONTENT, and any code outside 0 to 8 produces no output.
		switch( iStage )
		{
			case 0:
				callback( CloneCallback.Stage.ASSESSMENT, strMessage, lTime );
				break;
			case 1:
				callback( CloneCallback.Stage.CATEGORY_MEMBERSHIP, strMessage, lTime );
				break;
			case 2:
				callback( CloneCallback.Stage.ANNOUNCEMENT, strMessage, lTime );
				break;
			case 3:
				callback( CloneCallback.Stage.CALENDAR, strMessage, lTime );
				break;
			case 4:
				callback( CloneCallback.Stage.CONTENT, strMessage, lTime );
				break;
			case 5:
				callback( CloneCallback.Stage.CONTENT, strMessage, lTime );
				break;
			case 6:
				callback( CloneCallback.Stage.STAFF_INFORMATION, strMessage, lTime );
				break;
			case 7:
				callback( CloneCallback.Stage.DISCUSSION_BOARD, strMessage, lTime );
				break;
			case 8:
				callback( CloneCallback.Stage.SETTING, strMessage, lTime );
				break;
			default:
				break;
		}
	}
	
	/**
	 * The lTime value is labelled as a duration in the printed line.
	 */
	public void callback( CloneCallback.Stage stage, String strMessage, long lTime )
	{
		System.out.println( "Stage : " + stage + " Message: " + strMessage + " Duration: " + lTime );
	}

}
