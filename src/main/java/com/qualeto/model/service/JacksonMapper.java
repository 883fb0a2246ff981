/*
 * Jackson mapper that fills private fields directly and skips JSON properties that have no
 * matching field.
 */
package com.qualeto.model.service;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.map.*;

public class JacksonMapper extends ObjectMapper {
	public JacksonMapper() {
		configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		setVisibilityChecker(getVisibilityChecker().withFieldVisibility(Visibility.ANY));
	}
}
