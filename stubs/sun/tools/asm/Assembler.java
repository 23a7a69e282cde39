/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: records each instruction and label in order, generating no class file.
 */
package sun.tools.asm;

import java.util.ArrayList;
import java.util.List;

public class Assembler {

  private final List<Instruction> instructions = new ArrayList<Instruction>();

  public void add(long where, int opc) {
    add(where, opc, null);
  }

  public void add(long where, int opc, Object value) {
    instructions.add(new Instruction(opc, value));
  }

  public void add(Label label) {
    instructions.add(label);
  }

  public List<Instruction> getInstructions() {
    return instructions;
  }
}
