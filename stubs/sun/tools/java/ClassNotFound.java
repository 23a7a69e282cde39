/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a class that the environment cannot find.
 */
package sun.tools.java;

public class ClassNotFound extends Exception {

  public ClassNotFound(Identifier name) {
    super(name.toString());
  }
}
