/*
 * Renders an equation on the whiteboard: draw parses MathML out of the stored equation fragment
 * text, passes it with the style's font size and pen color to a provider from BbEquationManager,
 * and paints it at the figure's position. Since draw reads _text and resizes _bounds, setText and
 * a bounds rectangle must both be set before it runs. The Externalizable methods carry text,
 * MathML and bounds but never the provider, which draw fetches again.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures;

import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.client.equation.BbEquationProvider;
import blackboard.collab.client.equation.EquationUtil;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class EquationFigure extends Figure implements Externalizable
{
  /**
   * The String containing the equation string in the form of MathML if it
   * has been input to the Equation Whiteboard tool.
   */
  private transient String _text;

  /**
   * The actual MathML content of the the equation.
   */
  private transient String _mathml;
  
  private transient Rectangle _bounds;
  private transient BbEquationProvider _eqProvider;
  
  /**
   * Needed by Externalizable; all fields stay null until readExternal fills them.
   */
  public EquationFigure()
  {
  }

  public EquationFigure(FigureStyleAttributes style, String id, 
                                         Rectangle bounds)
  {
    super(style, id);

    _bounds = bounds;
  }
  
  private EquationFigure(FigureStyleAttributes style, String id, Rectangle bounds, String text,
                         String mathml, BbEquationProvider eqProvider)
  {
    super(style, id);

    _bounds = bounds;
    _text = text;
    _mathml = mathml;
    _eqProvider = eqProvider;
  }
  
  /**
   * Sets the text of the Equation location
   * @param text
   */
  public void setText(String text)
  {
    //  Place the equation fragment text for this Equation component here
    _text = text;
  }
  
  public void draw(Graphics g, Rectangle clip)
  {
    //The text holds an equation fragment (e.g. <equation>...</equation>), 
    //so the mathml is parsed out of it and translated to something java 
    //can render:
    
    _mathml = parseMathml(_text);
    
    // A fresh provider replaces the one shared by cloneFigure, and covers the null left after
    // readExternal.
    _eqProvider = BbEquationManager.getEquationProvider();
    
    _eqProvider.init(_mathml, _style.getFontSize(), _style.getPenColor(), Color.white);
    // Width and height come from the measured equation and are written into the very Rectangle
    // kept by setBounds or handleBoundsChange, so any size given there is replaced on each draw.
    _bounds.width = (int) _eqProvider.getEquationSize().getWidth();
    _bounds.height = (int) _eqProvider.getEquationSize().getHeight();

    int x = _bounds.x;
    int y = _bounds.y + _eqProvider.getEquationAscent();

    Graphics2D g2 = (Graphics2D) g;
    g2.setStroke(new BasicStroke());
    _eqProvider.paintEquation(g, x, y, false);
    
    requestRepaint();
  }
  
  public void handleBoundsChange(Rectangle newBounds)
  {
    _bounds = newBounds;
  }

  public Rectangle getBounds()
  {
    return(_bounds);
  }
  
  public void setBounds(Rectangle bounds)
  {
    _bounds = bounds;
  }
  
  public boolean isResizable()
  {
    return(false);
  }
  
  public Figure cloneFigure(WbDocument doc)
  {
    // Copies are offset by 25 on each axis, e.g. bounds (100, 40, 60, 20) become (125, 65, 60,
    // 20), and get a new id built from the local user's guid.
    Rectangle newBounds = new Rectangle(_bounds.x + 25, _bounds.y + 25, _bounds.width, _bounds.height);

    return(new EquationFigure(_style,
                              Figure.getUniqueId(doc.getLocalUserGuid()),
                              newBounds,
                              _text,
                              _mathml,
                              _eqProvider));
  }
  
  private String parseMathml(String text)
  {
    String equationTag = "<equation";
    String equationEndTag = ">";
    String mathmlTag = "mathml=\"<math><mrow></mrow></math>\"";
    // The text must contain "<equation" followed by ">", or substring throws; eqTag spans from
    // that tag to its first closing bracket.
    int startIndex = text.indexOf(equationTag);
    int endIndex = text.indexOf(equationEndTag, startIndex) + 1;
    String eqTag = text.substring(startIndex, endIndex);
    StringTokenizer st = new StringTokenizer(eqTag, " ");
    // Only a tag of exactly four space-separated tokens supplies its own MathML, taken from the
    // fourth token; any other count keeps the empty-row default.
    if (st.countTokens() == 4)
    {
      st.nextToken();st.nextToken();st.nextToken();
      mathmlTag = st.nextToken();
    }
    // Dropping eight leading and two trailing characters strips mathml=" and the closing quote and
    // bracket, e.g. the token mathml="abc"> yields abc before URL decoding.
    String mathml =
      URLDecoder.decode(mathmlTag.substring(8,
                                            mathmlTag.length() - 2));
    EquationUtil eqUtil = new EquationUtil();
    return eqUtil.getMathmlForImage(mathml);
  }
  
  // ----------- Externalizable Methods -------------------------------------
  //
  // The fields are transient, so only these methods serialize them.

  public void writeExternal(ObjectOutput out) throws IOException
  {
    // readExternal must read in this same order: superclass data, then text, MathML and bounds.
    // The provider is never written.
    super.writeExternal(out);

    out.writeObject(_text);
    out.writeObject(_mathml);
    out.writeObject(_bounds);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);

    _text = (String) in.readObject();
    _mathml = (String) in.readObject();
    _bounds = (Rectangle) in.readObject();
  }
  
}
