/*
 * Turns a Throwable's printed stack trace into a String and can flatten it onto one line. The
 * basic form prints the trace into an in-memory writer. The replacement form builds on it by
 * swapping line breaks and tabs. The caller form builds on that and then drops everything up to
 * the first frame.
 */
package com.melnofen.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTrace
{

public static final String getStackTrace(Throwable e)
{
   StringWriter                     sw = new StringWriter();
   PrintWriter                      pw = new PrintWriter(sw);
   String                           s;

   // The trace is printed into memory, and close errors afterwards are ignored because the text
   // has already been taken.
   e.printStackTrace(pw);
   s = sw.toString();
   try {
      pw.close();
      sw.close();
   }
   catch (Exception x) {}

   return(s);
} // getStackTrace

/**
 * A null replacement deletes those characters. For example, with "; " for newlines and null for
 * tabs, "X: boom\n\tat A.b\n" becomes "X: boom; at A.b; ".
 */
public static final String getStackTrace(Throwable e,
                                         String newlineReplacement, String tabReplacement)
{
   String                           s = getStackTrace(e);
   StringBuffer                     b = new StringBuffer();
   int                              start = 0, i;

   // CRLF is collapsed to '\n' first, so each line break is replaced once. With "; " as the
   // replacement, "\r\n" becomes "; ".
   s = s.replace("\r\n", "\n");
   s = s.replace('\r', '\n');

   // A trailing break still gets its replacement, but no empty piece follows it.
   while ((i = s.indexOf("\n", start)) > -1) {
      b.append(s.substring(start, i));
      if (newlineReplacement != null) {
         b.append(newlineReplacement);
      }
      start = i + 1;
   }
   if (start < s.length()) b.append(s.substring(start));
   s = b.toString();

   b.setLength(0);
   start = 0;
   // Tabs are replaced only after line breaks, so a tab replacement containing "\n" stays as it
   // is.
   while ((i = s.indexOf("\t", start)) > -1) {
      b.append(s.substring(start, i));
      if (tabReplacement != null) {
         b.append(tabReplacement);
      }
      start = i + 1;
   }
   if (start < s.length()) b.append(s.substring(start));
   s = b.toString();

   return(s);
} // getStackTrace

public static final String getStackCallerTrace(Throwable e,
                                               String newlineReplacement, String tabReplacement)
{
   String                           s = getStackTrace(e, newlineReplacement, tabReplacement);
   int                              semiAt = (s == null ? -1 : s.indexOf("; at "));

   // The offset 5 is the length of "; at ". "X: boom; at A.b; at C.d" yields "A.b; at C.d". When
   // the replacements never produce that pattern, the whole trace is returned.
   return(semiAt == -1 ? s : s.substring(semiAt + 5));
} // getStackCallerTrace

} // StackTrace
