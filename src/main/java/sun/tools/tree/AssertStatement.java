/*
 * Represents an assert statement in the compiler tree. check wraps the condition so that a flag
 * test can short-circuit it, typechecks the condition and the optional detail, and passes
 * definite-assignment sets on; code then emits a branch that skips a new/dup/invokespecial/athrow
 * sequence when the condition holds. The flag is a field named by idDesiredAssertionStatus on the
 * class named by idAssert; if either cannot be resolved, no flag test is added and the condition
 * is always evaluated. check must run before code, because code branches on the rewritten,
 * converted cond.
 */
package sun.tools.tree;

import java.io.PrintStream;
import java.util.Hashtable;

import sun.tools.asm.Assembler;
import sun.tools.asm.Label;
import sun.tools.java.AmbiguousMember;
import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassNotFound;
import sun.tools.java.CompilerError;
import sun.tools.java.Constants;
import sun.tools.java.Environment;
import sun.tools.java.Identifier;
import sun.tools.java.MemberDefinition;
import sun.tools.java.Type;

/**
 * An "assert" statement.
 */
public
class AssertStatement extends Statement {
    Expression cond;
    Expression detail;

    public AssertStatement(long where, Expression cond, Expression detail) {
        super(109, where);
        this.cond = cond;
        this.detail = detail;
    }

    private static final Identifier idAssert =
	Identifier.lookup("com.apusic.util.Assert");
    private static final Identifier idAssertionFailed =
	Identifier.lookup("com.apusic.util.AssertionFailed");
    private static final Identifier idDesiredAssertionStatus =
        Identifier.lookup("desiredAssertionStatus");

    /**
     * Create an expression that when evaluated returns true iff this
     * assertion facility has been disabled in this class.
     */
    private Expression assertFlagTest(Environment env, ClassDefinition cdef) {
        // Lookup failures are not errors here: a null result just means check leaves the condition
        // unwrapped.
        try {
            ClassDeclaration cdec =
                env.getClassDeclaration(idAssert);
            ClassDefinition assertClass = cdec.getClassDefinition(env);
            MemberDefinition assertDef =
                assertClass.getVariable(env, idDesiredAssertionStatus, cdef);
            if (assertDef != null) {
                // A TypeExpression as the target makes the field access static, read on the assert
                // class itself rather than on an instance.
                Expression inst =
                    new TypeExpression(where, assertClass.getType());
                Expression disabledTest =
                    new FieldExpression(where, inst, assertDef);
                disabledTest =
                    new NotExpression(where, disabledTest);
                return disabledTest;
            } else {
                return null;
            }
        } catch (ClassNotFound ee) {
	    return null;
	} catch(AmbiguousMember ee) {
	    return null;
	}
    }

    /**
     * Typecheck the condition and the detail.
     */
    Vset check(Environment env, Context ctx, Vset vset, Hashtable exp) {
        checkLabel(env, ctx);
        CheckContext newctx = new CheckContext(ctx, this);

        Expression disabled = assertFlagTest(env, ctx.field.getClassDefinition());
        if (disabled != null) {
            // A disabled assertion always passes: (disabled || cond)
            cond = new OrExpression(where, disabled, cond);
        }

        // checkCondition splits the variable sets into those holding when cond is true and those
        // holding when it is false.
        ConditionVars cvars = cond.checkCondition(env, newctx, reach(env, vset), exp);
        cond = convert(env, newctx, Type.tBoolean, cond);

        Vset trueVarsOut = cvars.vsTrue.clearDeadEnd();
        Vset falseVarsOut = cvars.vsFalse.clearDeadEnd();

        // The detail is only evaluated on the failing path, so it is checked against the
        // false-branch variables.
        if (detail != null)
            detail.checkValue(env, newctx, falseVarsOut, exp);

        // The failure path throws, so its variables reach the enclosing try exit
        CheckContext tryCtx = (CheckContext)newctx.getTryExitContext();
        // The failure path throws, so its variables are joined into the enclosing try's exit set,
        // if there is one.
        if (tryCtx != null) {
            tryCtx.vsTryExit = tryCtx.vsTryExit.join(falseVarsOut);
        }

        // Only the true path and any breaks continue past the statement, which is why the
        // false-branch variables are left out here.
        return ctx.removeAdditionalVars(trueVarsOut.join(newctx.vsBreak));
    }

    /**
     * Generate code that throws an assertion error when the condition fails.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
        CodeContext ctx2 = new CodeContext(ctx, this);

        try {
            ClassDeclaration cdec;
            ClassDefinition cdef;

            // If the class named by idAssertionFailed is missing, the class named by
            // Constants.idJavaLangError is thrown instead.
            try {
                cdec = env.getClassDeclaration(idAssertionFailed);
                cdef = cdec.getClassDefinition(env);
            } catch (ClassNotFound ee) {
                cdec = env.getClassDeclaration(Constants.idJavaLangError);
                cdef = cdec.getClassDefinition(env);
            }
            ClassDefinition ctxClass = ctx.field.getClassDefinition();

            Label l1 = new Label();
            // Jumps to l1 when cond is true, skipping the throw sequence that follows.
            cond.codeBranch(env, ctx2, asm, l1, true);
            asm.add(where, opc_new, cdec);
            asm.add(where, opc_dup);
            MemberDefinition constr;
            if (detail == null) {
                constr =
                    cdef.matchMethod(env, ctxClass, Constants.idInit);
            } else {
                // The detail value is pushed after dup, so it becomes the constructor argument;
                // ensureString makes it match the single String parameter looked up below.
                detail.codeValue(env, ctx, asm);
                detail.ensureString(env, ctx, asm);
                Type argt[] = { Type.tString };
                constr =
                    cdef.matchMethod(env, ctxClass, Constants.idInit, argt);
            }
            // invokespecial consumes one of the two references left by new/dup, leaving the other
            // for athrow.
            asm.add(where, opc_invokespecial, constr);
            asm.add(where, opc_athrow);
            asm.add(l1);

	    // In case an inner break was issued
	    asm.add(ctx2.breakLabel);
        } catch (ClassNotFound ee) {
            throw new CompilerError(ee);
        } catch (AmbiguousMember ee) {
	    throw new CompilerError(ee);
	}
    }

     public Statement copyInline(Context ctx, boolean valNeeded) {
         AssertStatement s = (AssertStatement) clone();
 	s.cond = cond.copyInline(ctx);
 	if (detail != null) {
 	    s.detail = detail.copyInline(ctx);
 	}
 	return s;
    }

    public int costInline(int thresh, Environment env, Context ctx) {
        // For example, a condition costing 3 with no detail gives a total cost of 7.
        int cost = 4; // charge something for the branching
        cost += cond.costInline(thresh, env, ctx);
        if (detail != null) {
            cost += detail.costInline(thresh, env, ctx);
        }
        return cost;
    }

    public Statement inline(Environment env, Context ctx) {
        ctx = new Context(ctx, this);
	cond = cond.inlineValue(env, ctx);
	if (detail != null) {
	    detail = detail.inlineValue(env, ctx);
	}
	return this;
    }

    public void print(PrintStream out, int indent) {
        super.print(out, indent);
        out.print("assert ");
        cond.print(out);
        if (detail != null) {
            out.print(" : ");
            detail.print(out);
        }
    }
}
