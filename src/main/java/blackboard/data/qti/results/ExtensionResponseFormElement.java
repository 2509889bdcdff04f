package blackboard.data.qti.results;

/**
 * ExtensionResponseFormElement is the base marker interface for all those
 * XML objects which are valid in the extension group in the MATML schema. It
 * is a marker interface used to ensure that only QTI objects which are valid
 * in MATML extension group objects are inserted into it.
 */
public interface ExtensionResponseFormElement {}
