package com.melnofen.webcas.util;

import java.awt.Color;
import java.awt.Font;

/**
 * Holds the settings for drawing one tab image. Fields not passed to the constructor keep the
 * defaults below until a setter changes them.
 */
public class ImageTab {

  private String category = "tab";
  private String name = "auto";

  private Color bg = Color.white;
  private Color fg = Color.black;

  private Font font = new Font("Verdana", Font.PLAIN, 20);
  private int xoffset = 0;
  private int yoffset = 0;
  private String text = "";

  private int xpad = 10;
  private int ypad = 10;

  private int height = 20; // bg image height

  private boolean hasShadow = false;

  /**
   * The arguments are stored as given, with no null check.
   */
  public ImageTab(Color bg, Color fg, Font font, String text) {
    this.bg = bg;
    this.fg = fg;
    this.font = font;
    this.text = text;
  }

  /**
   * Sets both offsets at once; there is no setter for only one of them.
   */
  public void setOffset(int xf, int yf) {
    xoffset = xf;
    yoffset = yf;
  }

  /**
   * @return Returns the xoffset.
   */
  public int getXOffset() {
    return xoffset;
  }

  /**
   * @return Returns the yoffset.
   */
  public int getYOffset() {
    return yoffset;
  }

  /**
   * @return Returns the font.
   */
  public Font getFont() {
    return font;
  }

  /**
   * @return Returns the bg.
   */
  public Color getBg() {
    return bg;
  }

  /**
   * @return Returns the fg.
   */
  public Color getFg() {
    return fg;
  }

  public void setBg(Color bg) {
    this.bg = bg;
  }

  public void setFg(Color fg) {
    this.fg = fg;
  }

  /**
   * @return Returns the text.
   */
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  /**
   * @return Returns the category.
   */
  public String getCategory() {
    return category;
  }

  /**
   * @param cat
   *          The category to set.
   */
  public void setCategory(String cat) {
    category = cat;
  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * @param n
   *          The name to set.
   */
  public void setName(String n) {
    name = n;
  }

  public void setHeight(int h) {
    height = h;
  }

  public int getHeight() {
    return height;
  }

  public void setHasShadow(boolean h) {
    hasShadow = h;
  }

  public boolean getHasShadow() {
    return hasShadow;
  }

}
