/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: a loaded class and lookups of its members.
 */
package sun.tools.java;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ClassDefinition implements Constants {

  private final Class<?> cls;

  ClassDefinition(Class<?> cls) {
    this.cls = cls;
  }

  public Type getType() {
    return Type.of(cls);
  }

  /** The static field of that name, or null. */
  public MemberDefinition getVariable(Environment env, Identifier name, ClassDefinition accessor)
      throws AmbiguousMember, ClassNotFound {
    for (Field field : cls.getDeclaredFields()) {
      if (field.getName().equals(name.toString()) && Modifier.isStatic(field.getModifiers())) {
        return new MemberDefinition(this, name, Type.of(field.getType()));
      }
    }
    return null;
  }

  public MemberDefinition matchMethod(Environment env, ClassDefinition accessor, Identifier name)
      throws AmbiguousMember, ClassNotFound {
    return matchMethod(env, accessor, name, new Type[0]);
  }

  /** The constructor (for idInit) or method of that name whose parameters have these types, or null. */
  public MemberDefinition matchMethod(Environment env, ClassDefinition accessor, Identifier name,
                                      Type[] argTypes) throws AmbiguousMember, ClassNotFound {
    Executable[] candidates = name == idInit ? cls.getConstructors() : cls.getMethods();
    for (Executable candidate : candidates) {
      if (!(candidate instanceof Constructor) && !candidate.getName().equals(name.toString())) {
        continue;
      }
      Class<?>[] params = candidate.getParameterTypes();
      boolean same = params.length == argTypes.length;
      StringBuffer sig = new StringBuffer("(");
      for (int i = 0; same && i < params.length; i++) {
        same = Type.of(params[i]).equals(argTypes[i]);
        sig.append(i > 0 ? "," : "").append(params[i].getName());
      }
      if (same) {
        return new MemberDefinition(this, name, new Type(sig + ")"));
      }
    }
    return null;
  }

  public String toString() {
    return cls.getName();
  }
}
