/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the state of definite assignment at a point; a dead end is a point that is never reached.
 */
package sun.tools.tree;

public class Vset {

  final boolean deadEnd;

  public Vset() {
    this(false);
  }

  Vset(boolean deadEnd) {
    this.deadEnd = deadEnd;
  }

  public boolean isDeadEnd() {
    return deadEnd;
  }

  public Vset clearDeadEnd() {
    return deadEnd ? new Vset() : this;
  }

  /** The state where two paths meet: a dead end adds nothing. */
  public Vset join(Vset other) {
    return other == null || other.deadEnd ? this : deadEnd ? other : new Vset();
  }
}
