/*
 * ORMLite and Gson entity for one TimePeriod row of three non-null long values: hour, day and
 * month period.
 */
package lav.watermeter.database.entry;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "TimePeriod")
public class TimePeriod {
    /**
     * DatabaseHelper.createIndexes adds an index on this column.
     */
    @DatabaseField(columnName = "HourPeriod", canBeNull = false)
    @Expose
    @SerializedName("HourPeriod")
    public long hourPeriod;

    @DatabaseField(columnName = "DayPeriod", canBeNull = false)
    @Expose
    @SerializedName("DayPeriod")
    public long dayPeriod;
    @DatabaseField(columnName = "MonthPeriod", canBeNull = false)
    @Expose
    @SerializedName("MonthPeriod")
    public long monthPeriod;

    public TimePeriod(long hourPeriod, long dayPeriod, long monthPeriod) {
        this.hourPeriod = hourPeriod;
        this.dayPeriod = dayPeriod;
        this.monthPeriod = monthPeriod;
    }

    /**
     * ORMLite needs a no-arg constructor to build rows read from the table; this one sets all
     * three periods to 0.
     */
    public TimePeriod() {
        this.hourPeriod = 0L;
        this.dayPeriod = 0L;
        this.monthPeriod = 0L;
    }

}
