/*
 * Maps a Gson JSON tree onto plain Java values instead of Gson's default types: null to null,
 * primitives to Boolean, String, Integer, Long or Double, arrays to Object arrays and objects to
 * insertion-ordered maps. Nested elements go back through the context as Object, which reaches
 * this adapter again when it is registered for Object.
 */
package com.ralreno.core.util.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonNaturalDeserializer implements JsonDeserializer<Object>{

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) {

        if(json.isJsonNull())
            return null;
        else if(json.isJsonPrimitive())
            return handlePrimitive(json.getAsJsonPrimitive());
        else if(json.isJsonArray())
            return handleArray(json.getAsJsonArray(), context);
        else
            return handleObject(json.getAsJsonObject(), context);
    }

    private Object handlePrimitive(JsonPrimitive json) {
        if(json.isBoolean())
            return json.getAsBoolean();
        else if(json.isString())
            return json.getAsString();
        else{
            BigDecimal bigDec = json.getAsBigDecimal();
            
			try {
				// Throws for any nonzero fractional part, so 2.5 goes to the double branch, while
				// 2.0 passes and becomes Integer 2.
				bigDec.toBigIntegerExact();
				try {
					return bigDec.intValueExact();
				} catch (ArithmeticException e) {
				}
				// Whole values outside int range, such as 3000000000, end here as a Long.
				return bigDec.longValue();
			} catch (ArithmeticException e) {
			}
			return bigDec.doubleValue();
        }
    }

    private Object handleArray(JsonArray json, JsonDeserializationContext context){
        Object[] array = new Object[json.size()];
        for(int i=0;i<array.length;i++)
            array[i] = context.deserialize(json.get(i), Object.class);
        return array;
    }

    private Object handleObject(JsonObject json, JsonDeserializationContext context){
        // LinkedHashMap keeps the keys in document order.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for(Map.Entry<String, JsonElement> entry : json.entrySet()){
            map.put(entry.getKey(), context.deserialize(entry.getValue(), Object.class));
        }
        return map;
    }
}
