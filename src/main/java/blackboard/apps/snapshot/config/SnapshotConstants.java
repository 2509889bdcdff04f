/*
 * Collects resource-key strings for Snapshot messages in an interface that extends ConfigConstants
 * and MsgConstants, so an implementing class reaches all three constant sets through one type.
 * Every value is a key to look up, not the message text itself.
 */
package blackboard.apps.snapshot.config;

import blackboard.admin.snapshot.config.ConfigConstants;
import blackboard.admin.snapshot.config.MsgConstants;

/**
 * The constants interface for the Snapshot application.
 *
 */
public interface SnapshotConstants extends ConfigConstants, MsgConstants {
  /**
   * Resource keys used by the Snapshot application.
   */
  public static final String APP_ACTION_INVALID = "app.action.invalid";
  public static final String APP_PARAM_INVALID = "app.parameter.invalid";
  /**
   * The key carries the dsm prefix even though the constant is named as an application-level one.
   */
  public static final String APP_DATETIME_INVALID = "dsm.parsetime.invalid";
  public static final String APP_REPLICATION_STATUS = "snapshot.replication.status";
  public static final String DSM_CREATION = "dsm.creation.success";
  public static final String DSM_MODIFY = "dsm.modify.success";
  public static final String DSM_REMOVE = "dsm.remove.success";
  public static final String DSM_PURGEALL = "dsm.purgeall.success";
  /**
   * Purge keys run one per entity kind and are mirrored by the disable keys below, in the same
   * order.
   */
  public static final String DSM_PURGE_PERSON = "dsm.purgeperson.success";
  public static final String DSM_PURGEMEMBERSHIP = "dsm.purgemembership.success";
  public static final String DSM_PURGEGROUP = "dsm.purgegroup.success";
  public static final String DSM_PURGECATEGORY = "dsm.purgecategory.success";
  public static final String DSM_PURGECATEGORYMEMBERSHIP = "dsm.purgecategorymembership.success";
  public static final String DSM_PURGEPORTALROLEMEMBERSHIP = "dsm.purgeportalrolemembership.success";
  public static final String DSM_DISABLEALL = "dsm.disableall.success";
  public static final String DSM_DISABLE_PERSON = "dsm.disableperson.success";
  public static final String DSM_DISABLEMEMBERSHIP = "dsm.disablemembership.success";
  public static final String DSM_DISABLEGROUP = "dsm.disablegroup.success";
  public static final String DSM_DISABLECATEGORY = "dsm.disablecategory.success";
  public static final String DSM_DISABLECATEGORYMEMBERSHIP = "dsm.disablecategorymembership.success";
  public static final String DSM_DISABLEPORTALROLEMEMBERSHIP = "dsm.disableportalrolemembership.success";
  /**
   * This is the only failure key here; every other dsm key for an action ends in success.
   */
  public static final String DSM_GENERAL_FAILURE = "dsm.general.failure";
  /**
   * These four keys name header labels rather than success or failure messages.
   */
  public static final String DSM_DATASOURCEKEY_HEADER = "dsm.datasourcekey.header";
  public static final String DSM_DESCRIPTION_HEADER = "dsm.description.header";
  public static final String DSM_ENTITY_HEADER = "dsm.entity.header";
  public static final String DSM_COUNT_HEADER = "dsm.count.header";
  public static final String DSM_PURGE_SNAPSHOT_SESSIONS = "dsm.purge.sessions.success";
  /**
   * These three values are key names under remote.access, not the domain, user or password
   * themselves.
   */
  public static final String REMOTE_DOMAIN = "remote.access.domain";
  public static final String REMOTE_USER = "remote.access.user";
  public static final String REMOTE_PASSWORD = "remote.access.password";
}
