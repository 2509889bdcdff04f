package blackboard.util.resolver;

import blackboard.data.content.Content;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that contains the resolver registry and is used to resolve strings
 */
public class Resolver {

  private static int NO_ESCAPING = 0;

  private static int URL_ESCAPING = 1;

  private static String URL_ESCAPE = "url_escape:";

  /**
   * Maps a lower-cased key to its component. Registering a second component with the same key
   * replaces the first.
   */
  private HashMap _resolverComponents = new HashMap();

  private Resolver() {

  }

  /**
   * Register a ResolverComponent (system or custom) with the Resolver
   *
   * @param resolverComp
   */
  public void registerResolverComponent(ResolverComponent resolverComp) {
    String[] keys = resolverComp.getKeys();
    // Keys are lower-cased here and objName is lower-cased on lookup, so object names are
    // case-insensitive.
    for (int i = 0; i < keys.length; i++)
      _resolverComponents.put(keys[i].toLowerCase(), resolverComp);
  }

  /**
   * Resolve the passed in string and replace all occurrences
   * of blackboard keys with the correct values. Keys are represented
   * @X@ key1 @X@ inside the string. Resolved objects, which cannot be
   * determined based on the given context,
   * will contain the full key, including the media delimiter, in the resulting string.
   *
   * Nested keys and wildcards are NOT supported.
   *
   * @param original
   * @return String
   *
   */
  public String resolve(String original) {
    // The first alternative matches a key wrapped in an HTML comment, so the whole comment is
    // replaced. The second matches a bare key. [^@]* keeps a key from containing '@', so keys
    // cannot nest.
    Pattern p = Pattern.compile("(<!--[^@]*@X@([^@]*)@X@[^@]*-->)|(@X@([^@]*)@X@)");
    Matcher m = p.matcher(original);
    StringBuffer sb = new StringBuffer();

    while (m.find()) {
      String strOrigGroup = m.group();
      // The 3 skips the length of the "@X@" marker.
      int start = strOrigGroup.indexOf("@X@") + 3;
      int end = strOrigGroup.lastIndexOf("@X@");
      String insidePart = strOrigGroup.substring(start, end);

      int escapeMode = NO_ESCAPING;
      String objName = "";
      String methodName = "";

      // The prefix is matched ignoring case and stripped before parsing, e.g. "url_escape:user.id"
      // becomes "user.id" with escaping on.
      if (insidePart.toLowerCase().startsWith(URL_ESCAPE)) {
        insidePart = insidePart.substring(URL_ESCAPE.length());
        escapeMode = URL_ESCAPING;
      }

      int firstDot = insidePart.indexOf(".");
      int firstParen = insidePart.indexOf("(");
      int lastParen = insidePart.lastIndexOf(")");

      // A dot counts only before the first parenthesis. "course.title(a,b)" gives object "course",
      // method "title" and attributes a and b. "x(a.b)" gives object "x" with an empty method, and
      // a leading dot makes the whole text the object name.
      if (firstDot > 0 && (firstParen < 0 || firstDot < firstParen)) {
        objName = insidePart.substring(0, firstDot);

        if (firstParen > 0) {
          methodName = insidePart.substring(firstDot + 1, firstParen);
        } else {
          methodName = insidePart.substring(firstDot + 1);
        }

      } else if (firstParen > 0) {
        objName = insidePart.substring(0, firstParen);
      } else {
        objName = insidePart;
      }

      String[] atts = null;

      // atts stays null without a well-formed "(...)". StringTokenizer drops empty tokens, so
      // "(a,,b)" gives two attributes; spaces are kept.
      if (firstParen > 0 && firstParen < lastParen) {
        ArrayList attsList = new ArrayList();
        String attributes = insidePart.substring(firstParen + 1, lastParen);
        StringTokenizer st = new StringTokenizer(attributes, ",");
        while (st.hasMoreTokens()) {
          attsList.add(st.nextToken());
        }
        atts = new String[attsList.size()];

        for (int i = 0; i < attsList.size(); i++) {
          atts[i] = (String)attsList.get(i);
        }
      }

      ResolverComponent ec = (ResolverComponent)_resolverComponents.get(objName.toLowerCase());

      String replaceValue = null;

      if (ec != null) {
        replaceValue = ec.resolve(methodName, atts);
      }
      if (replaceValue != null) {
        // The one-argument URLEncoder.encode uses the platform default encoding.
        if (escapeMode == URL_ESCAPING)
          replaceValue = URLEncoder.encode(replaceValue);

        // quoteReplacement keeps any '$' or '\' in the value literal instead of treating it as a
        // group reference.
        m.appendReplacement(sb, Matcher.quoteReplacement(replaceValue));
      } else {
        // An unresolved key is written back as matched, keeping any HTML comment around it and the
        // url_escape prefix.
        m.appendReplacement(sb, Matcher.quoteReplacement(strOrigGroup));
      }
    }

    m.appendTail(sb);

    return sb.toString();
  }

  /**
   * Static method that will resolve based on the current Context
   *
   * @param orig
   * @return
   *
   */
  public static String defaultResolving(String orig) {
    Resolver res = getDefaultResolver();

    return res.resolve(orig);
  }

  /**
   * Returns an empty resolver that can be customized with a user's resolver components.
   *
   * @return
   *
   */
  public static Resolver getBaseResolver() {
    Resolver res = new Resolver();

    return res;
  }

  /**
   * Returns a resolver that is configured with all standard resolver components.
   *
   * @return
   *
   */
  public static Resolver getDefaultResolver() {
    // Components are added only for objects present in the current context. The membership is used
    // only when a course is present too.
    ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ?
        contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);

    Context ctx = cm.getContext();
    Resolver res = getBaseResolver();

    if (ctx.getUser() != null) {
      res.registerResolverComponent(new UserResolver(ctx.getUser()));
    }

    if ( (ctx.getCourseMembership() != null) && (ctx.getCourse() != null)) {
      res.registerResolverComponent(new CourseResolver(ctx.getCourse(), ctx.getCourseMembership()));
    } else if (ctx.getCourse() != null) {
      res.registerResolverComponent(new CourseResolver(ctx.getCourse()));
    }

    if (ctx.getGroup() != null) {
      res.registerResolverComponent(new GroupResolver(ctx.getGroup()));
    }

    if (ctx.getContent() != null) {
      // The content resolver receives the context course even when it is null.
      res.registerResolverComponent(new ContentResolver(ctx.getCourse(), ctx.getContent()));
    }

    // The system registry and session components are always registered, whatever the context
    // holds.
    res.registerResolverComponent(new SystemRegistryResolver());

    res.registerResolverComponent(new SessionResolver());

    return res;
  }

  /**
   * Returns a resolver that is configured with the user, course and group of
   * the current context and the given content object.
   *
   * @return
   *
   */
  public static Resolver getDefaultResolver(Content cnt) {
    // This variant never uses the membership ("role" gives null) and registers no system registry
    // or session component.
    ContextManager cm = (ContextManager) BbServiceManager
        .safeLookupService(contextManagerClass == null ? (contextManagerClass = loadClass("blackboard.platform.context.ContextManager"))
            : contextManagerClass);

    Context ctx = cm.getContext();
    Resolver res = getBaseResolver();

    if (ctx.getUser() != null) {
      res.registerResolverComponent(new UserResolver(ctx.getUser()));
    }

    if (ctx.getCourse() != null) {
      res.registerResolverComponent(new CourseResolver(ctx.getCourse()));
    }

    if (ctx.getGroup() != null) {
      res.registerResolverComponent(new GroupResolver(ctx.getGroup()));
    }

    if (cnt != null) {
      res.registerResolverComponent(new ContentResolver(ctx.getCourse(), cnt));
    }

    return res;
  }
  
  private static Class contextManagerClass;
  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
