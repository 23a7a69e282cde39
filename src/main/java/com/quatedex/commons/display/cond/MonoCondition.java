package com.quatedex.commons.display.cond;

import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * Description: 单条件。即当一个条件直接判断符合与否。该条件仅为字段，操作方式，条件对象。
 * </p>
 */
public class MonoCondition implements Condition {

  /**
   * 条件作用的字段名称，即原集合的字段名称
   */
  protected String condFieldName;

  /**
   * 允许的值得集合，是目标对象的集合（目标对象一般是直接字符）
   */
  protected Set matchValueSet = new TreeSet(); //String 对象 

  /**
   * The three-argument constructor keeps these defaults: case-insensitive and trimmed.
   */
  protected boolean ignoreCase = true; //默认是大小写不敏感

  protected boolean trim = true; // 默认是不考虑前后的空格，即去除左右空格后在比较

  /**
   * 比较条件类型（in/not in/>/</>=/<=）
   */
  protected int compareType;

  /**
   * in比较操作
   */
  public static final int IN = 1;

  /**
   * not in 比较操作
   */
  public static final int NOT_IN = 2;

  /**
   * 小于比较操作
   */
  public static final int LESS_THAN = 3;

  /**
   * 大于比较操作
   */
  public static final int GREATER_THAN = 4;

  /**
   * 大于等于比较操作
   */
  public static final int GREATER_THAN_EQUALS = 5;

  /**
   * 小于等于比较操作
   */
  public static final int LESS_THAN_EQUALS = 6;

  /**
   * <p>
   * Description:构造一个单条件类，其中matchValues应该尽量与矩阵的条件有更好的意义 如该集合字段名为bh，
   * 数值集合为"15","20" 当compareType为IN 此时sql的表达式为
   * bh = "15" or bh = "20" Sql的表达式为bh in ("15","20") 当compareType为 NOT_IN
   * 此时sql的表达式为 bh <> "15" and bh <> "20" Sql的表达式为bh not in ("15","20")
   * </p>
   * LESS_THAN与GREATER_THAN等操作比较的是匹配值中的最小值和最大值。
   * 注意这种条件大小只适合于字符串的比较。
   * 
   * @param matchValues
   *            应该于原集合的字段名称为非空集合
   * @throws IllegalArgumentException
   *             当条件字段名称或者是操作的类型不正确时抛出
   */
  public MonoCondition(String condFieldName, String[] matchValues,
    int compareType) {

    // Only the name and the array are checked for null. A null element makes TreeSet.add throw
    // NullPointerException.
    if (condFieldName == null || matchValues == null)
      throw new IllegalArgumentException("条件的参数不能为null。");
    if (compareType < IN || compareType > LESS_THAN_EQUALS)
      throw new IllegalArgumentException("比较操作类型不正确，请检查。");
    this.condFieldName = condFieldName;
    this.compareType = compareType;
    // Values are stored as given; case folding and trimming happen only when the condition is
    // checked. Duplicates collapse and the set keeps String order, so {"06","02","06"} becomes
    // [02, 06].
    for (int i = 0; i < matchValues.length; i++)
      matchValueSet.add(matchValues[i]);
  }

  /**
   * <p>
   * Description:构造一个单条件类，其中matchValues应该尽量与矩阵的条件有更好的意义 如该集合字段名为bh，
   * 数值集合为"15","20" 当compareType为IN 此时sql的表达式为
   * bh = "15" or bh = "20" Sql的表达式为bh in ("15","20") 当compareType为 NOT_IN
   * 此时sql的表达式为 bh <> "15" and bh <> "20" Sql的表达式为bh not in ("15","20")
   * </p>
   * LESS_THAN与GREATER_THAN等操作比较的是匹配值中的最小值和最大值。
   * 注意这种条件大小只适合于字符串的比较。
   * 
   * @param matchValues
   *            应该于原集合的字段名称为非空集合
   * @param ignoreCase
   *            是否忽略大小写
   * @param trim
   *            是否忽略前后的空格
   * @throws IllegalArgumentException
   *             当条件字段名称或者是操作的类型不正确时抛出
   */
  public MonoCondition(String condFieldName, String[] matchValues,
    int compareType, boolean ignoreCase, boolean trim) {

    if (condFieldName == null || matchValues == null)
      throw new IllegalArgumentException("条件的参数不能为null。");
    if (compareType < IN || compareType > LESS_THAN_EQUALS)
      throw new IllegalArgumentException("比较操作类型不正确，请检查。");
    this.condFieldName = condFieldName;
    this.compareType = compareType;
    this.ignoreCase = ignoreCase;
    this.trim = trim;
    for (int i = 0; i < matchValues.length; i++)
      matchValueSet.add(matchValues[i]);
  }



  /**
   * 返回该单条件的字符串描述
   * 
   * @return 返回该单条件的字符串描述
   */
  public String toString() {
    String name = "";
    if (compareType == IN)
      name = "IN";
    else if (compareType == NOT_IN)
      name = "NOT_IN";
    else if (compareType == LESS_THAN)
      name = "LESS_THAN";
    else if (compareType == GREATER_THAN)
      name = "GREATER_THAN";
    else if (compareType == LESS_THAN_EQUALS)
      name = "LESS_THAN_EQUALS";
    else if (compareType == GREATER_THAN_EQUALS)
      name = "GREATER_THAN_EQUALS";
    else
      name = "未定义";
    // Gives, for example, "bh IN [02, 06] 大小写不敏感 忽略前后空格".
    String temp = condFieldName + " " + name + " "
      + matchValueSet.toString();
    // 加上是否要区别大小写
    temp = temp + ((ignoreCase) ? " 大小写不敏感" : " 大小写敏感");
    temp = temp + ((trim) ? " 忽略前后空格" : " 不忽略前后空格");
    return temp;
  }

  public Set getMatchValueSet() {
    // Returns the set itself, so changes made through it alter the condition.
    return matchValueSet;
  }

  public int getCompareType() {
    return compareType;
  }

  public String getCondFieldName() {
    return condFieldName;
  }

  public boolean isignoreCase() {
    return ignoreCase;
  }

  public boolean istrim() {
    return trim;
  }

}
