package blackboard.platform.intl;

/**
 * Unchecked: BundleManagerImpl lets it reach the caller of getBundle without declaring it.
 */
public class BbLocaleNotFoundException extends RuntimeException
{
  public BbLocaleNotFoundException(String msg)
  {
    super(msg);
  }
}
