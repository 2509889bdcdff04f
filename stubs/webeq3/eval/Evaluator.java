// Stand-in for the WebEQ MathML evaluator (webeq3.eval, commercial, not to be had): evaluates content MathML (apply, cn, ci, pi, exponentiale) with bound variables.
package webeq3.eval;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import webeq3.app.Handler;

/**
 * Evaluates a content MathML formula. Variables are bound by name; the one variable left unbound
 * is J, whose value evalAtJ takes.
 */
public class Evaluator
{
  private final Handler _handler;
  private final Map _bindings = new HashMap();
  private Element _formula;
  private String _error;

  public Evaluator(Handler handler)
  {
    _handler = handler;
  }

  public void setMathML(String mathMl)
  {
    _formula = null;
    _error = null;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(mathMl))).getDocumentElement();
      _formula = "math".equals(name(root)) ? firstChild(root) : root;
      if (_formula == null)
      {
        _error = "The formula is empty";
      }
    }
    catch (Exception e)
    {
      _error = "The formula is not well-formed MathML: " + e.getMessage();
    }
  }

  public void bindVariable(String name, double value)
  {
    _bindings.put(name, new Double(value));
  }

  /**
   * True if the formula parsed and evaluates (with J = 1) to a number.
   */
  public boolean canEvaluate()
  {
    if (_formula == null)
    {
      return false;
    }
    try
    {
      double value = eval(_formula, 1.0);
      if (Double.isNaN(value))
      {
        _error = "The formula has no numeric value";
        return false;
      }
      return true;
    }
    catch (IllegalArgumentException e)
    {
      _error = e.getMessage();
      return false;
    }
  }

  public String getError()
  {
    return _error;
  }

  public double evalAtJ(double j)
  {
    return eval(_formula, j);
  }

  private double eval(Element e, double j)
  {
    String name = name(e);
    if ("cn".equals(name))
    {
      try
      {
        return Double.parseDouble(e.getTextContent().trim());
      }
      catch (NumberFormatException nfe)
      {
        throw new IllegalArgumentException("Not a number: " + e.getTextContent().trim());
      }
    }
    if ("ci".equals(name))
    {
      Double value = (Double)_bindings.get(e.getTextContent().trim());
      return value != null ? value.doubleValue() : j;
    }
    if ("pi".equals(name))
    {
      return Math.PI;
    }
    if ("exponentiale".equals(name))
    {
      return Math.E;
    }
    if (!"apply".equals(name))
    {
      throw new IllegalArgumentException("Unsupported MathML element: " + name);
    }
    Element operator = firstChild(e);
    if (operator == null)
    {
      throw new IllegalArgumentException("Empty apply");
    }
    java.util.List args = new java.util.ArrayList();
    for (Node n = operator.getNextSibling(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        args.add(new Double(eval((Element)n, j)));
      }
    }
    return apply(name(operator), args);
  }

  private static double apply(String op, java.util.List args)
  {
    int n = args.size();
    double a = n > 0 ? ((Double)args.get(0)).doubleValue() : 0.0;
    double b = n > 1 ? ((Double)args.get(1)).doubleValue() : 0.0;
    if ("plus".equals(op) || "times".equals(op))
    {
      double result = "plus".equals(op) ? 0.0 : 1.0;
      for (int i = 0; i < n; i++)
      {
        double x = ((Double)args.get(i)).doubleValue();
        result = "plus".equals(op) ? result + x : result * x;
      }
      return result;
    }
    if ("minus".equals(op)) return n == 1 ? -a : a - b;
    if ("divide".equals(op)) return a / b;
    if ("power".equals(op)) return Math.pow(a, b);
    if ("root".equals(op)) return Math.sqrt(a);
    if ("abs".equals(op)) return Math.abs(a);
    if ("exp".equals(op)) return Math.exp(a);
    if ("ln".equals(op)) return Math.log(a);
    if ("log".equals(op)) return Math.log10(a);
    if ("sin".equals(op)) return Math.sin(a);
    if ("cos".equals(op)) return Math.cos(a);
    if ("tan".equals(op)) return Math.tan(a);
    throw new IllegalArgumentException("Unsupported MathML operator: " + op);
  }

  private static String name(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  private static Element firstChild(Node node)
  {
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        return (Element)n;
      }
    }
    return null;
  }
}
