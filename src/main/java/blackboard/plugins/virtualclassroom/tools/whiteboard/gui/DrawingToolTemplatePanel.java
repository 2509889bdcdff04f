/*
 * Builds the whiteboard's drawing tool bar: a table of tool entries keyed by tool name, with one
 * toggle button per entry, all in one ButtonGroup so only one button stays pressed. init first
 * lets the base class store the session manager, then fills the table, lays out the buttons and
 * selects the rectangle tool. Each entry describes its tool by class name; the classes are loaded
 * once and cached in static fields, and the tool objects are created later by the base class when
 * a tool is first selected. The equation tool is added only when the session manager reports it as
 * licensed.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.lang.Role;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbToolMetaData;

import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;

/**
 * The tools panel for draw, write and equation editor
 */
public class DrawingToolTemplatePanel extends WbToolTemplatePanel 
{
  private static final String RECTANGLE = "rectangle";
  private static final String OVAL = "oval";
  private static final String MARKER = "marker";
  private static final String SELECT = "select";
  private static final String LINE = "line";
  private static final String TEXT = "text";
  private static final String POLYGON = "polygon";
  private static final String POINTER = "pointer";
  private static final String EQUATION = "equation";

  /**
   * Class caches filled by the first instantiateToolModel call and shared by all panels; only
   * their names are used.
   */
  static Class rectangleToolClass;
  static Class ovalToolClass;
  static Class markerToolClass;
  static Class selectToolClass;
  static Class lineToolClass;
  static Class textToolClass;
  static Class equationEditorToolClass;

  public DrawingToolTemplatePanel()
  {
    super();
  }

  public void init(Whiteboard whiteboard, ClassroomToolContext context)
  {
    // Must come first: instantiateToolModel reads _sessionMgr, which super.init sets.
    super.init(whiteboard, context);

    _toolModel = instantiateToolModel();

    setLayout(new FlowLayout(FlowLayout.LEFT));
    
    ButtonGroup btnGroup = new ButtonGroup();
  
    // Hashtable enumeration does not follow insertion order, so the left-to-right order of the
    // buttons need not match the order of the put calls below.
    Enumeration items = _toolModel.elements();
    while(items.hasMoreElements()) 
    {
      ToolItem item = (ToolItem)items.nextElement();  
      WbToggleButton btn = item.getToolButton();
      btnGroup.add(btn);
      add(btn);
    }
    
    // Rectangle is the starting tool; setSelected does not fire an ActionEvent, so setSelectedTool
    // is called directly to create the tool instance and notify the whiteboard.
    WbToggleButton btn = ((ToolItem)_toolModel.get(RECTANGLE)).getToolButton();
    btn.setSelected(true); 
    setSelectedTool(btn);
  }

  /**
   * Sets up the table which associates the named tools with WbToolMetaData instances.
   */
  protected Hashtable instantiateToolModel()
  {
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle toolTipText = bundleFactory.getBundle("ToolTipText.properties");
    CollabResourceBundle images = bundleFactory.getBundle("Images.properties");
    // Keys are the tool-name constants; each value holds metadata with the localized tooltip, the
    // implementing class name, the image string and Role.STUDENT_AND_MODERATOR. Each class
    // expression loads its class only while the static field is still null.
    Hashtable tools = new Hashtable();
    
    //
    // create tool items and set them up in the hashtable
    //

    // rectangle
    tools.put(RECTANGLE, new ToolItem(
      new WbToolMetaData(
        RECTANGLE,
        toolTipText.getString("wbtools_rectangle"),

        (rectangleToolClass == null ? (rectangleToolClass = loadClass(
        "blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.RectangleTool"))
        : rectangleToolClass).getName(),
        
        images.getString("img_wb_tool_rectangle"),
        Role.STUDENT_AND_MODERATOR)));

    // oval
    tools.put(OVAL, new ToolItem(
      new WbToolMetaData(
        OVAL,
        toolTipText.getString("wbtools_oval"),
        
        (ovalToolClass == null ? (ovalToolClass = loadClass(
        "blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.OvalTool"))
        : ovalToolClass).getName(),
        
        images.getString("img_wb_tool_oval"),
        Role.STUDENT_AND_MODERATOR)));
    
    // marker
    tools.put(MARKER, new ToolItem(
      new WbToolMetaData(
        MARKER,
        toolTipText.getString("wbtools_marker"),

        (markerToolClass == null ? (markerToolClass = loadClass(
        "blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.MarkerTool"))
        : markerToolClass).getName(),

        images.getString("img_wb_tool_marker"), 
        Role.STUDENT_AND_MODERATOR)));

    // select
    tools.put(SELECT, new ToolItem(
      new WbToolMetaData(
        SELECT,
        toolTipText.getString("wbtools_select"),

        (selectToolClass == null ? (selectToolClass = loadClass(
        "blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.SelectTool"))
        : selectToolClass).getName(),

        images.getString("img_wb_tool_selector"),
        Role.STUDENT_AND_MODERATOR)));

    // line
    tools.put(LINE, new ToolItem(
      new WbToolMetaData(
        LINE,
        toolTipText.getString("wbtools_line"),

        (lineToolClass == null ? (lineToolClass = loadClass(
        "blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.LineTool"))
        : lineToolClass).getName(),

        images.getString("img_wb_tool_line"),
        Role.STUDENT_AND_MODERATOR)));

    // text
    tools.put(TEXT, new ToolItem(
      new WbToolMetaData(
        TEXT,
        toolTipText.getString("wbtools_text"),
        
        (textToolClass == null ? (textToolClass = loadClass(
        "blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.TextTool"))
        : textToolClass).getName(),
        
        images.getString("img_wb_tool_text"),
        Role.STUDENT_AND_MODERATOR)));
    
    // equationEditorTool
    if (_sessionMgr.isEqEditorLicensed()) {
      // Without the license there is no EQUATION key, so setSelectedBtn("equation") then finds no
      // entry and does nothing.
      tools.put(EQUATION, new ToolItem(
        new WbToolMetaData(
          EQUATION,
          toolTipText.getString("wbtools_equation"),
          
          (equationEditorToolClass == null ? (equationEditorToolClass = loadClass(
          "blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.EquationEditorTool"))
          : equationEditorToolClass).getName(),
          
          images.getString("img_wb_tool_equation"),
          Role.STUDENT_AND_MODERATOR)));
    }

    return tools;
  }

  public void setSelectedBtn(String toolName)
  {
    // Unknown names are tolerated: a missing entry, or an entry whose button is null, leaves the
    // selection unchanged. For example, "line" presses the line button and switches the active
    // tool to the line tool.
    ToolItem item = (ToolItem)_toolModel.get(toolName);
    WbToggleButton btn = item == null ? null : item.getToolButton();
    if(btn != null ) { 
      btn.setSelected(true);
      setSelectedTool(btn);
    }
  }
  
  // Static helper method to trap Class.forName exceptions that should never happen.
  static Class loadClass(String className)
  {
    // Turns the checked ClassNotFoundException into a NoClassDefFoundError, an unchecked Error, so
    // a missing tool class aborts instantiateToolModel and init rather than leaving a null cache
    // entry.
    try {
      return Class.forName(className);

    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
