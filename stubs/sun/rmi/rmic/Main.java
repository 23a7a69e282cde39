/*
 * Stand-in for the JDK's rmic compiler (gone from Java 17, served by no registry under this
 * name): it reads rmic's arguments, loads the class from the class path and checks that it is a
 * java.rmi.Remote, then writes <Class>_Stub.class (and <Class>_Skel.class for -v1.1 and -vcompat)
 * with placeholder content. It generates no stub code.
 */
package sun.rmi.rmic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class Main {

  private final PrintStream out;
  private final String program;

  public Main(OutputStream out, String program) {
    this.out = new PrintStream(out, true);
    this.program = program;
  }

  /** rmic [-d dir] [-classpath path] [-v1.1|-v1.2|-vcompat] classname */
  public boolean compile(String[] args) {
    File dir = new File(".");
    String classpath = ".";
    boolean skeleton = false;
    String classname = null;
    for (int i = 0; i < args.length; i++) {
      if ("-d".equals(args[i])) {
        dir = new File(args[++i]);
      } else if ("-classpath".equals(args[i])) {
        classpath = args[++i];
      } else if ("-v1.1".equals(args[i]) || "-vcompat".equals(args[i])) {
        skeleton = true;
      } else if (!"-v1.2".equals(args[i])) {
        classname = args[i];
      }
    }
    if (classname == null) {
      out.println(program + ": no class name given");
      return false;
    }
    try {
      List<URL> urls = new ArrayList<URL>();
      for (String entry : classpath.split(File.pathSeparator)) {
        urls.add(new File(entry).toURI().toURL());
      }
      ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]),
          ClassLoader.getPlatformClassLoader());
      if (!java.rmi.Remote.class.isAssignableFrom(Class.forName(classname, false, loader))) {
        out.println(program + ": " + classname + " is not a remote class");
        return false;
      }
      String path = classname.replace('.', File.separatorChar);
      write(new File(dir, path + "_Stub.class"), classname);
      if (skeleton) {
        write(new File(dir, path + "_Skel.class"), classname);
      }
      return true;
    } catch (ClassNotFoundException ex) {
      out.println(program + ": class " + classname + " not found");
    } catch (IOException ex) {
      out.println(program + ": " + ex.getMessage());
    }
    return false;
  }

  private void write(File file, String classname) throws IOException {
    file.getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(file)) {
      fos.write(("placeholder written by the rmic stand-in for " + classname).getBytes("UTF-8"));
    }
  }
}
