/*
 * Holds one host or domain allowed to reach Chalk through an IFRAME connector, tied to a provider
 * id and a title id, with a persistence id and a derived flag that are set separately.
 */
package blackboard.apis.chalk;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * <code>ChalkAllowedHost</code> contains information about a domain or specific host that is allowed to access
 * chalk through an <code>IFRAME</code> connector.
 */

public class ChalkAllowedHost {

  public static final DataType DATA_TYPE = new DataType(ChalkAllowedHost.class);

  private Id _id;

  private String _hostName; // a domain or host name
  private Id _providerId;
  private Id _titleId;

  private boolean _isDerived;

  public ChalkAllowedHost () {
  }

  /**
   * Copies only host name, provider id and title id, so the copy starts with a null id and
   * isDerived false and carries no persistence id of its own.
   */
  public ChalkAllowedHost (ChalkAllowedHost that) {
    this._hostName = that._hostName;
    this._providerId = that._providerId;
    this._titleId = that._titleId;
  }

  public Id getId () {
    return _id;
  }

  public void setId (Id id) {
    _id = id;
  }

  public boolean isDerived () {
    return _isDerived;
  }

  public void isDerived (boolean truthValue) {
    _isDerived = truthValue;
  }

  public String getHostName () {
    return _hostName;
  }

  public void setHostName (String hostName) {
    _hostName = hostName;
  }

  public Id getProviderId () {
    return _providerId;

  }
  public void setProviderId (Id providerId) {
    _providerId = providerId;
  }

  public Id getTitleId () {
    return _titleId;
  }

  public void setTitleId (Id titleId) {
    _titleId = titleId;
  }

}
