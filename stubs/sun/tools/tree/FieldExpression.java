/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the read of a field; on a type, a static field.
 */
package sun.tools.tree;

import java.io.PrintStream;

import sun.tools.asm.Assembler;
import sun.tools.java.Environment;
import sun.tools.java.MemberDefinition;

public class FieldExpression extends Expression {

  Expression right;
  MemberDefinition field;

  public FieldExpression(long where, Expression right, MemberDefinition field) {
    super(where, field.getType());
    this.right = right;
    this.field = field;
  }

  public void codeValue(Environment env, Context ctx, Assembler asm) {
    asm.add(where, opc_getstatic, field);
  }

  public void print(PrintStream out) {
    out.print(field);
  }
}
