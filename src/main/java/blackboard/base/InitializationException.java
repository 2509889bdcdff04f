package blackboard.base;

/**
 * Checked exception for failures during initialization. Each constructor hands its arguments to
 * NestedException unchanged.
 */
public class InitializationException extends NestedException
{
        /** See NestedException for details about parameters. */
        public InitializationException(String msg)
        {
                super(msg);
        }

        /** See NestedException for details about parameters. */
        public InitializationException(Throwable nestedException)
        {
                super(nestedException);
        }

        /** See NestedException for details about parameters. */
        public InitializationException(String msg, Throwable nestedException)
        {
                super(msg, nestedException);
        }
}
