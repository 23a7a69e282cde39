/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the type of an expression or a member, by its Java name.
 */
package sun.tools.java;

public class Type {

  public static final Type tBoolean = new Type("boolean");
  public static final Type tString = new Type("java.lang.String");

  private final String name;

  Type(String name) {
    this.name = name;
  }

  /** The type of a class of the running JVM, or of a primitive. */
  public static Type of(Class<?> cls) {
    return new Type(cls.getName());
  }

  public boolean equals(Object other) {
    return other instanceof Type && ((Type) other).name.equals(name);
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return name;
  }
}
