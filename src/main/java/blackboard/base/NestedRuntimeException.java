package blackboard.base;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Unchecked counterpart of NestedException. The wrapped throwable lives only in _nestedException,
 * not in Throwable's cause, and the overrides below print it.
 */
public class NestedRuntimeException extends RuntimeException
{
        public NestedRuntimeException(String msg)
        {
                super(msg);
        }

        public NestedRuntimeException(Throwable nestedException)
        {
                // The message is taken from the wrapped throwable's toString, so the wrapped
                // throwable must not be null.
                this(nestedException.toString(), nestedException);
        }

        public NestedRuntimeException(String msg, Throwable nestedException)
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
                        // This label line carries no text from the wrapped throwable, since the
                        // first line of its trace supplies it.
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
                // Appended whether or not a wrapped exception exists, so without one the result
                // ends in a line separator.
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
