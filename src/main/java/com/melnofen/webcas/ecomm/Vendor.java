/*
 * Describes a vendor: its name, description, URL, contact name, email and phone, a linked user key
 * and a boolean status flag. Most values are plain stored fields, but three of the getters reshape
 * their text through Converter.removeSlash before returning it.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class Vendor extends BasicEntity
{
    /**
     * Text fields start as empty strings rather than null; userPk stays null until it is set.
     */
    private String name = "";
    private String description = "";
    private String url = "";
    private String contactEmail = "";
    private String contactFirst = "";
    private String contactLast = "";
    private String contactPhone = "";
    private Integer userPk; //the Blackboard user that is associated with this vendor
    /**
     * Defaults to true for a new Vendor.
     */
    private boolean status = true;

    public void setUrl(String url) {
      this.url = url;
    }

    public String getUrl() {
      return url;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }


    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactEmail() {
          return contactEmail;
    }

    public void setContactFirst(String contactFirst) {
        this.contactFirst = contactFirst;
    }

    public String getContactFirst() {
          // Contact first name, contact last name and description are returned through
          // Converter.removeSlash; every other getter returns its stored value unchanged.
          return com.melnofen.webcas.util.Converter. removeSlash(contactFirst);
    }

    public void setContactLast(String contactLast) {
        this.contactLast = contactLast;
    }

    public String getContactLast() {
          return com.melnofen.webcas.util.Converter. removeSlash(contactLast);
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactPhone() {
          return contactPhone;
    }


  public String getName() {
    return name;
  }

  public void setName(String name) {
       this.name = name;
  }


  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
     return com.melnofen.webcas.util.Converter. removeSlash(description);
  }

   public Integer getUserPk() {
    return userPk;
  }

  public void setUserPk(Integer userPk) {
    this.userPk = userPk;
  }
}
