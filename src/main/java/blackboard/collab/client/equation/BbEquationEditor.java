package blackboard.collab.client.equation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.Enumeration;

/**
* Provides the segregation of API from WebEQ into Bb.  
*
* This class contains the methods necessary to create and edit an equation.  An
* implementation of this class will:
*
* 1.  Dynamically load the proper class to use as an equation editor.
* 2.  Manage the editor lifecycle using the available methods (noted below).
* 3.  Pass method calls to the chosen class
* 4.  Return all data models as objects implementing the BbEquationProvider
*           interface (which is separate from the implementing class provided by
*           the equation editor).
*/
public interface BbEquationEditor {

    void notifyComponentShown();

    /**
     * The unchecked exceptions are listed so callers know an implementation may reject the given
     * size or colours.
     */
    void updateEquationProperties(
        int fontPointSize, Color foregroundColor, Color backgroundColor)
        throws NullPointerException, IllegalArgumentException;

    /*
    * Renders the toolbar in a scrollpane and passes it as the graphicalFrame
    * which displays the equation.  The scrollpane is ultimately shown in the
    * browser.
    */
    Component getContentPane(Frame parent);

    /**
     * Throws a checked EquationException when the given equation cannot be made current.
     */
    void setCurrentEquation(BbEquationProvider equation) throws EquationException;

    BbEquationProvider getCurrentEquation();

    void notifyComponentHidden();

    void clearCurrentEquation();

    void setEquationByName(String equation);

    BbEquationProvider getEquationByName(String name);

    Enumeration getEquationList();

    /**
     * Returns a provider for the equation as saved under the new name.
     */
    BbEquationProvider saveCurrentEquation(String newEquationName) throws EquationException;

    String getUniqueEquationName();

    boolean equationExists(String name);
}
