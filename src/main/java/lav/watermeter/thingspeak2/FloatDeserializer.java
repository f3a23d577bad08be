/*
 * Parses JSON values as Float, accepting a comma as the decimal separator.
 */
package lav.watermeter.thingspeak2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FloatDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return Float.parseFloat(json.getAsString().replace(',', '.'));
        } catch (NumberFormatException e) {
            // Unparseable text becomes 0 rather than failing the whole response.
            return 0f;
        }
    }
}
