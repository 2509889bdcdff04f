/*
 * Runs an external command and captures its standard output and standard error as text, which the
 * two getters then return. The string overload splits a command line into arguments and passes the
 * array to the array overload. That overload starts the process, drains stderr on a second thread
 * while reading stdout on the calling thread, joins that thread and then waits for the exit
 * status. Both buffers are instance state that each run clears, so the getters always reflect the
 * latest run.
 */
package com.melnofen.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Runs an external command and captures its output.
 */
public final class Execute
{
	  /**
	   * Fetched on the first run and reused by later runs on this instance.
	   */
	  private Runtime       rt;
	  /**
	   * Each captured line ends in "\n", even when the command's last line had none.
	   */
	  public final String getStdout() {
	    return(execOut.toString());
	  }
	  public final String getStderr() {
	    return(execErr.toString());
	  }

/**
 * Quote characters count only at the start of a token, with no escaping, so a"b c gives [a"b, c]
 * and ls -l "my dir" gives [ls, -l, my dir]. A blank string yields an empty array, which
 * Runtime.exec rejects; the array overload catches that and returns false.
 */
public final boolean execute(String invocation) // execute command given in single string
{
	Vector      parts = new Vector();
	int         i;
	String      cmd[];
	char        c;

	while (true) {
	  invocation = invocation.trim();
	  if (invocation.length() == 0) break;
	  c = invocation.charAt(0);
	  if ((c == '"') || (c == '`') || (c == '\'')) { // Quoted String
		// The search starts at 1 so the opening quote is not matched as its own closer.
		i = invocation.indexOf("" + c, 1);
		if (i >= 0) {
		  parts.addElement(invocation.substring(1, i));
		  invocation = invocation.substring(i + 1);
		}
		else {
		  // An unclosed quote takes the rest of the line as one argument.
		  parts.addElement(invocation.substring(1));
		  break;
		}
	  }
	  else {
		// Starting at 1 is safe because the trim leaves a non-whitespace first character.
		for (i = 1; i < invocation.length(); i++) {
		  if (Character.isWhitespace(invocation.charAt(i))) break;
		}
		if (i < invocation.length()) {
		  parts.addElement(invocation.substring(0, i));
		  // This drops only the separating character; the trim at the top of the loop removes any
		  // further whitespace.
		  invocation = invocation.substring(i + 1);
		}
		else {
		  parts.addElement(invocation);
		  break;
		}
	  }
	}
	cmd = new String[parts.size()];
	parts.copyInto(cmd);

	return(execute(cmd));
}

/**
 * Executes the command.
 * @param command The command to be executed.
 * @return true if the command was successful.
 */
public final boolean execute(String command[])
{
   // An exception, a stdout read error or a non-zero exit status makes the result false.
   boolean       result = true;

   execOut.setLength(0);
   execErr.setLength(0);
   try {
      if (rt == null) {
         rt = Runtime.getRuntime();
         if (rt == null) {
            System.err.println("Cannot obtain reference to Runtime object! -- internal failure");
            return false;
         }
      }
      // The array form passes each element as one argument without a shell, so quotes and
      // wildcards are not interpreted.
      Process proc = rt.exec(command);
      InputStream is = proc.getInputStream();
      final InputStream es = proc.getErrorStream();
      // stderr is drained on its own thread while stdout is read here, so neither pipe can fill
      // and stall the command.
      Thread errReader = new Thread() {
        public void run() {
          BufferedReader fi = null;
          try {
            fi = new BufferedReader(new InputStreamReader(es));
            String        s;
            while ((s = fi.readLine()) != null) {
              // The caller reads this buffer only after the join below, so every line appended
              // here is present by then.
              execErr.append(s + "\n");
            }
          }
          catch (FileNotFoundException noFile) {
            System.out.println("Execute: cannot read from stdin: " + noFile);
          }
          catch (IOException cannotOpen) {
            System.out.println("Execute: cannot read from stdin: " + cannotOpen);
          }
          if (fi != null) try { fi.close(); } catch (Exception ignored) {}
        }
      };
      errReader.start();

      BufferedReader fi = null;
      try {
        fi = new BufferedReader(new InputStreamReader(is));
        String        s;
        while ((s = fi.readLine()) != null) {
          execOut.append(s + "\n");
        }
      }
      catch (FileNotFoundException noFile) {
        // This clause must come before the IOException clause because FileNotFoundException is its
        // subclass.
        System.err.println("No output from command!");
        result = false;
      }
      catch (IOException cannotOpen) {
        System.err.println("Unable to read output from command!");
        result = false;
      }
      if (fi != null) try { fi.close(); } catch (Exception ignored) {}
      fi = null;
      // The join must come before returning so that getStderr sees all of the error output.
      errReader.join();
      // A non-zero exit status fails the run, but the captured output is kept.
      if (proc.waitFor() != 0) result = false;
   }
   catch (Exception x) {
		System.err.print("Unable to execute:");
		for (int i = 0; i < command.length; i++) {
		  String s = command[i];
		  // In this message, an argument that contains a space is wrapped in quotes.
		  if (s.indexOf(" ") > -1) System.out.print(" \"" + s + "\"");
		  else System.out.print(" " + s);
		}
		System.out.println("");
      result = false;
   }

   return(result);
} // execute


/**
 * Both buffers are shared with the stderr thread, and the getters read them.
 */
private StringBuffer      execOut = new StringBuffer(), execErr = new StringBuffer();

} // Execute
