// Stand-in for YSM's Molang ExpressionEvaluator: the stand-in evaluates no expressions.
package com.elfmcys.yesstevemodel.molang.runtime;

public class ExpressionEvaluator<T> {
}
