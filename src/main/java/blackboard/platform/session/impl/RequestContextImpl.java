package blackboard.platform.session.impl;

import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.CourseContext;
import blackboard.platform.session.GroupContext;
import blackboard.platform.session.RequestContext;
import blackboard.platform.session.UserContext;

/**
 * The user, request, course and group contexts a session hands out, read from the context the
 * context manager holds for the current request.
 */
public class RequestContextImpl implements UserContext, RequestContext, CourseContext, GroupContext
{
  private BbSession _bbSession;

  void setBbSession(BbSession bbSession)
  {
    _bbSession = bbSession;
  }

  public User getUser()
  {
    return BbServiceManager.getContextManager().getContext().getUser();
  }

  public Id getCourseId()
  {
    return BbServiceManager.getContextManager().getContext().getCourseId();
  }

  public Course getCourse()
  {
    return BbServiceManager.getContextManager().getContext().getCourse();
  }
}
