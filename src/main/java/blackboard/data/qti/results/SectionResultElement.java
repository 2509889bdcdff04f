package blackboard.data.qti.results;

/**
 * Empty marker; only its implementers (section and item results) can go in a SectionResult's
 * element list.
 */
public interface SectionResultElement
{
}
