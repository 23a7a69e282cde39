package com.quatedex.commons.display.cond;

/**
 * <p>
 * Description:条件接口。将条件分为单一条件和复合条件，可构成任意复杂的条件表达式。
 * </p>
 */

public interface Condition {

}
