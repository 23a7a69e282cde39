/*
 * Tests AssertStatement: its check pass over variable-state sets, the instructions it emits into
 * an Assembler, printing, inline cost and copying. method builds a Context whose field is a
 * boolean member named run of java.lang.Object. compile runs check and then code, and flattens the
 * instructions to text. The environment's class loader decides which assertion classes the emitted
 * code references, as the last test shows.
 */
package sun.tools.tree;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import sun.tools.asm.Assembler;
import sun.tools.asm.Instruction;
import sun.tools.asm.Label;
import sun.tools.java.Environment;
import sun.tools.java.Identifier;
import sun.tools.java.MemberDefinition;
import sun.tools.java.Type;

public class AssertStatementTest {

    private static Context method(Environment env) throws Exception {
        Context ctx = new Context(null, null);
        ctx.field = new MemberDefinition(env.getClassDeclaration(Identifier.lookup("java.lang.Object"))
                .getClassDefinition(env), Identifier.lookup("run"), Type.tBoolean);
        return ctx;
    }

    /** Check and code of the statement in ctx, as "opcode operand" lines; labels are "L" plus their place. */
    private static String compile(AssertStatement statement, Environment env, Context ctx) {
        // The check result must not be a dead end, because execution continues after an assertion.
        assertFalse(statement.check(env, ctx, new Vset(), new Hashtable()).isDeadEnd());
        Assembler asm = new Assembler();
        statement.code(env, ctx, asm);
        List<Instruction> code = asm.getInstructions();
        StringBuilder text = new StringBuilder();
        for (Instruction insn : code) {
            Object value = insn.getValue();
            // Labels print as L plus their index in the list, and other instructions print opcode
            // and operand. Label operands are rendered the same way, so jumps can be matched to
            // their targets.
            text.append(insn instanceof Label ? "L" + code.indexOf(insn)
                    : insn.getOpcode() + (value == null ? "" : " " + (value instanceof Label
                    ? "L" + code.indexOf(value) : value))).append('\n');
        }
        return text.toString();
    }

    @Test
    public void failureThrowsErrorWithTheDetail() throws Exception {
        Environment env = new Environment(ClassLoader.getPlatformClassLoader());
        AssertStatement statement = new AssertStatement(7, new ConstantExpression(7, true),
                new ConstantExpression(7, "detail"));
        // L7 is the label after the failure path. That path builds java.lang.Error through its
        // String constructor with the detail and throws it.
        assertEquals("18 true\n154 L7\n187 java.lang.Error\n89\n18 detail\n"
                + "183 java.lang.Error.<init>(java.lang.String)\n191\nL7\nL8\n", compile(statement, env, method(env)));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Depth 1 indents by four spaces, and the string detail is printed quoted.
        statement.print(new PrintStream(printed, true), 1);
        assertEquals("    assert true : \"detail\"", printed.toString());
        // costInline reports 6 for this statement with 10 as its first argument.
        assertEquals(6, statement.costInline(10, env, null));
        // copyInline gives the copy its own condition expression, while inline returns the
        // statement itself.
        AssertStatement copy = (AssertStatement) statement.copyInline(null, false);
        assertNotSame(statement.cond, copy.cond);
        assertSame(statement, statement.inline(env, method(env)));
    }

    @Test
    public void withoutDetailTheNoArgumentConstructorIsUsed() throws Exception {
        Environment env = new Environment(ClassLoader.getPlatformClassLoader());
        String code = compile(new AssertStatement(7, new ConstantExpression(7, false), null), env, method(env));
        // Without a detail, the no-argument Error constructor is used and no string is loaded
        // before it.
        assertTrue(code, code.contains("\n89\n183 java.lang.Error.<init>()\n191\n"));
    }

    @Test
    public void detailAndTryExitGetTheFalseStateAndTheStatementTheTrueState() throws Exception {
        Environment env = new Environment(ClassLoader.getPlatformClassLoader());
        Vset whenTrue = new Vset();
        Vset whenFalse = new Vset();
        Vset[] detailState = new Vset[1];
        // The subclasses fix what checkCondition returns and record the set checkValue receives,
        // so the test can see which set flows where.
        Expression cond = new ConstantExpression(7, true) {
            public ConditionVars checkCondition(Environment env, Context ctx, Vset vset, Hashtable exp) {
                ConditionVars cvars = new ConditionVars();
                cvars.vsTrue = whenTrue;
                cvars.vsFalse = whenFalse;
                return cvars;
            }
        };
        Expression detail = new ConstantExpression(7, "detail") {
            public Vset checkValue(Environment env, Context ctx, Vset vset, Hashtable exp) {
                detailState[0] = vset;
                return vset;
            }
        };
        CheckContext tryBlock = new CheckContext(method(env), null);
        // The try-exit set starts as new Vset(true) and after check is the false-branch set
        // itself.
        tryBlock.vsTryExit = new Vset(true);
        // check returns the true-branch set, and the detail is checked in the false-branch set,
        // the only state in which it runs.
        assertSame(whenTrue, new AssertStatement(7, cond, detail).check(env, tryBlock, new Vset(), new Hashtable()));
        assertSame(whenFalse, detailState[0]);
        assertSame(whenFalse, tryBlock.vsTryExit);
    }

    @Test
    public void serverAssertClassesWrapTheConditionAndFailure() throws Exception {
        // With the test's class loader, the code reads a static desiredAssertionStatus flag first
        // and jumps to L9 past the whole assertion when it is zero. The failure path builds an
        // AssertionFailed with the detail.
        Environment env = new Environment(getClass().getClassLoader());
        CheckContext tryBlock = new CheckContext(method(env), null);
        tryBlock.vsTryExit = new Vset(true);
        assertEquals("178 com.apusic.util.Assert.desiredAssertionStatus:boolean\n153 L9\n18 true\n154 L9\n"
                + "187 com.apusic.util.AssertionFailed\n89\n18 detail\n"
                + "183 com.apusic.util.AssertionFailed.<init>(java.lang.String)\n191\nL9\nL10\n",
                compile(new AssertStatement(7, new ConstantExpression(7, true),
                        new ConstantExpression(7, "detail")), env, tryBlock));
        // After check, the try exit is no longer a dead end.
        assertFalse(tryBlock.vsTryExit.isDeadEnd());
    }
}
