package blackboard.persist.course.impl;

import blackboard.data.course.ButtonStyle;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ButtonStyleXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;

public class ButtonStyleXmlLoaderImpl
  extends BaseXmlLoader
  implements ButtonStyleXmlLoader, ButtonStyleXmlDef
{
/**
 * Loads a ButtonStyle from the given BUTTON element.
 *
 * @param rootElement the node that contains the XML data
 * @return a ButtonStyle object; only the shape and style name are filled in
 * @throws IllegalArgumentException if the element is not a BUTTON element
 * @throws PersistenceException
 */
  public ButtonStyle load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // Only a root named exactly BUTTON is accepted. Any other name throws IllegalArgumentException
    // with no message.
    if(!rootElement.getNodeName().equals("BUTTON"))
      throw new IllegalArgumentException();
    ButtonStyle  obj  = new ButtonStyle();
    // The XML carries no Id, so one is generated on each load.
    obj.setId(this._pm.generateId(ButtonStyle.DATA_TYPE, XmlUtil.createKey()));
	String strTemp = XmlUtil.getValueElementValue(rootElement, "SHAPE");
    // A missing or empty SHAPE falls back to Shape.DEFAULT. Any other text goes through
    // SHAPE_MAPPING, so "sq" gives RECTANGULAR.
    if (strTemp != null && strTemp.length() > 0)  {
      obj.setShape((ButtonStyle.Shape) ButtonStyleDbMap.SHAPE_MAPPING.stringToEnum(strTemp));      
    }      
    else {
      obj.setShape(ButtonStyle.Shape.DEFAULT);
    }
    // Only shape and name are set from the XML. Every other field stays as constructed.
    obj.setName(XmlUtil.getValueElementValue(rootElement, "STYLE"));
    return obj;
  }

    /**
     * Loads a ButtonStyle from the XML document read from the given stream.
     *
     * @param is the stream that contains the XML data
     * @return a ButtonStyle object; only the shape and style name are filled in
     * @throws IllegalArgumentException
     * @throws PersistenceException if the stream cannot be parsed or loaded
     */
    public ButtonStyle load(InputStream is)
      throws IllegalArgumentException, PersistenceException
    {
      try {
        // Every exception here, including the IllegalArgumentException for a wrong root element,
        // comes out as a PersistenceException carrying the common parse-error message.
        return load((XmlUtil.createDocFromInputStream(is)).getDocumentElement());
      }
      catch(Exception e) {
        BbResourceBundle bundle =
          BbServiceManager.getBundleManager().getBundle("common");
        throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
      }
    }
  }
