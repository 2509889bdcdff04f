/*
 * Turns an icon-type constant into a Swing icon by two lookups. getIcon loads the
 * Images.properties bundle through BundleFactory and reads the image file name stored under the
 * constant's key. It then resolves that file name against the classpath "/images/" folder and
 * wraps the resulting URL in an ImageIcon. The class keeps no state between calls.
 */
package blackboard.collab.lang.intl;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Handles the icon responsibilities.
 */
public class ImageFactory {
  /**
   * Each constant is a key in Images.properties, not a file name, so a new constant needs a
   * matching entry there or getIcon's lookup fails.
   */
  public static final String RAISE_HAND = "img_raise_hand";
  public static final String ACTIVE = "img_activate_user";
  public static final String PASSIVE = "img_deactivate_user";
  public static final String EXPEL_USER = "img_expel_user";
  public static final String USER_INFO = "img_user_info";
  public static final String PRIVATE_MSG = "img_private_msg";
  public static final String ACTIVE_STUDENT_ROLE = "img_active_student_role";
  public static final String PASSIVE_STUDENT_ROLE = "img_passive_student_role";
  public static final String MODERATOR_ROLE = "img_moderator_role";
  public static final String HAND = "img_hand_raised";
  public static final String RECORD = "img_record";
  public static final String RECORD_ON = "img_record_on";
  public static final String RECORD_OVER = "img_record_over";
  public static final String RECORD_DOWN = "img_record_down";
  public static final String PAUSE = "img_pause";
  public static final String PAUSE_ON = "img_pause_on";
  public static final String PAUSE_OVER = "img_pause_over";
  public static final String PAUSE_DOWN = "img_pause_down";
  public static final String STOP = "img_stop";
  public static final String STOP_ON = "img_stop_on";
  public static final String STOP_OVER = "img_stop_over";
  public static final String STOP_DOWN = "img_stop_down";
  public static final String BOOKMARK = "img_bookmark";
  public static final String BOOKMARK_ON = "img_bookmark_on";
  public static final String BOOKMARK_OVER = "img_bookmark_over";
  public static final String BOOKMARK_DOWN = "img_bookmark_down";
  public static final String COMPOSE = "img_compose";
  public static final String CONTROLS = "img_controls";
  public static final String OPTIONS = "img_options";
  public static final String SEND = "img_send";
  public static final String CLEAR = "img_clear";
  public static final String BREAKOUT = "img_breakout";
  public static final String QUESTION = "img_question";
  public static final String END = "img_end";
  public static final String OK = "img_ok";
  public static final String OK_PRESSED = "img_ok_pressed";
  public static final String CANCEL = "img_cancel";
  public static final String CANCEL_PRESSED = "img_cancel_pressed";
  public static final String SUBMIT = "img_submit";
  public static final String SUBMIT_PRESSED = "img_submit_pressed";
  public static final String CLOSE_WINDOW = "img_close_window";
  public static final String CLOSE_WINDOW_PRESSED = "img_close_window_pressed";
  public static final String EQ_EDITOR = "img_eq_editor";
  public static final String INSERT_EQ = "img_insert_eq";
  public static final String INSERT_TEXT = "img_wb_insert_text";
  public static final String BB_LOGO = "img_bb_logo";
  public static final String ACTIVE_TOOL = "img_active_tool";
  public static final String QUESTION_REPLIED = "img_question_replied";
  public static final String DELETE = "img_delete";
  public static final String INSERT_DOC = "img_insert_doc";
  public static final String DISPLAY_DOC = "img_display_doc";
  public static final String SORT_OFF = "img_sort_off";
  public static final String SORT_OFF_UP = "img_sort_off_up";
  public static final String SORT_ON = "img_sort_on";
  public static final String SORT_ON_UP = "img_sort_on_up";
  
  
  /**
   * Returns an imageIcon object.
   *
   * @param iconType one of the defined constants
   * @return ImageIcon object
   */
  public ImageIcon getIcon(String iconType) {
    // A new BundleFactory and bundle are built on every call, so Images.properties is read from
    // "/messages/" each time an icon is requested; nothing is cached.
    BundleFactory bundleUtil = new BundleFactory();
    CollabResourceBundle imgNames = bundleUtil.getBundle(BundleFactory.IMAGE);
    // For example, RAISE_HAND gives the key "img_raise_hand", and the file name stored under it is
    // appended to "/images/". The leading slash makes the path absolute from the classpath root
    // rather than relative to this package. An absent key makes ResourceBundle.getString throw
    // MissingResourceException.
    URL imageURL = getClass().getResource("/images/" + imgNames.getString(iconType));
    return new ImageIcon(imageURL);
  } 
}
