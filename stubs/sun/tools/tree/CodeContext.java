/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the context of a statement while its code is generated.
 */
package sun.tools.tree;

import sun.tools.asm.Label;

public class CodeContext extends Context {

  public Label breakLabel = new Label();

  public CodeContext(Context ctx, Statement node) {
    super(ctx, node);
  }
}
