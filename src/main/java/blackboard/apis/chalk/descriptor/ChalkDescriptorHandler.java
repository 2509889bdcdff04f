/*
 * Turns the SAX event stream of a chalk descriptor into one ChalkTitle, with its providers, views,
 * allowed hosts, properties, resources, plugins and tools. Once the root element is seen, the
 * outer handler forwards every start, text and end event to a single current delegate held in
 * _handler. A handler that meets the start of a nested structure (provider, view, allow or one of
 * the view's lists) builds and links any model object and replaces _handler with a child handler.
 * That child receives every event up to and including its own element's end tag, where it sets
 * _handler back to its parent. Each nested handler reaches the shared _handler and _title through
 * its chain of back-references up to the outer handler.
 */
package blackboard.apis.chalk.descriptor;

import blackboard.apis.chalk.ChalkAllowedHost;
import blackboard.apis.chalk.ChalkPlugin;
import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkProviderProperty;
import blackboard.apis.chalk.ChalkProviderResource;
import blackboard.apis.chalk.ChalkResourceUID;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.apis.chalk.ChalkTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements the constants interface so that element and attribute names can be used without
 * qualification.
 */
public class ChalkDescriptorHandler extends DefaultHandler implements ChalkDescriptorXmlConstants
{

  /**
   * Static and shared by every instance, so toCalendar locks on it for each parse, because
   * SimpleDateFormat keeps mutable state while parsing.
   */
  private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * The current handler; this allows traversing up and down the handler tree as the parser finds nested
   * data structures.
   */
  private ContentHandler _handler;
  
  /** The chalk title that has been built */
  private ChalkTitle _title;

  /** New chalk title marker */
  private boolean _isNewTitle = false;
    
  /**
   * DefaultHandler indicates the start of an XML element.
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
    // After the root element, every start event, however deep, goes to the current delegate, and
    // that delegate decides whether to descend.
    if (_handler != null)
    {
      _handler.startElement(namespaceURI, localName, qName, atts);
    }
    else
    {
      // The root element is handled here, and its attributes go to the title handler, which then
      // sees only the root's children.
      if (CHALK_TITLE.equals(qName))
      {
        _handler = new ChalkTitleHandler(this, atts);
      }
      else
      {
        // Any other root element aborts the parse.
        throw new SAXException("Invalid element " + qName);
      }
    }
  }

  /**
   * Null until a chalk-title start tag has been read. The title is filled in place as parsing goes
   * on, so it is complete only after the reader's parse returns.
   */
  public ChalkTitle getTitle()
  {
    return _title;
  }


  /**
   * Handles the textual content of an element
   */
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    // Text before the root is dropped. After the root, only the tool and plugin handlers keep
    // text, and only inside a description.
    if (_handler != null)
    {
      _handler.characters(ch, start, length);
    }
  }

  /**
   * Indicates the end of an XML element
   *
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    // The root's end tag reaches the title handler, whose inherited no-op leaves _handler pointing
    // at it.
    if (_handler != null)
    {
      _handler.endElement(namespaceURI, localName, qName);
    }
  }

  /**
   * False for both null and the empty string, so an absent or blank attribute counts as undefined.
   */
  private boolean isDefined(String text)
  {
    return (text != null && text.length() > 0);
  }

  /**
   * Returns null when the text is null or empty, so a missing expires attribute gives a null
   * expiry. Otherwise it returns a calendar set to the parsed instant.
   */
  private Calendar toCalendar(String text) throws SAXException
  {
    Calendar calendar = null;

    if (isDefined(text))
    {

      try
      {
        Date date;
        // The formatter is static and not thread-safe, so parses from handlers running at the same
        // time must not interleave.
        synchronized (DATE_FORMAT)
        {
          date = DATE_FORMAT.parse(text);
        }
        // GregorianCalendar uses the default time zone, the same zone the formatter parsed in, so
        // the day it holds matches the text.
        calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar;
      }
      catch (ParseException oops)
      {
        // A malformed date is rethrown as a SAXException, which ends the whole parse.
        throw new SAXException(oops);
      }
    }

    return calendar;
  }


  /**
   * The ChalkTitleHandler handles a ChalkTitle element from the descriptor.
   *
   */
  static class ChalkTitleHandler extends ChalkContentHandler
  {
    private final ChalkDescriptorHandler descriptorHandler;

    /**
     * Runs on the chalk-title start tag. It stores the new title on the outer handler before any
     * provider is read, so provider handlers can append to its list.
     */
    ChalkTitleHandler(ChalkDescriptorHandler descriptorHandler, Attributes atts) throws SAXException
    {
      // Null parent: this handler sits at the bottom of the delegate chain and never hands control
      // back to another handler.
      super(null);
      this.descriptorHandler = descriptorHandler;

      ChalkTitle title = descriptorHandler._title = new ChalkTitle();

      title.setProviders(new ArrayList<ChalkProvider>());

      String version = atts.getValue(VERSION);
      // Throws SAXException for a malformed date, so a bad expires attribute stops the parse
      // before any provider is read.
      Calendar expires = descriptorHandler.toCalendar(atts.getValue(EXPIRES));

      title.setVersion(version);
      title.setExpires(expires);
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
      // Children other than provider are ignored here, along with their end tags, so unknown
      // elements at this level are skipped without error.
      if (PROVIDER.equals(qName))
      {
        // The title handler is passed twice: once as the back-reference used to reach the outer
        // handler, and once as the parent restored when the provider ends.
        descriptorHandler._handler = new ProviderHandler(this, this, atts);
      }
    }

    /**
     * Handles the children of one provider element. It also receives the provider's own end tag
     * and returns control to the title handler there.
     */
    static class ProviderHandler extends ChalkContentHandler
    {
      private final ChalkTitleHandler titleHandler;

      ProviderHandler(ChalkTitleHandler titleHandler, ChalkContentHandler parent, Attributes atts)
          throws SAXException
      {
        super(parent);
        this.titleHandler = titleHandler;
        _allowedHosts = new ArrayList<ChalkAllowedHost>();

        String uid = atts.getValue(UID);
        String name = atts.getValue(NAME);

        _provider = new ChalkProvider();
        // Added to the title before its children are parsed. Later view and host elements change
        // this same object, so the providers list follows document order.
        titleHandler.descriptorHandler._title.getProviders().add(_provider);

        _provider.setUID(uid);
        _provider.setName(name);
        // Host elements from every allow block under this provider append to this one list.
        _provider.setHosts(new ArrayList<ChalkAllowedHost>());
      }

      ChalkProvider _provider;
      List _allowedHosts;

      public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
      {
        // Only allow and view may appear directly inside a provider; anything else aborts the
        // parse.
        if (ALLOW.equals(qName))
        {
          titleHandler.descriptorHandler._handler = new AllowHandler(this, this);
        }
        else if (VIEW.equals(qName))
        {
          titleHandler.descriptorHandler._handler = new ViewHandler(this, this, atts);
        }
        else
        {
          throw new SAXException("Invalid element " + qName);
        }
      }

      public void endElement(String namespaceURI, String localName, String qName) throws SAXException
      {
        // Allow and view each keep the delegate until their own end tag, so the end tag expected
        // here is the provider's own. Any other end tag aborts the parse.
        if (PROVIDER.equals(qName))
        {
          titleHandler.descriptorHandler._handler = _parent;
        }
        else
        {
          throw new SAXException("Unexpected end of element: " + qName);
        }
      }

      /**
       * Handles the children of a view. Each of its four list elements gets its own handler, which
       * returns control here at that list's end tag.
       */
      static class ViewHandler extends ChalkContentHandler
      {
        private final ProviderHandler providerHandler;

        ViewHandler(ProviderHandler providerHandler, ProviderHandler parent, Attributes atts) throws SAXException
        {
          super(parent);
          this.providerHandler = providerHandler;
          String code = atts.getValue(CODE);

          _view = new ChalkTitleView();
          // Set before the view's children are read, so a second view in the same provider
          // replaces the first on that provider.
          providerHandler._provider.setView(_view);
          _view.setPlugins(new ArrayList<ChalkPlugin>());
          // All four lists start empty, so the list handlers can append to them without null
          // checks.
          _view.setProperties(new ArrayList<ChalkProviderProperty>());
          _view.setResources(new ArrayList());
          _view.setToolList(new ArrayList<ChalkTool>());
          _view.setCode(code);
        }

        ChalkTitleView _view;
        Map _resourceMap;

        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
        {
          // Children other than the four lists are ignored at their start tag.
          if (PROPERTY_LIST.equals(qName))
          {
            providerHandler.titleHandler.descriptorHandler._handler = new PropertyHandler(this, this);
          }
          else if (RESOURCE_LIST.equals(qName))
          {
            providerHandler.titleHandler.descriptorHandler._handler = new ResourceHandler(this, this);
          }
          else if (PLUGIN_LIST.equals(qName))
          {
            providerHandler.titleHandler.descriptorHandler._handler = new PluginHandler(this, this);
          }
          else if (TOOL_LIST.equals(qName))
          {
            providerHandler.titleHandler.descriptorHandler._handler = new ToolHandler(this, this);
          }
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException
        {
          // Hands control back to the provider handler on any end tag, without checking its name.
          // The expected one is the view's own, because each list's end tag is consumed by that
          // list's handler.
          providerHandler.titleHandler.descriptorHandler._handler = _parent;
        }

        /**
         * Adds one name/value property for each property element. The property-list end tag
         * returns control to the view handler.
         */
        static class PropertyHandler extends ChalkContentHandler
        {
          private final ViewHandler viewHandler;

          PropertyHandler(ViewHandler viewHandler, ViewHandler parent) throws SAXException
          {
            super(parent);
            this.viewHandler = viewHandler;
          }

          public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
          {
            // Other elements, and every end tag except the list's, are ignored, so a property
            // needs no end handling.
            if (PROPERTY.equals(qName))
            {
              String name = atts.getValue(NAME);
              String value = atts.getValue(VALUE);

              ChalkProviderProperty property = new ChalkProviderProperty();
              property.setLocalName(name);
              property.setValue(value);

              viewHandler._view.getProperties().add(property);
            }
          }

          public void endElement(String namespaceURI, String localName, String qName) throws SAXException
          {

            if (PROPERTY_LIST.equals(qName))
            {
              viewHandler.providerHandler.titleHandler.descriptorHandler._handler = _parent;
            }

          }

        }

        /**
         * Builds tools from tool elements and collects the text of each description. A description
         * is attached to the most recently started tool.
         */
        static class ToolHandler extends ChalkContentHandler
        {
          private final ViewHandler viewHandler;

          ToolHandler(ViewHandler viewHandler, ViewHandler parent) throws SAXException
          {
            super(parent);
            this.viewHandler = viewHandler;
          }

          ChalkTool _tool;
          /**
           * Non-null only between a description's start and end tags, so text outside that span,
           * such as whitespace between tools, is dropped.
           */
          StringBuffer _buffer;

          public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
          {
            if (TOOL.equals(qName))
            {
              String location = atts.getValue(LOCATION);
              String name = atts.getValue(NAME);
              String resourceref = atts.getValue(RESOURCEREF);
              String icon = atts.getValue(ICON);

              _tool = new ChalkTool();
              _tool.setLocation(location);
              _tool.setName(name);
              _tool.setResourceCode(resourceref);
              _tool.setIcon(icon);

              // Added at its start tag, so the tool is listed even if it has no description.
              viewHandler._view.getToolList().add(_tool);
            }
            else if (DESCRIPTION.equals(qName))
            {
              _buffer = new StringBuffer();
            }
            else
            {
              throw new SAXException("Invalid element: " + qName);
            }
          }

          public void characters(char[] ch, int start, int length) throws SAXException
          {
            if (_buffer != null)
            {
              // SAX may split one text node across several characters calls, so text is appended
              // rather than assigned.
              _buffer.append(ch, start, length);
            }
          }

          public void endElement(String namespaceURI, String localName, String qName) throws SAXException
          {
            if (TOOL_LIST.equals(qName))
            {
              viewHandler.providerHandler.titleHandler.descriptorHandler._handler = _parent;
            }
            else if (DESCRIPTION.equals(qName))
            {
              // Leading and trailing whitespace is trimmed here, unlike plugin descriptions.
              String description = _buffer.toString().trim();
              _tool.setDescription(description);
              // Clearing the buffer stops text from being collected until the next description
              // starts.
              _buffer = null;
            }
            else if (TOOL.equals(qName))
            {
            }
          }

        }

        /**
         * Builds one resource for each resource element under a resource-list; any other child
         * aborts the parse.
         */
        static class ResourceHandler extends ChalkContentHandler
        {
          private final ViewHandler viewHandler;

          ResourceHandler(ViewHandler viewHandler, ViewHandler parent) throws SAXException
          {
            super(parent);
            this.viewHandler = viewHandler;
          }

          ChalkProviderResource _resource;

          public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
          {
            if (RESOURCE.equals(qName))
            {
              String code = atts.getValue(CODE);
              String href = atts.getValue(HREF);
              String requires = atts.getValue(REQUIRES);

              _resource = new ChalkProviderResource();

              // The UID combines the enclosing provider's uid, the view code and the resource
              // code. All three come from attributes already read at their start tags.
              ChalkResourceUID uid = new ChalkResourceUID(viewHandler.providerHandler._provider.getUID(), viewHandler._view.getCode(), code);

              _resource.setChalkResourceUID(uid);
              _resource.setURL(href);
              // Protected only when requires equals the literal default. An absent requires
              // attribute, or any other value, leaves the resource unprotected.
              _resource.isProtected(DEFAULT.equals(requires));

              viewHandler._view.getResources().add(_resource);
            }
            else
            {
              throw new SAXException("Invalid element: " + qName);
            }
          }

          public void endElement(String namespaceURI, String localName, String qName) throws SAXException
          {

            if (RESOURCE_LIST.equals(qName))
            {
              viewHandler.providerHandler.titleHandler.descriptorHandler._handler = _parent;
            }
            else if (RESOURCE.equals(qName))
            {
            }

          }
        }

        /**
         * Works like the tool handler: each plugin is added at its start tag, and a description is
         * attached to the most recently started plugin.
         */
        static class PluginHandler extends ChalkContentHandler
        {
          private final ViewHandler viewHandler;

          PluginHandler(ViewHandler viewHandler, ViewHandler parent) throws SAXException
          {
            super(parent);
            this.viewHandler = viewHandler;
          }

          ChalkPlugin _plugin;
          StringBuffer _buffer;

          public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
          {
            if (PLUGIN.equals(qName))
            {
              String name = atts.getValue(NAME);
              String url = atts.getValue(URL);
              String uid = atts.getValue(UID);

              _plugin = new ChalkPlugin();
              _plugin.setName(name);
              _plugin.setURL(url);
              _plugin.setUID(uid);

              viewHandler._view.getPlugins().add(_plugin);
            }
            else if (DESCRIPTION.equals(qName))
            {
              _buffer = new StringBuffer();
            }
            else
            {
              throw new SAXException("Invalid element: " + qName);
            }
          }

          public void characters(char[] ch, int start, int length) throws SAXException
          {
            if (_buffer != null)
            {
              _buffer.append(ch, start, length);
            }
          }

          public void endElement(String namespaceURI, String localName, String qName) throws SAXException
          {
            if (PLUGIN_LIST.equals(qName))
            {
              viewHandler.providerHandler.titleHandler.descriptorHandler._handler = _parent;
            }
            else if (DESCRIPTION.equals(qName))
            {
              // Kept exactly as collected, without trimming, so surrounding whitespace and line
              // breaks stay in the plugin description.
              String description = _buffer.toString();
              _buffer = null;
              _plugin.setDescription(description);
            }
            else if (PLUGIN.equals(qName))
            {
              // the plugin was already added when its start element was read
            }
          }
        }
      }

      /**
       * Collects the host names inside an allow element into the provider's host list; any child
       * other than host aborts the parse.
       */
      static class AllowHandler extends ChalkContentHandler
      {
        private final ProviderHandler providerHandler;

        AllowHandler(ProviderHandler providerHandler, ProviderHandler parent) throws SAXException
        {
          super(parent);
          this.providerHandler = providerHandler;
        }

        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
        {

          if (HOST.equals(qName))
          {
            String hostname = atts.getValue(NAME);

            ChalkAllowedHost host = new ChalkAllowedHost();
            // The host is added before its name is set. The list holds this same object, so the
            // name still shows in the list.
            providerHandler._provider.getHosts().add(host);
            host.setHostName(hostname);
          }
          else
          {
            throw new SAXException("Invalid element " + qName);
          }
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException
        {

          // End tags of host elements are ignored; only the allow end tag returns control to the
          // provider handler.
          if (ALLOW.equals(qName))
          {
            providerHandler.titleHandler.descriptorHandler._handler = _parent;
          }
        }
      }
    }
  }
}
