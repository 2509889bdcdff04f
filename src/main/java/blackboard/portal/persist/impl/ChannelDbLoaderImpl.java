/*
 * Loads Channel rows through ChannelDbMap by id, by external reference, or all at once ordered by
 * title. Each one-argument method passes a null connection to its two-argument form. The heavy
 * variants run the plain load first and then ask ChannelItemDbLoader for that channel's items,
 * attaching them to the returned Channel, so a heavy load costs two queries on the same
 * connection.
 */
package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.Channel;
import blackboard.portal.persist.ChannelDbLoader;
import blackboard.portal.persist.ChannelItemDbLoader;

import java.sql.Connection;
import java.util.Iterator;

public class ChannelDbLoaderImpl extends NewBaseDbLoader implements ChannelDbLoader
{

  // //////////////////////////////////////////////////////////////////////////
  // Public Methods
  // //////////////////////////////////////////////////////////////////////////

  public Channel loadById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    return loadById(id, null);
  }

  public Channel loadById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    // "Id" is the field name that ChannelDbMap ties to the pk1 column; where clauses name mapped
    // fields, not columns.
    SimpleSelectQuery query = new SimpleSelectQuery(ChannelDbMap.MAP);
    query.addWhere("Id", id);

    return (Channel) super.loadObject(query, con);
  }

  public Channel heavyLoadById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    return heavyLoadById(id, null);
  }

  public Channel heavyLoadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The channel must be loaded before its id can key the item query; fillInTheRest reads
    // channel.getId(), so it needs a non-null channel.
    return fillInTheRest(loadById(id, con), con);
  }

  // //////////////////////////////////////////////////////////////////////////
  // ExtRef Methods
  // //////////////////////////////////////////////////////////////////////////

  public final Channel loadByExtRef(String extRef) throws KeyNotFoundException,
      PersistenceException
  {
    return loadByExtRef(extRef, null);
  }

  public final Channel loadByExtRef(String extRef, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ChannelDbMap.MAP);
    // Matches on the ext_ref column through its mapped field name, and the result is cast to a
    // single Channel.
    query.addWhere("ExtRef", extRef);

    return (Channel) super.loadObject(query, con);
  }

  public final Channel heavyLoadByExtRef(String extRef)
      throws KeyNotFoundException, PersistenceException
  {
    return heavyLoadByExtRef(extRef, null);
  }

  public final Channel heavyLoadByExtRef(String extRef, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return fillInTheRest(loadByExtRef(extRef, con), con);
  }

  // //////////////////////////////////////////////////////////////////////////
  // Load All Methods
  // //////////////////////////////////////////////////////////////////////////

  public BbList loadAll() throws KeyNotFoundException, PersistenceException
  {
    return loadAll(null);
  }

  public BbList loadAll(Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ChannelDbMap.MAP);
    // Unlike the single loads, the list gets an explicit order: by the Title field, which maps to
    // the title column.
    query.addOrderBy("Title");
    return (BbList) super.loadList(query, con);
  }

  // //////////////////////////////////////////////////////////////////////////
  // Private Methods
  // //////////////////////////////////////////////////////////////////////////

  private Channel fillInTheRest(Channel channel) throws KeyNotFoundException,
      PersistenceException
  {
    return fillInTheRest(channel, null);
  }

  private Channel fillInTheRest(Channel channel, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // Items load on the same connection as the channel, when the caller passed one.
    BbList cil = ChannelItemDbLoader.Default.getInstance().loadByChannelId(
        channel.getId(), con);
    // Replaces whatever item list the channel held; the channel is changed in place and the same
    // instance is returned.
    channel.setChannelItems(cil);

    return channel;
  }

  private BbList fillInTheRest(BbList list) throws KeyNotFoundException,
      PersistenceException
  {
    return fillInTheRest(list, null);
  }

  private BbList fillInTheRest(BbList list, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The new list holds the same Channel instances as the input, each filled in place, so the
    // items show through either list; the input list itself gets no adds or removes.
    BbList newList = new BbList();
    Iterator i = list.iterator();
    while (i.hasNext())
    {
      newList.add(fillInTheRest((Channel) i.next(), con));
    }
    return newList;
  }
}
