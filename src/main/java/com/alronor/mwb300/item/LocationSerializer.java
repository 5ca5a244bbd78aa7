/*
 * Writes a Location as a JSON object with two properties, provider and accuracy, for
 * LocationDeserializer to read back. Latitude, longitude, time and the other fields are not
 * written.
 */
package com.alronor.mwb300.item;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LocationSerializer implements JsonSerializer<Location> {  
    @Override  
    public JsonElement serialize(Location src, Type typeOfSrc, JsonSerializationContext context) {  
        JsonObject loc = new JsonObject();  
        loc.addProperty("mProvider", src.getProvider());  
        loc.addProperty("mAccuracy", src.getAccuracy());  
        return loc;  
    }  
}
