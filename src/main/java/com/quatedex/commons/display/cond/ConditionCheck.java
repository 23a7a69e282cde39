/*
 * Tests a condition tree against the current row of a DataSet and checks that every field the tree
 * names is a column of that data set. isMatch recurses through CompCondition nodes and passes each
 * MonoCondition leaf to matchesMono, which compares the row's formatted field text with the leaf's
 * values. collectFieldNames walks the same tree to gather the names that isCondSettingValid looks
 * up. Any Condition that is neither kind fails the cast.
 */
package com.quatedex.commons.display.cond;

import com.borland.dx.dataset.DataSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * 判断条件是否成立
 */
public class ConditionCheck {

  private static Logger logger = Logger.getLogger(ConditionCheck.class);

  /**
   * <p>
   * 根据输入的条件，判断ds当前行记录是否满足要求
   * </p>
   * 
   * @param condition
   *          条件对象
   * @return true---满足；false---否
   */
  public static boolean isMatch(DataSet ds, Condition condition) {

    if (condition instanceof MonoCondition)
      return matchesMono(ds, (MonoCondition) condition);
    CompCondition cCond = (CompCondition) condition;
    Condition cond1 = cCond.getCond1();
    Condition cond2 = cCond.getCond2();
    int oType = cCond.getLogicOperType();

    // 满足初值
    boolean left = false, right = false;

    if (cond1 instanceof MonoCondition) {
      left = matchesMono(ds, (MonoCondition) cond1);
    }
    else
      left = isMatch(ds, cond1);

    if (cond2 instanceof MonoCondition) {
      right = matchesMono(ds, (MonoCondition) cond2);
    }
    else
      right = isMatch(ds, cond2);

    // Any operator code other than AND is treated as OR. Both sides are computed before this
    // point, so every leaf in the tree is evaluated on each call.
    if (oType == CompCondition.AND)
      return left & right;
    else
      return left | right;
  }

  /**
   * 单条件测试
   */

  private static boolean matchesMono(DataSet ds, MonoCondition mCond) {

    // 用来存去匹配集合，在用字符比较时只是用treeset来获取最大，最小值
    TreeSet valueSet = new TreeSet();
    // min and max are the first and last of valueSet, the values after case folding and
    // trimming in String order. For example, {"06","02"} gives min "02" and max "06".
    String minValue = null; // 仅仅有用于比较大小的操作
    String maxValue = null; // 仅仅有用于比较大小的操作
    // 从数据集中填充数据
    String dsFieldValue = ds.format(mCond.getCondFieldName());
    // 是否要格式,比如最后的空格，是否要区分大小写
    if (mCond.isignoreCase())
      dsFieldValue = (dsFieldValue == null) ? null : dsFieldValue.toUpperCase();
    // Trimming runs after upper-casing, and the same two steps are applied to every match value
    // below, so both sides of each comparison are normalised alike.
    if (mCond.istrim())
      dsFieldValue = (dsFieldValue == null) ? null : dsFieldValue.trim();

    Iterator iter = mCond.getMatchValueSet().iterator();
    // i counts raw match values, not entries of valueSet. Folding can merge values, so "a" and "A"
    // become one "A", yet min and max are still taken at the last raw value, when valueSet is
    // complete.
    int i = 1;
    while (iter.hasNext()) {
      String item = (String) iter.next();
      // 是否要格式
      if (mCond.isignoreCase())
        item = item.toUpperCase();
      if (mCond.istrim())
        item = item.trim();
      valueSet.add(item);
      // After the last raw value, valueSet holds every folded value.
      if (i == mCond.getMatchValueSet().size()) {
        minValue = (String) valueSet.first();
        maxValue = (String) valueSet.last();
      }
      i++;

    }

    switch (mCond.getCompareType()) {
    // A null field value equals no item, so IN returns false and NOT_IN returns true for it.
    case MonoCondition.IN:
      for (iter = valueSet.iterator(); iter.hasNext();) {
        String item = (String) iter.next();
        if (item.equals(dsFieldValue)) {
          return true;
        }
      }
      return false;
    case MonoCondition.NOT_IN:
      for (iter = valueSet.iterator(); iter.hasNext();) {
        String item = (String) iter.next();
        if (item.equals(dsFieldValue)) {
          return false;
        }
      }
      return true;

    // These are String orderings, not numeric ones. With values {"06","02"} the minimum is "02",
    // so field "01" matches because "02".compareTo("01") > 0, while field "1" sorts after "02" and
    // does not match.
    case MonoCondition.LESS_THAN:
      if (dsFieldValue == null)
        return false;
      if (minValue.compareTo(dsFieldValue) > 0)
        return true;
      else
        return false;
    // The field must sort after the largest value; the OR-EQUALS cases below also match when the
    // field equals the bound.
    case MonoCondition.GREATER_THAN:
      if (dsFieldValue == null)
        return false;
      if (maxValue.compareTo(dsFieldValue) < 0)
        return true;
      else
        return false;
    case MonoCondition.GREATER_THAN_EQUALS:
      if (dsFieldValue == null)
        return false;
      if (maxValue.compareTo(dsFieldValue) <= 0)
        return true;
      else
        return false;
    case MonoCondition.LESS_THAN_EQUALS:
      if (dsFieldValue == null)
        return false;
      if (minValue.compareTo(dsFieldValue) >= 0)
        return true;
      else
        return false;
    }
    new IllegalArgumentException("目前还不支持这种运算，请查看运算操作设置。");
    return false;
  }

  /**
   * <p>
   * Description: 检测条件的配置是否有错误。仅仅检测列的设置
   * </p>
   */

  public static boolean isCondSettingValid(DataSet ds, Condition condition) {
     StringBuffer testError = new StringBuffer();
    // 获取条件对象的列
    Set fieldNameSet = collectFieldNames(condition);
    // Column names are joined upper-case, each wrapped in commas, so columns BH and MC give
    // ",BH,,MC,".
    String dsFieldNames[] = ds.getColumnNames(ds.getColumnCount());

    StringBuffer fieldSb = new StringBuffer();
    for (int i = 0; i < dsFieldNames.length; i++)
      fieldSb.append("," + dsFieldNames[i].toUpperCase() + ",");

    // 对比设定的列是否在结果集中存在，其中任何有一个不存在，则认为配置不成功
    Iterator iter = fieldNameSet.iterator();
    while (iter.hasNext()) {
      String fieldName = (String) iter.next();
      // A name matches only a whole column, ignoring case: "bh" finds ",BH," but "b" does not. The
      // first missing name is logged at debug level and the check returns false.
      if (fieldSb.toString().indexOf(
        "," + fieldName.toUpperCase() + ",") == -1) {
        logger.debug("结果集中没有测试条件对象所设置的列:" + fieldName);
        return false;
      }

    }
    return true;
  }

  /**
   * <p>
   * Description: 收集条件中的所有字段，去掉条件中重复的列
   * </p>
   */
  private static Set collectFieldNames(Condition condition) {
    // Names are gathered into HashSets and merged, so a field used in several leaves appears once.
    if (condition instanceof MonoCondition)
      return fieldNameOf((MonoCondition) condition);

    CompCondition cCond = (CompCondition) condition;
    Condition cond1 = cCond.getCond1();
    Condition cond2 = cCond.getCond2();
    Set cond1Set = new HashSet();
    Set cond2Set = new HashSet();
    // 收集当前设置的列，保存到set中
    if (cond1 instanceof MonoCondition)
      cond1Set = fieldNameOf((MonoCondition) cond1);
    else
      cond1Set = collectFieldNames(cond1);

    if (cond2 instanceof MonoCondition)
      cond2Set = fieldNameOf((MonoCondition) cond2);
    else
      cond2Set = collectFieldNames(cond2);

    // 将cond2Set加到cond1Set 中
    cond1Set.addAll(cond2Set);
    // 返回cond1的结果集
    return cond1Set;
  }

  /**
   * <p>
   * Description: 单条件的字段
   * </p>
   */
  private static Set fieldNameOf(MonoCondition mCond) {
    Set set = new HashSet();
    set.add(mCond.getCondFieldName());
    return set;
  }

  /**
   * Builds a tree over three distinct fields and prints the set of their names in HashSet order.
   */
  public static void main(String[] args) {
    Condition c11 = new MonoCondition("bh0000", new String[] { "06", "02" },
      MonoCondition.IN);
    Condition c12 = new MonoCondition("mc0000", new String[] { "传唤人员", "留置人员" },
      MonoCondition.NOT_IN);
    CompCondition mc11 = new CompCondition(c11, c12, CompCondition.AND);
    Condition c21 = new MonoCondition("kkkk", new String[] { "06", "02" },
      MonoCondition.IN);
    CompCondition mc2 = new CompCondition(mc11, c21, CompCondition.AND);
    Set s = collectFieldNames(mc2);
    System.out.println("" + s);

  }
}
