/*
 * Parses one XML string with JDOM and checks that each child of result_metadata in an
 * assessment_result, section_result or item_result root has a name from a fixed allowed set. Parse
 * problems reported through the ErrorHandler methods and unknown element names collect in one
 * error buffer, and validation passes only while that buffer is empty. In repair mode, known bad
 * names are renamed or removed in the parsed document instead of being reported. getXmlString
 * serializes whatever document the last validate call left behind, so callers read it after
 * validate or repair.
 */
package blackboard.tools;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This takes an xml doc and checks for BB-specific defined meta-data.
 */

public class QTIValidator implements ErrorHandler {
    /**
     * Created fresh by reset(); SAX callbacks and the element check both append to it, and an
     * empty buffer means valid.
     */
    private StringBuffer errors;
    SAXBuilder builder = new SAXBuilder();
    /**
     * Filled by the constructor; as a set, later constructions leave it unchanged.
     */
    private static HashSet VALID_BB_KEYS = new HashSet();
    
    /**
     * Maps each bad name to its allowed name, or to the marker "REMOVE" for elements to drop.
     */
    private static HashMap REPLACEMENT_BB_KEYS = new HashMap();
    static {
        REPLACEMENT_BB_KEYS.put("bbmd-asi-object-id","bbmd_asi_object_id");
        REPLACEMENT_BB_KEYS.put("bbmd-result-object-id","bbmd_result_object_id");
        REPLACEMENT_BB_KEYS.put("bbmd-result-type-as-string","bbmd_resulttype");
        REPLACEMENT_BB_KEYS.put("bb-attributes","REMOVE");
        
    }
    private String xmlString = null;
    private Document document = null;
    private boolean isValid = false;

    /**
     * Every instance adds the same three names to the shared static set.
     */
    public QTIValidator() {
        VALID_BB_KEYS.add("bbmd_asi_object_id");
        VALID_BB_KEYS.add("bbmd_result_object_id");
        VALID_BB_KEYS.add("bbmd_resulttype");
    }

    public void reset() {
        errors = new StringBuffer();
        xmlString = null;
        document = null;
        isValid = false;
    }
    
    public boolean validate(String xml) {
        return(validate(xml,false));
    }
    
    public boolean repair(String xml) {
        return(validate(xml,true));
    }
    
    /**
     * If fix is true, will attempt to replace the invalid keys
     */
    public boolean validate(String xml, boolean fix) {
        // Clears the errors and the document from any earlier call, so one instance can check many
        // rows in turn.
        this.reset();
        xmlString = xml;
        boolean childrenValid = true;
        
        try {
            byte[] bytes = xmlString.getBytes("UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            // The handler must be set before build so SAX warnings and errors land in this
            // instance's buffer.
            builder.setErrorHandler(this);
            builder.setValidation(false);
            // do not resolve external entities from the stored documents
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = builder.build(bais);
             
            Element root = document.getRootElement();
            String rootName = root.getName();
            
            // verify the <result_metadata> in item/section/assessment results
            if (rootName.equals("assessment_result") ||
                    rootName.equals("section_result") ||
                    rootName.equals("item_result")) {
                // Only the first result_metadata and its direct children are checked; other roots
                // pass if they parse cleanly.
                Element resultElement = root.getChild("result_metadata");
                if (resultElement != null) {
                	
                	// for testing, rename the object id to an invalid name to force a failure
                	String forceFailure = System.getProperty("forceFailure","false");
                	// The renamed name is in the replacement map, so repair mode turns it back
                	// into bbmd_asi_object_id.
                	if (forceFailure.equals("true")) {
                    	Element child = resultElement.getChild("bbmd_asi_object_id");
                    	if (child != null) {
                        		child.setName("bbmd-asi-object-id");
                    	}
                	}
                    Iterator children = resultElement.getChildren().iterator();
                    while (children.hasNext()) {
                        // verify each child is a known bb key,
                        // complain otherwise
                        Element bbElem = (Element) children.next();
                        // In fix mode, childrenValid is cleared only when an element has no
                        // replacement, and nothing is added to errors. For example,
                        // "bb-attributes" is removed and validation still passes.
                        boolean isChildValid = VALID_BB_KEYS.contains(bbElem.getName());
 
                        if (isChildValid == false) {
                        	if (fix) {
                        		childrenValid &= repairElement(bbElem,children);
                        	} else {
	                            errors.append("Invalid Element found:" + bbElem.getName()+"\n");
                        	}
                        }
                    }
               }
            }
       } catch (Exception e) {
            // Any failure, such as malformed XML or a missing encoding, is appended to errors, so
            // validate returns false.
            System.out.println("parsing error "+e.toString());
            errors.append(e.toString());
        }
 
        // Both flags are always evaluated; either one false makes the result false.
        return(isDocumentValid() & childrenValid);
    }
    
    /**
     * renames the element in place to its valid key name,
     * or removes it through the iterator
     * @return false if no replacement is known for the element
     */
    private boolean repairElement(Element elem, Iterator iter) {
    	boolean result;
    	String name = elem.getName();
    	String replacementName = (String) REPLACEMENT_BB_KEYS.get(name);
    	if (replacementName == null) {
    		result = false;
    	} else if (replacementName.equals("REMOVE")) {
    		// Removing through the iterator of JDOM's live child list takes the element out of
    		// result_metadata without breaking the loop in validate.
    		iter.remove();
    		result = true;
    	} else {
    		elem.setName(replacementName);
    		result = true;
    		
    	}
    	return(result);
    }

    /**
     * true if no errors
     */
    public boolean isDocumentValid(){
        return (errors.length() == 0);
    }
     
    /**
     * If formatted is true, return a formatted version
     */
    public String getXmlString(boolean formatted){
        // Falls back to the raw input text if serialization throws.
        String result = xmlString;
        XMLOutputter outp = new XMLOutputter();
    	outp.setTextTrim(true);
    	// The formatted form gets a two-space indent and newlines; the compact form has neither.
    	// Both trim text and keep the declaration without an encoding attribute.
    	outp.setIndent((formatted)?"  ":"");
    	outp.setNewlines(formatted);
    	outp.setOmitDeclaration(false);
    	outp.setOmitEncoding(true);
       
        try {
            result = outp.outputString(document);
        } catch (Exception e) {
            System.out.println("Serialization error "+e.toString());
        }
        return (result);
    }

    public String getErrorMessage(){
        return (errors.toString());
    }
    
    
    private String getErrorMessageFromException(SAXParseException se) {
    	return (se.getMessage()+ " at line "+ se.getLineNumber()+" at column "+se.getColumnNumber()+"\n");
    }
    
    /**
     * All three callbacks only record the message and return without throwing; parsing continues
     * unless the parser itself stops on a fatal error.
     */
    public void warning(SAXParseException se) throws SAXException {
    	errors.append("SAX Warning:"+getErrorMessageFromException(se));
    }
    public void error(SAXParseException se) throws SAXException {
    	errors.append("SAX Error:"+getErrorMessageFromException(se));
    }
    public void fatalError(SAXParseException se) throws SAXException {
    	errors.append("SAX Fatal Error:"+getErrorMessageFromException(se));
    }

    
     /**
      * Loads a fixed local file, validates it without repair, then prints the result, the
      * collected errors and the formatted document.
      */
     public static void main(String [] args){
       QTIValidator validator = new QTIValidator();
       String fileContent = "";
       FileReader fr = null;
       try {
           fr = new FileReader("c:\\projects\\ims\\assessmentResult.xml");
           char [] buffer = new char[1000];
           int charsRead = 0;
           // read returns -1 at end of file, which ends the loop; each chunk of up to 1000
           // characters is appended to fileContent.
           while ((charsRead = fr.read(buffer,0,buffer.length)) > 0) {
             fileContent += new String(buffer,0,charsRead);
             buffer = new char[1000];
           }
        } catch (IOException ioe) {
           System.out.println("IO Error");
           ioe.printStackTrace();
        } finally {
           if (fr != null) {
               try {
                   fr.close();
               } catch (IOException ce) {
               }
           }
        }
        System.out.println("File is :\n" + fileContent);
        System.out.println("\nCalling Validator\n");
        boolean isOK = validator.validate(fileContent);
        System.out.println("validator returned "+isOK);
        System.out.println("errors:\n"+validator.getErrorMessage());
        System.out.println("AFTER VALIDATION:\n"+validator.getXmlString(true));
        
    }
}
