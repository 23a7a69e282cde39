/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: !expr.
 */
package sun.tools.tree;

import java.io.PrintStream;
import java.util.Hashtable;

import sun.tools.asm.Assembler;
import sun.tools.asm.Label;
import sun.tools.java.Environment;
import sun.tools.java.Type;

public class NotExpression extends Expression {

  Expression right;

  public NotExpression(long where, Expression right) {
    super(where, Type.tBoolean);
    this.right = right;
  }

  public ConditionVars checkCondition(Environment env, Context ctx, Vset vset, Hashtable exp) {
    ConditionVars cvars = right.checkCondition(env, ctx, vset, exp);
    Vset vsTrue = cvars.vsFalse;
    cvars.vsFalse = cvars.vsTrue;
    cvars.vsTrue = vsTrue;
    return cvars;
  }

  /**
   * Unlike sun.tools, which then flips the value by xor with 1, this stub pushes it unnegated.
   */
  public void codeValue(Environment env, Context ctx, Assembler asm) {
    right.codeValue(env, ctx, asm);
  }

  public void codeBranch(Environment env, Context ctx, Assembler asm, Label label, boolean whenTrue) {
    right.codeBranch(env, ctx, asm, label, !whenTrue);
  }

  public void print(PrintStream out) {
    out.print("!");
    right.print(out);
  }
}
