/*
 * Passes each provider property attached to any view of a given title to a ChalkPropertyConsumer
 * supplied by the caller. It joins chalk_provider_property to chalk_title_view and turns each row
 * into a ChalkProviderProperty. It uses the caller's connection and leaves it open.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProviderProperty;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChalkProviderPropertyLoader
{

    /**
     * Bound with the title's integer key; each property row is reached through the pk1 of its
     * view.
     */
    public static final String SELECT_BY_TITLE = "SELECT p.pk1, p.view_pk1, p.property_name, p.property_value " +
                " FROM chalk_provider_property p, chalk_title_view v " +
                " WHERE p.view_pk1=v.pk1 AND v.title_pk1=?";

    public ChalkProviderPropertyLoader() {
    }

    public void loadByTitleId( Id titleId, ChalkPropertyConsumer consumer, Connection connection ) throws PersistenceException {
        try {
            int titlePk = ((PkId)titleId).getPk1();

            PreparedStatement stmt = connection.prepareStatement(SELECT_BY_TITLE);
            try {
                stmt.setInt(1, titlePk);
                ResultSet results = stmt.executeQuery();
                // The nested finally blocks close the result set and then the statement even when
                // unmarshall or the consumer throws partway through the rows.
                try {
                    while( results.next() ) {
                        ChalkProviderProperty p = unmarshall(results);
                        consumer.consume(p);
                    }
                } finally {
                    results.close();
                }
            } finally {
                stmt.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }
    }

    private Id generateId( DataType type, int pk1) throws PersistenceException {
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(type, pk1);
    }

    private ChalkProviderProperty unmarshall(ResultSet results) throws SQLException, PersistenceException {
        int pk = results.getInt("pk1");
        int viewPk = results.getInt("view_pk1");
        String name = results.getString("property_name");
        String value = results.getString("property_value");
        // The row key and the view key become Ids of two different data types,
        // ChalkProviderProperty and ChalkTitleView.
        Id id = generateId( ChalkProviderProperty.DATA_TYPE, pk );
        Id viewId = generateId( ChalkTitleView.DATA_TYPE, viewPk );

        ChalkProviderProperty property = new ChalkProviderProperty();
        property.setId(id);
        property.setLocalName(name);
        property.setValue(value);
        property.setViewId(viewId);
        return property;
    }

}
