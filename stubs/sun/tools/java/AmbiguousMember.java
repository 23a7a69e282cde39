/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a member name that matches more than one member.
 */
package sun.tools.java;

public class AmbiguousMember extends Exception {

  public AmbiguousMember(String message) {
    super(message);
  }
}
