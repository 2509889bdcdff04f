package blackboard.base;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Base for checked exceptions that wrap another throwable. The wrapped one is kept only in
 * _nestedException and Throwable's own cause stays unset. As a result getCause() returns null, and
 * the printStackTrace overrides print the wrapped one themselves.
 */
public abstract class NestedException extends Exception
{
        public NestedException(String msg)
        {
                super(msg);
        }

        public NestedException(Throwable nestedException)
        {
                // The wrapped throwable's toString becomes this exception's message.
                this(nestedException.toString(), nestedException);
        }

        public NestedException(String msg, Throwable nestedException)
        {
                super(msg);

                _nestedException = nestedException;
        }

        /**
         * @return Returns the _nestedException.
         */
        public Throwable getNestedException() {
                return _nestedException;
        }

        /**
         * Prints the stack trace and the nested exception stack trace
         * to <CODE>System.out</CODE>.
         */
        public void printStackTrace()
        {
                super.printStackTrace(System.err);

                if (_nestedException != null)
                {
                        System.out.println("Root Cause: " + _nestedException);
                        _nestedException.printStackTrace();
                }
        }

        /**
         * Prints the stack trace and the nested exception stack trace
         * to the specified <CODE>PrintStream</CODE>.
         *
         * @param s <CODE>PrintStream</CODE> to use for output
         */
        public void printStackTrace(PrintStream s)
        {
                super.printStackTrace(s);

                if (_nestedException != null)
                {
                        // Unlike the no-argument form, this label line omits the wrapped
                        // throwable's text, because the first line of its trace already holds it.
                        s.println("Root Cause: ");
                        _nestedException.printStackTrace(s);
                }
        }

        /**
         * Returns this exception's string followed by a line separator and,
         * if present, the nested exception's string.
         */
        public String getFullMessageTrace()
        {
                StringBuffer sb = new StringBuffer(toString());
                // The separator is appended even without a wrapped exception. Example: "E: a" +
                // separator + "java.io.IOException: b".
                sb.append( System.getProperty("line.separator") );

                Throwable exc = getNestedException();
                if (exc != null)
                {
                        sb.append(exc.toString());
                }
                return sb.toString();
        }

        public void printStackTrace(PrintWriter s)
        {
                super.printStackTrace(s);

                if (_nestedException != null)
                {
                        s.println("Root Cause: ");
                        _nestedException.printStackTrace(s);
                }
        }

        protected Throwable _nestedException;
}
