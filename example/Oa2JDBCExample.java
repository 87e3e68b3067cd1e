/************************************************************************
 * Example that stands in for the native program that calls Oa2JDBC: it
 * connects to the URL given, runs each line of standard input as an SQL
 * statement and prints what Oa2JDBC gives back.
 *
 * Arguments: the URL, then optionally the connect options (<code>-</code>
 * for none) and a trace file.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import omnidex.jdbc.OdxJDBCResultSetMetaData;

public class Oa2JDBCExample
{

/************************************************************************
 * Connects, runs the statements and disconnects.
 *
 * @param args the URL, the connect options and the trace file
 * @throws throws exceptions on any error
 */

public static void main(String args[])
	throws
		Exception
{
	// The trace file is set before connecting, so the connect itself is written to it.
	if (args.length > 2)
	{
		Oa2JDBC.setTraceFile(args[2].getBytes());
	}

	// "-" stands for no options. Null sends none, as an empty array does.
	byte options[] = args.length > 1 && !args[1].equals("-")
		? args[1].getBytes() : null;
	Connection c = Oa2JDBC.getConnection(args[0].getBytes(), options);

	System.out.println("Environment: " + text(Oa2JDBC.getEnvironmentFile(c)));

	Statement s = Oa2JDBC.createStatement(c);
	BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	// Each input line is one statement. A failing statement is reported and the loop goes on to
	// the next line.
	for (String line; (line = in.readLine()) != null; )
	{
		System.out.println("> " + line);
		try
		{
			// getBytes and text() both use the platform default charset, so the text comes back as
			// it went in.
			run(s, line.getBytes());
		}
		catch (Exception e)
		{
			// The code is 0 for a throwable that is not an SQLException, and the location may
			// print as "null".
			System.out.println
			(
				"Error " + Oa2JDBC.getErrorCode(e)
				+ ": " + text(Oa2JDBC.getErrorMessage(e))
				+ " at " + text(Oa2JDBC.getErrorLocation(e))
			);
		}
	}

	// These lines run after the loop, so they print even when standard input is empty.
	System.out.println("Version: " + text(Oa2JDBC.getDatabaseProductVersion(
		Oa2JDBC.getDatabaseMetaData(c))));
	System.out.println("Memory: " + text(Oa2JDBC.getMemoryInfo()));

	// The statement is closed before its connection is.
	Oa2JDBC.closeStatement(s);
	Oa2JDBC.disconnect(c);
}

/************************************************************************
 * Executes one statement and prints its status and result.
 *
 * @param s the statement
 * @param sql the SQL string
 * @throws throws exceptions on any error
 */

private static void run(Statement s, byte sql[])
	throws
		Exception
{
	// True means a result set is pending. False means there is an update count.
	boolean pending = Oa2JDBC.execute(s, sql);
	int status[] = Oa2JDBC.getOmnidexStatus(s);

	// status[0] is the error code of the last execute (0 on success). status[1] is the update
	// count, or -1 after a query.
	System.out.println("Status: " + status[0] + " " + status[1]);

	if (!pending)
	{
		System.out.println("Updated: " + Oa2JDBC.getUpdateCount(s));
		return;
	}

	ResultSet rs = Oa2JDBC.getResultSet(s);
	OdxJDBCResultSetMetaData md =
		(OdxJDBCResultSetMetaData) Oa2JDBC.getResultSetMetaData(rs);
	int count = Oa2JDBC.getResultColumnCount(md);
	// Columns are numbered from 1, so slot 0 is unused. For example, 3 columns give an array of 4.
	int types[] = new int[count + 1];

	System.out.println("Columns: " + count);

	for (int col = 1; col <= count; col++)
	{
		types[col] = Oa2JDBC.getResultColumnType(md, col);
		System.out.println
		(
			col + ": name " + text(Oa2JDBC.getResultColumnName(md, col))
			+ ", alias " + text(Oa2JDBC.getResultColumnAlias(md, col))
			+ ", environment " + text(Oa2JDBC.getResultColumnEnvironment(md, col))
			+ ", database " + text(Oa2JDBC.getResultColumnDatabase(md, col))
			+ ", table " + text(Oa2JDBC.getResultColumnTable(md, col))
			+ ", type " + types[col]
			+ ", subtype " + Oa2JDBC.getResultColumnSubtype(md, col)
			+ ", datatype " + Oa2JDBC.getResultColumnDatatype(md, col)
			+ ", length " + Oa2JDBC.getResultColumnLength(md, col)
			+ ", usage " + Oa2JDBC.getResultColumnUsage(md, col)
			+ ", occurrences " + Oa2JDBC.getResultColumnOccur(md, col)
			+ ", options " + text(Oa2JDBC.getResultColumnOptions(md, col))
			+ ", scale " + Oa2JDBC.getResultColumnScale(md, col)
			+ ", required datatype " + Oa2JDBC.getResultColumnReqDatatype(md, col)
			+ ", length " + Oa2JDBC.getResultColumnReqLength(md, col)
			+ ", usage " + Oa2JDBC.getResultColumnReqUsage(md, col)
			+ ", options " + text(Oa2JDBC.getResultColumnReqOptions(md, col))
		);
	}

	while (Oa2JDBC.nextRow(rs))
	{
		StringBuilder row = new StringBuilder("Row:");

		for (int col = 1; col <= count; col++)
		{
			row.append(' ').append(value(rs, col, types[col]));
		}
		System.out.println(row);
	}

	Oa2JDBC.closeResultSet(rs);
}

/************************************************************************
 * Fetches one column by the getter for its type.
 *
 * @param rs the result set
 * @param col the column to fetch
 * @param type the ODBC type of the column
 * @return the value as text or NULL
 * @throws throws exceptions on any error
 */

private static String value(ResultSet rs, int col, int type)
	throws
		Exception
{
	// Types without a case here, such as DECIMAL, are fetched as text.
	String v = switch (type)
	{
		case Types.BIGINT -> "" + Oa2JDBC.getLong(rs, col);
		case Types.INTEGER -> "" + Oa2JDBC.getInt(rs, col);
		case Types.SMALLINT, Types.TINYINT -> "" + Oa2JDBC.getShort(rs, col);
		case Types.DOUBLE, Types.FLOAT -> "" + Oa2JDBC.getDouble(rs, col);
		case Types.REAL -> "" + Oa2JDBC.getFloat(rs, col);
		default -> text(Oa2JDBC.getString(rs, col));
	};

	// wasNull describes the column just fetched, so it is checked after the getter. A numeric NULL
	// would otherwise print as 0.
	return Oa2JDBC.wasNull(rs) ? "NULL" : v;
}

/************************************************************************
 * Turns text from Oa2JDBC into a String.
 *
 * @param b the text or <code>null</code>
 * @return the String, or "null" for <code>null</code>
 */

private static String text(byte b[])
{
	return b == null ? "null" : new String(b);
}

}
