/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: resolves identifiers to classes of the running JVM, through a class loader.
 */
package sun.tools.java;

public class Environment {

  final ClassLoader loader;

  public Environment(ClassLoader loader) {
    this.loader = loader;
  }

  public ClassDeclaration getClassDeclaration(Identifier name) {
    return new ClassDeclaration(name);
  }
}
