/*
 * Holds the settings for a field search: the type to find, a count of fields to skip, an
 * exact-type flag, include and exclude modifier bit masks, whether and how deep to search
 * superclasses, and a list of types to ignore. The nested builder changes one private working
 * instance through chained calls. build copies the scalar settings through configure, then copies
 * the ignore list, into a fresh instance, so later builder calls leave earlier results untouched.
 * Both configure and reset start from the defaults set by resetFields.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the FieldDefinition interface.
 * @see FieldDefinition
 * @see FieldDefinitionBuilder
 */
public final class FieldDefinitionImpl implements FieldDefinition {

    /**
     * Set together with searchInSuperclass by both builder overloads. It is 0 on a fresh
     * definition, and -1 or the caller's depth after either overload runs.
     */
    private int superLevelLimit;

    private int skipFields;

    private Class typeToFind;

    private boolean searchForExactType;

    /**
     * Bit mask built by OR in the builder, so bits only accumulate until a reset.
     */
    private int modifiersToExclude;

    private int modifiersToInclude;

    private boolean searchInSuperclass;

    /**
     * Allocated once and only ever cleared, never replaced. A list already obtained through
     * getTypesToIgnore therefore sees later clears and additions.
     */
    private List<Class> typesToIgnore = new ArrayList<>();

    public FieldDefinitionImpl() {
        resetFields();
    }

    /**
     * Restores the defaults: the exact-type flag is true, the numbers are 0, the type is null,
     * superclass search is off and the ignore list is empty.
     */
    final void resetFields() {
        typeToFind = null;
        skipFields = 0;
        searchForExactType = true;
        modifiersToInclude = 0;
        modifiersToExclude = 0;
        searchInSuperclass = false;
        superLevelLimit = 0;
        typesToIgnore.clear();
    }

    /**
     * Every scalar is overwritten, but resetFields also empties the ignore list. Callers must add
     * ignored types again afterwards, as build does.
     */
    public final void configure(
            Class typeToFind,
            int skipFields,
            boolean searchForExactType,
            int modifiersToInclude,
            int modifiersToExclude,
            boolean searchInSuperclass,
            int superLevelLimit) {
        resetFields();
        this.typeToFind = typeToFind;
        this.skipFields = skipFields;
        this.searchForExactType = searchForExactType;
        this.modifiersToInclude = modifiersToInclude;
        this.modifiersToExclude = modifiersToExclude;
        this.searchInSuperclass = searchInSuperclass;
        this.superLevelLimit = superLevelLimit;
    }

    /**
     * The type of the field to search for.
     */
    @Override
    public final Class getTypeToFind() {
        return typeToFind;
    }

    @Override
    public final int getSkipFields() {
        return skipFields;
    }

    @Override
    public final boolean shouldSearchForExactType() {
        return searchForExactType;
    }

    @Override
    public final int getModifiersToInclude() {
        return modifiersToInclude;
    }

    @Override
    public final int getModifiersToExclude() {
        return modifiersToExclude;
    }

    @Override
    public final boolean shouldSearchInSuperclass() {
        return searchInSuperclass;
    }

    @Override
    public final int getSuperLevelLimit() {
        return superLevelLimit;
    }

    @Override
    public final List<Class> getTypesToIgnore() {
        // Returns the live list rather than a copy, so a caller's changes alter this definition.
        return typesToIgnore;
    }

    /** Internal definition builder implementation. */
    public static final class DefinitionBuilder implements FieldDefinitionBuilder {

        /**
         * The only working instance. It persists across build calls and is cleared only by reset.
         */
        private FieldDefinitionImpl definition = new FieldDefinitionImpl();

        @Override
        public final FieldDefinitionBuilder addTypeToIgnore(Class typeToIgnore) {
            // Null and duplicate entries are stored as given, since an ArrayList accepts both.
            definition.typesToIgnore.add(typeToIgnore);
            return this;
        }

        @Override
        public final FieldDefinition build() {
            // a copy, so that the builder's later calls leave the built definition as it is
            FieldDefinitionImpl built = new FieldDefinitionImpl();
            built.configure(definition.typeToFind, definition.skipFields, definition.searchForExactType,
                    definition.modifiersToInclude, definition.modifiersToExclude, definition.searchInSuperclass,
                    definition.superLevelLimit);
            // Copies the elements into the new instance's own list, so later additions to the
            // builder do not appear in the built definition.
            built.typesToIgnore.addAll(definition.typesToIgnore);
            return built;
        }

        @Override
        public final FieldDefinitionBuilder searchForExactType(boolean value) {
            definition.searchForExactType = value;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(boolean value) {
            definition.searchInSuperclass = value;
            // -1 means no limit on the superclass depth
            definition.superLevelLimit = -1;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(
                boolean value, int superLevelLimit) {
            definition.searchInSuperclass = value;
            // Unlike the one-argument overload, this keeps the caller's depth instead of forcing
            // -1.
            definition.superLevelLimit = superLevelLimit;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder setTypeToFind(Class typeToFind) {
            definition.typeToFind = typeToFind;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder skipFields(int skipCount) {
            definition.skipFields = skipCount;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToInclude(int key) {
            // Adding 2 and then 4 leaves a mask of 6. Calling with an existing bit changes
            // nothing, and only reset removes bits.
            definition.modifiersToInclude = definition.modifiersToInclude | key;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToExclude(int key) {
            definition.modifiersToExclude = definition.modifiersToExclude | key;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder reset() {
            // Only the working instance is cleared. Definitions already built keep their values
            // because build copied them.
            definition.resetFields();
            return this;
        }
    }
}
