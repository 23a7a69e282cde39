/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: left || right, the right side evaluated only when the left is false.
 */
package sun.tools.tree;

import java.io.PrintStream;
import java.util.Hashtable;

import sun.tools.asm.Assembler;
import sun.tools.asm.Label;
import sun.tools.java.Environment;
import sun.tools.java.Type;

public class OrExpression extends Expression {

  Expression left;
  Expression right;

  public OrExpression(long where, Expression left, Expression right) {
    super(where, Type.tBoolean);
    this.left = left;
    this.right = right;
  }

  public ConditionVars checkCondition(Environment env, Context ctx, Vset vset, Hashtable exp) {
    ConditionVars leftVars = left.checkCondition(env, ctx, vset, exp);
    ConditionVars rightVars = right.checkCondition(env, ctx, leftVars.vsFalse, exp);
    rightVars.vsTrue = rightVars.vsTrue.join(leftVars.vsTrue);
    return rightVars;
  }

  /**
   * This stub pushes both values with no short-circuit, leaving two on the stack; sun.tools
   * instead branches through codeBranch to push a single 0 or 1.
   */
  public void codeValue(Environment env, Context ctx, Assembler asm) {
    left.codeValue(env, ctx, asm);
    right.codeValue(env, ctx, asm);
  }

  public void codeBranch(Environment env, Context ctx, Assembler asm, Label label, boolean whenTrue) {
    if (whenTrue) {
      left.codeBranch(env, ctx, asm, label, true);
      right.codeBranch(env, ctx, asm, label, true);
    } else {
      Label skip = new Label();
      left.codeBranch(env, ctx, asm, skip, true);
      right.codeBranch(env, ctx, asm, label, false);
      asm.add(skip);
    }
  }

  public void print(PrintStream out) {
    out.print("(");
    left.print(out);
    out.print(" || ");
    right.print(out);
    out.print(")");
  }
}
