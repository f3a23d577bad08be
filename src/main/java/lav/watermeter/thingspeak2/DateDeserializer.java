/*
 * Turns UTC date strings in JSON into epoch milliseconds using the pattern given to the
 * constructor; ThingspeakClient registers it for Long fields.
 */
package lav.watermeter.thingspeak2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer {
    public final DateFormat dateFormat;

    public DateDeserializer(String pattern) {
        dateFormat = new SimpleDateFormat(pattern, Locale.US);
        // The format reads the text as UTC whatever the device's zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // SimpleDateFormat is not thread-safe, so parsing is serialised on this instance; a
            // parse error is rethrown as JsonParseException.
            synchronized (this) {
                return dateFormat.parse(json.getAsString()).getTime();
            }
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
