/*
 * Describes one validated class: its Java and Perl target names and an ordered list of
 * PropertyDefs. unMarshall builds it from an objectdef element by reading both target attributes
 * and turning each propertydef child into a PropertyDef. validate runs every PropertyDef against
 * the object in document order and gathers their ValidationExceptions. The caller therefore sees
 * all failing properties together rather than only the first.
 */
package blackboard.platform.datavalidation;

import blackboard.data.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObjectDef
{
  private String _strJavaTgt;
  private String _strPerlTgt;
  /**
   * Keeps document order; validate iterates this list, not the map.
   */
  private ArrayList _lPropDefs;
  /**
   * The same definitions keyed by name; with a repeated name, both stay in the list but only the
   * later one is found here.
   */
  private HashMap _hPropDefs;

  /**
   * Private, so instances come only from unMarshall.
   */
  private ObjectDef()
  {
    _lPropDefs = new ArrayList();
    _hPropDefs = new HashMap();
  }

  public String getJavaTarget()
  {
    return _strJavaTgt;
  }

  public void setJavaTarget(String val)
  {
    _strJavaTgt = val;
  }

  public String getPerlTarget()
  {
    return _strPerlTgt;
  }

  public void addPropertyDefinition(PropertyDef def)
  {
    _lPropDefs.add(def);
    _hPropDefs.put(def.getName(), def);
  }

  public PropertyDef getPropertyDefinition(String propName)
  {
    return (PropertyDef)_hPropDefs.get(propName);
  }

  public void setPerlTarget(String val)
  {
    _strPerlTgt = val;
  }

  public void validate(Object obj)
    throws ValidationException
  {
  	System.out.println("mark 1 validate ObjDef"); 
    ValidationException ve = new ValidationException();

    for (Iterator iter = _lPropDefs.iterator(); iter.hasNext(); )
    {
      try
      {
        PropertyDef pd = (PropertyDef)iter.next(); 
        System.out.println("\n\n\n validating: "+pd);
        pd.validate(obj);
      }
      catch (ValidationException pve)
      {
        // Gathered into ve instead of rethrown, so the remaining properties are still checked.
        ve.include(pve);
      }
    }
    System.out.println("mark 2 validate ObjDef ");
    // Validation passes only when no property contributed a warning.
    if (!(ve.getWarnings().isEmpty()))
    {
      throw ve;
    }
  }

  private static final String JAVA_TARGET = "java.target";
  private static final String PERL_TARGET = "perl.target";
  private static final String PROP_DEF = "propertydef";

  public static final ObjectDef unMarshall(Node aNode)
    throws InstantiationException, ClassNotFoundException, IllegalAccessException
  {
    ObjectDef def = new ObjectDef();

    NamedNodeMap nnm = aNode.getAttributes();
    // getNamedItem returns null for an absent attribute, so both java.target and perl.target are
    // required; a missing one throws NullPointerException, which the loader records as a failure.
    def.setJavaTarget(nnm.getNamedItem(JAVA_TARGET).getNodeValue());
    def.setPerlTarget(nnm.getNamedItem(PERL_TARGET).getNodeValue());

    NodeList nList = aNode.getChildNodes();

    for (int cnt = 0; cnt < nList.getLength(); ++cnt)
    {
      Node currNode = nList.item(cnt);

      // Matching by node name skips the text and comment nodes between elements.
      if (currNode.getNodeName().equals(PROP_DEF))
      {
        def.addPropertyDefinition(PropertyDef.unMarshall(currNode));
      }
    }
    return def;
  }

}
