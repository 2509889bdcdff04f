/*
 * Substitutes course and user values for the fixed tokens ${crsmain_pk1}, ${crsmain_sos_id_pk2}
 * and ${user_id} in a navigation item URL. encodeUrl collects every ${...} token through the
 * nested ContextEntity. queryObjectAttribute then matches each whole token ignoring case, sets its
 * value from the request's course context or the session user name, and returns the escaped form
 * that encodeUrl searches for. Tokens it does not know, or whose value cannot be found, remain in
 * the URL.
 */
package blackboard.apps.bb5.session;

import blackboard.persist.Id;
import blackboard.persist.PkId;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.CourseContext;
import blackboard.util.TextFormat;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * This class encodes context parameters in an admin navigation item's url.
 *  
 */
public class NavItemUrlHandler
{
  private BbSession _session;
  private String _referrer;
  private String _url;
  private Id _courseId;
  private HttpServletRequest _request;  
    
  /**
   * Constructs a context Url handler.
   *
   * @param session Blackboard session
   * @param request
   */ 
  public NavItemUrlHandler(HttpServletRequest request, BbSession session)
  {
    _request = request;
    _session = session;  
  }  
  
  /**
   * This method replaces context sensitive references in url with the
   * actual values from the session.
   *
   * @param url
   */
  public String encodeUrl(String url)
  {
    String val;

    val = url;
    _url = url;
    if (_referrer == null)
      _referrer = url;

    ArrayList entityList = ContextEntity.parseContextEntity(url);
    Iterator it = entityList.iterator();
    while (it.hasNext())
    {
      ContextEntity ce = (ContextEntity) it.next();
      if (ce.isValid())
      {
        // escape is null for an unrecognised token, and in that case the entity's value also stays
        // null.
        String escape = queryObjectAttribute(ce);

        // A null url, an unknown token, or a course context without a set id leaves the text as it
        // is.
        if (val == null || ce.getValue() == null || escape == null) {
          continue;
        }

        val = TextFormat.replace(val, escape, ce.getValue());
      }
    }

    return val;
  }
  
  private String queryObjectAttribute(ContextEntity entity)
  {
    String esc = null;
    String att = entity.getAttribute();
    
    // Tokens are compared whole, braces included, because parseContextEntity stores text such as
    // ${crsmain_pk1} and the constants carry the same ${ }.
    if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_COURSE_PK1)) {
      esc = ContextEntity.ESC_ATTRIBUTE_COURSE_PK1;
      CourseContext ctx = _session.lookupCourseContext(_request);
      if (ctx != null) {
        Id id = ctx.getCourseId();
        if (id != null && id.isSet()) {
          // The course Id is rebuilt as a PkId from its container, data type and external string
          // to reach its two numeric key parts; pk1 fills crsmain_pk1 and pk2 fills
          // crsmain_sos_id_pk2.
          PkId pk = new PkId(id.getContainer(),id.getDataType(),id.toExternalString());
          entity.setValue(String.valueOf(pk.getPk1()));
        }
      }
    }
    else if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_COURSE_PK2)) {
      esc = ContextEntity.ESC_ATTRIBUTE_COURSE_PK2;
      CourseContext ctx = _session.lookupCourseContext(_request);
      if (ctx != null) {
        Id id = ctx.getCourseId();
        if (id != null && id.isSet()) {
          PkId pk = new PkId(id.getContainer(),id.getDataType(),id.toExternalString());
          entity.setValue(String.valueOf(pk.getPk2()));
        }
      }
    }
    else if (att.equalsIgnoreCase(ContextEntity.ATTRIBUTE_USER_ID)) {
      esc = ContextEntity.ESC_ATTRIBUTE_USER_ID;
      // user_id resolves to the session's user name, not a numeric key.
      entity.setValue(_session.getUserName());
    }
    return(esc);
  }

  public static void main(String [] args)
  {
    // Runs the token pattern and one replacement on a sample string, printing only when an
    // exception occurs.
    REMatch [] mts;
    @SuppressWarnings("unused")
    NavItemUrlHandler ctx = new NavItemUrlHandler(null, null);
    
    try
    {          
      RE exp = new RE("\\$\\{([^ \\$]+)\\}");
      String url = "${}hello${crsmain_pk1}there${crsmain_sos_id_pk2}dolly";
      mts = exp.getAllMatches(url);
      for (int cnt = 0; cnt < mts.length; cnt++)
      {
      }
      
      url = TextFormat.replace(url, ContextEntity.ESC_ATTRIBUTE_COURSE_PK1, "1");
    }
    catch(Exception e)
    {
      System.out.println("failure : " + e.toString());       
    }
  }  

  static class ContextEntity
  {
    /**
     * Literal token text, compared against each parsed token.
     */
    static final String ATTRIBUTE_COURSE_PK1 = "${crsmain_pk1}";
    static final String ATTRIBUTE_COURSE_PK2 = "${crsmain_sos_id_pk2}";
    static final String ATTRIBUTE_USER_ID = "${user_id}";

    /**
     * Backslash-escaped forms of the tokens, passed as the search pattern to TextFormat.replace.
     */
    static final String ESC_ATTRIBUTE_COURSE_PK1 = "\\$\\{crsmain_pk1\\}";
    static final String ESC_ATTRIBUTE_COURSE_PK2 = "\\$\\{crsmain_sos_id_pk2\\}";
    static final String ESC_ATTRIBUTE_USER_ID = "\\$\\{user_id\\}";           
    
    private String _attribute;
    private String _value;
    
    protected String getAttribute() {  return _attribute; }
    protected String getValue() {  return _value; }
    
    protected void setValue(String val) {  _value = val; }
    
    /**
     * Compares the whole token text, ignoring case.
     */
    protected boolean equals(ContextEntity ce)
    {
      if (getAttribute().equalsIgnoreCase(ce.getAttribute()))
        return true;
      return false;
    }
    
    protected boolean isValid()
    {
      if (_attribute != null)
        return true;
      return false;
    } 
    
    public String toString()
    {
      return _attribute;
    }    

    static ArrayList parseContextEntity(String url)
    {
      ContextEntity ce;
      ArrayList aList = new ArrayList(10);
      try
      {
        RE exp = new RE("\\$\\{([^ \\$]+)\\}");
        REMatch [] mts = exp.getAllMatches(url);
        for (int cnt = 0; cnt < mts.length; cnt++)
        {
          ce = new ContextEntity();
          // The whole match, including ${ and }, becomes the attribute, e.g. ${user_id}; unlike
          // ContextUrlHandler there is no split at a dot, so every match is kept.
          ce._attribute = mts[cnt].toString();
          aList.add(ce);
        }
      }
      catch (REException rexc) {}
     
      return aList;
    }
  }
  
}
