import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import omnidex.jdbc.OdxJDBCResultSetMetaData;
import omnidex.jdbc.OdxJDBCStatement;

/************************************************************************
 * Path to Omnidex JDBC driver.
 */

public class Oa2JDBC
{

/************************************************************************
 * Connects to the database.
 *
 * @param url the database URL of the form
 *  <code>jdbc:subprotocol:subname</code>
 * @param options server connect options
 * @return the database connection being opened
 * @throws throws exceptions on any error
 */

public static Connection getConnection(
	byte url[],
	byte options[]) 
	throws
		Exception
{
	// Loading the driver class by name lets it register itself with DriverManager before any
	// getConnection call; if the class is not on the classpath this throws ClassNotFoundException
	// and no connection is tried.
	Class.forName("omnidex.jdbc.OdxJDBCDriver");

	// Check if any connect options were supplied.

	if (options == null || options.length == 0)
	{
		// With no options, or with an empty array, the plain URL overload is used and no
		// HOSTOACONNECTOPTIONS property is sent at all, rather than an empty one.
		return DriverManager.getConnection(new String(url));
	}

	Properties props = new Properties();

	// The options bytes are decoded with the platform default charset and passed through unchanged
	// as a single property value.
	props.setProperty("HOSTOACONNECTOPTIONS", new String(options));

	return DriverManager.getConnection(new String(url), props);
}

/************************************************************************
 * Returns the default data environment name.
 *
 * @param c the connection handle
 * @return the default data environment name or <code>null</code> if
 *	unknown
 * @throws throws exceptions on any error
 */

public static byte[] getEnvironmentFile(Connection c)
	throws
		Exception
{
	// The catalog is used as the default data environment name; a null catalog comes back as null.
	return getBytes(c.getCatalog());
}

/************************************************************************
 * Returns a statement for a no parms request.
 *
 * @param c the connection handle
 * @return statement for a no parms request
 * @throws throws exceptions on any error
 */

public static Statement createStatement(Connection c) throws Exception
{
	return c.createStatement();
}

/************************************************************************
 * Executes an SQL statement and returns true if a regarding result is
 * pending.
 *
 * @param s SQL statement
 * @param sql the SQL string
 * @return true if a regarding result was produced
 * @throws throws exceptions on any error
 */

public static boolean execute(Statement s, byte sql[])
	throws
		Exception
{
	// Returns true when the first result is a ResultSet and false when it is an update count or
	// there is no result; getResultSet or getUpdateCount must then be used to match.
	return s.execute(new String(sql));
}

/************************************************************************
 * Access to select details and status return.
 *
 * @param s SQL statement
 * @return the Omnidex status values
 * @throws throws exceptions on any error
 */

public static int[] getOmnidexStatus(Statement s)
	throws
		Exception
{
	// The cast throws ClassCastException unless the statement came from the Omnidex driver, so
	// only statements made through getConnection and createStatement here should be passed in.
	return ((OdxJDBCStatement) s).getOmnidexStatus();
}

/************************************************************************
 * Returns the update count of the current result.
 *
 * @param s SQL statement
 * @return update count
 * @throws throws exceptions on any error
 */

public static int getUpdateCount(Statement s) throws Exception
{
	// Per JDBC, -1 means the current result is a ResultSet or there are no more results.
	return s.getUpdateCount();
}

/************************************************************************
 * Returns the current result as ResultSet.
 *
 * @param s SQL statement
 * @return result set
 * @throws throws exceptions on any error
 */

public static ResultSet getResultSet(Statement s)
	throws
		Exception
{
	// Per JDBC, null is returned when the current result is an update count or there are no more
	// results.
	return s.getResultSet();
}

/************************************************************************
 * Returns the metadata for a result set.
 *
 * @param rs result set
 * @return result set meta data
 * @throws throws exceptions on any error
 */

public static ResultSetMetaData getResultSetMetaData(ResultSet rs)
	throws
		Exception
{
	return rs.getMetaData();
}

/************************************************************************
 * Returns the columns for a result set.
 *
 * @param rsMetaData result set meta data
 * @return number of columns
 * @throws throws exceptions on any error
 */

public static int getResultColumnCount(ResultSetMetaData rsMetaData)
	throws
		Exception
{
	return rsMetaData.getColumnCount();
}

/************************************************************************
 * Returns the ODBC column datatype.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the ODBC column datatype
 * @throws throws exceptions on any error
 */

public static int getResultColumnType(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	// Columns are numbered from 1, as in JDBC, here and in every other method taking col.
	return rsMetaData.getType(col);
}

/************************************************************************
 * Returns the ODBC column subtype.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the ODBC column subtype
 * @throws throws exceptions on any error
 */

public static int getResultColumnSubtype(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return rsMetaData.getSubtype(col);
}

/************************************************************************
 * Returns the selected data environment for a column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the selected data environment for a column or <code>null
 *	</code> if unknown
 * @throws throws exceptions on any error
 */

public static byte[] getResultColumnEnvironment(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return getBytes(rsMetaData.getCatalogName(col));
}

/************************************************************************
 * Returns the database name for a column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the database name for a column
 * @throws throws exceptions on any error
 */

public static byte[] getResultColumnDatabase(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return getBytes(rsMetaData.getSchemaName(col));
}

/************************************************************************
 * Returns the table name for a column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the table name for a column
 * @throws throws exceptions on any error
 */

public static byte[] getResultColumnTable(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return getBytes(rsMetaData.getTableName(col));
}

/************************************************************************
 * Returns the column name for a column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the column name for a column
 * @throws throws exceptions on any error
 */

public static byte[] getResultColumnName(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return getBytes(rsMetaData.getColumnName(col));
}

/************************************************************************
 * Returns the alias name for a column or <code>null</code> if the
 * column has no alias.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the alias name for a column
 * @throws throws exceptions on any error
 */

public static byte[] getResultColumnAlias(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	// A column with no alias yields null, not an empty array.
	return getBytes(rsMetaData.getAlias(col));
}

/************************************************************************
 * Returns the Omnidex column datatype.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the Omnidex column datatype
 * @throws throws exceptions on any error
 */

public static int getResultColumnDatatype(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	// OmnidexJDBC employs its Omnidex datatype instead of getDataType().

	return rsMetaData.getOaDatatype(col);
}

/************************************************************************
 * Returns the Omnidex column length.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the Omnidex column length
 * @throws throws exceptions on any error
 */

public static int getResultColumnLength(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	// OmnidexJDBC employs its Omnidex length instead of getDataLength().

	return rsMetaData.getOaLength(col);
}

/************************************************************************
 * Returns the column usage.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the column usage
 * @throws throws exceptions on any error
 */

public static int getResultColumnUsage(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return rsMetaData.getUsage(col);
}

/************************************************************************
 * Returns the column occurrences.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the column occurrences
 * @throws throws exceptions on any error
 */

public static int getResultColumnOccur(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return rsMetaData.getOccurrences(col);
}

/************************************************************************
 * Returns the column options.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the column options
 * @throws throws exceptions on any error
 */

public static byte[] getResultColumnOptions(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	// OmnidexJDBC employs it's Omnidex options.

	return getBytes(rsMetaData.getOptions(col));
}

/************************************************************************
 * Returns the scale of a column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the scale of a column
 * @throws throws exceptions on any error
 */

public static int getResultColumnScale(
	ResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return rsMetaData.getScale(col);
}

/************************************************************************
 * Returns the ODBC datatype used by a result column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the ODBC datatype used by the result
 * @throws throws exceptions on any error
 */

public static int getResultColumnReqDatatype(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return rsMetaData.getRequiredDatatype(col);
}

/************************************************************************
 * Returns the omnidex length of the result column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the Omnidex length of the result column
 * @throws throws exceptions on any error
 */

public static int getResultColumnReqLength(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return rsMetaData.getRequiredLength(col);
}

/************************************************************************
 * Returns the usage of the result column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the usage of the result column
 * @throws throws exceptions on any error
 */

public static int getResultColumnReqUsage(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	return rsMetaData.getRequiredUsage(col);
}

/************************************************************************
 * Returns the options of the result column.
 *
 * @param rsMetaData result set meta data
 * @param col the column to query
 * @return the options of the result column
 * @throws throws exceptions on any error
 */

public static byte[] getResultColumnReqOptions(
	OdxJDBCResultSetMetaData rsMetaData,
	int col)
	throws
		Exception
{
	// OmnidexJDBC employees it's Omnidex options.

	return getBytes(rsMetaData.getRequiredOptions(col));
}

/************************************************************************
 * Fetches the next row.
 *
 * @param rs result set
 * @return true if a new row was buffered
 * @throws throws exceptions on any error
 */

public static boolean nextRow(ResultSet rs)
	throws
		Exception
{
	// Must be called once before reading the first row, since the cursor starts before it; false
	// means no rows are left.
	return rs.next();
}

/************************************************************************
 * Fetches one column as a string.
 *
 * @param rs result set
 * @param col the column to fetch
 * @return data of the column
 * @throws throws exceptions on any error
 */

public static byte[] getString(ResultSet rs, int col)
	throws
		Exception
{
	return getBytes(rs.getString(col));
}

/************************************************************************
 * Fetches one column as a long.
 *
 * @param rs result set
 * @param col the column to fetch
 * @return data of the column
 * @throws throws exceptions on any error
 */

public static long getLong(ResultSet rs, int col)
	throws
		Exception
{
	return rs.getLong(col);
}

/************************************************************************
 * Fetches one column as an int.
 *
 * @param rs result set
 * @param col the column to fetch
 * @return data of the column
 * @throws throws exceptions on any error
 */

public static int getInt(ResultSet rs, int col)
	throws
		Exception
{
	return rs.getInt(col);
}

/************************************************************************
 * Fetches one column as a short.
 *
 * @param rs result set
 * @param col the column to fetch
 * @return data of the column
 * @throws throws exceptions on any error
 */

public static short getShort(ResultSet rs, int col)
	throws
		Exception
{
	return rs.getShort(col);
}

/************************************************************************
 * Fetches one column as a double.
 *
 * @param rs result set
 * @param col the column to fetch
 * @return data of the column
 * @throws throws exceptions on any error
 */

public static double getDouble(ResultSet rs, int col)
	throws
		Exception
{
	return rs.getDouble(col);
}

/************************************************************************
 * Fetches one column as a float.
 *
 * @param rs result set
 * @param col the column to fetch
 * @return data of the column
 * @throws throws exceptions on any error
 */

public static float getFloat(ResultSet rs, int col)
	throws
		Exception
{
	return rs.getFloat(col);
}

/************************************************************************
 * Returns true if the last column read had a <code>null</code> value.
 *
 * @param rs result set
 * @return true if the last column read had a <code>null</code> value
 * @throws throws exceptions on any error
 */

public static boolean wasNull(ResultSet rs)
	throws
		Exception
{
	// Reflects only the most recent getter call on this result set, so it must come directly after
	// the column fetch it refers to, with no other column read in between.
	return rs.wasNull();
}

/************************************************************************
 * Returns the database meta data.
 *
 * @param conn the connection handle
 * @return database meta data
 * @throws throws exceptions on any error
 */

public static DatabaseMetaData getDatabaseMetaData(Connection conn)
	throws
		Exception
{
	return conn.getMetaData();
}

/************************************************************************
 * Returns the version.
 *
 * @param dbMetaData database meta data
 * @return version
 * @throws throws exceptions on any error
 */

public static byte[] getDatabaseProductVersion(DatabaseMetaData dbMetaData)
	throws
		Exception
{
	return getBytes(dbMetaData.getDatabaseProductVersion());
}

/************************************************************************
 * Closes the result set.
 *
 * @param rs result set
 * @throws throws exceptions on any error
 */

public static void closeResultSet(ResultSet rs)
	throws
		Exception
{
	rs.close();
}

/************************************************************************
 * Closes the statement.
 *
 * @param s SQL statement
 * @throws throws exceptions on any error
 */

public static void closeStatement(Statement s)
	throws
		Exception
{
	s.close();
}

/************************************************************************
 * Disconnects from the database.
 *
 * @param conn the connection handle
 * @throws throws exceptions on any error
 */

public static void disconnect(Connection conn)
	throws
		Exception
{
	// Closing the connection also releases the statements and result sets made from it, as JDBC
	// requires.
	conn.close();
}

/***********************************************************************
 * Returns <code>getErrorCode</code>() if <code>t</code> is a
 * <code>SQLException</code> else it returns
 * 0.
 *
 @param t exception
 @return
	<code>getErrorCode</code>() if <code>t</code> is a
	<code>SQLException</code> else it returns
	0
 */

public static int getErrorCode(Throwable t)
{
	if (t instanceof SQLException)
	{
		// The vendor-specific code is returned as is; 0 is also what a non-SQL throwable yields,
		// so 0 alone does not prove the error was not an SQLException.
		return ((SQLException) t).getErrorCode();
	}
	return 0;
}

/***********************************************************************
 * Returns <code>getMessage</code>() if it exists else
 * <code>toString</code>().
 *
 @param t exception
 @return
	<code>getMessage</code>() if it exists else
	<code>toString</code>()
 */

public static byte[] getErrorMessage(Throwable t)
{
	String msg = t.getMessage();

	// Some throwables carry no message; toString then gives at least the class name, so the result
	// is never null for a non-null throwable.
	if (msg == null)
	{
		msg = t.toString();
	}

	return getBytes(msg);
}

/***********************************************************************
 * Returns the second stack trace element of the exception as text.
 *
 @param t exception
 @return the second stack trace element or <code>null</code> if the
	stack trace has fewer than two elements
 */

public static byte[] getErrorLocation(Throwable t)
{
	StackTraceElement stl[] = t.getStackTrace();

	// Element 0 is the frame that threw; element 1 is its caller, which is reported as the
	// location. A trace with fewer than two frames, including an empty one from a throwable made
	// without stack capture, yields null.
	if (stl.length < 2)
	{
		return null;
	}

	return getBytes(stl[1].toString());
}

/***********************************************************************
 * Returns memory info.
 @return memory info
 */

public static byte[] getMemoryInfo()
{
	// The three figures are read in separate calls, so free and total can shift between reads and
	// are not one consistent snapshot; all values are in bytes.
	return getBytes
	(
		"Free: " + Runtime.getRuntime().freeMemory()
		+ ",Total: " + Runtime.getRuntime().totalMemory()
		+ ",Max: " + Runtime.getRuntime().maxMemory()
	);
}

/***********************************************************************
 * Creates a log file.
 *
 @param fname the file name
 @throws throws exceptions on any error
 */

public static void setTraceFile(byte fname[])
	throws
		Exception
{
	// The writer opens in append mode, so earlier trace output is kept. It replaces the log writer
	// for the whole DriverManager, not just this driver, and the previous writer is never closed.
	DriverManager.setLogWriter
	(
		new PrintWriter(new FileWriter(new String(fname), true))
	);
}

/***********************************************************************
 * String to byte[] converter.
 *
 @param s the string to convert
 @return <code>null</code> for <code>s == null</code> and <code>
	s.getBytes()</code> for <code>s != null</code>
 */

private static byte[] getBytes(String s)
{
	// Encodes with the platform default charset, the same charset the byte[] parameters are
	// decoded with through new String(byte[]), so text keeps its form on a round trip only while
	// both sides use that default. A null string becomes a null array rather than an empty one, so
	// callers can tell "no value" apart from "empty value".
	return s == null ? null : s.getBytes();
}

}
