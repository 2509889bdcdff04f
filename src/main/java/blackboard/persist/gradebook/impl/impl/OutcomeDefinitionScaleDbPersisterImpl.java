package blackboard.persist.gradebook.impl.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.data.gradebook.impl.OutcomeDefinitionScaleSymbol;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Saves a scale and keeps its gradebook_symbol rows in step with the scale's current symbols.
 */
public class OutcomeDefinitionScaleDbPersisterImpl extends NewBaseDbPersister implements OutcomeDefinitionScaleDbPersister
{

  public void persist(OutcomeDefinitionScale outcomeDefinitionScale) throws ValidationException, PersistenceException
  {
    persist(outcomeDefinitionScale,null);
  }

  public void persist(OutcomeDefinitionScale outcomeDefinitionScale, Connection con) throws ValidationException, PersistenceException
  {
    //After saving the symbols into 'gradebook_symbol' table, parent Id would get updated for each of them. 
    //We need to delete any 'gradebook_symbol' records which are no longer valid.
    //Before proceeding, let us first get the existing symbols associated with the scale.
    super.doPersist(OutcomeDefinitionScaleDbMap.MAP, outcomeDefinitionScale, con);
    // Reload only after the scale row is saved, so a new scale already has its Id. The symbols
    // loaded are still the old ones, because the new symbols are not written yet.
    OutcomeDefinitionScaleDbLoader scaleLoader = (OutcomeDefinitionScaleDbLoader)_pm.getLoader("OutcomeDefinitionScaleDbLoader");
    OutcomeDefinitionScale scaleWithOldSymbols = scaleLoader.loadById(outcomeDefinitionScale.getId(),con);
    OutcomeDefinitionScaleSymbol[] oldSymbols = scaleWithOldSymbols.getSymbols();
    // Every old symbol id starts out marked for removal; a matching name or a kept id below takes
    // it off the list. If two old symbols share a name, nameToId keeps the later one, and the earlier row is
    // removed.
    Set symbolIdsToRemove = new HashSet();
    Map nameToId = new HashMap();
    if(oldSymbols != null)
    {
      for(int i=0; i<oldSymbols.length;i++)
      {
        OutcomeDefinitionScaleSymbol sym = oldSymbols[i];
        if(sym != null)
        {
          symbolIdsToRemove.add(sym.getId() );
          nameToId.put(sym.getSymbol(), sym.getId());
        }
      }
    }
    OutcomeDefinitionScaleSymbol[] symbols = outcomeDefinitionScale.getSymbols();

    // symbols, each entry and each entry's scale id must be non-null, or this loop throws
    // NullPointerException.
    for(int i=0; i<symbols.length;i++)
    {
      Id mappedId = (Id)nameToId.get(symbols[i].getSymbol());
      // Reusing the old row's id for a symbol with the same text makes doPersist update that row
      // instead of inserting a duplicate.
      if(mappedId != null && mappedId.isSet())
      {
        symbols[i].setId(mappedId);
        symbolIdsToRemove.remove(mappedId);
      }
      else
      {
        symbolIdsToRemove.remove(symbols[i].getId());
      }
      // Attach every symbol to this scale, so symbols copied from another scale are saved under
      // this one.
      if(!symbols[i].getScaleId().equals(outcomeDefinitionScale.getId()))
        symbols[i].setScaleId(outcomeDefinitionScale.getId());
      super.doPersist(OutcomeDefinitionScaleSymbolDbMap.MAP, symbols[i], con);
    }
    //Now remove unused symbols
    Iterator removeIdsItr = symbolIdsToRemove.iterator(); 
    // One delete query per leftover id. An empty set runs no queries.
    while(removeIdsItr.hasNext() )
    {
      Id idToRemove = (Id)removeIdsItr.next();
      SimpleDeleteQuery sdq = new SimpleDeleteQuery(OutcomeDefinitionScaleSymbolDbMap.MAP);
      sdq.addWhere("Id", idToRemove);
      runQuery(sdq, con);
    }

  }

  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id,null);
  }
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Deletes the scale through the delete procedure keyed by Id. No symbol rows are deleted
    // directly here.
    DeleteProcedureQuery query = new DeleteProcedureQuery(OutcomeDefinitionScaleDbMap.MAP);
    query.addParameter("Id",id);
    super.runQuery(query, con);
  }
}
