package blackboard.platform.intl;

import blackboard.platform.BbServiceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds HTML that declares a script's localized string tables before including the script itself.
 */
public class JsResource {
    /**
     * Keyed by the bare file name without any path. Values are bundle names, emitted in array
     * order.
     */
    private static final Map JS_RESOURCE_USAGE;
    /**
     * Maps bundle name to the JavaScript global it becomes. A bundle missing here makes jsName
     * null, and the text "null" is emitted as the variable name.
     */
    private static final Map JS_RESOURCE_NAME;

    static {
        Map map = new HashMap();
        map.put("validateForm.js", new String[] { "js_resources", "LocaleSettings" });
        map.put("graph.js", new String[] { "js_graph" });
        map.put("wysiwyg.js", new String[] { "js_wysiwyg" });
        map.put("popup.js", new String[] { "js_webeq" });
        map.put("editor.js", new String[] { "js_webeq" });
        map.put("cat_func.js", new String[] { "js_assessment" });
        map.put("counter.js", new String[] { "js_assessment" });
        map.put("asmt_annc.js", new String[] { "js_assessment" });
        map.put("assessment.js", new String[] { "js_assessment" });
        map.put("assessment-manager.js", new String[] { "js_assessment" });
        map.put("category-manager.js", new String[] { "js_assessment" });
        map.put("picker.js", new String[] { "js_calendar", "LocaleSettings" });
        JS_RESOURCE_USAGE = Collections.unmodifiableMap(map);

        map = new HashMap();
        map.put("js_resources", "JS_RESOURCES");
        map.put("js_graph", "GRAPH_RESOURCES");
        map.put("js_wysiwyg", "WYSIWYG_RESOURCES");
        map.put("js_webeq", "WEBEQ_RESOURCES");
        map.put("js_assessment", "ASSESSMENT_RESOURCES");
        map.put("js_calendar", "CALENDAR_RESOURCES");
        map.put("LocaleSettings", "LOCALE_SETTINGS");
        JS_RESOURCE_NAME = Collections.unmodifiableMap(map);
    }

    /**
     * Retrieves the JS resources for the specified file, generates JavaScript code
     * to use them, and includes the code and the file.
     *
     * @param file             the javascript file to include
     * @return                 javascript for declaring & adding the i18n resources to
     *                         the page and including the javascript file
     */
    public String include(String file) {
        StringBuffer buf = new StringBuffer();

        buf.append("\n");

        // A file not in the map gets only its own script tag.
        String[] jsResources = getResourceUsage(file);
        if (jsResources != null) {
            BundleManager bundleManager = BbServiceManager.getBundleManager();
            for (int i = 0; i < jsResources.length; i++) {
                String jsName = getResourceName(jsResources[i]);

                // Emitted once per bundle. The generated code assigns global functions getString
                // and getFormattedString, which must exist when the init function runs.
                buf.append("<script language='javascript' type='text/javascript' src='/javascript/i18n.js'></script>\n\n");

                buf.append("<script language='javascript' type='text/javascript'>\n\n");

                buf.append("var ");
                buf.append(jsName);
                buf.append(" = new Object();\n\n");

                buf.append("function _init_bundle_");
                buf.append(jsName);
                buf.append("() {\n\n");

                // A MissingResourceException propagates, and no markup is returned.
                BbResourceBundle bundle = bundleManager.getBundle(jsResources[i]);
                for (Iterator iter = bundle.getKeys().iterator(); iter.hasNext(); ) {
                    String key   = (String) iter.next();
                    String value = bundle.getString(key);
                    buf.append("    ");
                    buf.append(jsName);
                    buf.append("['");
                    buf.append(key);
                    buf.append("'] = '");

                    // Keeps the value inside the single-quoted literal: it's becomes it\'s, and a
                    // line break becomes the two characters \n.
                    buf.append(value == null ? "" :
                            value
                            .replaceAll("\\\\", "\\\\\\\\")
                            .replaceAll("'", "\\\\'")
                            .replaceAll("\n", "\\\\n")
                            );

                    buf.append("';\n");
                }

                buf.append("\n    ");
                buf.append(jsName);
                buf.append(".getString = getString;\n    ");
                buf.append(jsName);
                buf.append(".getFormattedString = getFormattedString;\n\n}\n\n");

                buf.append("_init_bundle_");
                buf.append(jsName);
                buf.append("();\n\n");

                buf.append("</script>\n");
            }
        }

        // The file is emitted as given, including any directory part.
        buf.append("\n<script language='javascript' type='text/javascript' src='");
        buf.append(file);
        buf.append("'></script>\n\n");

        return buf.toString();
    }
    
    /**
     * Encode the specified string for use within Javascript.
     *  
     * @param string The String to encode.
     * 
     * @return The encoded String.
     */
    public static final String encode(String string)
    {
    	if (string == null)
    	{
    		return null;
    	}
    	
    	// Backslashes, quotes and line breaks are backslash-escaped, e.g. say "hi" becomes say \"hi\".
    	return string
        .replaceAll("\\\\", "\\\\\\\\")
        .replaceAll("'", "\\\\'")
        .replaceAll("\"", "\\\\\"")
        .replaceAll("\n", "\\\\n");
    }
    
    /**
     * Encode the specified string for use within HTML. The
     * specified string is double-encode for use within an HTML 
     * input value attribute.
     *  
     * @param string The String to encode.
     * 
     * @return The encoded String.
     */
    public static final String encodeHTML(String string)
    {
    	if (string == null)
    	{
    		return null;
    	}
    	
    	// Backslashes are added first, then quotes become entities, so ' ends up as \&#39;.
    	return encode(string)
    	.replaceAll("\'", "&#39;")
    	.replaceAll("\"", "&quot;");
    }

    private String[] getResourceUsage(String file) {
        // lastIndexOf gives -1 without a slash, so index is 0 and the whole name is used.
        // "/javascript/picker.js" becomes "picker.js". A null file throws NullPointerException.
        int index = file.lastIndexOf('/') + 1;
        if (index > 0) file = file.substring(index);
        return (String[])JS_RESOURCE_USAGE.get(file);
    }

    private String getResourceName(String resource) {
        return (String)JS_RESOURCE_NAME.get(resource);
    }
}
