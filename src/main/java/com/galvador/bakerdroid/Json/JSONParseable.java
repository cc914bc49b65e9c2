/*
 * Contract for turning one JSON string into one AbstractProperty subtype.
 */
package com.galvador.bakerdroid.Json;

import com.galvador.bakerdroid.Base.AbstractProperty;

public interface JSONParseable<T extends AbstractProperty> {
    T parseFromJSONString(String jsonString);
}
