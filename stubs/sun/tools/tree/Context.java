/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the enclosing statements and the member being compiled.
 */
package sun.tools.tree;

import sun.tools.java.MemberDefinition;

public class Context {

  public MemberDefinition field;
  final Context prev;
  final Statement node;

  public Context(Context ctx, Statement node) {
    this.prev = ctx;
    this.node = node;
    this.field = ctx == null ? null : ctx.field;
  }

  public Vset removeAdditionalVars(Vset vset) {
    return vset;
  }

  /** The nearest enclosing context that collects the states leaving a try block, or null. */
  public Context getTryExitContext() {
    for (Context ctx = this; ctx != null; ctx = ctx.prev) {
      if (ctx instanceof CheckContext && ((CheckContext) ctx).vsTryExit != null) {
        return ctx;
      }
    }
    return null;
  }
}
