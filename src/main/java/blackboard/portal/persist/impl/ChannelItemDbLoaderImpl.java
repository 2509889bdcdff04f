/*
 * Loads channel items through ChannelItemDbMap, either one by id or as the list belonging to one
 * channel; ChannelDbLoaderImpl uses the list form to fill in a channel.
 */
package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.ChannelItem;
import blackboard.portal.persist.ChannelItemDbLoader;

import java.sql.Connection;

public class ChannelItemDbLoaderImpl extends NewBaseDbLoader implements ChannelItemDbLoader
{

  // //////////////////////////////////////////////////////////////////////////
  // Public Methods
  // //////////////////////////////////////////////////////////////////////////

  public ChannelItem loadById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    return loadById(id, null);
  }

  public ChannelItem loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ChannelItemDbMap.MAP);
    query.addWhere("Id", id);

    return (ChannelItem) super.loadObject(query, con);
  }

  public BbList loadByChannelId(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    return loadByChannelId(id, null);

  }

  public BbList loadByChannelId(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ChannelItemDbMap.MAP);
    // Filters on ChannelId, mapped to channel_pk1; no order is added, so items come back in
    // whatever order the query yields.
    query.addWhere("ChannelId", id);
    
    return (BbList) super.loadList(query, con);
  }
}
