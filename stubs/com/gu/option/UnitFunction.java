// Stand-in for the Option library used by the directory chooser 3.2 (not served):
// com.gu.option.UnitFunction, a function run for its effect.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T t);
}
