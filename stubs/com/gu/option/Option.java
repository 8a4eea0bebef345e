// Stand-in for the Option library used by the directory chooser 3.2 (not served):
// com.gu.option.Option, a value that may be absent. Only what the chooser calls.
package com.gu.option;

import java.util.NoSuchElementException;

public class Option<T> {

    private static final Option<Object> NONE = new Option<>(false, null);

    private final boolean present;
    private final T value;

    private Option(boolean present, T value) {
        this.present = present;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(true, value);
    }

    /** some(value), or none() for null. */
    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (!present) {
            throw new NoSuchElementException("none.get()");
        }
        return value;
    }

    /** Runs the function on the value if there is one. */
    public void foreach(UnitFunction<T> function) {
        if (present) {
            function.apply(value);
        }
    }
}
