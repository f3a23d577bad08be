package lav.watermeter.thingspeak2;

import d.c.c.o;
import d.c.c.p;
import d.c.c.q;
import d.c.c.u;

import java.lang.reflect.Type;

public class FloatDeserializer implements p {
    @Override
    public Object a(q json, Type typeOfT, o context) throws u {
        try {
            // Accepts a comma as the decimal separator, so "3,5" reads as 3.5. Text that still
            // fails to parse yields 0.
            return Float.parseFloat(json.g().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
