/*
 * Reads the collaboration server's XML configuration into metadata objects. A file is parsed to a
 * DOM by a Xerces parser with external entities turned off where supported. The DOM is then walked
 * in a fixed order: connection managers, static components, session components, then apps. Each
 * component element also loads its template file from the components config directory, cached by
 * template name. Apps and client types refer to components by comma-separated names looked up in
 * tables filled earlier. All three tables are static and never cleared, so every parse in the
 * process shares them and they only grow.
 */
package blackboard.collab.server;

import blackboard.collab.lang.meta.ArgMetaData;
import blackboard.collab.lang.meta.ClientTypeMetaData;
import blackboard.collab.lang.meta.CollabAppMetaData;
import blackboard.collab.lang.meta.ComponentInstanceMetaData;
import blackboard.collab.lang.meta.ConnectionManagerMetaData;
import blackboard.collab.lang.meta.MessageMetaData;
import blackboard.collab.lang.meta.ServerComponentMetaData;
import blackboard.collab.lang.meta.ServerMetaData;
import blackboard.platform.BbServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlMetaDataParser {

    /**
     * Template name to the ServerComponentMetaData parsed from its file; filled by
     * resolveComponentTemplate and handed to each ServerMetaData built here.
     */
    private static Hashtable _resolvedTemplates = new Hashtable();
    /**
     * Static component name to its instance metadata; filled while parsing staticComponent
     * elements and read by parseComponentList when an app lists staticComponents.
     */
    private static Hashtable _staticComponentMetaData = new Hashtable();
    /**
     * Session component name to its instance metadata; filled from sessionComponent elements and
     * read when a client type lists sessionComponents.
     */
    private static Hashtable _sessionComponentMetaData = new Hashtable();


    /**
     * Loads a template at most once per name per process, so several component instances can share
     * one template file; a parse failure throws before the put, leaving the name unresolved.
     */
    private static void resolveComponentTemplate(File BbBaseDir, String templateName) throws Exception {
        if (_resolvedTemplates.containsKey(templateName))
            // already resolved
            return;

        // Template names use '/' as a path separator, so "chat/board" becomes a nested file path
        // on any platform.
        String tempName = templateName.replace('/', File.separatorChar);

        // The file lives at <base>/apps/collab-server/config/components/<name>.xml; for base /bb
        // and name "chat/board" that is /bb/apps/collab-server/config/components/chat/board.xml on
        // a '/' platform.
        _resolvedTemplates.put(templateName,
                parseServerComponentMetaData(
                        BbBaseDir.getAbsolutePath() + File.separatorChar +
                        "apps" + File.separatorChar +
                        "collab-server" + File.separatorChar +
                        "config" + File.separator +
                        "components" + File.separator +
                        tempName + ".xml"));
    }

    /* metadata parsing methods for the server component interface */

    public static ServerComponentMetaData parseServerComponentMetaData(String filePath) throws Exception {
        // The stream is closed in the finally block whether parsing returns or throws.
        FileInputStream in = new FileInputStream(filePath);
        try {
            return parseServerComponentMetaData(in);
        } finally {
            in.close();
        }
    }

    public static ServerComponentMetaData parseServerComponentMetaData(InputStream in) throws Exception {
        Document doc= null;
        try {
            doc = createDocFromInputStream(in);
        } catch (IOException e) {
            BbServiceManager.getLogService().logError("", e);
            // The original IOException or SAXException reaches only the log; the thrown Exception
            // carries just this message.
            throw new Exception("Exception while parsing config file stream. ");
        } catch (SAXException e) {
            BbServiceManager.getLogService().logError("", e);
            throw new Exception("Exception while parsing config file stream. ");
        }

        return parseServerComponentMetaData(doc);
    }

    public static ServerComponentMetaData parseServerComponentMetaData(Document doc) throws Exception {

        return parseServerComponentMetaData(doc.getDocumentElement());
    }

    /**
     * Reads the template's root element: name and interfaceClass are required, and each direct
     * request child becomes one MessageMetaData.
     */
    public static ServerComponentMetaData parseServerComponentMetaData(Node node) throws Exception {
        String name = getStrAttribute(node, "name", false, null);
        String interfaceClass = getStrAttribute(node, "interfaceClass", false, null);
        NodeList requestList = getChildNodesByTagName(node, "request");
        MessageMetaData[] requests = new MessageMetaData[requestList.getLength()];
        for (int i=0; i<requestList.getLength(); i++) {
            // The child list holds only elements, so this test always passes and every array slot
            // is filled in document order.
            if (requestList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                requests[i] = parseMessageMetaData(requestList.item(i));
                BbServiceManager.getLogService().logDebug(
                        "parsed request: " + requests[i]);
            }
        }

        return new ServerComponentMetaData(name, interfaceClass, requests);
    }

    /**
     * A message is its required name plus one ArgMetaData per direct arg child, in document order.
     */
    public static MessageMetaData parseMessageMetaData(Node node) throws Exception {
        String name = getStrAttribute(node, "name", false, null);
        NodeList argList = getChildNodesByTagName(node, "arg");
        ArgMetaData[] args = new ArgMetaData[argList.getLength()];
        for (int i=0; i<argList.getLength(); i++) {
            if (argList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                args[i] = parseArgMetaData(argList.item(i));
                BbServiceManager.getLogService().logDebug(
                        "parsed arg: " +  args[i]);
            }
        }

        return new MessageMetaData(name, args);
    }

    public static ArgMetaData parseArgMetaData(Node node) throws Exception {
        String name = getStrAttribute(node, "name", false, null);
        String type = getStrAttribute(node, "type", false, null);
        // An absent or blank required attribute yields "true", so arguments are required unless
        // stated otherwise.
        String required =getStrAttribute(node, "required", true, "true");

        // Only the exact trimmed text "true" makes an argument required; "TRUE", "yes" or "1" all
        // give false.
        return new ArgMetaData(name, type, required.equals("true"));
    }


    /* metadata parsing methods for the server configuration */

    public static ServerMetaData parseServerMetaData(File BbBaseDir, String relFilePath) throws Exception {
        // relFilePath is appended to the base directory as given, so it should use the platform's
        // separator.
        FileInputStream in = new FileInputStream(BbBaseDir.getAbsolutePath() + File.separator + relFilePath);
        try {
            return parseServerMetaData(BbBaseDir, in);
        } finally {
            in.close();
        }
    }

    public static ServerMetaData parseServerMetaData(File BbBaseDir, InputStream in) throws Exception {
        Document doc= null;
        try {
            doc = createDocFromInputStream(in);
        } catch (IOException e) {
            BbServiceManager.getLogService().logError("", e);
            throw new Exception("Exception while parsing config file stream. ");
        } catch (SAXException e) {
            BbServiceManager.getLogService().logError("", e);
            throw new Exception("Exception while parsing config file stream. ");
        }

        return parseServerMetaData(BbBaseDir, doc);
    }

    /**
     * The order of the four passes matters: components must be in the static tables before apps
     * are parsed, because parseComponentList resolves names only against what is already there.
     */
    public static ServerMetaData parseServerMetaData(File BbBaseDir, Document doc) throws Exception {
        NodeList cmgList = getChildNodesByTagName(doc.getDocumentElement(), "connectionManager");
        ConnectionManagerMetaData[] cmgs = new ConnectionManagerMetaData[cmgList.getLength()];
        for (int i=0; i<cmgList.getLength(); i++) {
            if (cmgList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                cmgs[i] = parseConnectionManager(cmgList.item(i));
                BbServiceManager.getLogService().logDebug(
                        "parsed connection manager: " +  cmgs[i]);
            }
        }

        // Each component parsed here also loads its template file, so a missing or malformed
        // template file fails the whole server parse.
        NodeList staticComponentList = getChildNodesByTagName(doc.getDocumentElement(), "staticComponent");
        ComponentInstanceMetaData staticComponent = null;
        for (int i=0; i<staticComponentList.getLength(); i++) {
            if (staticComponentList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                staticComponent =
                    parseComponentInstance(BbBaseDir, staticComponentList.item(i), true);
                // A later component with the same name replaces an earlier one, including one left
                // from a previous parse.
                _staticComponentMetaData.put(staticComponent.getName(), staticComponent);
                BbServiceManager.getLogService().logDebug(
                        "parsed static component: " + staticComponent);
            }
        }

        NodeList sessionComponentList = getChildNodesByTagName(doc.getDocumentElement(), "sessionComponent");
        ComponentInstanceMetaData sessionComponent = null;
        for (int i=0; i<sessionComponentList.getLength(); i++) {
            if (sessionComponentList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                sessionComponent = parseComponentInstance(
                        BbBaseDir, sessionComponentList.item(i), false);
                _sessionComponentMetaData.put(sessionComponent.getName(), sessionComponent);
                BbServiceManager.getLogService().logDebug(
                        "parsed session component: " + sessionComponent);
            }
        }

        NodeList appList = getChildNodesByTagName(doc.getDocumentElement(), "app");
        CollabAppMetaData[] apps = new CollabAppMetaData[appList.getLength()];
        for (int i=0; i<appList.getLength(); i++) {
            if (appList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                apps[i] = parseCollabApp(appList.item(i));
                BbServiceManager.getLogService().logDebug(
                        "parsed app: " +  apps[i]);
            }
        }

        // The shared static template table is passed here, holding templates from this and any
        // earlier parse.
        return new ServerMetaData(apps, cmgs, _resolvedTemplates);
    }

    /**
     * An app needs name, appImplClass, sessionImplClass and numWorkerThreads; its static
     * components, client types and attached connection managers are optional.
     */
    private static CollabAppMetaData parseCollabApp(Node node) throws Exception {
        String name = getStrAttribute(node, "name", false, null);

        String appImplClass = getStrAttribute(node, "appImplClass", false, null);
        String sessionImplClass = getStrAttribute(node, "sessionImplClass", false, null);
        // numWorkerThreads is required and must parse as an int, or this throws.
        Integer numWorkerThreads = getIntAttribute(node, "numWorkerThreads", false, null);

        // With no staticComponents attribute the list is empty and the app gets a zero-length
        // array.
        String staticComponentList = getStrAttribute(node, "staticComponents", true, "");
        ComponentInstanceMetaData[] staticComponents = parseComponentList(staticComponentList, true);

        NodeList clientTypeList = getChildNodesByTagName(node, "client");
        ClientTypeMetaData[] clientTypes = new ClientTypeMetaData[clientTypeList.getLength()];
        for (int i=0; i<clientTypeList.getLength(); i++) {
            if (clientTypeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                clientTypes[i] = parseClientType(clientTypeList.item(i));
                BbServiceManager.getLogService().logDebug(
                        "parsed client type: " + clientTypes[i]);
            }
        }

        // Each direct attach child must carry a connectionManager attribute; the values come back
        // as names only, in document order.
        String[] attachedCmgs = parseStringVals(node, "attach", "connectionManager");

        return new CollabAppMetaData(name, appImplClass, sessionImplClass,
                attachedCmgs, staticComponents, clientTypes, numWorkerThreads);
    }


    /**
     * name, implClass and templateName are all required; isStatic records which section the
     * element came from.
     */
    private static ComponentInstanceMetaData parseComponentInstance(File BbBaseDir, Node node, boolean isStatic)
            throws Exception
    {
        String name = getStrAttribute(node, "name", false, null);
        String implClass = getStrAttribute(node, "implClass", false, null);
        String templateName = getStrAttribute(node, "templateName", false, null);
        // The template is loaded before the instance is built, so a bad template path aborts
        // before anything is added to the component tables.
        resolveComponentTemplate(BbBaseDir, templateName);

        return new ComponentInstanceMetaData(name, implClass, templateName, isStatic);
    }

    /**
     * A client type's sessionComponents names are looked up in the session table, so they must
     * match sessionComponent names.
     */
    private static ClientTypeMetaData parseClientType(Node node) throws Exception {
        String name = getStrAttribute(node, "name", false, null);

        ComponentInstanceMetaData[] sessionComponents = parseComponentList(
                getStrAttribute(node, "sessionComponents", true, ""), false);

        return new ClientTypeMetaData(name, sessionComponents);
    }

    /**
     * Only name and implClass are required; each other attribute is null when absent or blank.
     */
    private static ConnectionManagerMetaData parseConnectionManager(Node node) throws Exception {
        String name = getStrAttribute(node, "name", false, null);
        String implClass = getStrAttribute(node, "implClass", false, null);
        // A present port must be numeric: "8080" gives 8080, "80a" throws NumberFormatException.
        Integer serverSocketPort = getIntAttribute(node, "serverSocketPort", true, null);
        String serverSocketBind = getStrAttribute(node, "serverSocketBind", true, null);
        Integer numReadThreads = getIntAttribute(node, "numReadThreads", true, null);
        Integer numWriteThreads = getIntAttribute(node, "numWriteThreads", true, null);
        Integer connTimeout = getIntAttribute(node, "connTimeout", true, null);

        return new ConnectionManagerMetaData(name, implClass, serverSocketPort,
                serverSocketBind, numReadThreads, numWriteThreads, connTimeout);
    }

    // pull out string values for children that are single string values (e.g., names, etc)
    private static String[] parseStringVals(Node node, String tagName, String attribName) throws Exception {
        // A child lacking the attribute, or having it blank, makes the whole parse throw.
        NodeList list = getChildNodesByTagName(node, tagName);
        String[] vals = new String[list.getLength()];
        for (int i=0; i<list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                vals[i] = getStrAttribute(list.item(i), attribName, false, null);
                BbServiceManager.getLogService().logDebug(
                        "parsed val: " +  vals[i]);
            }
        }

        return vals;
    }

    /**
     * Turns "a,b" into the metadata registered under a and b, choosing the static or session table
     * by isStatic.
     */
    private static ComponentInstanceMetaData[] parseComponentList(String componentList, boolean isStatic) {
        // Empty tokens are skipped, so "" gives a zero-length array and "a,,b" gives two entries;
        // tokens are not trimmed, so "a, b" looks up " b".
        StringTokenizer st = new StringTokenizer(componentList, ",");
        ComponentInstanceMetaData[] metaData = new ComponentInstanceMetaData[st.countTokens()];
        int i=0;
        while (st.hasMoreTokens()) {
            if (isStatic) {
                // A name absent from the table leaves a null slot instead of throwing.
                metaData[i] = (ComponentInstanceMetaData)_staticComponentMetaData.get(st.nextToken());
            }
            else {
                metaData[i] = (ComponentInstanceMetaData)_sessionComponentMetaData.get(st.nextToken());
            }

            i++;
        }

        return metaData;
    }



    /******* attribute parsing utility methods *********************************/
    private static Integer getIntAttribute(Node node, String name, boolean allowNull, Integer defaultIfNull)
            throws Exception
    {
        // Blank and absent are treated alike, then defaultIfNull applies; with allowNull false a
        // missing value throws before any number parsing.
        String val = getStrAttribute(node, name, allowNull, null);
        return val == null ? defaultIfNull : new Integer(val);
    }

    /**
     * Values are trimmed; a blank or absent attribute returns defaultIfNull when allowNull is
     * true, which may itself be null, and otherwise throws naming the attribute.
     */
    private static String getStrAttribute(Node node, String name, boolean allowNull, String defaultIfNull)
            throws Exception
    {
        Node val = node.getAttributes().getNamedItem(name);
        String strVal = val == null ? null : val.getNodeValue();
        if (strVal != null) {
            // Trimming means "  5 " reads as "5", and whitespace-only text counts as missing.
            strVal = strVal.trim();
            strVal = strVal.equals("") ? null : strVal;
        }

        if (strVal == null && allowNull) {
            return defaultIfNull;
        }

        if (strVal == null) {
            throw new Exception("attribute " + name + " can't be null ");
        }

        return strVal;
    }

    /**
     * Unlike Element.getElementsByTagName, only direct children of parent are matched, so nested
     * elements with the same tag are not picked up.
     */
    private static NodeList getChildNodesByTagName(Node parent, final String tagName) {

        return new NodeList() {
            private List _list;

            // The matching children are collected on the first item or getLength call and kept, so
            // later changes to the DOM are not seen.
            private void initList() {
                _list = new LinkedList();

                NodeList children = parent.getChildNodes();
                for (int i=0; i<children.getLength(); i++) {
                    if ((children.item(i) instanceof Element) &&
                            ((Element)children.item(i)).getTagName().equals(tagName))
                    {
                        _list.add(children.item(i));
                    }
                }
            }

            // index must be below getLength; the list is built on demand if this is the first
            // access.
            public Node item(int index) {
                if (_list == null) {
                    initList();
                }
                return (Node)_list.get(index);
            }

            public int getLength() {
                if (_list == null) {
                    initList();
                }
                return _list.size();
            }
        };
    }


    /**
     * Each call builds a fresh parser, so problems recorded for one stream never carry into
     * another.
     */
    public static final Document createDocFromInputStream(InputStream is) throws IOException, SAXException {



        NonValidatingDOMParser parser = null;
        Document document = null;

        // Instantiate a NonValidatingDOMParser as the parser.
        parser = new NonValidatingDOMParser();

        // parse the input document stream
        document = parser.parse(new InputSource(is));

        return document;
    }


    /**
     * Parses the server configuration under the given base directory and logs the result, for
     * checking a config file outside the running server.
     */
    public static void main(String[] args) throws Exception
    {
        // args[0] is the base directory. The file is the one Server.main reads, beside the
        // component templates.
        File BbBaseDir = new File(args[0]);
        FileInputStream in = new FileInputStream(
                BbBaseDir.getAbsolutePath() + File.separator + "apps" + File.separator + "collab-server"
                + File.separator + "config" + File.separator + "server.xml");
        try {
            ServerMetaData md = parseServerMetaData(BbBaseDir, in);
            BbServiceManager.getLogService().logDebug("server meta data: " + md);
        } finally {
            if (in != null) {
                in.close();
            }
        }

    }

    /**
     * Wraps a Xerces DOMParser and serves as its error handler, keeping warnings and recoverable
     * errors as text while fatal errors stop the parse.
     */
    static class NonValidatingDOMParser implements ErrorHandler
    {

        protected DOMParser _parser = new DOMParser();
        /**
         * Formatted problem messages in the order reported; they accumulate across parse calls on
         * the same instance.
         */
        protected Vector _vectProblems = new Vector();

        public NonValidatingDOMParser()
        {
            // The handler must be set before any parse, or problems go to the parser's default
            // handling instead of being recorded here.
            _parser.setErrorHandler(this);
            // do not resolve external entities
            try {
                // These are the standard SAX feature names for general and parameter external
                // entities; turning both off stops the document from pulling in outside content.
                _parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                _parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // parser does not support these features; keep its defaults
            }
        }

        public Document parse(String systemId) throws IOException, SAXException
        {
            _parser.parse(systemId);
            return _parser.getDocument();
        }

        /**
         * Returns the document built by the parse just run; a fatal error throws instead.
         */
        public Document parse(InputSource input) throws IOException, SAXException
        {
            _parser.parse(input);
            return _parser.getDocument();
        }

        /**
         * Lists each recorded warning, error and fatal error message.
         */
        public Enumeration getProblems()
        {
            return _vectProblems.elements();
        }

        private String getLocationString(SAXParseException spe)
        {

            StringBuffer str = new StringBuffer();
            String systemId = spe.getSystemId();
            if(systemId != null)
            {
                int index = systemId.lastIndexOf('/');
                if(index != -1)
                    systemId = systemId.substring(index + 1);
                str.append(systemId);
            }

            str.append(':');
            str.append(spe.getLineNumber());
            str.append(':');
            str.append(spe.getColumnNumber());
            return str.toString();

        }

        /**
         * Warnings are only recorded; parsing goes on.
         */
        public void warning(SAXParseException spe)
        {

            _vectProblems.addElement("[Warning] " + getLocationString(spe) + ": " + spe.getMessage());

        }

        public void error(SAXParseException spe)
        {

            _vectProblems.addElement("[Error] " + getLocationString(spe) + ": " + spe.getMessage());

        }

        /**
         * Recorded before rethrowing so the message stays in the problem list even though the
         * parse stops.
         */
        public void fatalError(SAXParseException spe) throws SAXException
        {

            _vectProblems.addElement("[Fatal Error] " + getLocationString(spe) + ": " + spe.getMessage());
            // Rethrowing ends the parse; the caller's SAXException catch turns it into a plain
            // Exception after logging.
            throw spe;

        }
    }


}
