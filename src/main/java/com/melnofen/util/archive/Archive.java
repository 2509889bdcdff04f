/*
 * Chooses an ArchiveHandler for an archive file by trying handler class names, in order, until one
 * accepts it, and passes each handler the buffer directory and feedback setting. All state is
 * static and shared by every caller: registerSettings fills the handler list, buffer path and
 * feedback flags, and open and create read them. When the list is empty, open and create first
 * scan this class's own directory for handler classes, at most once per run. Messages go to the
 * given OutputReceiver, or to standard output when it is null.
 */
package com.melnofen.util.archive;

import blackboard.util.FileUtil;

import com.melnofen.util.SortableStringVector;
import com.melnofen.util.StackTrace;
import com.melnofen.util.Utilities;
import com.melnofen.util.log.OutputReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class Archive
{
    /**
     * Class names of handlers, consulted in this order by open and create. Shared by all callers;
     * registerSettings appends to it and never clears it, and entries that cannot be
     * instantiated are removed for good; one whose open fails on an archive stays.
     */
    private static Vector   handlers = new Vector();
    /**
     * bufferPath always ends with a separator once accepted. feedback keeps the raw
     * "give-feedback" text that is handed on to handlers, while doFeedback is its parsed yes/true
     * form.
     */
    private static String   bufferPath,
                            feedback;
    private static boolean  doFeedback;
    private static String   userAgent;
    private static Vector   outputReceivers;
    /**
     * Set by findImplementations before it scans, so a scan that finds nothing is still never
     * repeated.
     */
    private static boolean  triedInstalledClasses;

    /**
     * Reads the feedback flag, appends handler class names and picks a buffer directory. Calling
     * it again appends the same handlers a second time and redoes the directory search.
     */
    public final static void registerSettings(Properties config, OutputReceiver outputReceiver)
    {
        feedback   = (String)config.get("give-feedback");
        // Only "yes" or "true", in any case, turn feedback on; a missing key leaves it off.
        doFeedback = (feedback == null ? false : feedback.equalsIgnoreCase("yes") || feedback.equalsIgnoreCase("true"));

        userAgent = (String)config.get("user-agent");

        SortableStringVector    names = new SortableStringVector();
        Enumeration             e = config.keys();
        String                  s;

        while (e.hasMoreElements())
        {
            s = (String)e.nextElement();
            // Matches "HANDLER" or any key beginning "handler." in any case, such as
            // "Handler.zip", but not "handlers".
            if (s.toUpperCase().startsWith("HANDLER.") || s.equalsIgnoreCase("HANDLER"))
                names.addElement(s);
        }
        // Sorting the key names fixes the consultation order, because the Properties enumeration
        // order is unspecified.
        names.sort();
        for (int i=0; i<names.size(); i++)
        {
            // The property value, not the key, is the handler class name that gets stored.
            handlers.addElement(config.get(names.elementAt(i)));
            if (doFeedback) println(outputReceiver, "DEBUG: Archive: Adding handler " + config.get(names.elementAt(i)));
        }


        // Locate a writable buffer directory, falling back to a series of
        // common locations when the configured one is unusable
        if ( (bufferPath = (String)config.get("temp-dir")) == null)
                bufferPath = (String)System.getProperties().get("temp.dir");
        try
        {
          boolean triedInitialValue = false;
          // On pass 0 the configured value is tested. After each failed test the switch sets the
          // next candidate: /tmp/, /temp/, /t/, / and then ./. So ./ is tested on pass 5, and if
          // it also fails, the default branch gives up. With no configured value, the first pass
          // skips the checks and goes straight to /tmp/.
          for (int retry=0; true; retry++)
          {
            if (bufferPath != null)
            {
                bufferPath = FileUtil.formatPath(bufferPath);
                if (retry == 0)
                    triedInitialValue = true;
                // A trailing separator lets handlers append file names directly.
                if (!bufferPath.endsWith(File.separator))
                    bufferPath += File.separator;
                File f = new File(bufferPath);
                if (f.exists())
                {
                    if (f.isDirectory())
                    {
                        if (f.canWrite())
                        {
                            // Because && binds tighter, this reads (retry > 0 &&
                            // triedInitialValue) || doFeedback. It reports success when a fallback
                            // replaced a rejected configured path, or whenever feedback is on.
                            if (retry > 0 && triedInitialValue || doFeedback)
                                println(outputReceiver, "DEBUG: Archive: buffer path '" +f +"' appears fine!");
                            break;
                        }
                        println(outputReceiver, "WARNING: Archive: buffer path '" +f +"' is not writable");
                    }
                    else
                    {
                        println(outputReceiver, "WARNING: Archive: buffer path '" +f +"' is a file, not a directory!");
                    }
                }
                else
                {
                    println(outputReceiver, "WARNING: Archive: buffer path '" +f +"' does not exist!");
                }
            }
            switch(retry)
            {
                case 0:
                    bufferPath = "/tmp/";
                    break;
                case 1:
                    bufferPath = "/temp/";
                    break;
                case 2:
                    bufferPath = "/t/";
                    break;
                case 3:
                    bufferPath = "/";
                    break;
                case 4:
                    bufferPath = "./";
                    break;
                default:
                    println(outputReceiver, "ERROR: Configuration failure: have no temporary workspace for files!");
                    println(outputReceiver, "DEBUG: Archive was given no temporary directory" +
                                            " and has exhausted all reasonable choices for" +
                                            " coming up with one on its own. Archive" +
                                            " handling is probably going to fail :-(");
                    // bufferPath is left holding the last rejected candidate.
                    return;
            }
          }
        }
        catch (Exception x)
        {
            // An exception here, for example from formatPath or a file check, ends the search with
            // bufferPath at whatever value it had reached.
            println(outputReceiver, "ERROR: Archive processing failure.");
            println(outputReceiver, "DEBUG: " +StackTrace.getStackTrace(x));
        }
    }


    public final static void registerSettings(Properties config)
    {
        registerSettings(config, null);
    }


    /**
     * Returns a configured and opened handler, or null when none accepts the file or the file
     * cannot be read.
     */
    public final static ArchiveHandler open(String filename, OutputReceiver outputReceiver) throws FileNotFoundException, IOException
    {
        if (filename == null) throw new IllegalArgumentException("Opening a null archive. We seem to be one bottle short of a six-pack...");
        String aname;
        ArchiveHandler a;
        int hSize = handlers.size();

        // The scan only runs when nothing is registered; hSize then becomes the number of classes
        // found.
        if (hSize == 0 && !triedInstalledClasses)
            hSize = findImplementations(outputReceiver);

        for (int i=0; i<hSize; i++)
        {
            aname = (String)handlers.elementAt(i);
            a = null;
            try
            {
                // A fresh handler is created for every attempt, and no instance is reused between
                // calls.
                a = (ArchiveHandler)Class.forName(aname).newInstance();
                if (doFeedback) println(outputReceiver, "DEBUG: Archive: consulting ArchiveHandler " +aname);
                a.setBufferDirectory(bufferPath);
                a.setFeedbackFlag(feedback);
                if (outputReceiver != null)
                    a.addOutputReceiver(outputReceiver);

                // open comes last so the handler already has its buffer directory, feedback flag
                // and receiver when it reads the file.
                a.open(filename);
                if (doFeedback) println(outputReceiver, "DEBUG: Archive: ArchiveHandler " +aname +" has opened the archive " +filename);
                return a;
            }
            catch (java.io.FileNotFoundException x)
            {
                println(outputReceiver, "DEBUG: Archive: ArchiveHandler class " +aname +" cannot be instantiated because " +x);
                // A missing file ends the search at once, so the remaining handlers are not tried.
                return null;
            }
            catch (ArchiveHandlerException x)
            {
                // This handler does not recognise the format, so the loop moves on to the next
                // one.
                if (doFeedback) println(outputReceiver, "DEBUG: Archive: ArchiveHandler " +aname +" cannot handle " +filename +" because " +x.getMessage());
            }
            catch (java.io.IOException x)
            {
                // The upper-cased exception text picks the message. For example,
                // "java.net.SocketException: Connection reset" gives the network-problems message.
                // Any IOException then ends the search with null.
                String xMsg = x.toString().toUpperCase();
                if (xMsg.indexOf("SOCKETEXCEPTION") > -1)
                {
                    if (xMsg.indexOf("TEMPORARILY UNAVAILABLE") > -1)
                        println(outputReceiver, "ERROR: The cartridge is temporarily unavailable because of a network or server failure");
                    else if (xMsg.indexOf("CONNECTION RESET") > -1)
                        println(outputReceiver, "ERROR: The cartridge is temporarily unavailable because of network related problems");
                    else
                        println(outputReceiver, "ERROR: The cartridge is unavailable because of a communications failure");
                }
                else
                    println(outputReceiver, "ERROR: The archive file is either damaged or is inaccessible!");
                println(outputReceiver, "DEBUG: Archive: ArchiveHandler class " +aname +" cannot be instantiated because " +x);
                return null;
            }
            catch (Exception x)
            {
                if (doFeedback) println(outputReceiver, "DEBUG: Archive: ArchiveHandler class " +aname +" cannot be instantiated because " +StackTrace.getStackTrace(x));
                // A null a means instantiation or the cast failed, so the class is removed for
                // good. Decrementing i and hSize makes the next pass look at the entry that moved
                // into slot i. For example, removing entry 1 of 3 leaves i at 1 on the next pass
                // with hSize 2. If the failure came after instantiation, the handler stays.
                if (a == null)
                {
                    handlers.removeElementAt(i);
                    --i;
                    --hSize;
                }
            }
        }
        if (doFeedback) println(outputReceiver, "DEBUG: Archive: No ArchiveHandler recognized the archive " +filename);
        return null;
    }

    public final static ArchiveHandler open(String filename) throws FileNotFoundException, IOException
    {
        return open(filename, null);
    }

    /**
     * Returns the first handler that claims the file name's extension, configured with the
     * filename field set but not opened. Returns null if no handler claims it.
     */
    public final static ArchiveHandler create(String filename, OutputReceiver outputReceiver)
    {
        if (filename == null) throw new IllegalArgumentException("Creating a null archive. We seem to be one bottle short of a six-pack...");
        String aname;
        ArchiveHandler a;
        int hSize = handlers.size();

        if (hSize == 0 && !triedInstalledClasses)
            hSize = findImplementations(outputReceiver);

        for (int i=0; i<hSize; i++)
        {
            aname = (String)handlers.elementAt(i);
            try
            {
                a = (ArchiveHandler)Class.forName(aname).newInstance();
                // Handlers that do not claim the extension are skipped but stay registered.
                if (!a.handlesFileExtension(filename)) continue;
                a.setBufferDirectory(bufferPath);
                a.setFeedbackFlag(feedback);
                a.filename = filename;
                if (outputReceiver != null)
                    a.addOutputReceiver(outputReceiver);
                return a;
            }
            catch (Exception x)
            {
                println(outputReceiver, "WARNING: Archive: ArchiveHandler class " +aname +" cannot be instantiated because " +x);
                // Unlike open, any exception here removes the handler, including one thrown by
                // handlesFileExtension or by the setters.
                handlers.removeElementAt(i);
                --i;
                --hSize;
            }
        }
        return null;
    }


    public final static ArchiveHandler create(String filename)
    {
        return create(filename, null);
    }


    /**
     * Tries every .class file in Archive's class directory as a no-argument handler in the same
     * package, and registers those that instantiate.
     */
    private final static int findImplementations(OutputReceiver outputReceiver)
    {
        if (doFeedback) println(outputReceiver, "NOTE: Attempting to locate ArchiveHandler implementations and register them internally");

        // Set before the early returns, so a missing or empty directory is not searched again.
        triedInstalledClasses = true;
        String dir = Utilities.getClassDir("com.melnofen.util.archive.Archive");
        if (dir == null || dir.length() == 0) return 0;
        // File.list returns null when the path is not a readable directory, which the next check
        // handles.
        String[]        files = new File(dir).list();
        if (files == null || files.length == 0) return 0;
        ArchiveHandler  a = null;
        for (int i=0; i<files.length; i++)
            if (files[i].endsWith(".class"))
                try
                {
                    // Removing 6 characters strips ".class", so "Foo.class" becomes
                    // "com.melnofen.util.archive.Foo". Classes that are not ArchiveHandlers, or
                    // that lack a usable no-argument constructor, throw and are skipped silently.
                    a = (ArchiveHandler)Class.forName("com.melnofen.util.archive." +files[i].substring(0, files[i].length()-6)).newInstance();
                    // The name of the instantiated class is stored, so open and create can load it
                    // again by name.
                    String cname = (a.getClass()).getName();
                    if (doFeedback) println(outputReceiver, "DEBUG: Archive: Found that " +cname +" is an ArchiveHandler implementation");
                    handlers.addElement(cname);
                }
                catch (Exception x) { }
        // Only called when the list was empty, so this equals the number of handlers found.
        return handlers.size();
    }


    private static void print(OutputReceiver o, String text)
    {
        if (o == null)
            System.out.print(text);
        else
            o.print(text);
    }


    /**
     * A null receiver sends the line to standard output instead.
     */
    private static void println(OutputReceiver o, String text)
    {
        if (o == null)
            System.out.println(text);
        else
            o.println(text);
    }
}
