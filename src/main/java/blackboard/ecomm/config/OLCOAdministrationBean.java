package blackboard.ecomm.config;

import java.io.Serializable;

/**
 * presentation bean class for administrator information
 */
@SuppressWarnings(value = { "serial" })
public class OLCOAdministrationBean implements Serializable {
  /**
   * <description> sets the administrator ID.
   * 
   * @param String
   *          adminId.
   */
  public void setOlcoAdminId(String adminId) {
    olcoAdminId = adminId;
  }

  /**
   * <description> gets the administrator ID. if never set, defaults to olcoadmin.
   * 
   * @return String administrator ID.
   */
  public String getOlcoAdminId() {
    // Starts as "olcoadmin", but returns whatever was last set, including null.
    return olcoAdminId;
  }

  /**
   * <description> sets the administrator e-mail address.
   * 
   * @param String
   *          adminEmail.
   */
  public void setOlcoAdminEmail(String adminEmail) {
    olcoAdminEmail = adminEmail;
  }

  /**
   * <description> gets the administrator e-mail address. if never set, defaults to empty string.
   * 
   * @return String administrator e-mail address.
   */
  public String getOlcoAdminEmail() {
    // Starts as the empty string and returns whatever was last set.
    return olcoAdminEmail;
  }
  
  /**
   * Logical name.
   */
  private String olcoAdminId    = "olcoadmin";

  /**
   * e-mail address.
   */
  private String olcoAdminEmail = "";
  
}
