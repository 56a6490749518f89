/*
 * Builds a FieldDefinition one step at a time. Each call except build returns a builder, so calls
 * can be chained.
 */
package com.dralatec.traceback;

public interface FieldDefinitionBuilder {

    FieldDefinitionBuilder addTypeToIgnore(Class typeToIgnore);

    FieldDefinition build();

    FieldDefinitionBuilder searchForExactType(boolean value);

    FieldDefinitionBuilder searchInSuperclass(boolean value);

    /**
     * Also sets the superclass level limit that FieldDefinition reports.
     */
    FieldDefinitionBuilder searchInSuperclass(boolean value, int superLevelLimit);

    FieldDefinitionBuilder setTypeToFind(Class typeToFind);

    FieldDefinitionBuilder skipFields(int skipCount);

    FieldDefinitionBuilder addModifiersToInclude(int modifiers);

    FieldDefinitionBuilder addModifiersToExclude(int modifiers);

    FieldDefinitionBuilder reset();
}
