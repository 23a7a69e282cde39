/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a constant value (a boolean condition or a String detail), loaded with ldc.
 */
package sun.tools.tree;

import java.io.PrintStream;

import sun.tools.asm.Assembler;
import sun.tools.java.Environment;
import sun.tools.java.Type;

public class ConstantExpression extends Expression {

  final Object value;

  public ConstantExpression(long where, boolean value) {
    super(where, Type.tBoolean);
    this.value = value;
  }

  public ConstantExpression(long where, String value) {
    super(where, Type.tString);
    this.value = value;
  }

  public void codeValue(Environment env, Context ctx, Assembler asm) {
    asm.add(where, opc_ldc, value);
  }

  public void print(PrintStream out) {
    out.print(value instanceof String ? "\"" + value + "\"" : value);
  }
}
