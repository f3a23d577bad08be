package lav.watermeter.database.entry;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import d.c.c.d0.a;
import d.c.c.d0.c_2;

/**
 * All three periods are non-null. HourPeriod gets its own index in createIndexes.
 */
@DatabaseTable(tableName = "TimePeriod")
public class TimePeriod {
    @DatabaseField(columnName = "HourPeriod", canBeNull = false)
    @a
    @c_2("HourPeriod")
    public long hourPeriod;

    @DatabaseField(columnName = "DayPeriod", canBeNull = false)
    @a
    @c_2("DayPeriod")
    public long dayPeriod;
    @DatabaseField(columnName = "MonthPeriod", canBeNull = false)
    @a
    @c_2("MonthPeriod")
    public long monthPeriod;

    public TimePeriod(long hourPeriod, long dayPeriod, long monthPeriod) {
        this.hourPeriod = hourPeriod;
        this.dayPeriod = dayPeriod;
        this.monthPeriod = monthPeriod;
    }

    /**
     * ORMLite needs a no-arg constructor to build objects from query rows. All periods start at 0.
     */
    public TimePeriod() {
        this.hourPeriod = 0L;
        this.dayPeriod = 0L;
        this.monthPeriod = 0L;
    }

}
