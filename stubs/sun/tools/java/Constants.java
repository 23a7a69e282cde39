/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the names and the JVM opcodes in use.
 */
package sun.tools.java;

public interface Constants {

  Identifier idInit = Identifier.lookup("<init>");
  Identifier idJavaLangError = Identifier.lookup("java.lang.Error");

  int opc_ldc = 18;
  int opc_dup = 89;
  int opc_ifeq = 153;
  int opc_ifne = 154;
  int opc_getstatic = 178;
  int opc_invokespecial = 183;
  int opc_invokestatic = 184;
  int opc_new = 187;
  int opc_athrow = 191;
}
