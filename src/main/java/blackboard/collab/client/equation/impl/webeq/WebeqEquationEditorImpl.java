package blackboard.collab.client.equation.impl.webeq;

import blackboard.collab.client.equation.BbEquationEditor;
import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.client.equation.BbEquationProvider;
import blackboard.collab.client.equation.EquationUtil;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;

import webeq3.app.EditorComponent;
import webeq3.app.EditorPanel;
import webeq3.app.EquationProvider;

/**
 * Implementation of the <code>BbEquationEditor</code> interface using the WebEQ EditorPanel.
 */
public class WebeqEquationEditorImpl implements BbEquationEditor
{
  private EditorComponent _webeqEditorPanel; // Main WebEQ editor panel
  private Hashtable _equationList;           // List of saved equations

  /**
   * Starts at 1 and is appended to the localized default name to build candidate names.
   */
  private int _equationNum = 1;              // Used to create unique equation names
  private CollabResourceBundle _uiText;      // EquationEditorControl UI specific text.
   
  /**
   * Create a new EquationEditorImpl
   *
   */
  public WebeqEquationEditorImpl() 
  {
    BundleFactory fac = new BundleFactory();
    _uiText = fac.getBundle("UIText.properties");
    _equationList = new Hashtable();

    // Setup a 'New' equation object to put in the list
    BbEquationProvider equation = BbEquationManager.getEquationProvider();
    // Seed entry: an empty MathML row at 30 pt, black on white, stored under the localized "new
    // equation" label so the list always offers a blank starting point.
    equation.init("<math><mrow></mrow></math>", 30, Color.black, Color.white);
    _equationList.put(_uiText.getString("new_equation_selection"), equation);

    EditorPanel edPanel = new EditorPanel();
    edPanel.setBackground(Color.white);
    // WebEQ takes this flag as a string, not a boolean.
    edPanel.setDisplaystyle("true");
    _webeqEditorPanel = (EditorComponent)edPanel;
    // Toolbar markup asking WebEQ for its standard button set.
    _webeqEditorPanel.setToolbarString ("<tb><incl name=\"#standard\"/></tb>");
  }

  /**
   * Returns a reference to the top level container of the MathEditor.
   * Used internally to create an equation editor plugged in to a dialog at runtime.  
   * 
   * @return Reference to top-level container (e.g., javax.swing.JPanel)
   */
	public Component getContentPane(Frame f)
  {
    return(_webeqEditorPanel.getContentPane(f));
  }
  
  /**
   * Called when the MathEditor becomes visible in a Dialog.
   *
   */
  public void notifyComponentShown()
  {
    _webeqEditorPanel.notifyComponentShown();
  }

  /**
   * Updates the properties of the current Equation.  This allows the container to
   * pass in and exercise more control than through UI alone.  The container 
   * can pass in attributes about the Equation to synchronize with their rTE editor.  
   * For example if toggling between a source and non source mode perhaps it would 
   * be best to save the current equation differently and reset the current equation 
   * properties.
   * 
   * @param fontPointSize
   * @param fgColor
   * @param bgColor
   */
  public void updateEquationProperties(int fontPointSize, Color fgColor, Color bgColor)
  {
    _webeqEditorPanel.updateEquationProperties(fontPointSize, fgColor, bgColor);
  }

  /**
   * Set the current equation in the editor
   * @param equationProvider The equation to show in the editor
   */
  public void setCurrentEquation(BbEquationProvider equationProvider)
  {
    // Only WebeqEquationProviderImpl instances are accepted; any other BbEquationProvider raises
    // ClassCastException.
    WebeqEquationProviderImpl ep = (WebeqEquationProviderImpl)equationProvider;
    _webeqEditorPanel.setCurrentEquation(ep.getEquationProvider());
  }
  
  /**
   * Retrieves the current equation
   * @return a reference to the current EquationProvider object.
   */
  public BbEquationProvider getCurrentEquation()
  {
    EquationProvider ep = _webeqEditorPanel.getCurrentEquation();
    BbEquationProvider returnValue = BbEquationManager.getEquationProvider();
    EquationUtil util = new EquationUtil();
    // Every call returns a new provider, never the editor's live equation. The MathML is passed
    // through getMathmlForImage, and the background is always white whatever the editor uses.
    returnValue.init(util.getMathmlForImage(ep.getMathML()), ep.getFontPointSize(), ep.getFgColor(), Color.white);
    return(returnValue);
  }
  
  /**
   * Called when the MathEditor is hidden (or closes) in a Dialog.
   *
   */
  public void notifyComponentHidden()
  {
    _webeqEditorPanel.notifyComponentHidden();
  }

  /**
   * Clears the current equation in the editor
   */ 
  public void clearCurrentEquation()
  {
    _webeqEditorPanel.clearCurrentEquation();
  }
    
  /**
   * Sets the current equation by name.
   * 
   * @param equationName Name of the equation to set as current.
   */
  public void setEquationByName(String equationName)
  {
    // Get the equation from the list
    setCurrentEquation((BbEquationProvider)_equationList.get(equationName));
  }
  
  /**
   * Retrieves an equation provider identified by the given equation name
   * @param equationName Name of the equation to retrieve.
   * @return The EquationProvider object identified by the parameter, or null if the equation could not be found.
   */
  public BbEquationProvider getEquationByName(String equationName)
  {
    return (BbEquationProvider)_equationList.get(equationName);
  }
  
  /**
   * Returns an Enumerator (Enumeration) to the list of saved equation names in the equation list
   * 
   * @return The list of names in the equation list.
   */
  public Enumeration getEquationList()
  {
    // Includes the seeded "new equation" entry. Hashtable keeps no insertion order, so the names
    // come back in no fixed order.
    return _equationList.keys();
  }
  
  /**
   * Saves the current equation in the equation list
   */
  public BbEquationProvider saveCurrentEquation(String equationName)
  {
    BbEquationProvider equation = getCurrentEquation();
    // An existing entry with the same name is replaced. Hashtable rejects a null name with
    // NullPointerException.
    _equationList.put(equationName, equation);
    return(equation);
  }

  /**
   * Returns a unique equation name.  A dialog could call this function to get a unique equation
   * name
   */
  public String getUniqueEquationName()
  {
    // The counter is bumped until the default name plus the counter is not listed, and the
    // counter stays at that value.
    while (equationExists(_uiText.getString("default_equation_name") + _equationNum))
      ++_equationNum;

    return _uiText.getString("default_equation_name") + _equationNum;
  }
  
  /**
   * Returns true if the equation exists in the equation list.  Should call
   * this method before adding anything to the equation list.
   */
  public boolean equationExists(String equationName)
  {
    // Hashtable compares keys with equals, so names are case-sensitive.
    return _equationList.containsKey(equationName);
  }
}
