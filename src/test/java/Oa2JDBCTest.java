/************************************************************************
 * Tests of Oa2JDBC's calls as the native caller makes them, through the
 * driver stand-in in stubs/ on in-memory H2 databases.
 */

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import omnidex.jdbc.OdxJDBCResultSetMetaData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Oa2JDBCTest
{

/************************************************************************
 * The connection of each test.
 */

private Connection c;

/************************************************************************
 * The statement of each test.
 */

private Statement s;

/************************************************************************
 * Connects to a database with table t of two rows, the second all NULL.
 */

@BeforeEach
void open() throws Exception
{
	// Each test starts on a fresh in-memory database, because close() drops it.
	c = Oa2JDBC.getConnection("jdbc:odx:mem:test".getBytes(), null);
	s = Oa2JDBC.createStatement(c);
	Oa2JDBC.execute(s, "create table t(a int, b varchar(10), c decimal(5,2))".getBytes());
	// The second row holds only NULLs, and fetch() depends on it. execute() expects an update
	// count of 2 from these two rows.
	Oa2JDBC.execute(s, "insert into t values(1, 'x', 1.5), (null, null, null)".getBytes());
}

/************************************************************************
 * Disconnects, which drops the in-memory database.
 */

@AfterEach
void close() throws Exception
{
	Oa2JDBC.disconnect(c);
}

/************************************************************************
 * Counts the rows of t whose b equals 'X' on a new connection.
 */

private static int countUpperX(byte options[]) throws Exception
{
	// A database separate from c is used, so the options apply on a fresh connect. Disconnecting
	// at the end drops this database, which lets the next call create t again.
	Connection oc = Oa2JDBC.getConnection("jdbc:odx:mem:opt".getBytes(), options);
	Statement os = Oa2JDBC.createStatement(oc);
	Oa2JDBC.execute(os, "create table t(b varchar(10))".getBytes());
	Oa2JDBC.execute(os, "insert into t values('x')".getBytes());
	// 'X' matches the stored 'x' only when comparisons ignore case.
	Oa2JDBC.execute(os, "select * from t where b = 'X'".getBytes());
	ResultSet rs = Oa2JDBC.getResultSet(os);
	int n = 0;
	while (Oa2JDBC.nextRow(rs))
	{
		n++;
	}
	Oa2JDBC.disconnect(oc);
	return n;
}

/************************************************************************
 * Connect options take effect; null or an empty array sends none.
 */

@Test
void connectOptions() throws Exception
{
	assertEquals(1, countUpperX("IGNORECASE=TRUE".getBytes()));
	assertEquals(0, countUpperX(null));
	// An empty array must act like null and leave the comparison case-sensitive.
	assertEquals(0, countUpperX(new byte[0]));
}

/************************************************************************
 * The default data environment name is the database's catalog.
 */

@Test
void environmentFile() throws Exception
{
	// Unquoted names are upper-cased, so mem:test has the catalog TEST.
	assertEquals("TEST", new String(Oa2JDBC.getEnvironmentFile(c)));
}

/************************************************************************
 * An update gives its count and no result set; a query gives a result
 * set and update count -1.
 */

@Test
void execute() throws Exception
{
	assertFalse(Oa2JDBC.execute(s, "update t set a = 2".getBytes()));
	// Both rows inserted in open() are updated.
	assertEquals(2, Oa2JDBC.getUpdateCount(s));
	assertNull(Oa2JDBC.getResultSet(s));

	assertTrue(Oa2JDBC.execute(s, "select * from t".getBytes()));
	// As in JDBC, a query has no update count and gives -1.
	assertEquals(-1, Oa2JDBC.getUpdateCount(s));
	assertTrue(Oa2JDBC.getResultSet(s) != null);
}

/************************************************************************
 * The status after a good statement, one that fails and a good one.
 */

@Test
void status() throws Exception
{
	Oa2JDBC.execute(s, "delete from t where a = 1".getBytes());
	// The error code is 0 on success, and one row was deleted.
	assertArrayEquals(new int[] { 0, 1 }, Oa2JDBC.getOmnidexStatus(s));

	assertThrows(SQLException.class, () -> Oa2JDBC.execute(s, "select * from nope".getBytes()));
	// The error code stays in the status even though execute threw.
	assertEquals(42102, Oa2JDBC.getOmnidexStatus(s)[0]);

	Oa2JDBC.execute(s, "select * from t".getBytes());
	// A later successful execute resets the error code to 0.
	assertArrayEquals(new int[] { 0, -1 }, Oa2JDBC.getOmnidexStatus(s));
}

/************************************************************************
 * The descriptions of the result columns.
 */

@Test
void describe() throws Exception
{
	Oa2JDBC.execute(s, "select a, b as bee, c from t".getBytes());
	OdxJDBCResultSetMetaData md = (OdxJDBCResultSetMetaData)
		Oa2JDBC.getResultSetMetaData(Oa2JDBC.getResultSet(s));

	assertEquals(3, Oa2JDBC.getResultColumnCount(md));
	// Names are upper-cased. An alias is given only where the label differs from the name, so
	// column 1 has none.
	assertEquals("B", new String(Oa2JDBC.getResultColumnName(md, 2)));
	assertEquals("BEE", new String(Oa2JDBC.getResultColumnAlias(md, 2)));
	assertNull(Oa2JDBC.getResultColumnAlias(md, 1));
	assertEquals("T", new String(Oa2JDBC.getResultColumnTable(md, 1)));
	assertEquals(Types.INTEGER, Oa2JDBC.getResultColumnType(md, 1));
	// The length 10 comes from varchar(10), and the scale 2 from decimal(5,2).
	assertEquals(10, Oa2JDBC.getResultColumnLength(md, 2));
	assertEquals(2, Oa2JDBC.getResultColumnScale(md, 3));
}

/************************************************************************
 * Each typed getter, and wasNull after a NULL column.
 */

@Test
void fetch() throws Exception
{
	Oa2JDBC.execute(s, "select * from t".getBytes());
	ResultSet rs = Oa2JDBC.getResultSet(s);

	assertTrue(Oa2JDBC.nextRow(rs));
	assertEquals(1L, Oa2JDBC.getLong(rs, 1));
	assertEquals(1, Oa2JDBC.getInt(rs, 1));
	assertEquals((short) 1, Oa2JDBC.getShort(rs, 1));
	assertEquals("x", new String(Oa2JDBC.getString(rs, 2)));
	// 1.5 is exact in binary, so exact equality holds for both double and float.
	assertEquals(1.5, Oa2JDBC.getDouble(rs, 3));
	assertEquals(1.5f, Oa2JDBC.getFloat(rs, 3));
	assertFalse(Oa2JDBC.wasNull(rs));

	assertTrue(Oa2JDBC.nextRow(rs));
	assertNull(Oa2JDBC.getString(rs, 2));
	// getInt gives 0 for NULL, and only wasNull tells the two apart.
	assertEquals(0, Oa2JDBC.getInt(rs, 1));
	assertTrue(Oa2JDBC.wasNull(rs));
	assertFalse(Oa2JDBC.nextRow(rs));
}

/************************************************************************
 * The database product version.
 */

@Test
void productVersion() throws Exception
{
	String version = new String(Oa2JDBC.getDatabaseProductVersion(
		Oa2JDBC.getDatabaseMetaData(c)));
	// This holds because the driver hands the work on to H2.
	assertTrue(version.startsWith(org.h2.engine.Constants.VERSION), version);
}

/************************************************************************
 * The result set, statement and connection are closed after release.
 */

@Test
void release() throws Exception
{
	Oa2JDBC.execute(s, "select * from t".getBytes());
	ResultSet rs = Oa2JDBC.getResultSet(s);

	Oa2JDBC.closeResultSet(rs);
	assertTrue(rs.isClosed());
	Oa2JDBC.closeStatement(s);
	assertTrue(s.isClosed());
	// close() disconnects c again after this, so disconnect must accept a connection that is
	// already closed.
	Oa2JDBC.disconnect(c);
	assertTrue(c.isClosed());
}

/************************************************************************
 * Error code, message and location of SQL and other throwables.
 */

@Test
void errorReport()
{
	// The code is the SQLException's vendor code. Any other throwable gives 0.
	assertEquals(7, Oa2JDBC.getErrorCode(new SQLException("m", "42000", 7)));
	assertEquals(0, Oa2JDBC.getErrorCode(new IllegalStateException("m")));

	assertEquals("m", new String(Oa2JDBC.getErrorMessage(new SQLException("m"))));
	// With no message, the class name is given instead.
	assertEquals("java.lang.IllegalStateException",
		new String(Oa2JDBC.getErrorMessage(new IllegalStateException())));

	Exception e = new Exception();
	// The location is the second stack frame, the caller of the frame that made the throwable.
	// With only one frame there is none, and it gives null.
	assertEquals(e.getStackTrace()[1].toString(), new String(Oa2JDBC.getErrorLocation(e)));
	e.setStackTrace(new StackTraceElement[] { e.getStackTrace()[0] });
	assertNull(Oa2JDBC.getErrorLocation(e));
}

/************************************************************************
 * The memory info gives the three figures.
 */

@Test
void memoryInfo()
{
	assertTrue(new String(Oa2JDBC.getMemoryInfo())
		.matches("Free: \\d+,Total: \\d+,Max: \\d+"));
}

/************************************************************************
 * A connect writes to the trace file, after the text already in it.
 */

@Test
void traceFile(@TempDir Path dir) throws Exception
{
	Path trace = dir.resolve("trace.log");
	// Text written beforehand shows that the trace is appended, not written over.
	Files.writeString(trace, "before\n");

	Oa2JDBC.setTraceFile(trace.toString().getBytes());
	try
	{
		Oa2JDBC.disconnect(Oa2JDBC.getConnection("jdbc:odx:mem:trace".getBytes(), null));
	}
	finally
	{
		// The log writer is process-wide, so it is reset to keep later tests from writing into
		// this temporary directory.
		DriverManager.setLogWriter(null);
	}

	String text = Files.readString(trace);
	assertTrue(text.startsWith("before\n") && text.contains("jdbc:odx:mem:trace"), text);
}

}
