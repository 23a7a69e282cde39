/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the base of statement nodes.
 */
package sun.tools.tree;

import java.io.PrintStream;

import sun.tools.java.CompilerError;
import sun.tools.java.Constants;
import sun.tools.java.Environment;
import sun.tools.java.Type;

public class Statement implements Constants, Cloneable {

  int op;
  long where;

  public Statement(int op, long where) {
    this.op = op;
    this.where = where;
  }

  void checkLabel(Environment env, Context ctx) {
  }

  Vset reach(Environment env, Vset vset) {
    return vset;
  }

  /** The stand-in makes no conversions: the expression is returned as it is. */
  Expression convert(Environment env, Context ctx, Type type, Expression expr) {
    return expr;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new CompilerError(ex);
    }
  }

  public void print(PrintStream out, int indent) {
    for (int i = 0; i < indent; i++) {
      out.print("    ");
    }
  }
}
