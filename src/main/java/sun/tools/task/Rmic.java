package sun.tools.task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

import sun.rmi.rmic.Main;

public class Rmic extends Task {

	/**
	 * The class to process <i>without </i> the .class extension. Required.
	 * Cannot use wildcards.
	 */
	private String classname;
	
	private String base;

	/**
	 * Compiler Classpath
	 */
	private Path compileClasspath;

	private String obfuscateMapFile;

	private String stubVersion;

	/**
	 * Create a nested classpath element that is added to the compilation
	 * classpath.
	 */
	public Path createClasspath() {
		if (compileClasspath == null) {
			compileClasspath = new Path(project);
		}
		return compileClasspath.createPath();
	}

	public void execute() throws BuildException {
		File baseFile = base == null ? null : project.resolveFile(base);
		if (baseFile == null) {
			throw new BuildException("base attribute must be set!", location);
		}
		if (!baseFile.exists()) {
			throw new BuildException("base does not exist!", location);
		}

		//
		// Fail Fast if there is no classname.
		//
		if (classname == null) {
			throw new BuildException("Classname must not be null.");
		}

		//
		// Always use the project classpath and optionally add a supplied one.
		//
		Path classpath = getCompileClasspath(baseFile);

		//
		// Create the rmic compiler.
		//
		Main rmic = new Main(System.out, "rmic");

		//
		// Set up the argument list.
		//
		int argindex = 0;
		// Five slots hold -d, the output directory, -classpath, the path and the class name; a
		// stub version adds one slot for its flag.
		int argcount = 5;
		if (stubVersion != null) {
			argcount++;
		}
		
		String[] args = new String[argcount];

		args[argindex++] = "-d";
		args[argindex++] = baseFile.getAbsolutePath();
		args[argindex++] = "-classpath";
		args[argindex++] = classpath.toString();
		if (stubVersion != null) {
			if ("1.1".equals(stubVersion)) {
				args[argindex++] = "-v1.1";
			} else if ("1.2".equals(stubVersion)) {
				args[argindex++] = "-v1.2";
			} else {
				// Any value other than "1.1" or "1.2" selects -vcompat.
				args[argindex++] = "-vcompat";
			}
		}

		//
		// Deduce obfuscated class names from an obfuscater-produced log.
		//
		String mappedClassname = null;
		// A map file that does not exist is ignored and the unmapped name is used.
		if (obfuscateMapFile != null) {
			File obfuscateMap = project.resolveFile(obfuscateMapFile);
			if (obfuscateMap.exists()) {
				mappedClassname = mapClassName(obfuscateMap, classname);
			}
		}
		if (mappedClassname == null) {
			mappedClassname = classname;
		}

		//
		// Determine the files necessary for compilation.
		//
		File sourceBase = new File(baseFile, mappedClassname.replace('.', File.separatorChar) + ".class");
		// When nothing is out of date, rmic is never invoked and nothing is logged.
		if (shouldCompile(sourceBase)) {
			// The class name must come last, after all options.
			args[argindex++] = mappedClassname;
			//
			// Invoke the rmic compiler with the arguments.
			//
			this.log("RMI compiling " + classname, Project.MSG_INFO);
			// A failed compile (no such class, or no remote class) fails the build.
			if (!rmic.compile(args)) {
				throw new BuildException("rmic failed for " + classname, location);
			}
		}
	}

	/**
	 * Get the classpath used for compilation. This is a combination of the
	 * base directory, any user-supplied classpath and the system classpath.
	 * 
	 * @return the classpath for compilation
	 */
	private Path getCompileClasspath(File baseFile) {
		// The base directory comes first, so freshly compiled classes there win over other
		// entries.
		Path classpath = new Path(project, baseFile.getAbsolutePath());

		//
		// Read any user-supplied classpath.
		//
		if (compileClasspath != null) {
			// addExisting skips entries that do not exist on disk.
			classpath.addExisting(compileClasspath);
		}

		//
		// Pick up the system classpath.
		//
		classpath.addExisting(Path.systemClasspath);

		//
		// Add the JDK12 boot classes when running a JDK12.
		//
		if (Project.getJavaVersion().startsWith("1.2")) {
			String bootclassPath = System.getProperty("sun.boot.class.path");
			if (bootclassPath != null) {
				classpath.addExisting(new Path(project, bootclassPath));
			}
		}

		//
		// return the path.
		//
		return classpath;
	}

	/**
	 * Given the obfuscated map, deduce the obfuscated name of the class. The
	 * package of the original name is kept and the mapped simple name is
	 * appended to it.
	 * 
	 * @param mapFile
	 *            the obfuscated map
	 * @param publicClassname
	 *            the pre-obfuscated name
	 * 
	 * @return the obfuscated class name, or the passed in name if none is found
	 */
	private String mapClassName(File mapFile, String publicClassname) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(mapFile));
			String line;
			while ((line = br.readLine()) != null) {
				//
				// Process: .class package.name.OriginalName obfuscatedName
				//
				if (line.startsWith(".class")) {
					// A line with fewer than three tokens throws, which the catch below turns into
					// a warning and the unmapped name.
					StringTokenizer st = new StringTokenizer(line, " ");
					st.nextToken(); // skip .class
					String basename = st.nextToken();
					String mappedname = st.nextToken();
					// The first matching line wins.
					if (basename.equals(publicClassname)) {
						int index = basename.lastIndexOf('.');
						// With "a.b.Foo" mapped to "x" the result is "a.b.x". A name without a dot
						// gives index -1 and an empty prefix, so only "x" is returned.
						String packageName = basename.substring(0, index + 1);
						String computedname = packageName + mappedname;
						return computedname;
					}
				}
			}
		} catch (Exception e) {
			//
			// just log and recover. We'll return the passed in name.
			//
			log("Unable to load obfuscate map", Project.MSG_WARN);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException eat) {
					// unlikely..
				}
			}
		}
		return publicClassname;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void setClasspath(Path classpath) {
		if (compileClasspath == null) {
			compileClasspath = classpath;
		} else {
			// Repeated classpath attributes are appended, not replaced.
			compileClasspath.append(classpath);
		}
	}

	public void setClasspathRef(Reference r) {
		// The reference goes on a new nested element, so it extends any classpath already set.
		createClasspath().setRefid(r);
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	/**
     * Sets the obfuscator map used to find the obfuscated name of the class
     * to compile.
     * 
     * @param mapFile
     */
	public void setObfuscateMap(String mapFile) 
	{
		this.obfuscateMapFile = mapFile;
	}
	
	public void setStubVersion(String stubVersion) {
		this.stubVersion = stubVersion;
	}
	
	/**
	 * Make decision about whether to compile. If the class file is not found, or the xxx_Stub.class
	 * (and for stub version 1.1 the xxx_Skel.class) is out of date, return true.
	 * @param cls
	 * @return
	 */
	private boolean shouldCompile(File cls) {
		long nowDate = (new Date ()).getTime ();		
		// The stub path is the class path with ".class" cut off, so base/a/b/Foo.class gives
		// base/a/b/Foo_Stub.class.
		File clsStub = new File (cls.getAbsolutePath ().substring (0, cls.getAbsolutePath ().lastIndexOf (".class")) + "_Stub.class");
		File clsSkel = new File (cls.getAbsolutePath ().substring (0, cls.getAbsolutePath ().lastIndexOf (".class")) + "_Skel.class");		
		if (cls.exists ()) {
			if (cls.lastModified () > nowDate) {
				log ("Warning: file modified in the future: " + cls, Project.MSG_WARN);
			}
			// A missing stub has lastModified 0, so any existing class file counts as newer and
			// forces a compile.
			if (cls.lastModified () > clsStub.lastModified ()) {
				return true;
			}			
			// Skeletons are only checked for stub version 1.1.
			if ("1.1".equals (stubVersion) && cls.lastModified () > clsSkel.lastModified ()) {
				return true;
			}
			return false;			
		}
		else{
			return true;
		}
	}
}
