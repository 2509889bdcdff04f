package blackboard.data.qti.asi.section;

/**
 * Empty marker; only its implementers (sections, items and item references) can go in a
 * Section's element list.
 */
public interface SectionElement
{
}
