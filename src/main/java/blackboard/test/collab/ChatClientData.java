/*
 * Plain holder for the connection and identity settings of one chat test client.
 * BasicChatTestScript fills one template from the properties file, clones it for each user, and
 * sets the user id and role on each copy. CollabTestClient then copies every value into its own
 * fields. All values are kept as strings, including the ports, which CollabTestClient parses when
 * joining.
 */
package blackboard.test.collab;

/**
 *  Holds all of the data needed for a chat test client.
 */
public class ChatClientData implements Cloneable {
  /**
   * Set for each client after cloning. It also becomes the client's thread name and the prefix of
   * its request ids.
   */
  private String _userId;
  private String _sessionId;
  private String _courseId;
  /**
   * When this holds anything other than blank or the text null, CollabTestClient uses the group
   * instead of the course for the container id.
   */
  private String _groupId;
  /**
   * The value moderator selects the moderator role in CollabTestClient; any other value gives the
   * student role.
   */
  private String _roleId;
  private String _appName;
  private String _bbHostname;
  private String _collabHostname;
  private String _viId;
  private String _tcpPort;
  private String _httpPort;
  private String _clientType;
  private String _returnBaseUrl;
  
  public ChatClientData() {
  }

  public ChatClientData(String userId, String sessionId, String courseId, 
                        String groupId, String roleId, String appName, 
                        String bbHostname, String collabHostname, String viId, 
                        String tcpPort, String httpPort, String clientType, 
                        String returnBaseUrl) {
    _userId = userId;
    _sessionId = sessionId;
    _courseId = courseId;
    _groupId = groupId;
    _roleId = roleId;
    _appName = appName;
    _bbHostname = bbHostname;
    _collabHostname = collabHostname;
    _viId = viId;
    _tcpPort = tcpPort;
    _httpPort = httpPort;
    _clientType = clientType;
    _returnBaseUrl = returnBaseUrl;
  }

  /**
   * Builds the copy through the full constructor rather than Object.clone, so a new field must be
   * added to both the constructor and this call to be copied. The strings themselves are shared,
   * which causes no coupling because the setters replace references rather than changing a string.
   */
  public Object clone() {
    return new ChatClientData(_userId, _sessionId, _courseId, _groupId, 
                             _roleId, _appName, _bbHostname, _collabHostname, 
                             _viId, _tcpPort, _httpPort, _clientType, 
                             _returnBaseUrl);
  }

  public void setUserId(String userId) {
    _userId = userId;
  }

  public void setSessionId(String sessionId) {
    _sessionId = sessionId;
  }

  public void setCourseId(String courseId) {
    _courseId = courseId;
  }

  public void setGroupId(String groupId) {
    _groupId = groupId;
  }

  public void setRoleId(String roleId) {
    _roleId = roleId;
  }

  public void setAppName(String appName) {
    _appName = appName;
  }

  public void setBbHostname(String bbHostname) {
    _bbHostname = bbHostname;
  }

  public void setCollabHostname(String collabHostname) {
    _collabHostname = collabHostname;
  }

  public void setViId(String viId) {
    _viId = viId;
  }

  public void setTcpPort(String tcpPort) {
    _tcpPort = tcpPort;
  }

  public void setHttpPort(String httpPort) {
    _httpPort = httpPort;
  }

  public void setClientType(String clientType) {
    _clientType = clientType;
  }

  public void setReturnBaseUrl(String returnBaseUrl) {
    _returnBaseUrl = returnBaseUrl;
  }

  public String getUserId() {
    return _userId;
  }

  public String getSessionId() {
    return _sessionId;
  }

  public String getCourseId() {
    return _courseId;
  }

  public String getGroupId() {
    return _groupId;
  }

  public String getRoleId() {
    return _roleId;
  }

  public String getAppName() {
    return _appName;
  }

  public String getBbHostname() {
    return _bbHostname;
  }

  public String getCollabHostname() {
    return _collabHostname;
  }

  public String getViId() {
    return _viId;
  }

  public String getTcpPort() {
    return _tcpPort;
  }

  public String getHttpPort() {
    return _httpPort;
  }

  public String getClientType() {
    return _clientType;
  }

  public String getReturnBaseUrl() {
    return _returnBaseUrl;
  }
}
