/*
 * Serializable bean describing a link: URL, display text, icon, description and target, each null
 * until set.
 */
package com.melnofen.webcas.util;

import java.io.Serializable;

public class Link implements Serializable {
    private String url  = null;
    private String text = null;
    private String icon  = null;
    private String desc  = null;
    private String target = null;

    public Link() {};
    /**
     * Arguments are url, text, description, icon in that order; the target stays null and must be
     * set separately.
     */
    public Link(String u, String t, String d, String i) {
      url = u;
      text = t;
      desc = d;
      icon = i;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String u) {
      url = u;
    }

    public String getText() {
      return text;
    }

    public void setText(String u) {
      text = u;
    }

    public String getIcon() {
      return icon;
    }

    public void setIcon(String u) {
      icon = u;
    }

    public String getDesc() {
      return desc;
    }

    public void setDesc(String d) {
      desc = d;
    }

    public String getTarget() {
      return target;
    }

    public void setTarget(String t) {
      target = t;
    }
}
