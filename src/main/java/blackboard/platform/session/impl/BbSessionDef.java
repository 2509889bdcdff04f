/*
 * Names the attribute keys that BbSessionImpl uses in its attribute set; its constructor seeds
 * every key here except the three session ones, and its getters read them back.
 */
package blackboard.platform.session.impl;

import blackboard.data.BbObjectDef;

/**
 * Definition for BbSessionDef.
 */
public interface BbSessionDef extends BbObjectDef
{
  /**
   * ID_HASH is the MD5 hash of the session identifier.
   */
  public static final String ID_HASH = "IdHash";

  public static final String USER_ID = "UserId";

  public static final String USER_NAME = "UserName";

  public static final String BATCH_UID = "BatchUid";

  /**
   * getLastAccessTimeMillis turns this calendar into milliseconds, or returns -1 while it is null.
   */
  public static final String TIMESTAMP = "Timestamp";

  public static final String ONE_TIME_TOKEN = "OneTimeToken";

  public static final String SESSION_IND = "SessionInd";

  public static final String SESSION_VAL = "SessionVal";

  public static final String SESSION_REF = "SessionRef";

  public static final String USER = "User";

  public static final String USER_ID_SOS_PK2 = "UserIdPk2";
}
