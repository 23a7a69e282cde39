/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: one recorded instruction, an opcode and its operand.
 */
package sun.tools.asm;

public class Instruction {

  final int opc;
  final Object value;

  Instruction(int opc, Object value) {
    this.opc = opc;
    this.value = value;
  }

  public int getOpcode() {
    return opc;
  }

  public Object getValue() {
    return value;
  }
}
