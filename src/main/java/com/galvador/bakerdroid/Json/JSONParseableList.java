/*
 * Adds to JSONParseable the ability to turn one JSON string into a list of items.
 */
package com.galvador.bakerdroid.Json;

import com.galvador.bakerdroid.Base.AbstractProperty;

import java.util.List;

public interface JSONParseableList<T extends AbstractProperty> extends JSONParseable<T> {
    List<T> parseListFromJSONString(String jsonString);
}
