/************************************************************************
 * Stand-in for the vendor's JDBC driver, which can't be had: the type of
 * its statements, which hand the work on to H2.
 */

package omnidex.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

public interface OdxJDBCStatement extends Statement
{

/************************************************************************
 * Returns the status values of the statement.
 *
 * @return the error code of the last execute, 0 when it succeeded, and
 *	the update count of the current result
 * @throws SQLException on any database error
 */

int[] getOmnidexStatus() throws SQLException;

}
