package blackboard.collab.server.components;

import blackboard.collab.lang.components.ArchiveComponent;
import blackboard.collab.vc.data.ArchiveEvent;

public interface ServerArchiveComponent extends ArchiveComponent {

  /**
   * Adds an entry to the archive
   * 
   * @param entry entry to be added to the archive
   * @return true if the entry was added, false otherwise
   */
  abstract boolean addArchiveEntry(ArchiveEvent entry);


  /**
   * Returns a ID representing the current archive. This is used to denote if two archive entries
   * should show up in the same playback. Archive Entries with the same ID are guaranteed exist in
   * the same playback.
   * 
   * @return the unique ID of the current active (recording) archive
   */
  abstract String getCurrentArchiveId();

}
