/*
 * Builds a binary tree of conditions in which each node joins two children, MonoCondition leaves
 * or further CompCondition nodes, under an AND or OR code. The tree is rendered as text by
 * recursion, and the getters expose children and code to evaluators that walk the same tree.
 */
package com.quatedex.commons.display.cond;

/**
 * 条件复合对象
 */
public class CompCondition implements Condition {

  /**
   * 条件对象
   */
  private Condition cond1, cond2;

  /**
   * 关系类型（逻辑与／或）
   */
  private int logicOperType;

  /**
   * 逻辑与
   */
  public static final int AND = 1;

  /**
   * 逻辑或
   */
  public static final int OR = 2;

  /**
   * <p>
   * 构造一个复合条件对象。复合条件对象由两个条件对象和一个逻辑关系构成。其中条件对象可以为一个单一条件对象（MonoCondition），
   * 也可以是一个复合条件对象(CompCondition)。为构造极其复杂的条件关系提供基础
   * </p>
   */
  public CompCondition(Condition cond1, Condition cond2, int logicOperType) {
    // Neither the children nor the operator code are checked, and any code other than AND is shown
    // as " or ".
    this.cond1 = cond1;
    this.cond2 = cond2;
    this.logicOperType = logicOperType;
  }

  /**
   * 返回该复合条件对象的字符串描述
   * 
   * @return 字符串描述
   */
  public String toString() {
    return describe(this);
  }

  /**
   * 递归，去掉最外面的括号，构造该复合条件的易于理解的字符串描叙，包括子条件
   * 
   * @param c
   *          条件
   * @return 字符串
   */
  private String describe(Condition c) {
    if (c instanceof MonoCondition) {
      return c.toString() + "\n";
    }
    CompCondition cc = (CompCondition) c;
    Condition c1 = cc.cond1;
    Condition c2 = cc.cond2;
    // 需要加括号
    String temp = "";
    // Each child is wrapped in parentheses and followed by a newline, so two leaves under AND give
    // "(a)\n and (b)\n"; the outermost node gets no parentheses of its own.
    if (c1 instanceof MonoCondition) {
      temp = temp + "(" + c1.toString() + ")" + "\n";
    } else {
      temp = temp + "(" + describe(c1) + ")" + "\n";
    }
    // logicalType:1表示与运算，其余表示或运算
    temp = temp + ((cc.logicOperType == AND) ? " and " : " or ");
    if (c2 instanceof MonoCondition) {
      temp = temp + "(" + c2.toString() + ")" + "\n";
    } else {
      temp = temp + "(" + describe(c2) + ")" + "\n";
    }
    return temp;
  }

  public int getLogicOperType() {
    return logicOperType;
  }

  public Condition getCond2() {
    return cond2;
  }

  public Condition getCond1() {
    return cond1;
  }

}
