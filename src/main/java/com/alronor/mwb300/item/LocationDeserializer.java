/*
 * Rebuilds a Location from the JSON object that LocationSerializer writes. Only the provider and
 * accuracy are restored, so coordinates and every other field come back at the Location defaults.
 * The key names must match the serializer's.
 */
package com.alronor.mwb300.item;

import android.location.Location;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LocationDeserializer implements JsonDeserializer<Location> {  
    @Override  
    public Location deserialize(JsonElement json, Type typeOfT,  
                                JsonDeserializationContext context)  
            throws JsonParseException {  
        // Arrays, primitives and JSON null are rejected here with IllegalStateException, not
        // JsonParseException.
        if (!json.isJsonObject()) {  
            throw new IllegalStateException("Not a JSON Object: " + json);  
        }  
        JsonObject jobject = (JsonObject) json;  
        // A missing key makes get return null, and the chained getAs call then throws.
        Location loc = new Location(jobject.get("mProvider").getAsString());  
        float accuracy = jobject.get("mAccuracy").getAsFloat();
        loc.setAccuracy(accuracy);
        return loc;  
    }  
}
