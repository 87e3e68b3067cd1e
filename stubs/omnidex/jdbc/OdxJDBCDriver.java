/************************************************************************
 * Stand-in for the vendor's JDBC driver, which can't be had: it takes
 * URLs of the form jdbc:odx:NAME and hands the work on to H2 at
 * jdbc:h2:NAME, with the HOSTOACONNECTOPTIONS property appended to that
 * URL as its settings.
 */

package omnidex.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class OdxJDBCDriver extends org.h2.Driver
{

/************************************************************************
 * The URL prefix this driver takes.
 */

private static final String PREFIX = "jdbc:odx:";

/************************************************************************
 * Registers the driver with DriverManager when the class is loaded.
 */

static
{
	try
	{
		DriverManager.registerDriver(new OdxJDBCDriver());
	}
	catch (SQLException e)
	{
		throw new ExceptionInInitializerError(e);
	}
}

/************************************************************************
 * Returns true for URLs of the form jdbc:odx:NAME.
 *
 * @param url the database URL
 * @return true if this driver takes the URL
 */

@Override
public boolean acceptsURL(String url)
{
	return url.startsWith(PREFIX);
}

/************************************************************************
 * Connects to H2 at jdbc:h2:NAME, with the connect options as settings.
 *
 * @param url the database URL
 * @param info the connection properties
 * @return the connection or <code>null</code> for another URL
 * @throws SQLException on any database error
 */

@Override
public Connection connect(String url, Properties info) throws SQLException
{
	if (!acceptsURL(url))
	{
		return null;
	}

	Properties props = new Properties();
	props.putAll(info);
	Object options = props.remove("HOSTOACONNECTOPTIONS");
	String h2url = "jdbc:h2:" + url.substring(PREFIX.length());

	if (options != null)
	{
		h2url += ";" + options;
	}

	return (Connection) new Handler(super.connect(h2url, props))
		.wrap(Connection.class);
}

/************************************************************************
 * Hands each call on to the H2 object, making statements
 * OdxJDBCStatement and result set metadata OdxJDBCResultSetMetaData.
 */

private static class Handler implements InvocationHandler
{

/************************************************************************
 * The H2 object.
 */

private final Object target;

/************************************************************************
 * The error code of the last execute, 0 when it succeeded.
 */

private int errorCode;

/************************************************************************
 * Makes a handler for an H2 object.
 *
 * @param target the H2 object
 */

Handler(Object target)
{
	this.target = target;
}

/************************************************************************
 * Returns a proxy of this handler for a JDBC type.
 *
 * @param type the JDBC type
 * @return the proxy
 */

Object wrap(Class<?> type)
{
	Class<?> face = type == Statement.class ? OdxJDBCStatement.class
		: type == ResultSetMetaData.class ? OdxJDBCResultSetMetaData.class
		: type;
	return Proxy.newProxyInstance
	(
		face.getClassLoader(),
		new Class<?>[] { face },
		this
	);
}

/************************************************************************
 * Hands a call on to the H2 object.
 *
 * @param proxy the proxy called
 * @param m the method called
 * @param args the arguments
 * @return the result, wrapped where its type is wrapped
 * @throws Throwable what the H2 object throws
 */

@Override
public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
{
	if (m.getDeclaringClass() == OdxJDBCResultSetMetaData.class)
	{
		return InvocationHandler.invokeDefault(proxy, m, args);
	}

	if (m.getDeclaringClass() == OdxJDBCStatement.class)
	{
		return new int[]
		{
			errorCode,
			((Statement) target).getUpdateCount()
		};
	}

	boolean execute = m.getName().startsWith("execute");
	Object result;

	try
	{
		result = m.invoke(target, args);
	}
	catch (InvocationTargetException e)
	{
		if (execute && e.getCause() instanceof SQLException)
		{
			errorCode = ((SQLException) e.getCause()).getErrorCode();
		}
		throw e.getCause();
	}

	if (execute)
	{
		errorCode = 0;
	}

	Class<?> type = m.getReturnType();

	if (result != null && (type == Statement.class
		|| type == ResultSet.class || type == ResultSetMetaData.class))
	{
		return new Handler(result).wrap(type);
	}

	return result;
}

}

}
