package blackboard.collab.client.equation;

/**
 * This class can contain any utility method for Equation (not specific to 
 * WebEQ).
 *
 */
public class EquationUtil {

    /**
     * This given MathML string will be examined for encoded "<" and ">". If  
     * any such tag is found, it will be replaced with the MathML construct 
     * so that the image generation code parses the MathML properly. 
     * If no such tag is found the given string for MathML will be returned 
     * as it is.
     * 
     * @param mathml String
     */
    public String getMathmlForImage(String mathml) {
        // Undoes one level of escaping, e.g. "&amp;lt;mi&amp;gt;" becomes "&lt;mi&gt;". The two
        // patterns do not overlap, so the order does not matter.
        String replaceFrom1 = "&amp;lt;";
        String replaceFrom2 = "&amp;gt;";
        String replaceTo1 = "&lt;";
        String replaceTo2 = "&gt;";
        String temp = replaceHtmlEncoding(mathml, replaceFrom1, replaceTo1);
        return replaceHtmlEncoding(temp, replaceFrom2, replaceTo2);
    }
    
    /**
     * Replaces non-overlapping matches from left to right. from must not be empty, or the loop
     * never advances. A null mathML throws NullPointerException.
     */
    private String replaceHtmlEncoding(String mathML, String from, String to) {
        int currentIndex = 0;
        StringBuffer sb = new StringBuffer();
        int idx = mathML.indexOf(from, currentIndex);
        while(idx  > -1) {
            sb.append(mathML.substring(currentIndex, idx));
            sb.append(to);
            currentIndex = idx + from.length();
            idx = mathML.indexOf(from, currentIndex);
        }
        
        // Adds the text after the last match, or the whole string if nothing matched.
        if (currentIndex < mathML.length())
            sb.append(mathML.substring(currentIndex, mathML.length()));
        
        return sb.toString();
    }
}
