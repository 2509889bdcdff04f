/*
 * Pairs an IdentifierString with the type label inherited from TypeLabelable. Both start null and
 * are set independently through plain setters.
 */
package blackboard.data.qti.common;

/**
 * Shares its label handling with QtiDate through the TypeLabelable base, so both are labelled the
 * same way.
 */
public class GenericIdentifier extends TypeLabelable
{

  // ********************************************************************************
  // *                                                                              *
  // *                                Private Fields                                *
  // *                                                                              *
  // ********************************************************************************
  private IdentifierString _identifier = null;

  // ********************************************************************************
  // *                                                                              *
  // *                                Constructors                                  *
  // *                                                                              *
  // ********************************************************************************
  public GenericIdentifier()
  {
  }

  // ********************************************************************************
  // *                                                                              *
  // *                                Public Methods                                *
  // *                                                                              *
  // ********************************************************************************
  public IdentifierString getIdentifierString()
  {
    // Returns null until setIdentifierString is called, since no default identifier is created;
    // callers must handle that case.
    return _identifier;
  }

  public void setIdentifierString(IdentifierString identifierString)
  {
    // Stores the reference as given, null included, without checking or copying it.
    _identifier = identifierString;
  }
}
