/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: an internal error of the compiler.
 */
package sun.tools.java;

public class CompilerError extends Error {

  public CompilerError(Exception cause) {
    super(cause);
  }
}
