/*
 * Describes one reflective field search: the type sought, how many matches to skip, modifier
 * filters, superclass depth and types to ignore.
 */
package com.dralatec.traceback;

import java.util.List;

public interface FieldDefinition {

    Class getTypeToFind();

    int getSkipFields();

    boolean shouldSearchForExactType();

    int getModifiersToInclude();

    int getModifiersToExclude();

    boolean shouldSearchInSuperclass();

    int getSuperLevelLimit();

    List<Class> getTypesToIgnore();
}
