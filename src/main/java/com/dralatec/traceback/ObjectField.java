/*
 * A reflected field tied to one object, whose value can be read and written.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

public interface ObjectField<T> {

    T getValue();

    void setValue(T value);

    Field getField();
}
