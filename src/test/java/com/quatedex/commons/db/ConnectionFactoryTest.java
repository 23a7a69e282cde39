/*
 * Checks how ConnectionFactory obtains connections from the settings loaded by
 * ConnectionFactoryConf. It covers direct JDBC for two db.type values, errors for missing or bad
 * settings, and JNDI lookups served by a proxy naming context. The tests share static state in
 * ConnectionFactoryConf and in Naming.lookups. The @After hook therefore returns the factory to
 * direct mode, and each test loads its own settings first.
 */
package com.quatedex.commons.db;

import static org.junit.Assert.*;

import com.quatedex.commons.TestDb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Test;

public class ConnectionFactoryTest {

    /** The container's naming service: serves an H2 DataSource under any name but "jdbc/missing". */
    public static class Naming implements InitialContextFactory {
        /**
         * Static, so lookups from every context created during the run land in one list, which the
         * JNDI test compares as a whole.
         */
        static final List<String> lookups = new ArrayList<String>();

        public Context getInitialContext(Hashtable<?, ?> environment) {
            // Each context is a dynamic proxy in which only lookup does anything. Every other
            // Context method returns null.
            return (Context) Proxy.newProxyInstance(Naming.class.getClassLoader(),
                    new Class<?>[] {Context.class}, (proxy, method, args) -> {
                        if (!method.getName().equals("lookup")) {
                            return null;
                        }
                        lookups.add((String) args[0]);
                        if (args[0].equals("jdbc/missing")) {
                            throw new NameNotFoundException((String) args[0]);
                        }
                        // Every name except jdbc/missing yields a new DataSource for the same
                        // in-memory database, so which name was asked for shows only in lookups.
                        JdbcDataSource ds = new JdbcDataSource();
                        ds.setURL("jdbc:h2:mem:jndi;MODE=Oracle");
                        return ds;
                    });
        }
    }

    @After
    public void directMode() {
        // isFromJNDI is static, so without this reset a JNDI test would leave later getConnection
        // calls in JNDI mode.
        ConnectionFactoryConf.isFromJNDI = false;
    }

    @Test
    public void directModeConnectsForOracleAndSqlServer() throws Exception {
        // ORACLE in upper case and sqlserver in lower case are both accepted, and either way the
        // connection reaches the H2 URL.
        for (String type : new String[] {"ORACLE", "sqlserver"}) {
            TestDb.configure("db.type=" + type + "\ndb.url=jdbc:h2:mem:direct;MODE=Oracle\ndb.user=sa\ndb.password=\n");
            try (Connection conn = ConnectionFactory.getConnection()) {
                assertEquals("H2", conn.getMetaData().getDatabaseProductName());
            }
        }
    }

    @Test
    public void settingsErrors() throws Exception {
        // Clearing isInited acts as if no settings were ever loaded, so getConnection must refuse
        // with IllegalStateException.
        ConnectionFactoryConf.isInited = false;
        try {
            ConnectionFactory.getConnection();
            fail("no settings loaded");
        } catch (IllegalStateException expected) {
        }
        try {
            ConnectionFactoryConf.setConfFile("no/such/databaseConf.properties");
            fail("missing file");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An unsupported db.type fails while the file is loaded, and the message names the
            // key.
            TestDb.configure("db.type=DB2\ndb.url=jdbc:h2:mem:direct\n");
            fail("unknown db.type");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("db.type"));
        }
    }

    @Test
    public void jndiModePrefixesOnTomcatAndCachesTheDataSource() throws Exception {
        // Makes new naming contexts come from Naming, so lookups reach the proxy above.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
        TestDb.configure("retrieve.method=JNDI\nwebserver.type=tomcat\ndb.jndi=jdbc/tomcat\n");
        Connection first = ConnectionFactory.getConnection();
        Connection second = ConnectionFactory.getConnection();
        // Each call returns its own connection, and getting the second one leaves it open.
        assertNotSame(first, second);
        assertFalse(second.isClosed());
        // JNDI and jndi both select naming mode.
        TestDb.configure("retrieve.method=jndi\nwebserver.type=websphere\ndb.jndi=jdbc/was\n");
        assertNotNull(ConnectionFactory.getConnection());
        // A name the naming service cannot find gives null rather than an exception.
        assertNull(ConnectionFactory.getConnection("jdbc/missing"));
        // Only the tomcat setting gets the java:comp/env/ prefix, while websphere and an explicit
        // name are looked up as given. The single tomcat entry shows that the second call made no
        // lookup of its own.
        assertEquals(Arrays.asList("java:comp/env/jdbc/tomcat", "jdbc/was", "jdbc/missing"), Naming.lookups);
    }

    @Test
    public void mainPrintsTheDatabaseTime() throws Exception {
        File conf = new File("D:\\projectDev\\commonlib\\commonsWeb\\WEB-INF\\databaseConf.properties");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The settings file is written before main runs and removed in finally, where System.out
        // is also restored.
        try (FileWriter writer = new FileWriter(conf)) {
            writer.write("db.type=ORACLE\ndb.url=jdbc:h2:mem:main;MODE=Oracle\ndb.user=sa\ndb.password=\n");
            writer.close();
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            ConnectionFactory.main(new String[0]);
        } finally {
            System.setOut(out);
            conf.delete();
        }
        // The expected text fixes only the current year, so the check does not depend on the exact
        // time.
        String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").matches(
                "(?s)format:" + year + "-.*\ntimestamp:" + year + "-.*"));
    }
}
