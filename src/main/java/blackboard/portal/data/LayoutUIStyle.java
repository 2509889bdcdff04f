/*
 * Describes a visual style made of background, border, title and title-background colors, a border
 * size, a style name and a label, all kept in the inherited attribute map under the names listed
 * in LayoutUIStyleDef. Colors are plain strings such as "336699", and the label is stored raw and
 * translated only when read through getLabel.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

public class LayoutUIStyle extends BbObject {

  static Class layoutUIStyleClass;

  public static final DataType DATA_TYPE = new DataType(
    layoutUIStyleClass == null ?
    (layoutUIStyleClass =
     classForName("blackboard.portal.data.LayoutUIStyle")) :
    layoutUIStyleClass);

  public static final String RESOURCE_BUNDLE = "layout_ui_style";

  /**
   * A new style gets a white background, a 1-unit border and a title bar both in "336699", and
   * white title text; Label and UiStyle start null.
   */
  public LayoutUIStyle() {
    _bbAttributes.setString("BackgroundColor", "FFFFFF");
    _bbAttributes.setString("BorderColor", "336699");
    _bbAttributes.setString("Label", (String)null);
    _bbAttributes.setString("UiStyle", (String)null);
    _bbAttributes.setString("TitleBackgroundColor", "336699");
    _bbAttributes.setString("TitleColor", "FFFFFF");
    _bbAttributes.setInteger("BorderSize", 1);
  }

  public String getBackgroundColor() {
    return _bbAttributes.getSafeString("BackgroundColor");
  }

  public void setBackgroundColor(String sBackgroundColor) {
    _bbAttributes.setString("BackgroundColor", sBackgroundColor);
  }

  public String getBorderColor() {
    return _bbAttributes.getSafeString("BorderColor");
  }

  public void setBorderColor(String sBorderColor) {
    _bbAttributes.setString("BorderColor", sBorderColor);
  }

  /**
   * Returns the stored, untranslated label; use this rather than getLabel when saving or comparing
   * the value.
   */
  public String getPersistentLabel() {
    return _bbAttributes.getSafeString("Label");
  }

  /**
   * Uses the stored label as a key into the "layout_ui_style" bundle, the same name as
   * RESOURCE_BUNDLE, so the text depends on the current locale.
   */
  public String getLabel() {
    return LocalizationUtil.getBundleString("layout_ui_style", getPersistentLabel());
  }

  public void setLabel(String sLabel) {
    _bbAttributes.setString("Label", sLabel);
  }

  public String getTitleBackgroundColor() {
    return _bbAttributes.getSafeString("TitleBackgroundColor");
  }

  public void setTitleBackgroundColor(String sTitleBackgroundColor) {
    _bbAttributes.setString("TitleBackgroundColor", sTitleBackgroundColor);
  }

  public String getTitleColor() {
    return _bbAttributes.getSafeString("TitleColor");
  }

  public void setTitleColor(String sTitleColor) {
    _bbAttributes.setString("TitleColor", sTitleColor);
  }

  public String getUiStyle() {
    return _bbAttributes.getSafeString("UiStyle");
  }

  public void setUiStyle(String sUiStyle) {
    _bbAttributes.setString("UiStyle", sUiStyle);
  }

  public int getBorderSize() {
    return _bbAttributes.getSafeInteger("BorderSize");
  }

  /**
   * Any int, including zero or a negative value, is stored as given.
   */
  public void setBorderSize(int iBorderSize) {
    _bbAttributes.setInteger("BorderSize", iBorderSize);
  }

  public DataType getDataType() {
    return DATA_TYPE;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
