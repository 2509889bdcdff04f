// Stand-in for the webeq3 equation library (commercial MathML editor, not to be had): the editor's interface as its callers use it.
package webeq3.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

public interface EditorComponent
{
  void setToolbarString(String toolbar);

  Component getContentPane(Frame frame);

  void notifyComponentShown();

  void notifyComponentHidden();

  void updateEquationProperties(int fontPointSize, Color fgColor, Color bgColor);

  void setCurrentEquation(EquationProvider equation);

  EquationProvider getCurrentEquation();

  void clearCurrentEquation();
}
