/*
 * Looks up ChalkProvider records in chalk_provider, either by uid or through chalk_title_view by
 * the title that uses them. Every query runs on a connection the caller owns. The consumer form of
 * loadByTitleId hands providers over one at a time, and the List form collects them through
 * SimpleChalkProviderConsumer. loadByUID reads the first match and reports a missing uid as
 * KeyNotFoundException.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProvider;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ChalkProviderLoader
{

    private static final String SELECT_BY_UID = "select pk1, provider_uid, display_name from chalk_provider where provider_uid=?";


    private static final String SELECT_BY_TITLE = "SELECT p.pk1, p.provider_uid, p.display_name " +
                " FROM chalk_provider p, chalk_title_view v " +
                " WHERE p.pk1=v.provider_pk1 AND v.title_pk1=?";

    public ChalkProviderLoader() {

    }

    /**
     * The join yields one row per matching view, so a provider linked to the title through two
     * views appears twice in the returned list.
     */
    public List loadByTitleId( Id titleId, Connection connection ) throws PersistenceException {
        SimpleChalkProviderConsumer consumer = new SimpleChalkProviderConsumer();
        loadByTitleId( titleId, consumer, connection );
        return consumer.list();
    }

    public void loadByTitleId( Id titleId, ChalkProviderConsumer consumer, Connection connection ) throws PersistenceException {
        try {
            int titlePk = ((PkId)titleId).getPk1();

            PreparedStatement stmt = connection.prepareStatement(SELECT_BY_TITLE);
            try {
                stmt.setInt(1, titlePk);
                ResultSet results = stmt.executeQuery();

                while( results.next() ) {
                    ChalkProvider provider = unmarshall(results);
                    consumer.consume( provider );
                }
                results.close();
            }
            finally {
                stmt.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }
    }


    public ChalkProvider loadByUID( String uid, Connection connection ) throws KeyNotFoundException, PersistenceException {
        ChalkProvider result = null;

        try {
            PreparedStatement stmt = connection.prepareStatement(SELECT_BY_UID);
            try {
                stmt.setString(1, uid);
                ResultSet results = stmt.executeQuery();

                // When no row matches, the KeyNotFoundException thrown below still passes through
                // the finally, which closes the statement.
                if(results.next()) {
                    result = unmarshall(results);
                }
                else {
                    throw new KeyNotFoundException( new StringBuffer().append("Provider [uid='").append(uid).append("'] not found.").toString() );
                }
                results.close();
            }
            finally {
                stmt.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }

        return result;
    }

    /**
     * Builds a provider from the current row and turns pk1 into a typed ChalkProvider Id. Both
     * queries select the same three columns, so both share this method.
     */
    private ChalkProvider unmarshall(ResultSet results) throws SQLException, PersistenceException {
        int pk1 = results.getInt("pk1");
        String uid = results.getString("provider_uid");
        String name = results.getString("display_name");
        Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(ChalkProvider.DATA_TYPE, pk1);
        ChalkProvider provider = new ChalkProvider();
        provider.setId(id);
        provider.setName(name);
        provider.setUID(uid);
        return provider;
    }

}
