/************************************************************************
 * Stand-in for the vendor's JDBC driver, which can't be had: the metadata
 * of its result sets, computed from H2's own metadata of each column.
 * H2 has no usage, occurrences or options of a column, so those give
 * the plain values of an ordinary column.
 */

package omnidex.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public interface OdxJDBCResultSetMetaData extends ResultSetMetaData
{

/************************************************************************
 * Returns the ODBC column datatype; JDBC and ODBC share the codes of
 * the common types.
 *
 * @param col the column
 * @return the column datatype
 * @throws SQLException on any database error
 */

default int getType(int col) throws SQLException
{
	return getColumnType(col);
}

/************************************************************************
 * Returns the ODBC datetime subcode of the column.
 *
 * @param col the column
 * @return 1 DATE, 2 TIME, 3 TIMESTAMP, else 0
 * @throws SQLException on any database error
 */

default int getSubtype(int col) throws SQLException
{
	switch (getColumnType(col))
	{
		case Types.DATE:
			return 1;
		case Types.TIME:
			return 2;
		case Types.TIMESTAMP:
			return 3;
		default:
			return 0;
	}
}

/************************************************************************
 * Returns the column label where it differs from the column name.
 *
 * @param col the column
 * @return the alias or <code>null</code>
 * @throws SQLException on any database error
 */

default String getAlias(int col) throws SQLException
{
	String label = getColumnLabel(col);
	return label.equals(getColumnName(col)) ? null : label;
}

/************************************************************************
 * Returns the column datatype.
 *
 * @param col the column
 * @return the column datatype
 * @throws SQLException on any database error
 */

default int getOaDatatype(int col) throws SQLException
{
	return getColumnType(col);
}

/************************************************************************
 * Returns the column length.
 *
 * @param col the column
 * @return the column display size
 * @throws SQLException on any database error
 */

default int getOaLength(int col) throws SQLException
{
	return getColumnDisplaySize(col);
}

/************************************************************************
 * Returns the column usage.
 *
 * @param col the column
 * @return 0
 */

default int getUsage(int col)
{
	return 0;
}

/************************************************************************
 * Returns the column occurrences.
 *
 * @param col the column
 * @return 1
 */

default int getOccurrences(int col)
{
	return 1;
}

/************************************************************************
 * Returns the column options.
 *
 * @param col the column
 * @return <code>null</code>
 */

default String getOptions(int col)
{
	return null;
}

/************************************************************************
 * Returns the datatype used by the result column.
 *
 * @param col the column
 * @return the column datatype
 * @throws SQLException on any database error
 */

default int getRequiredDatatype(int col) throws SQLException
{
	return getColumnType(col);
}

/************************************************************************
 * Returns the length of the result column.
 *
 * @param col the column
 * @return the column display size
 * @throws SQLException on any database error
 */

default int getRequiredLength(int col) throws SQLException
{
	return getColumnDisplaySize(col);
}

/************************************************************************
 * Returns the usage of the result column.
 *
 * @param col the column
 * @return 0
 */

default int getRequiredUsage(int col)
{
	return 0;
}

/************************************************************************
 * Returns the options of the result column.
 *
 * @param col the column
 * @return <code>null</code>
 */

default String getRequiredOptions(int col)
{
	return null;
}

}
