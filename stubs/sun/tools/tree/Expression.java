/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the base of expression nodes, with the plain forms of checking, code and inlining.
 */
package sun.tools.tree;

import java.io.PrintStream;
import java.util.Hashtable;

import sun.tools.asm.Assembler;
import sun.tools.asm.Label;
import sun.tools.java.CompilerError;
import sun.tools.java.Constants;
import sun.tools.java.Environment;
import sun.tools.java.Type;

public abstract class Expression implements Constants, Cloneable {

  long where;
  Type type;

  Expression(long where, Type type) {
    this.where = where;
    this.type = type;
  }

  public ConditionVars checkCondition(Environment env, Context ctx, Vset vset, Hashtable exp) {
    ConditionVars cvars = new ConditionVars();
    cvars.vsTrue = cvars.vsFalse = checkValue(env, ctx, vset, exp);
    return cvars;
  }

  public Vset checkValue(Environment env, Context ctx, Vset vset, Hashtable exp) {
    return vset;
  }

  public abstract void codeValue(Environment env, Context ctx, Assembler asm);

  /** Jumps to label when the value is whenTrue. */
  public void codeBranch(Environment env, Context ctx, Assembler asm, Label label, boolean whenTrue) {
    codeValue(env, ctx, asm);
    asm.add(where, whenTrue ? opc_ifne : opc_ifeq, label);
  }

  /** Turns the value on the stack into a String. */
  public void ensureString(Environment env, Context ctx, Assembler asm) {
    if (!Type.tString.equals(type)) {
      asm.add(where, opc_invokestatic, "java.lang.String.valueOf");
    }
  }

  public Expression copyInline(Context ctx) {
    try {
      return (Expression) clone();
    } catch (CloneNotSupportedException ex) {
      throw new CompilerError(ex);
    }
  }

  public int costInline(int thresh, Environment env, Context ctx) {
    return 1;
  }

  public Expression inlineValue(Environment env, Context ctx) {
    return this;
  }

  public abstract void print(PrintStream out);
}
