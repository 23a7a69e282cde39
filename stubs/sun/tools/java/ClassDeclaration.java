/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a class by name, not yet loaded.
 */
package sun.tools.java;

public class ClassDeclaration {

  private final Identifier name;

  public ClassDeclaration(Identifier name) {
    this.name = name;
  }

  public ClassDefinition getClassDefinition(Environment env) throws ClassNotFound {
    try {
      return new ClassDefinition(Class.forName(name.toString(), false, env.loader));
    } catch (ClassNotFoundException ex) {
      throw new ClassNotFound(name);
    }
  }

  public String toString() {
    return name.toString();
  }
}
