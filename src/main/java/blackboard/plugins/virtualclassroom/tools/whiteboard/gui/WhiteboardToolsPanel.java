/*
 * Builds the whiteboard's side panel: a drawing-tool panel created by reflection in the centre
 * and, below it, five label-and-combo rows for fill color, pen color, line width, font and font
 * size. One FigureStyleAttributes value serves as the current style. initStyle loads it from the
 * whiteboard's current document and moves each combo to the matching entry. Every later combo
 * action builds a new attributes object with one field replaced and hands it to the whiteboard.
 * Colors picked in a JColorChooser dialog are inserted into both color lists at matching
 * positions, and tool selection is passed through to the template panel.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class WhiteboardToolsPanel extends JPanel implements ActionListener
{
  private ClassroomToolContext _context;
  private Whiteboard _whiteboard;
  /**
   * Null from construction until initStyle runs, and every branch of actionPerformed reads it, so
   * initStyle has to run before any combo fires. It is replaced, never mutated: each change builds
   * a new FigureStyleAttributes.
   */
  private FigureStyleAttributes _currentStyleAttributes;
  /**
   * Besides label text, supplies the "wb_no_fill" and "wb_custom_color" strings that
   * actionPerformed compares selected entries against, so those entries are recognised by their
   * localised text.
   */
  private CollabResourceBundle _uiText;
  private CollabResourceBundle _toolTipText;

  private ToolTemplate _toolTemplate;

  private JComboBox _fillColorCombo;
  private JComboBox _penColorCombo;
  private JComboBox _fontCombo;
  private JComboBox _fontSizeCombo;
  private JComboBox _lineWidthCombo;
  
  /**
   * The two color models are kept as DefaultComboBoxModel so custom colors can be inserted later
   * and isColorInModel can scan them; the other three lists are plain Vectors that initStyle
   * enumerates.
   */
  private DefaultComboBoxModel _fillColorComboModel;
  private DefaultComboBoxModel _penColorComboModel;
  private Vector _fontComboModel;
  private Vector _fontSizeComboModel;
  private Vector _lineWidthComboModel;

  private JButton _doActionButton;

  public WhiteboardToolsPanel(Whiteboard whiteboard, 
    ClassroomToolContext context)
  {
    _whiteboard = whiteboard;
    _context = context;

    BundleFactory bundleFactory = new BundleFactory();
    String bundleName = "UIText.properties";
    _uiText = bundleFactory.getBundle(bundleName);
    bundleName = "ToolTipText.properties";
    _toolTipText = bundleFactory.getBundle(bundleName);
    
    // Must come after both bundles are loaded, because the color models read their entry names
    // from _uiText.
    _fillColorComboModel = instantiateFillColorComboModel();
    _penColorComboModel = instantiatePenColorComboModel();
    _fontComboModel = instantiateFontComboModel();
    _lineWidthComboModel = instantiateLineWidthComboModel();
    _fontSizeComboModel = instantiateFontSizeComboModel();

    JPanel stylePanel = new JPanel();

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c1 = new GridBagConstraints();
    GridBagConstraints c2 = new GridBagConstraints();
    stylePanel.setLayout(gridbag);

    _fillColorCombo = new JComboBox();
    _penColorCombo = new JComboBox();

    _fillColorCombo.setModel(_fillColorComboModel);
    _penColorCombo.setModel(_penColorComboModel);

    _fontCombo = new JComboBox(_fontComboModel);
    _fontSizeCombo = new JComboBox(_fontSizeComboModel);
    _lineWidthCombo = new JComboBox(_lineWidthComboModel);

    JLabel fillColorLabel = new JLabel(_uiText.getString("wb_fill_color_label"));
    JLabel penColorLabel = new JLabel(_uiText.getString("wb_pen_color_label"));
    JLabel lineWidthLabel = new JLabel(_uiText.getString("wb_line_width_label"));
    JLabel fontLabel = new JLabel(_uiText.getString("wb_font_label"));
    JLabel fontSizeLabel = new JLabel(_uiText.getString("wb_font_size_label"));

    Font labelFont = new Font("Arial", Font.PLAIN, 12);
    fillColorLabel.setFont(labelFont);
    penColorLabel.setFont(labelFont);
    lineWidthLabel.setFont(labelFont);
    fontLabel.setFont(labelFont);
    fontSizeLabel.setFont(labelFont);

    fillColorLabel.setForeground(Color.black);
    penColorLabel.setForeground(Color.black);
    lineWidthLabel.setForeground(Color.black);
    fontLabel.setForeground(Color.black);
    fontSizeLabel.setForeground(Color.black);
    
    Font comboFont = new Font("Arial", Font.BOLD, 11);
    _fillColorCombo.setFont(comboFont);
    _penColorCombo.setFont(comboFont);
    _lineWidthCombo.setFont(comboFont);
    _fontCombo.setFont(comboFont);
    _fontSizeCombo.setFont(comboFont);

    // Heavyweight popups open in their own native window rather than being painted inside this
    // panel's window. The font-size combo keeps the default setting.
    _fillColorCombo.setLightWeightPopupEnabled(false);
    _penColorCombo.setLightWeightPopupEnabled(false);
    _fontCombo.setLightWeightPopupEnabled(false);
    _lineWidthCombo.setLightWeightPopupEnabled(false);

    // Each renderer class is stateless apart from its colors, so one instance per combo repaints
    // every cell in that combo's list.
    _fillColorCombo.setRenderer(new ColorComboRenderer(this));
    _penColorCombo.setRenderer(new ColorComboRenderer(this));
    _fontCombo.setRenderer(new FontComboRenderer(this));
    _fontSizeCombo.setRenderer(new FontSizeComboRenderer(this));
    _lineWidthCombo.setRenderer(new LineWidthComboRenderer(this));

    _fillColorCombo.setBackground(Color.white);
    _penColorCombo.setBackground(Color.white);
    _fontCombo.setBackground(Color.white);
    _fontSizeCombo.setBackground(Color.white);
    _lineWidthCombo.setBackground(Color.white);

    _fillColorCombo.setPreferredSize(new Dimension(70, 20));
    _penColorCombo.setPreferredSize(new Dimension(70, 20));
    _fontCombo.setPreferredSize(new Dimension(70, 20));
    _lineWidthCombo.setPreferredSize(new Dimension(70, 20));

    // Listeners are added only after the models are installed, so the first-item selection that
    // each combo gets on construction never reaches actionPerformed while _currentStyleAttributes
    // is still null.
    _fillColorCombo.addActionListener(this);
    _penColorCombo.addActionListener(this);
    _fontCombo.addActionListener(this);
    _fontSizeCombo.addActionListener(this);
    _lineWidthCombo.addActionListener(this);

    // Two constraint objects are reused for all five rows, with only gridy changed per row. This
    // works because GridBagLayout.setConstraints stores a copy. Column 0 holds right-anchored
    // labels with weight 0.1, and column 1 holds combos that fill the rest with weight 0.9.
    c1.gridx = 0;
    c1.gridy = 0;
    c1.weightx = 0.1;
    c1.weighty = 1.0;
    c1.insets = new Insets(1, 1, 1, 1);
    c1.gridwidth = 1;
    c1.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(fillColorLabel, c1);
    stylePanel.add(fillColorLabel);
    c2.anchor = GridBagConstraints.WEST;
    c2.gridx = 1;
    c2.gridy = 0;
    c2.weightx = 0.9;
    c2.weighty = 1.0;
    c2.insets = new Insets(1, 1, 1, 1);
    c2.fill = GridBagConstraints.BOTH;
    c2.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(_fillColorCombo, c2);
    stylePanel.add(_fillColorCombo);

    c1.gridy = 1;
    gridbag.setConstraints(penColorLabel, c1);
    stylePanel.add(penColorLabel);
    c2.gridy = 1;
    gridbag.setConstraints(_penColorCombo, c2);
    stylePanel.add(_penColorCombo);

    c1.gridy = 2;
    gridbag.setConstraints(lineWidthLabel, c1);
    stylePanel.add(lineWidthLabel);
    c2.gridy = 2;
    gridbag.setConstraints(_lineWidthCombo, c2);
    stylePanel.add(_lineWidthCombo);

    c1.gridy = 3;
    gridbag.setConstraints(fontLabel, c1);
    stylePanel.add(fontLabel);
    c2.gridy = 3;
    gridbag.setConstraints(_fontCombo, c2);
    stylePanel.add(_fontCombo);

    c1.gridy = 4;
    gridbag.setConstraints(fontSizeLabel, c1);
    stylePanel.add(fontSizeLabel);
    c2.gridy = 4;
    gridbag.setConstraints(_fontSizeCombo, c2);
    stylePanel.add(_fontSizeCombo);

    // The template panel class is named as a string and built inside ToolTemplate by reflection.
    // The empty icon argument is not stored.
    _toolTemplate = new ToolTemplate("Draw", 
      DrawingToolTemplatePanel.class.getName(),
      "", _toolTipText.getString("wbaction_gui_tool_template_title"));
    WbToolTemplatePanel templatePanel = _toolTemplate.getToolTemplatePanel();
    // Pins the size computed from the panel's current contents, so later layout passes keep it and
    // layouts that honor minimum size won't shrink it.
    templatePanel.setPreferredSize(templatePanel.getPreferredSize());
    templatePanel.setMinimumSize(templatePanel.getPreferredSize());

    setLayout(new BorderLayout());
    add(templatePanel, BorderLayout.CENTER);
    add(stylePanel, BorderLayout.SOUTH);

    // Runs last, after every field except the style has been assigned, so the whiteboard receives
    // a fully built panel.
    _whiteboard.setToolsProvider(this);
  }

  /**
   * Needs the whiteboard to have a current document. JComboBox.setSelectedItem and
   * setSelectedIndex always fire an ActionEvent, so each selection below runs actionPerformed,
   * which rebuilds _currentStyleAttributes from the chosen entry and sends it to the whiteboard.
   * Later steps here therefore read the rebuilt object, not the one loaded on the first line.
   */
  public void initStyle()
  {
    _currentStyleAttributes = _whiteboard.getCurrentDocument()
      .getViewAttributes().getDefaultStyleAttributes();

    //synchronize the default style attributes in the GUI
    //with those in the document
    for (int i = 0; i < _penColorComboModel.getSize(); i++) {
      Object c = _penColorComboModel.getElementAt(i);
      // Color.equals compares packed RGB values, so an entry matches whatever its name. The fill
      // color is checked against the pen list as well, since the fill list holds the same colors
      // plus no-fill at index 0, so pen entry i sits at fill index i + 1.
      if (_currentStyleAttributes.getPenColor().equals(c)) {
        _penColorCombo.setSelectedItem(c);
        if (c instanceof NamedColor) {
          // Tints the closed combo with the chosen color, and picks black or white text so the
          // name stays readable.
          _penColorCombo.setBackground((Color)c);
          _penColorCombo.setForeground(((NamedColor)c).getTextColor());
        }
      }
      
      if (_currentStyleAttributes.getFillColor().equals(c)) {
        _fillColorCombo.setSelectedIndex(i + 1);
        if (c instanceof NamedColor) {
          _fillColorCombo.setBackground((Color)c);
          _fillColorCombo.setForeground(((NamedColor)c).getTextColor());
        }
      }
    }
    
    // Linear search for an exact width. If the document's width is not in the list, for example 5,
    // nothing is selected and no event fires, so the combo keeps its current entry.
    Enumeration e = _lineWidthComboModel.elements();
    while (e.hasMoreElements()) {
      Integer i = (Integer)e.nextElement();
      if (_currentStyleAttributes.getLineWidth() == i.intValue()) {
        _lineWidthCombo.setSelectedItem(i);
        break;
      }
    }
    
    // Matched against the family names installed on this machine, case-sensitively; a document
    // font missing locally leaves the font combo unchanged.
    e = _fontComboModel.elements();
    while (e.hasMoreElements()) {
      String s = (String)e.nextElement();
      if (_currentStyleAttributes.getFont().equals(s)) {
        _fontCombo.setSelectedItem(s);
        break;
      }
    }
    
    e = _fontSizeComboModel.elements();
    while (e.hasMoreElements()) {
      Integer i = (Integer)e.nextElement();
      if (_currentStyleAttributes.getFontSize() == i.intValue()) {
        _fontSizeCombo.setSelectedItem(i);
        break;
      }
    }
    
    // Index 0 is the no-fill entry. Selecting it fires the fill branch of actionPerformed, which
    // sees the no-fill name and stores isFilled as false.
    if (!_currentStyleAttributes.isFilled()) {
      _fillColorCombo.setSelectedIndex(0);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Events are told apart by source component. Each branch replaces exactly one of the six style
    // fields: font, pen color, fill color, filled flag, line width, font size.
    if (e.getSource() == _fillColorCombo) {
      Object selectedItem = _fillColorCombo.getSelectedItem();
      if (selectedItem instanceof NamedColor) {
        NamedColor c = (NamedColor)selectedItem;
        _fillColorCombo.setBackground((Color)selectedItem);
        _fillColorCombo.setForeground(c.getTextColor());
      
        boolean isFilled = _currentStyleAttributes.isFilled();
        // Fill is decided by the entry's name, not its RGB. The no-fill entry and the white entry
        // are both white, but choosing "white" gives isFilled true and choosing no fill gives
        // false.
        if (c.toString().equals(_uiText.getString("wb_no_fill"))) {
          isFilled = false;
        } else {
          isFilled = true;
        }          

        _currentStyleAttributes = new FigureStyleAttributes(
          _currentStyleAttributes.getFont(), 
          _currentStyleAttributes.getPenColor(),
          (Color)selectedItem,
          isFilled,
          _currentStyleAttributes.getLineWidth(),
          _currentStyleAttributes.getFontSize());
        _whiteboard.setStyleAttributes(_currentStyleAttributes);
      }else if (selectedItem instanceof String &&
        selectedItem.equals(_uiText.getString("wb_custom_color"))){
          
        // Modal dialog seeded with the current fill color; it returns null on cancel, and the
        // branch then leaves style and combos untouched. The combo still has the custom-color text
        // entry selected afterwards.
        Color newFillColor = JColorChooser.showDialog(this,
          _uiText.getString("wb_choose_color"),
          _currentStyleAttributes.getFillColor());
        if (newFillColor != null) {
          _fillColorCombo.setBackground(newFillColor);
          _fillColorCombo.setForeground(
            NamedColor.getTextColor(newFillColor.getRed(), 
              newFillColor.getGreen(), 
              newFillColor.getBlue()));

          // The insert index is computed before inserting. It is size - 2 in both lists, which
          // lands just before the white entry: fill index 7 of 9 and pen index 6 of 8. That keeps
          // the rule that pen entry i sits at fill index i + 1. The name is a single space, so the
          // no-fill name check treats it as a filled color.
          if(!isColorInModel(newFillColor)){
            NamedColor newNamedColor = new NamedColor(newFillColor, " ");
            _fillColorCombo.insertItemAt(newNamedColor, 
              _fillColorComboModel.getSize() - 2);
            _penColorCombo.insertItemAt(newNamedColor,
              _penColorComboModel.getSize() - 2);
          }

          // Unlike a named fill entry, a custom fill keeps the current filled flag. If no fill was
          // active, the new color is stored but shapes stay unfilled.
          _currentStyleAttributes = new FigureStyleAttributes(
            _currentStyleAttributes.getFont(), 
            _currentStyleAttributes.getPenColor(),
            newFillColor, 
            _currentStyleAttributes.isFilled(),
            _currentStyleAttributes.getLineWidth(),
            _currentStyleAttributes.getFontSize());
          _whiteboard.setStyleAttributes(_currentStyleAttributes);
        }
      }
    }else if (e.getSource() == _penColorCombo) {
      // Same flow as the fill branch, minus the filled-flag logic, since a pen color has no
      // no-fill entry.
      Object selectedItem = _penColorCombo.getSelectedItem();
      if (selectedItem instanceof NamedColor) {
        _penColorCombo.setBackground((Color)selectedItem);
        _penColorCombo.setForeground(
          ((NamedColor)selectedItem).getTextColor());

        _currentStyleAttributes = new FigureStyleAttributes(
          _currentStyleAttributes.getFont(), 
          (Color)selectedItem,
          _currentStyleAttributes.getFillColor(),
          _currentStyleAttributes.isFilled(),
          _currentStyleAttributes.getLineWidth(),
          _currentStyleAttributes.getFontSize());
        _whiteboard.setStyleAttributes(_currentStyleAttributes);
      }else if (selectedItem instanceof String &&
        selectedItem.equals(_uiText.getString("wb_custom_color"))){
        Color newPenColor = JColorChooser.showDialog(this,
          _uiText.getString("wb_choose_color"),
          _currentStyleAttributes.getPenColor());
        if (newPenColor != null) {
          _penColorCombo.setBackground(newPenColor);
          _penColorCombo.setForeground(
            NamedColor.getTextColor(newPenColor.getRed(), 
              newPenColor.getGreen(), 
              newPenColor.getBlue()));
          
          // New pen colors go into both lists too, at the same size - 2 positions, so the fill
          // list stays one entry ahead of the pen list.
          if(!isColorInModel(newPenColor)){
            NamedColor newNamedColor = new NamedColor(newPenColor, " ");
            _fillColorCombo.insertItemAt(newNamedColor, 
              _fillColorComboModel.getSize() - 2);
            _penColorCombo.insertItemAt(newNamedColor,
              _penColorComboModel.getSize() - 2);
          }

          _currentStyleAttributes = new FigureStyleAttributes(
            _currentStyleAttributes.getFont(), 
            newPenColor,
            _currentStyleAttributes.getFillColor(),
            _currentStyleAttributes.isFilled(),
            _currentStyleAttributes.getLineWidth(),
            _currentStyleAttributes.getFontSize());
          _whiteboard.setStyleAttributes(_currentStyleAttributes);
        }
      }
    }else if (e.getSource() == _fontCombo) {
      // The cast holds because the font list is filled only with family-name strings.
      _currentStyleAttributes = new FigureStyleAttributes(
        (String)_fontCombo.getSelectedItem(), 
        _currentStyleAttributes.getPenColor(),
        _currentStyleAttributes.getFillColor(),
        _currentStyleAttributes.isFilled(),
        _currentStyleAttributes.getLineWidth(),
        _currentStyleAttributes.getFontSize());
      _whiteboard.setStyleAttributes(_currentStyleAttributes);
    }else if (e.getSource() == _fontSizeCombo) {
      // The casts here and in the line-width branch hold because those two lists contain only
      // Integer entries.
      _currentStyleAttributes = new FigureStyleAttributes(
        _currentStyleAttributes.getFont(), 
        _currentStyleAttributes.getPenColor(),
        _currentStyleAttributes.getFillColor(),
        _currentStyleAttributes.isFilled(),
        _currentStyleAttributes.getLineWidth(),
        ((Integer)_fontSizeCombo.getSelectedItem()).intValue());
      _whiteboard.setStyleAttributes(_currentStyleAttributes);
    }else if (e.getSource() == _lineWidthCombo) {
      _currentStyleAttributes = new FigureStyleAttributes(
        _currentStyleAttributes.getFont(), 
        _currentStyleAttributes.getPenColor(),
        _currentStyleAttributes.getFillColor(),
        _currentStyleAttributes.isFilled(),
        ((Integer)_lineWidthCombo.getSelectedItem()).intValue(),
        _currentStyleAttributes.getFontSize());
      _whiteboard.setStyleAttributes(_currentStyleAttributes);
    }
  }

  /**
   * Delegates to the panel built by ToolTemplate; this panel keeps no tool state of its own.
   */
  public WbTool getSelectedTool()
  {
    return _toolTemplate.getToolTemplatePanel().getSelectedTool();
  }
  
  public void setSelectedTool(String toolName){
	  _toolTemplate.getToolTemplatePanel().setSelectedBtn(toolName);
  }

  /**
   * Color.equals compares packed RGB, so names don't matter and the custom-color string is skipped
   * by the instanceof test. Only the fill list is scanned because it holds every pen color plus
   * no-fill. White always counts as present, since both the no-fill and white entries are white.
   */
  private boolean isColorInModel(Color c){
    for(int i = 0; i < _fillColorComboModel.getSize(); i++){
      if(_fillColorComboModel.getElementAt(i) instanceof NamedColor){
        NamedColor color = (NamedColor)_fillColorComboModel.getElementAt(i);
        if(color.equals(c)){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Index 0 is the no-fill entry and the last entry is the custom-color string. Custom colors are
   * inserted before the white entry, so these two ends stay in place.
   */
  private DefaultComboBoxModel instantiateFillColorComboModel()
  {
    Vector v = new Vector();
    v.add(new NamedColor(Color.white, _uiText.getString("wb_no_fill")));
    v.add(new NamedColor(Color.black, _uiText.getString("wb_color_black")));
    v.add(new NamedColor(Color.red, _uiText.getString("wb_color_red")));
    v.add(new NamedColor(Color.orange, _uiText.getString("wb_color_orange")));
    v.add(new NamedColor(Color.yellow, _uiText.getString("wb_color_yellow")));
    v.add(new NamedColor(Color.green, _uiText.getString("wb_color_green")));
    v.add(new NamedColor(Color.blue, _uiText.getString("wb_color_blue")));
    v.add(new NamedColor(Color.white, _uiText.getString("wb_color_white")));
    v.add(_uiText.getString("wb_custom_color"));
    
    return new DefaultComboBoxModel(v);
  }

  private DefaultComboBoxModel instantiatePenColorComboModel()
  {
    Vector v = new Vector();
    v.add(new NamedColor(Color.black, _uiText.getString("wb_color_black")));
    v.add(new NamedColor(Color.red, _uiText.getString("wb_color_red")));
    v.add(new NamedColor(Color.orange, _uiText.getString("wb_color_orange")));
    v.add(new NamedColor(Color.yellow, _uiText.getString("wb_color_yellow")));
    v.add(new NamedColor(Color.green, _uiText.getString("wb_color_green")));
    v.add(new NamedColor(Color.blue, _uiText.getString("wb_color_blue")));
    v.add(new NamedColor(Color.white, _uiText.getString("wb_color_white")));
    v.add(_uiText.getString("wb_custom_color"));

    return new DefaultComboBoxModel(v);
  }

  /**
   * Font family names come from the local graphics environment, so the list and its order vary
   * between machines.
   */
  private Vector instantiateFontComboModel()
  {
    Vector v = new Vector();
    GraphicsEnvironment gEnv = 
      GraphicsEnvironment.getLocalGraphicsEnvironment();
    String[] fonts = gEnv.getAvailableFontFamilyNames();
    for (int i = 0; i < fonts.length; i++) {
      v.add(fonts[i]);
    }
      
    return v;
  }

  private Vector instantiateFontSizeComboModel()
  {
    Vector v = new Vector();
    v.add(new Integer(12));
    v.add(new Integer(14));
    v.add(new Integer(16));
    v.add(new Integer(18));
    v.add(new Integer(24));
    v.add(new Integer(30));
    v.add(new Integer(36));
    v.add(new Integer(48));
    v.add(new Integer(72));

    return v;
  }

  private Vector instantiateLineWidthComboModel()
  {
    Vector v = new Vector();
    v.add(new Integer(2));
    v.add(new Integer(4));
    v.add(new Integer(6));
    v.add(new Integer(8));
    v.add(new Integer(10));
    v.add(new Integer(12));
    v.add(new Integer(14));

    return v;
  }

  /**
   * The 8-point font set here stays in use because getListCellRendererComponent does not call the
   * superclass version, which would copy the list's font. A non-Integer value keeps whatever text
   * the previous cell left.
   */
  private static class LineWidthComboRenderer extends DefaultListCellRenderer
  {
    private final WhiteboardToolsPanel owner;

    public LineWidthComboRenderer(WhiteboardToolsPanel owner)
    {
      this.owner = owner;
      setOpaque(true);
      setHorizontalAlignment(LEFT);
      setFont(new Font(null, Font.PLAIN, 8));
    }

    public Component getListCellRendererComponent(JList list, 
      Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }else{
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      if (value instanceof Integer) {
        setText(String.valueOf(((Integer)value).intValue()));
      }
      
      return this;
    }
  }

  private static class FontSizeComboRenderer extends DefaultListCellRenderer
  {
    private final WhiteboardToolsPanel owner;

    public FontSizeComboRenderer(WhiteboardToolsPanel owner)
    {
      this.owner = owner;
      setOpaque(true);
      setHorizontalAlignment(LEFT);
      setFont(new Font(null, Font.PLAIN, 8));
    }

    public Component getListCellRendererComponent(JList list, 
      Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }else{
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      if (value instanceof Integer) {
        setText(String.valueOf(((Integer)value).intValue()));
      }
      
      return this;
    }
  }

  private static class FontComboRenderer extends DefaultListCellRenderer
  {
    private final WhiteboardToolsPanel owner;

    public FontComboRenderer(WhiteboardToolsPanel owner)
    {
      this.owner = owner;
      setOpaque(true);
      setHorizontalAlignment(LEFT);
      setFont(new Font(null, Font.PLAIN, 8));
    }

    public Component getListCellRendererComponent(JList list, 
      Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }else{
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      if (value instanceof String) {
        setText((String)value);
      }
      
      return this;
    }
  }

  /**
   * Paints each color entry in its own color with contrasting text and ignores isSelected, so the
   * highlighted row shows no selection colors. The custom-color string gets a white background.
   */
  private static class ColorComboRenderer extends DefaultListCellRenderer
  {
    private final WhiteboardToolsPanel owner;

    public ColorComboRenderer(WhiteboardToolsPanel owner)
    {
      this.owner = owner;
      setOpaque(true);
      setHorizontalAlignment(LEFT);
      setFont(new Font(null, Font.PLAIN, 8));
    }

    public Component getListCellRendererComponent(JList list, 
      Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      if (value instanceof NamedColor) {
        NamedColor c = (NamedColor)value;
        setText(c.toString());
        setBackground(c);
        setForeground(c.getTextColor());
      }else if (value instanceof String){
        setBackground(Color.white);
        setText((String)value);
      }
      
      return this;
    }
  }

  /**
   * A Color whose toString returns a display name, which is what the combos show and what the
   * no-fill test compares. Because it is built from Color(int), every instance is opaque, even
   * when the chosen color had alpha.
   */
  private static class NamedColor extends Color
  {
    private String _name;

    public NamedColor(Color color, String name)
    {
      super(color.getRGB());
      _name = name;
    }

    public Color getTextColor()
    {
      return getTextColor(getRed(), getGreen(), getBlue());
    }

    /**
     * Blue is ignored. For example, yellow (255,255,0) and red (255,0,0) get black text because a
     * channel exceeds 240, while blue (0,0,255) and black get white text.
     */
    public static Color getTextColor(int r, int g, int b)
    {
      if ((r <= 240) && (g <= 240)) {
        return Color.white;
      }else{
        return Color.black;
      }
    }

    public String toString()
    {
      return _name;
    }
  }

  /**
   * Inner, not static, because building the panel reads the outer _whiteboard and _context, which
   * the outer constructor assigns before creating this template.
   */
  class ToolTemplate
  {
    private String _templateName;
    private WbToolTemplatePanel _templatePanel;
    private ImageIcon _icon;
    private String _toolTipText;

    public ToolTemplate(String templateName, String templatePanelClassName,
      String icon, String toolTipText)
    {
      _templateName = templateName;
      _templatePanel = getToolTemplatePanelInstance(templatePanelClassName);
      _toolTipText = toolTipText;
    }

    public String getTemplateName()
    {
      return _templateName;
    }

    public WbToolTemplatePanel getToolTemplatePanel()
    {
      return _templatePanel;
    }

    public ImageIcon getIcon()
    {
      return _icon;
    }

    public String getToolTipText()
    {
      return _toolTipText;
    }

    /**
     * Reflection needs a public no-argument constructor on the named class. On any exception it
     * prints the trace and returns whatever the field holds. That is null if creation failed, or
     * the new panel if only init threw.
     */
    public WbToolTemplatePanel getToolTemplatePanelInstance(
      String templatePanelClassName)
    {
      if (_templatePanel == null) {
        try {
          _templatePanel = (WbToolTemplatePanel)Class.forName(
            templatePanelClassName).newInstance();

          _templatePanel.init(_whiteboard, _context);
        }catch (Exception e){
          System.out.println("Can't instantiate tool panel: " 
            + templatePanelClassName);
          e.printStackTrace();
        }
      }

      return _templatePanel;
    }
  }
}
