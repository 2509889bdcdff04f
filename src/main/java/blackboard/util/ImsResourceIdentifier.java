package blackboard.util;

/**
 *          The class <var>ImsResourceIdentifier</var> is used to manage resource identifiers.
 *          <p>
 *          A resource identifier is a Uniform Resource Name (URN) of the form
 *          <code>URN:nid:nss</code>, where the namespace (nid) is IMS-PLIRID-V0 by default,
 *          X-IMS-PLIRID-V0 in an experimental context, or a third-party namespace.  The last
 *          part is either a namespace-specific string (nss) or, when no nss is set, the nis
 *          field built according to the selected {@link UrnScheme}.
 *
 */
public class ImsResourceIdentifier {

  private static       String _urn     = "URN";
  private static final String _imsNid  = "IMS-PLIRID-V0";

  private String _nid  = _imsNid;
  private String _nss  = null;
  private String _nis  = null;
  private char   _delimiter = ':';
  private UrnScheme  _urnScheme = UrnScheme.DEFAULT;

  public final static class UrnScheme
    {
    /**
     * The private constructor keeps the five constants as the only instances, so schemes are
     * compared with ==. DEFAULT is the same object as UNSOURCED_IMS.
     */
    private UrnScheme(){}
    public final static UrnScheme THIRD_PARTY   = new UrnScheme();
    public final static UrnScheme EXPERIMENTAL  = new UrnScheme();
    public final static UrnScheme FORMAL_NIS    = new UrnScheme();
    public final static UrnScheme UNSOURCED_IMS = new UrnScheme();
    public final static UrnScheme SOURCED_IMS   = new UrnScheme();
    public final static UrnScheme DEFAULT       = UNSOURCED_IMS;
    }

  /**
   * Constructs the <var>ImsResourceIdentifier</var> using the default namespace name (nid).
   *
   */
  public ImsResourceIdentifier()
    {
    }

  /**
   * Constructs the <var>ImsResourceIdentifier</var> using the specified scheme.
   *
   * @param urnScheme The URN scheme used to build the identifier.
   *
   */
  public ImsResourceIdentifier(UrnScheme urnScheme)
    {
    _urnScheme = urnScheme;
    // The "X-" prefix is added here to the default nid. setNid adds it again to any later value.
    if (UrnScheme.EXPERIMENTAL == _urnScheme)
      _nid = new StringBuffer().append("X-").append(_nid).toString();
    // Only this constructor generates the nis. The no-arg constructor leaves it null until setNis
    // is called.
    if (UrnScheme.UNSOURCED_IMS == _urnScheme)
      setNis(null, null);
    }

  /**
   * Overwrites the nid field.  Under the experimental scheme the value is prefixed with "X-".
   *
   */
  public void setNid(String nid)
    {
    if (UrnScheme.EXPERIMENTAL == _urnScheme)
      _nid = new StringBuffer().append("X-").append(nid).toString();
    else
      _nid = nid;
    }

  /**
   * Set the NSS (namespace-specific string) using the given string.
   * The value is only kept for the third-party and experimental schemes; otherwise it is cleared.
   *
   * @param nss The namespace-specific string.
   */
  public void setNss(String nss)
    {
    // Other schemes clear the nss, so toString falls back to the nis.
    if ((UrnScheme.THIRD_PARTY == _urnScheme) || (UrnScheme.EXPERIMENTAL == _urnScheme))
      _nss = nss;
    else
      _nss = null;
     }

  /**
   * Overwrites the nis field.
   *
   */
  public void setNis(String schemeLabel, String schemeIdentifier)
    {
    // The delimiter is read when the call is made, so a later setDelimiter leaves an existing nis
    // unchanged. With FORMAL_NIS, arguments "a" and "1" give "a:1". UNSOURCED_IMS ignores both
    // arguments and draws a new UUID on every call.
    if (UrnScheme.FORMAL_NIS == _urnScheme)
      _nis =       new StringBuffer().append(schemeLabel).append(_delimiter).append(schemeIdentifier).toString();
    else if (UrnScheme.SOURCED_IMS == _urnScheme)
      _nis =  new StringBuffer().append(_delimiter).append(schemeLabel).append(_delimiter).append(schemeIdentifier).toString();
    else if (UrnScheme.UNSOURCED_IMS == _urnScheme)
      _nis =  new StringBuffer().append(_delimiter).append(UuidFactory.createUuid()).toString();
    else
      _nis = null;
    }

    /**
     * Overwrites the nis field.
     *
     */
    public void setNis(String sourceLabel, String sourceIdentifier, String schemeLabel, String schemeIdentifier)
      {
      // With SOURCED_IMS, arguments "s", "7", "a" and "1" give "s:7:a:1".
      if (UrnScheme.FORMAL_NIS == _urnScheme)
        _nis =       new StringBuffer().append(schemeLabel).append(_delimiter).append(schemeIdentifier).toString();
      else if (UrnScheme.SOURCED_IMS == _urnScheme)
        _nis =  new StringBuffer().append(sourceLabel).append(_delimiter).append(sourceIdentifier).append(_delimiter).append(schemeLabel).append(_delimiter).append(schemeIdentifier).toString();
      else if (UrnScheme.UNSOURCED_IMS == _urnScheme)
        _nis =  new StringBuffer().append(_delimiter).append(UuidFactory.createUuid()).toString();
      else
        _nis = null;
      }

  /**
   * Overwrites the field delimiter used when building the nis field.  The default delimiter is ':'.
   *
   */

  public void setDelimiter(char delimiter)
    {
    _delimiter = delimiter;
    }

  /**
   * Return the current resource identifier in string format.
   * The nss is used when set, otherwise the nis.
   *
   * @return The complete resource identifier in string format.
   */
  public String toString()
    {
    // The nss wins over the nis. If both are null, StringBuffer appends the text "null". The
    // separators here are always ':', whatever delimiter is set.
    String nss_or_nis = (null == _nss) ? _nis : _nss;
    StringBuffer sb = new StringBuffer();
    sb.append(_urn);
    sb.append(':');
    sb.append(_nid);
    sb.append(':');
    sb.append(nss_or_nis);

    return sb.toString();
    }

  }
