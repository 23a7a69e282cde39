/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a type named as the target of a static member.
 */
package sun.tools.tree;

import java.io.PrintStream;

import sun.tools.asm.Assembler;
import sun.tools.java.Environment;
import sun.tools.java.Type;

public class TypeExpression extends Expression {

  public TypeExpression(long where, Type type) {
    super(where, type);
  }

  public void codeValue(Environment env, Context ctx, Assembler asm) {
  }

  public void print(PrintStream out) {
    out.print(type);
  }
}
