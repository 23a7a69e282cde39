/*
 * Stand-in for the old sun.tools compiler (gone from Java 17, served by no registry), with only
 * what sun.tools.tree.AssertStatement reaches: the states after a condition is true and after it is false.
 */
package sun.tools.tree;

public class ConditionVars {

  public Vset vsTrue;
  public Vset vsFalse;
}
