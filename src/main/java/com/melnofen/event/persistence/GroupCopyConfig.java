package com.melnofen.event.persistence;

import java.util.BitSet;

/**
 * Copy options held as a BitSet. Bits 0-8 select content areas. KEY_MAP_LOAD (9) through
 * STAFF_INFORMATION_PPG_RESOLVE (15) continue the numbering for later copy steps. equals and
 * hashCode come from BitSet, so priority, callback and the asynchronous flag take no part in them.
 */
public class GroupCopyConfig extends BitSet
{
  public static final int ASSESSMENT        = 0;
  public static final int CATEGORIES        = 1;
  public static final int ANNOUNCEMENTS     = 2;
  public static final int CALENDAR          = 3;
  public static final int EXTERNAL_LINKS    = 4;
  public static final int COURSE_DOCUMENTS  = 5;
  public static final int STAFF_INFORMATION = 6;
  public static final int DISCUSSION_BOARD  = 7;
  public static final int COURSE_MAIN_DATA  = 8;

  /**
   * Number of content-area bits, 0 through 8. toggleAll and clearAll touch only this range.
   */
  private static final int MAX_COUNT = 9;

  /**
   * Starts right after the content areas so the two ranges never overlap. Changing MAX_COUNT
   * shifts every index derived below.
   */
  public static final int KEY_MAP_LOAD = MAX_COUNT;

  public static final int FILE_COPY = KEY_MAP_LOAD + 1;
  public static final int ANNOUNCEMENT_RESOLVE = FILE_COPY + 1;
  public static final int COURSE_DOCUMENTS_RESOLVE = ANNOUNCEMENT_RESOLVE + 1;
  public static final int ASSESSMENT_PPG_RESOLVE = COURSE_DOCUMENTS_RESOLVE + 1;
  public static final int EXTERNAL_LINKS_PPG_RESOLVE = ASSESSMENT_PPG_RESOLVE + 1;
  public static final int STAFF_INFORMATION_PPG_RESOLVE = EXTERNAL_LINKS_PPG_RESOLVE + 1;

  /**
   * One past the last step index: 16 while MAX_COUNT is 9.
   */
  public static final int COPY_TERMINUS = STAFF_INFORMATION_PPG_RESOLVE + 1;

  /**
   * Defaults to Thread.NORM_PRIORITY (5). setThreadPriority stores any int unchanged.
   */
  private int _iThreadPriority = Thread.NORM_PRIORITY;
  /**
   * Null until setCallbackObject is called.
   */
  private GroupCopyCallback _callback;
  /**
   * False until setAsynchronous(true) is called.
   */
  private boolean _bAsynch;

  public GroupCopyConfig()
  {
    // Only an initial size. BitSet grows when a higher index such as FILE_COPY is set.
    super( MAX_COUNT );
  }

  /**
   * Each setter sets or clears exactly one content-area bit and leaves the others as they are.
   * Step bits from KEY_MAP_LOAD upward have no setter and go through the inherited set and get.
   */
  public void setAssessment( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( ASSESSMENT );
    }
    else
    {
      super.clear( ASSESSMENT );
    };

  }; // end setAssessment(  boolean bStatus )

  public void setAnnouncements( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( ANNOUNCEMENTS );
    }
    else
    {
      super.clear( ANNOUNCEMENTS );
    }; // end if( bStatus )

  }; // end setAnnouncements( boolean bStatus )

  public void setCalendar( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( CALENDAR );
    }
    else
    {
      super.clear( CALENDAR );
    };

  }; // end setCalendar(  boolean bStatus )

  public void setExternalLinks( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( EXTERNAL_LINKS );
    }
    else
    {
      super.clear( EXTERNAL_LINKS );
    }; // end if( bStatus )

  }; // end setExternalLinks( boolean bStatus )

  public void setCategories( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( CATEGORIES );
    }
    else
    {
      super.clear( CATEGORIES );
    };

  }; // end setCategories(  boolean bStatus )

  public void setStaffInformation( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( STAFF_INFORMATION );
    }
    else
    {
      super.clear( STAFF_INFORMATION );
    }; // end if( bStatus )

  }; // end setStaffInformation( boolean bStatus )

  public void setDiscussionBoard( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( DISCUSSION_BOARD );
    }
    else
    {
      super.clear( DISCUSSION_BOARD );
    }; // end if( bStatus )

  }; // end setDiscussionBoard( boolean bStatus )

  public void setCourseDocuments( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( COURSE_DOCUMENTS );
    }
    else
    {
      super.clear( COURSE_DOCUMENTS );
    }; // end if( bStatus )

  }; // end setCourseDocuments( boolean bStatus )
  
  public void setMainData( boolean bStatus )
  {
    if( bStatus )
    {
      super.set( COURSE_MAIN_DATA );
    }
    else
    {
      super.clear( COURSE_MAIN_DATA );
    }; // end if( bStatus )

  }; // end setMainData( boolean bStatus )

  public void setThreadPriority( int iPriority )
  {
    _iThreadPriority = iPriority;

  }; // end setThreadPriority( int iPriority )

  public int getThreadPriority()
  {
    return( _iThreadPriority );

  }; // end getThreadPriority()

  public void setCallbackObject( GroupCopyCallback callback )
  {
    _callback = callback;

  }; // end public void setCallbackObject( GroupCopyCallback callback )

  public GroupCopyCallback getCallbackObject()
  {
    return( _callback );

  }; // end getCallbackObject()

  /**
   * Sets bits 0-8 whatever their current state, without flipping them. Step bits 9 and above are
   * left unchanged.
   */
  public void toggleAll()
  {
    for( int i = 0; i < MAX_COUNT; i++ )
    {
      super.set( i );
    }; // end for( int i = 0; i < MAX_COUNT; i++ )

  }; // toggleAll()

  /**
   * Clears only bits 0-8. Unlike BitSet.clear(), it leaves any step bits from KEY_MAP_LOAD upward
   * set.
   */
  public void clearAll()
  {
    for( int i = 0; i < MAX_COUNT; i++ )
    {
      super.clear( i );
    }; // end for( int i = 0; i < MAX_COUNT; i++ )

  }; // end clearAll()

  public void setAsynchronous( boolean val )
  {
    _bAsynch = val;

  }; // end public void setAsynchronous( boolean val )

  public boolean getAsynchronous()
  {
    return( _bAsynch );

  }; // end public boolean getAsynchronous()

}; // end public class GroupCopyConfig
