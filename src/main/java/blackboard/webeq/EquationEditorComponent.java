package blackboard.webeq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

/**
 * The interface WebEQ beans must fulfill to interact with this application.
 */
public interface EquationEditorComponent {

	/**
	 * Return the content pane where the bean's GUI representation is placed.
	 * 
	 */
	abstract Component getContentPane(Frame parentFrame);

	/**
	 * Callback invoked to notify the bean that its GUI is now active.
	 *  This allows the bean to perform any necessary setup.
	 */
	abstract void notifyComponentShown();

	/**
	 * Update the properties used to render the currently loaded equation. All
	 * equations displayed within the same instance of this bean must use the
	 * same properties.
	 */
	abstract void updateEquationProperties(int fontPointSize, Color fgColor, Color bgColor);

	/**
	 * Set the currently active equation in this bean.
	 */
	abstract void setCurrentEquation(EquationProvider newEquation) throws EquationException;

	/**
	 * Returns the currently loaded equation.
	 */
	abstract EquationProvider getCurrentEquation();

	/**
	 * Callback invoked to notify the bean that its GUI is no longer active
	 * (e.g. the equation editor has been hidden and is no longer being used).
	 */
	abstract void notifyComponentHidden();

	/**
	 * Clear any contents existing in the bean and set its contents to blank.
	 */
	abstract void clearCurrentEquation();

}
