package app.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import lav.watermeter.database.entry.TimePeriod;

public class TimePeriodDao extends BaseDaoImpl<TimePeriod, Void>  {
    public TimePeriodDao(ConnectionSource connectionSource, Class<TimePeriod> aClass) throws SQLException
    {
        super(connectionSource, aClass);
    }

    /**
     * Use the query builder to find the maximum hour period in the table (0 if there is none).
     */
    public long getLastReportTime() throws SQLException
    {
        String[] firstResult = queryBuilder().selectRaw("MAX(HourPeriod)").queryRawFirst();
        // MAX over an empty table returns a single null column, which maps to 0. A non-numeric
        // value would throw NumberFormatException.
        return firstResult != null && firstResult.length > 0 && firstResult[0] != null ? Long.parseLong(firstResult[0]) : 0;
    }
}
