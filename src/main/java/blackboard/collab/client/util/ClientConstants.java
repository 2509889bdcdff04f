package blackboard.collab.client.util;

import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * ClientConstants encapsulates the constants used throught the client.
 */
public class ClientConstants {
    // Client Type
    public static final int STUDENT_CLIENT_TYPE = 1;
    public static final int MODERATOR_CLIENT_TYPE = 2;
	
    // Cursors
    public static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    public static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    
    // Window
    public static final int DEFAULT_USER_LIST_WIDTH = 100;
    public static final int DEFAULT_WINDOW_WIDTH = 700;
    public static final int DEFAULT_WINDOW_HEIGHT = 360;
    public static final Dimension BTN_MAX_SIZE = new Dimension(100, 100);
    /**
     * Short.MAX_VALUE lets text fields stretch to any width while their height stays capped at 25.
     */
    public static final Dimension TEXTFIELD_MAX_SIZE = new Dimension(Short.MAX_VALUE, 25);
    
    // Button border
    public static final Border BTN_COMPOUND_BORDER = BorderFactory
    .createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
    
    // Color
    public static final Color USER_LIST_COLOR =	new Color(255, 255, 238);
    public static final Color TOOLS_LIST_COLOR = new Color(255, 255, 238);
    public static final Color INBOX_COLOR =	new Color(255, 255, 238);
    public static final Color DIALOG_BG_COLOR =	new Color(255, 255, 238);
    
    public static final int LABEL_FONT_SIZE = 12; 
	public static String _fontName = null; 
	
	/**
	 * Gets a bold version of the Labels font. 
	 */
	public static Font getBoldFont() {
		return getFont(Font.BOLD); 
	}
	
	/**
	 * Gets a plain version of the  Labels font. 
	 */
	public static Font getPlainFont() {
		return getFont(Font.PLAIN);  
	}
	
	/** parameterized plain font
	 * @param fontsize point size
	 * @return plan font with specified int param pixel size
	 */
	public static Font getPlainFont(int fontsize) {
		Font plainfont = getPlainFont(); 
		// The family name comes from the label font, while the style is forced to plain and the
		// size replaced. For example, getPlainFont(14) gives the label font at 14 points.
		return new Font(plainfont.getName(), plainfont.PLAIN, fontsize); 
	}
	
	/**
	 * Gets the sub label font.
	 * @param fontStyle either BOLD, PLAIN
	 */
	public static Font getFont(int fontStyle) {
		
		BundleFactory bundleFactory = new BundleFactory(); 
		// The bundle is loaded on every call, even though its value is only used the first time.
		CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties");
		String defaultFontName = uiText.getString("label_font_name"); 
		
		BundleFactory.getLocale(); 
		
		// The name is fixed after the first call. Setting _fontName before that call overrides the
		// bundle value.
		if (_fontName == null){ 			
			_fontName = defaultFontName;  // get font name once
		}
		
		return new Font(_fontName, fontStyle, LABEL_FONT_SIZE);
	}
}
