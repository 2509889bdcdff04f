/*
 * Formats each clone progress report as a block of labelled lines for stage, message and elapsed
 * seconds, each ended by the message-constant line break, and prints it to standard output.
 */
package blackboard.admin.persist.course.impl.clone;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.snapshot.config.MsgConstants;

public class DebugCloneCallback 
       implements CloneCallback
{
  public DebugCloneCallback()
  {
  }  
  public void callback(Stage stage,
                       String strMessage,
                       long lTime)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("... Callback ...");
    sb.append(MsgConstants.MSG_CRLF);
    sb.append((new StringBuffer("Stage : "))
            .append(stage).toString());
    sb.append(MsgConstants.MSG_CRLF);
    sb.append((new StringBuffer("Message : "))
            .append(strMessage).toString());
    sb.append(MsgConstants.MSG_CRLF);
    // The time arrives in milliseconds and is shown as float seconds, so 2500 prints as 2.5.
    sb.append((new StringBuffer("Time(s) : "))
            .append(lTime/1000f).toString());
    sb.append(MsgConstants.MSG_CRLF);
    sb.append("...............");
    sb.append(MsgConstants.MSG_CRLF);
    System.out.println(sb.toString());
  }
}
