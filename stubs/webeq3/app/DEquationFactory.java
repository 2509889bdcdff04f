// Stand-in for the webeq3 equation library (commercial MathML editor, not to be had): builds the stand-in EquationProvider.
package webeq3.app;

import java.awt.Color;
import java.awt.Frame;

public class DEquationFactory
{
  public static EquationProvider instantiateEquationProvider(String mathml, int fontPointSize,
                                                             Color fgColor, Color bgColor, Frame frame)
  {
    return new EquationProvider(mathml, fontPointSize, fgColor, bgColor);
  }
}
