/*
 * Reads an XML snapshot with SAX and turns each record element into an admin object that is queued
 * on the Authority and committed in batches. Registered element names pick a handler, and that
 * handler stays active for the nested elements that follow, which are all forwarded to it. While
 * parsing, the element structure and escaped text are echoed into a buffer. Each buffer is written
 * to the Authority's error stream or attached to the finished object as its "embed" string. init
 * must run before execute, because it sets the stream, the Authority, the handlers and the batch
 * settings that execute and the callbacks read.
 */
package blackboard.admin.snapshot.serialize;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.SnapshotException;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.serialize.category.CategoryMembershipXmlHandler;
import blackboard.admin.snapshot.serialize.category.CategoryXmlHandler;
import blackboard.admin.snapshot.serialize.course.CourseXmlHandler;
import blackboard.admin.snapshot.serialize.course.MembershipXmlHandler;
import blackboard.admin.snapshot.serialize.role.PortalRoleMembershipXmlHandler;
import blackboard.admin.snapshot.serialize.user.PersonXmlHandler;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.IBbObject;
import blackboard.platform.BbServiceManager;
import blackboard.platform.StatusCode;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Hashtable;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser extends DefaultHandler implements IParser {

    private Authority _authority;
    private InputStream _in;
    protected BitSet _ovrMask;
    /**
     * Maps lower-case element names to handler instances. Several names can share one instance,
     * and checkForCommit relies on that identity.
     */
    protected Hashtable _handlerList;
    /**
     * The last handler selected by a registered name. It stays set across later unregistered
     * elements, so it is null only before the first registered element.
     */
    protected IXmlHandler _activeHandler;
    /**
     * Objects queued since the last commit. Compared with _iMaxBatchSize after each queue call.
     */
    private int _iBatchSize = 0;
    private int _iMaxBatchSize = -1;
    /**
     * Delay in seconds after each queued object. Zero or less means no delay.
     */
    private int _iWaitLength = -1;
    /**
     * Echo of the current record's XML. It is reset after each queued object and when a member or
     * category_member element starts.
     */
    private StringBuffer _sb;
    protected ConversionUtility _cvUtility;

    public XmlParser() {
        _handlerList = new Hashtable();
        _sb = new StringBuffer();
    }

    /**
     * The xml handlers are explicitly registered in this utility method,
     * keyed by the element name they process.
     */
    public void registerHandlers(Authority authority) {
        // One instance is created per handler type, and each is initialised with the same
        // Authority before it is keyed.
        IXmlHandler handler = null;

        //Registered PersonHandler
        handler = new PersonXmlHandler();
        handler.init(authority);
        _handlerList.put("person", handler);

        //Registered CourseHandler
        handler = new CourseXmlHandler();
        handler.init(authority);
        _handlerList.put("group", handler);

        // The same instance is stored under both "membership" and "member". Moving between those
        // elements keeps the handler identical, so no commit is forced.
        handler = new MembershipXmlHandler();
        handler.init(authority);
        _handlerList.put("membership", handler);
        _handlerList.put("member", handler);

        handler = new CategoryXmlHandler();
        handler.init(authority);
        _handlerList.put("category", handler);

        handler = new CategoryMembershipXmlHandler();
        handler.init(authority);
        _handlerList.put("category_membership", handler);
        _handlerList.put("category_member", handler);

        handler = new PortalRoleMembershipXmlHandler();
        handler.init(authority);
        _handlerList.put("portal_role_membership", handler);
    }

    public IXmlHandler getActiveHandler(String key) {

        // A null or unregistered key leaves the previous selection in place. For example, a "name"
        // element inside "person" is still routed to the person handler.
        if (key != null && _handlerList.containsKey(key)) {
            try {
                _activeHandler = (IXmlHandler) _handlerList.get(key);
            } catch (ClassCastException cce) {
                //<NOTE> Casting exception occurred for bypassing/skipping certain cases
                _activeHandler = null;
            }
        }
        return _activeHandler;
    }

    /**
     * Must be called before execute. The stream is buffered, the handlers are registered, and the
     * batch size and wait length are read from the configuration.
     */
    public void init(Authority authority, InputStream in) {
        _authority = authority;
        _in = new BufferedInputStream(in);
        _cvUtility = new ConversionUtility(_authority.getConfigurationManager());
        registerHandlers(authority);
        _iMaxBatchSize = _authority.getConfigurationManager().getNumericSetting("snapshot.batch.size");
        _iWaitLength = _authority.getConfigurationManager().getNumericSetting("wait.length");
    }

    /**
     * The following method is used to check for Integration API licensing.
     */
    protected void checkApiLicensing() {
        BbServiceManager.getLicenseManager().runtimeAssertIsLicensed("integration.apis");
    }
    /**
     * Throws if the integration licence assertion fails. Parsing pushes every element through the
     * callbacks below, and the finally block always attempts a last commit and flushes the echo
     * buffer.
     */
    public void execute() throws SnapshotException {
        checkApiLicensing();

        SAXParser parser = new SAXParser();
        InputSource src = new InputSource(_in);

        // The opening tag goes straight to the error stream. Record echoes written later nest
        // inside it.
        _authority.writeToErrorStream("<enterprise>");

        try {

            parser.setContentHandler(this);
            // Validation is off, and external entities and external DTDs are never fetched, so
            // parsing relies only on the stream's own content.
            parser.setFeature("http://xml.org/sax/features/validation", false);
            //Do not resolve external entities or load external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(src);

        } catch (SAXException sxe) {
            _sb.append("</enterprise>");
            throw new SnapshotException(_authority.getConfigurationManager().getLocaleExceptionMessage("parser.general.failure"), sxe);
        }catch(IOException exc){
        	_sb.append("</enterprise>");
            throw new SnapshotException(_authority.getConfigurationManager().getLocaleExceptionMessage("stream.err.io"), exc);
        } catch (Exception pce) {

            // The catch-all branch also receives the exception queue throws while the Authority is
            // aborting. In that status it returns quietly instead of raising a SnapshotException.
            _sb.append("</enterprise>");
            if(_authority.getStatus()==StatusCode.ABORTING){
                return;
            }else{
                throw new SnapshotException(pce.getLocalizedMessage());
            }

        } finally {
            // A commit failure here is only logged, so the exception from the try or catch block
            // is the one the caller sees.
            try {
                _authority.commit();
            }catch(SnapshotException se){
                _authority.logError(_authority.getConfigurationManager().getLocaleExceptionMessage("db.general.failure"), se);
            }
            _authority.stdOutLogCount(true);
            _authority.writeToErrorStream(_sb.toString());
        }
    }

    public BitSet getOverrideMask() {
        return _ovrMask;
    }

    /**
     * Commits when a registered element starts whose handler is a different instance from the
     * active one. For example, "group" after "person" flushes all queued person objects first.
     */
    private void checkForCommit(String name) {
        if (_handlerList.containsKey(name) && (_handlerList.get(name) != getActiveHandler(null))) {
            delegateCommit();
        }
    }

    public void startElement(String uri, String localName, String name, Attributes atts) {

        // Names are lower-cased before lookup, so "Person" and "PERSON" reach the same handler.
        name = name.toLowerCase();
        checkForCommit(name);

        IXmlHandler aHandler = getActiveHandler(name);
        if (aHandler == null) {
            return;
        }

        // Membership wrapper tags are written straight to the error stream rather than into _sb.
        // They therefore never become part of any member's embed string.
        if (name.equals("membership") || name.equals("category_membership")) {
            StringBuffer sb = new StringBuffer();
            _startElementBuffer(name, atts, sb);
            _authority.writeToErrorStream(sb.toString());
        } else if (name.equals("member") || name.equals("category_member")) {
            // The pending echo is flushed and cleared, so each member starts a fresh buffer for
            // its own embed string.
            _authority.writeToErrorStream(_sb.toString());
            _sb = new StringBuffer();
            _startElement(name, atts);
        } else {
            _startElement(name, atts);
        }

        aHandler.startElement(uri, localName, name, atts);
    }

    public void characters(char ch[], int start, int length) {

        if (length == 0) {
            return;
        }

        // The trimmed copy is used only to skip whitespace-only chunks. Non-blank chunks are
        // echoed and forwarded untrimmed.
        String tmp = new String(ch, start, length).trim();

        if (tmp.length() == 0) {
            return;
        }

        IXmlHandler aHandler = getActiveHandler(null);

        if (aHandler == null) {
            return;
        }

        _characters(ch, start, length);

        aHandler.characters(ch, start, length);
    }

    public void endElement(String uri, String local, String name) {

        name = name.toLowerCase();
        IXmlHandler aHandler = getActiveHandler(name);

        if (aHandler == null) {
            return;
        }

        if (name.equals("membership") || name.equals("category_membership")) {
            //Commit changes since all enrollments, if any, have been set
            delegateCommit();
            StringBuffer sb = new StringBuffer();
            _endElementBuffer(name, sb);
            _authority.writeToErrorStream(sb.toString());
        }else{
            _endElement(name);
        }

        // The handler returns an object only when a record is complete. queue ignores null, so
        // inner end tags just add to the echo.
        queue(aHandler.endElement(uri, local, name));
    }

    public void queue(IAdminObject eObject) {

        // Throwing here stops the parse from inside a SAX callback. execute then sees the aborting
        // status and returns quietly.
        if(_authority.getStatus()==StatusCode.ABORTING){
            throw new RuntimeException("");
        }

        if (eObject == null) {
            return;
        }

        //Clear state for items handled as bean properties
        getActiveHandler(null).release();

        // DataSourceId is set only when the Authority has a data source. Otherwise the object's
        // own value is left alone.
        if (_authority.getDataSource() != null) {
            eObject.getBbAttributes().setId("DataSourceId", _authority.getDataSource().getId());
        }

        // An "embed" value the handler has already set is kept. Otherwise the echoed XML gathered
        // for this record is stored.
        if(((IBbObject)eObject).getBbAttributes().getBbAttribute("embed")==null){
            ((IBbObject)eObject).getBbAttributes().setString("embed", _sb.toString());
        }

        _sb = new StringBuffer();
        _authority.stdOutLogCount(false);

        _authority.queue(eObject);

        // A commit follows once the count exceeds the maximum. With a maximum of 100, the 101st
        // object makes the count 101, commits and resets to 0. The default of -1 commits after
        // every object.
        _iBatchSize++;

        //If configured for auto-commit
        if (_iBatchSize > _iMaxBatchSize) {
            delegateCommit();
        }

        //If configured to stagger requests
        if (_iWaitLength > 0) {
            Thread.yield();
            try {
                // The wait length is in seconds. For example, 2 pauses this thread for 2000 ms
                // after each queued object.
                Thread.sleep(_iWaitLength * 1000);
            } catch (InterruptedException ie) {
                //	Ignore
            }
        }
    }

    /**
     * Commits any queued objects and resets the batch counter.
     */
    public void delegateCommit() {
        // A SnapshotException is rethrown unchecked, so it can pass out of the SAX callbacks. The
        // counter is reset only when the commit succeeds.
        try {
            _authority.commit();
        }catch (SnapshotException se) {
            throw new RuntimeException(se.getLocalizedMessage());
        }catch(RuntimeException re){
            throw re;
        }
        
        _iBatchSize = 0;
    }

    //Start and End Element Logging Tools
    private void _startElement(String name, Attributes attrs) {
        _startElementBuffer(name, attrs, _sb);
    }

    /**
     * Rebuilds a start tag from the lower-cased name and each attribute's local name with its
     * escaped value. For example, a value of a"b becomes a&quot;b.
     */
    private void _startElementBuffer(String name, Attributes attrs, StringBuffer sb) {
        sb.append("<");
        sb.append(name);
        if (attrs != null) {
            int len = attrs.getLength();
            for (int i = 0; i < len; i++) {
                sb.append(" ");
                sb.append(attrs.getLocalName(i));
                sb.append("=\"");
                sb.append(_normalize(attrs.getValue(i)));
                sb.append("\"");
            }
        }
        sb.append(">");
    }

    private void _endElement(String name) {
        _endElementBuffer(name, _sb);
    }

    private void _endElementBuffer(String name, StringBuffer sb) {
        sb.append("</");
        sb.append(name);
        sb.append(">");
    }

    private void _characters(char ch[], int start, int length) {
        _sb.append(_normalize(new String(ch, start, length)));
    }

    /**
     * Escapes text for the echoed XML. Null gives an empty string. CR and LF become numeric
     * references, &#13; and &#10;, so record text stays on one line.
     */
    private String _normalize(String s) {
        StringBuffer str = new StringBuffer();

        int len = (s != null) ? s.length() : 0;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<': {
                    str.append("&lt;");
                    break;
                }
                case '>': {
                    str.append("&gt;");
                    break;
                }
                case '&': {
                    str.append("&amp;");
                    break;
                }
                case '"': {
                    str.append("&quot;");
                    break;
                }
                // A carriage return becomes &#13; and a line feed becomes &#10;, because
                // Integer.toString receives the char's numeric code.
                case '\r':
                case '\n': {
                    str.append("&#");
                    str.append(Integer.toString(ch));
                    str.append(";");
                    break;
                }
                default: {
                    str.append(String.valueOf(ch));
                    break;
                }
            }
        }

        return str.toString();
    }
}
