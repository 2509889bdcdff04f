package blackboard.persist;

/**
 * Maps the ids of objects in one container to the ids of their copies in another.
 */
public interface PersistenceContext
{
    public Id mapId(Id idInContainerA, Container containerB);

    public void registerReference(Id idInContainerA, Id idInContainerB);

    public boolean hasMapping(Id id);
}
