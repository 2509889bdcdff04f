// Stand-in for the webeq3 equation library (commercial MathML editor, not to be had): an equation that draws the text of its MathML on one line.
package webeq3.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class EquationProvider
{
  private String _mathml;
  private int _fontPointSize;
  private Color _fgColor;
  private Color _bgColor;

  public EquationProvider(String mathml, int fontPointSize, Color fgColor, Color bgColor)
  {
    _mathml = mathml;
    _fontPointSize = fontPointSize;
    _fgColor = fgColor;
    _bgColor = bgColor;
  }

  public String getMathML()
  {
    return _mathml;
  }

  public int getFontPointSize()
  {
    return _fontPointSize;
  }

  public Color getFgColor()
  {
    return _fgColor;
  }

  public Color getBgColor()
  {
    return _bgColor;
  }

  public void updateProperties(int fontPointSize, Color fgColor, Color bgColor)
  {
    _fontPointSize = fontPointSize;
    _fgColor = fgColor;
    _bgColor = bgColor;
  }

  public EquationProvider cloneEquation()
  {
    return new EquationProvider(_mathml, _fontPointSize, _fgColor, _bgColor);
  }

  /** The text of the MathML: the markup with its tags taken out. */
  private String getText()
  {
    return _mathml.replaceAll("<[^>]*>", " ").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                  .replaceAll("&amp;", "&").replaceAll("\\s+", " ").trim();
  }

  private FontMetrics getMetrics()
  {
    Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
    FontMetrics metrics = g.getFontMetrics(new Font("Serif", Font.PLAIN, _fontPointSize));
    g.dispose();
    return metrics;
  }

  public Dimension getEquationSize()
  {
    FontMetrics metrics = getMetrics();
    return new Dimension(metrics.stringWidth(getText()) + 2, metrics.getHeight());
  }

  public int getEquationAscent()
  {
    return getMetrics().getAscent();
  }

  /** Draws the equation with its baseline at y. */
  public void paintEquation(Graphics g, int x, int y, boolean paintBackground)
  {
    Dimension size = getEquationSize();
    if (paintBackground)
    {
      g.setColor(_bgColor);
      g.fillRect(x, y - getEquationAscent(), size.width, size.height);
    }
    g.setColor(_fgColor);
    g.setFont(new Font("Serif", Font.PLAIN, _fontPointSize));
    // Draws the stripped text as plain Serif on one line, where the real webeq3 library lays out
    // the MathML as typeset notation.
    g.drawString(getText(), x + 1, y);
  }

  public Image instantiateImage()
  {
    Dimension size = getEquationSize();
    BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, 1), BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    paintEquation(g, 0, getEquationAscent(), true);
    g.dispose();
    return image;
  }
}
