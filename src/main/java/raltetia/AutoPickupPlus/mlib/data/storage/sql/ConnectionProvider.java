package raltetia.AutoPickupPlus.mlib.data.storage.sql;

import java.sql.Connection;
import java.sql.SQLException;

/** A source of JDBC connections; closing a connection it gave hands it back. */
public interface ConnectionProvider {

    Connection getConnection() throws SQLException;

    /** Releases what this provider owns; a borrowed pool stays open for its owner. */
    void close();
}
