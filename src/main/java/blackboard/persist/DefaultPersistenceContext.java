package blackboard.persist;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class manages a collection of IDs which map from a container A to a container B.
 */
public class DefaultPersistenceContext implements PersistenceContext
{
	/**
	 * Holds one ContainerEntry per source container, found by linear scan. Each entry maps a
	 * source Id to a Vector of IdEntry, with at most one entry per target container.
	 */
	Vector _vect;
	
	public DefaultPersistenceContext()
	{
		_vect = new Vector();
	}
	
	private class ContainerEntry
	{
		public Container _container;
		public Hashtable _htIds;
		
		public ContainerEntry(Container container, Hashtable ht)
		{
			_container = null;	
			_htIds = null;
			
			_container = container;
			_htIds = ht;
		}
	}
	
	private class IdEntry
	{
		public Container _container;
		public Id _id;
		
		public IdEntry(Container container, Id id)
		{
			_container = null;
			_id = null;
			
			_container = container;
			_id = id;
		}
	}
	
	/**
	 * Returns the ID of the same row this ID represents in the other container
	 * this context is mapping to, or null if this context has no mapping for the
	 * specified ID and other container.
	 * 
	 * @param idInContainerA		The ID.
	 * @param containerB			The other container.
	 * @return The other ID.
	 */
	public Id mapId(Id idInContainerA, Container containerB)
	{
		// Lookup does not create entries, so reading a mapping never adds a container entry.
		ContainerEntry entry = getContainerEntry(idInContainerA.getContainer(), false);

		if (entry != null)
		{
			Vector vectB = (Vector)entry._htIds.get(idInContainerA);
			
			if (vectB != null)
			{
				for (int iLoop = 0; iLoop < vectB.size(); iLoop++)
				{
					IdEntry idEntry = (IdEntry)vectB.elementAt(iLoop);
					
					// Containers are matched by identity, not equals, here and in the other
					// lookups.
					if (idEntry._container == containerB)
					{
						return idEntry._id;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Registers a reference from the specified ID to the new, specified ID.
	 * 
	 * @param idInContainerA		The first ID to register.
	 * @param idInContainerB		The second, mapped ID.
	 */
	public void registerReference(Id idInContainerA, Id idInContainerB)
	{
		// Source Ids key the Hashtable, so lookups rely on Id's equals and hashCode.
		ContainerEntry entry = getContainerEntry(idInContainerA.getContainer(), true);
		Vector vectB = (Vector)entry._htIds.get(idInContainerA);

		if (vectB != null)
		{
			// if an entry already exists in the vector then update that entry
			// otherwise add a new entry into the vector
			// assumption here: we can only have a single ID which maps from the specified
			//                  ID into a particular container.
			for (int iLoop = 0; iLoop < vectB.size(); iLoop++)
			{
				IdEntry idEntry = (IdEntry)vectB.elementAt(iLoop);
				
				// Registering again for the same target container replaces the old Id rather than
				// adding a second one.
				if (idEntry._container == idInContainerB.getContainer())
				{
					idEntry._id = idInContainerB;
					return;
				}
			}
			
			// if we didn't find an existing entry for the container, then create a new entry
			IdEntry idEntry = new IdEntry(idInContainerB.getContainer(), idInContainerB);
			vectB.addElement(idEntry);
		}
		else
		{
			Vector vect = new Vector();
			IdEntry idEntry = new IdEntry(idInContainerB.getContainer(), idInContainerB);
			vect.addElement(idEntry);

			entry._htIds.put(idInContainerA, vect);
		}
	}
	
	/**
	 * Returns true if this context has an ID mapping from the specified ID.
	 * 
	 * @param id			The ID to search for registered mappings with.
	 * @return True if a mapping exists from the specified ID; false otherwise.
	 */
	public boolean hasMapping(Id id)
	{
		ContainerEntry entry = getContainerEntry(id.getContainer(), false);
		
		// True if any target container is mapped from this Id.
		if (entry != null && entry._htIds.get(id) != null)
		{
			return true;
		}
		
		return false;
	}

	/* 
	 * Looks up the specified container's entry and returns it.
	 * 
	 * @param container			The container in question.
	 * @param bAutoVivify		If true and container entry is not found it will be auto-created.
	 * @return	The container entry.
	 */
	private ContainerEntry getContainerEntry(Container container, boolean bAutoVivify)
	{
		ContainerEntry entry = null;

		for (int iLoop = 0; iLoop < _vect.size(); iLoop++)
		{
			entry = (ContainerEntry)_vect.elementAt(iLoop);
			if (entry._container == container)
			{
				return entry;
			}
		}

		// if we get to here then we didn't find the container entry
		if (bAutoVivify)
		{
			entry = new ContainerEntry(container, new Hashtable());
			_vect.addElement(entry);

			return entry;
		}
		
		// if there is no container entry then we return null
		return null;
	}
}
