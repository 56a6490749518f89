/*
 * Matches reflected fields whose declared type is exactly CreativeInfo, so a field search over a
 * web view's object graph can find the ad's creative details.
 */
package com.dralatec.traceback.integrations.millennial;

import com.millennialmedia.CreativeInfo;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class CreativeInfoFieldChecker implements ObjectFieldChecker {

	private MillennialEventBuilder eventBuilder;

	CreativeInfoFieldChecker(MillennialEventBuilder eventBuilder) {
		this.eventBuilder = eventBuilder;
	}

	@Override
	public boolean check(ObjectField objectField) {
		return CreativeInfo.class.equals(objectField.getField().getType());
	}
}
