/*
 * Returns the fields of an object that a field search should look at.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

public interface FieldGetter {

    Field[] get(Object object);
}
