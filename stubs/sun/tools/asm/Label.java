/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a branch target, recorded where it is placed.
 */
package sun.tools.asm;

public class Label extends Instruction {

  public static final int opc_label = -1;

  public Label() {
    super(opc_label, null);
  }
}
