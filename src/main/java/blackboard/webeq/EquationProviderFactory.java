package blackboard.webeq;

import java.awt.Color;

/**
 * Interface for classes used to construct EquationProvider objects.
 */
public interface EquationProviderFactory {
	/**
	 * Setup step, kept apart from construction so that its failures can surface as
	 * EquationException.
	 */
	void init() throws EquationException;

	/** 
	 * Return the font sizes supported by this factory.
	 */
	abstract int[] getSupportedFontSizes();

	/**
	 * Create and return a fully initialized <code>EquationProvider</code> using
	 * the specified settings.
	 */
	EquationProvider instantiateEquationProvider(String mathml, int fontSize, Color fgColor,
	        Color bgColor) throws EquationException;
}
