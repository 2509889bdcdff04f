// Stand-in for the webeq3 equation library (commercial MathML editor, not to be had): a panel editing the MathML source as text.
package webeq3.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EditorPanel extends JPanel implements EditorComponent
{
  private static final String EMPTY_EQUATION = "<math><mrow></mrow></math>";

  /**
   * Edits the raw MathML source in a plain text area, where the real webeq3 editor edits the
   * equation visually.
   */
  private JTextArea _source = new JTextArea(EMPTY_EQUATION, 6, 40);
  private int _fontPointSize = 30;
  private Color _fgColor = Color.black;
  private Color _bgColor = Color.white;

  public EditorPanel()
  {
    super(new BorderLayout());
    add(new JScrollPane(_source), BorderLayout.CENTER);
  }

  public void setDisplaystyle(String displaystyle)
  {
  }

  public void setToolbarString(String toolbar)
  {
  }

  public Component getContentPane(Frame frame)
  {
    return this;
  }

  public void notifyComponentShown()
  {
    _source.requestFocus();
  }

  public void notifyComponentHidden()
  {
  }

  public void updateEquationProperties(int fontPointSize, Color fgColor, Color bgColor)
  {
    _fontPointSize = fontPointSize;
    _fgColor = fgColor;
    _bgColor = bgColor;
  }

  public void setCurrentEquation(EquationProvider equation)
  {
    _source.setText(equation.getMathML());
    updateEquationProperties(equation.getFontPointSize(), equation.getFgColor(), equation.getBgColor());
  }

  public EquationProvider getCurrentEquation()
  {
    return new EquationProvider(_source.getText(), _fontPointSize, _fgColor, _bgColor);
  }

  public void clearCurrentEquation()
  {
    _source.setText(EMPTY_EQUATION);
  }
}
