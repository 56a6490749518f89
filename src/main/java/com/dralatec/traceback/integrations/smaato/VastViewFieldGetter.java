/*
 * Supplies the field list for the reflective listener search by asking the integration's agent for
 * the object's fields, with the flag set to true.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class VastViewFieldGetter implements FieldGetter{
    private SmaatoVideoIntegration outer;

    VastViewFieldGetter(SmaatoVideoIntegration outer){
        this.outer = outer;
    }

    @Override
    public final Field[] get(Object viewObject) {
        return this.outer.getAgent().getFields(viewObject, true);
    }
}
