/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a name, one object per distinct text.
 */
package sun.tools.java;

import java.util.Hashtable;

public final class Identifier {

  private static final Hashtable<String, Identifier> names = new Hashtable<String, Identifier>();

  private final String name;

  private Identifier(String name) {
    this.name = name;
  }

  public static synchronized Identifier lookup(String name) {
    Identifier id = names.get(name);
    if (id == null) {
      id = new Identifier(name);
      names.put(name, id);
    }
    return id;
  }

  public String toString() {
    return name;
  }
}
