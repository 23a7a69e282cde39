/*
 * Runs the Ant task sun.tools.task.Rmic through a real Ant Project, configured from a build file
 * written into a temporary folder. Each target sets base and classname and varies one more
 * attribute. Tests compile two Remote classes with the system Java compiler, run a target, and
 * list the generated classes in classes/a/b. They cover stub versions, skipping current stubs, a
 * name map file, an extra classpath and build failures for missing attributes or classes.
 */
package sun.tools.task;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.ToolProvider;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RmicTest {

    /**
     * Each test gets a fresh root that is deleted afterwards, so generated classes never carry
     * over.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Project project;

    private void write(String path, String text) throws IOException {
        // Paths are relative to the temporary root, and parent folders are created as needed.
        File file = new File(dir.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** Compiles a.b.Foo and a.b.x, both java.rmi.Remote, into folder. */
    private void compileRemoteClasses(String folder) throws IOException {
        write("src/a/b/Foo.java", "package a.b; public class Foo implements java.rmi.Remote {}");
        write("src/a/b/x.java", "package a.b; public class x implements java.rmi.Remote {}");
        new File(dir.getRoot(), folder).mkdirs();
        // The compiler returns 0 on success, so a compile problem fails here rather than inside
        // the task.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d",
                new File(dir.getRoot(), folder).getPath(), new File(dir.getRoot(), "src/a/b/Foo.java").getPath(),
                new File(dir.getRoot(), "src/a/b/x.java").getPath()));
    }

    @Before
    public void setUp() throws Exception {
        // taskdef binds the rmic element to the Rmic class, and the lib path points at the folder
        // the classpath test compiles into.
        write("build.xml", "<project name='rmi'>\n"
                + "  <taskdef name='rmic' classname='sun.tools.task.Rmic'/>\n"
                + "  <path id='lib'><pathelement location='lib'/></path>\n"
                + "  <target name='v1.1'><rmic base='classes' classname='a.b.Foo' stubVersion='1.1'/></target>\n"
                + "  <target name='v1.2'><rmic base='classes' classname='a.b.Foo' stubVersion='1.2'/></target>\n"
                + "  <target name='compat'><rmic base='classes' classname='a.b.Foo' stubVersion='2'/></target>\n"
                + "  <target name='map'><rmic base='classes' classname='a.b.Foo' obfuscateMap='map.txt'/></target>\n"
                + "  <target name='lib'><rmic base='classes' classname='a.b.Foo' classpathref='lib'/></target>\n"
                + "  <target name='no-base'><rmic base='none' classname='a.b.Foo'/></target>\n"
                + "  <target name='no-class'><rmic base='classes'/></target>\n"
                + "  <target name='unset-base'><rmic classname='a.b.Foo'/></target>\n"
                + "</project>\n");
        project = new Project();
        project.init();
        project.setBaseDir(dir.getRoot());
        // Parsing build.xml lets targets run by name, with relative paths resolved against the
        // root set above.
        ProjectHelper.configureProject(project, new File(dir.getRoot(), "build.xml"));
    }

    private String[] stubs() {
        // Generated classes are told apart from compiled ones by the underscore in their names.
        // Sorting fixes the array order.
        String[] names = new File(dir.getRoot(), "classes/a/b").list((folder, name) -> name.contains("_"));
        Arrays.sort(names);
        return names;
    }

    private void clean() {
        for (String name : stubs()) {
            new File(dir.getRoot(), "classes/a/b/" + name).delete();
        }
    }

    @Test
    public void stubsAreMadeForEachStubVersionWhenOutOfDate() throws Exception {
        compileRemoteClasses("classes");
        project.executeTarget("v1.1");
        assertArrayEquals(new String[] {"Foo_Skel.class", "Foo_Stub.class"}, stubs());
        File stub = new File(dir.getRoot(), "classes/a/b/Foo_Stub.class");
        Files.write(stub.toPath(), "old".getBytes());
        // The stub gets new content, and both stub and skeleton are dated a minute after
        // Foo.class. The second v1.1 run therefore treats them as current and keeps "old".
        stub.setLastModified(new File(dir.getRoot(), "classes/a/b/Foo.class").lastModified() + 60000);
        new File(dir.getRoot(), "classes/a/b/Foo_Skel.class").setLastModified(stub.lastModified());
        project.executeTarget("v1.1");
        assertEquals("old", new String(Files.readAllBytes(stub.toPath())));
        clean();
        // Version 1.2 makes only a stub, while 2 makes both stub and skeleton, like 1.1.
        project.executeTarget("v1.2");
        assertArrayEquals(new String[] {"Foo_Stub.class"}, stubs());
        clean();
        project.executeTarget("compat");
        assertArrayEquals(new String[] {"Foo_Skel.class", "Foo_Stub.class"}, stubs());
        clean();
        // The map file gives x as the new name of a.b.Foo, so the stub is named after x.
        write("map.txt", "# obfuscator log\n.class a.b.Foo x\n");
        project.executeTarget("map");
        assertArrayEquals(new String[] {"x_Stub.class"}, stubs());
    }

    @Test
    public void classesAreFoundOnTheGivenClasspath() throws Exception {
        // Foo exists only in lib, so the task can reach it only through classpathref. classes/a/b
        // is created to receive the stub.
        compileRemoteClasses("lib");
        new File(dir.getRoot(), "classes/a/b").mkdirs();
        project.executeTarget("lib");
        assertArrayEquals(new String[] {"Foo_Stub.class"}, stubs());
    }

    @Test
    public void missingBaseClassnameOrClassFails() throws Exception {
        new File(dir.getRoot(), "classes").mkdirs();
        // no-base names a folder that does not exist, no-class omits classname, and v1.2 runs
        // before any class is compiled. Each one must fail the build.
        for (String target : new String[] {"no-base", "no-class", "v1.2"}) {
            try {
                project.executeTarget(target);
                fail(target);
            } catch (BuildException expected) {
            }
        }
    }

    @Test
    public void unsetBaseIsReported() {
        try {
            project.executeTarget("unset-base");
            fail();
        } catch (BuildException expected) {
            // The exact message is checked when base is absent.
            assertEquals("base attribute must be set!", expected.getMessage());
        }
    }
}
