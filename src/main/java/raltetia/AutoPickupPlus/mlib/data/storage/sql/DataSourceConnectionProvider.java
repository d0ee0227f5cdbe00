package raltetia.AutoPickupPlus.mlib.data.storage.sql;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/** Borrows connections from a DataSource owned by someone else, e.g. another plugin's published pool. */
public class DataSourceConnectionProvider implements ConnectionProvider {

    private final DataSource dataSource;

    public DataSourceConnectionProvider(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    @Override
    public void close() {
        // the owner closes its pool
    }
}
