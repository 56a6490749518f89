/*
 * Gives the reflective object-graph search its field list by asking the event builder's agent for
 * the given object's fields.
 */
package com.dralatec.traceback.integrations.millennial;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class ReflectFieldGetter implements FieldGetter {

	private MillennialEventBuilder eventBuilder;

	ReflectFieldGetter(MillennialEventBuilder eventBuilder) {
		this.eventBuilder = eventBuilder;
	}

	@Override
	public Field[] get(Object object) {
		return eventBuilder.getAgent().getFields(object, true);
	}
}
