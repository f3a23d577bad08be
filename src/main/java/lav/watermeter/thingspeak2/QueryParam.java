/*
 * Keys of the query parameters for the records request.
 */
package lav.watermeter.thingspeak2;

public enum QueryParam {
    START("start"),
    END("end"),
    RESULTS("results");

    public String value;

    QueryParam(String value) {
        this.value = value;
    }
}
