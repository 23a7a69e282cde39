/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a field or method of a class.
 */
package sun.tools.java;

public class MemberDefinition {

  private final ClassDefinition clazz;
  private final Identifier name;
  private final Type type;

  public MemberDefinition(ClassDefinition clazz, Identifier name, Type type) {
    this.clazz = clazz;
    this.name = name;
    this.type = type;
  }

  public ClassDefinition getClassDefinition() {
    return clazz;
  }

  public Type getType() {
    return type;
  }

  /** e.g. java.lang.Error.<init>(java.lang.String) */
  public String toString() {
    return clazz + "." + name + (type.toString().startsWith("(") ? "" : ":") + type;
  }
}
