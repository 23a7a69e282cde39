/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the context of a statement while it is checked.
 */
package sun.tools.tree;

public class CheckContext extends Context {

  public Vset vsBreak = new Vset(true);
  public Vset vsTryExit;

  public CheckContext(Context ctx, Statement node) {
    super(ctx, node);
  }
}
