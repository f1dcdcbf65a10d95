/*
 * Produces a begin/end date pair as text in Oracle's 'RRRR-MM-DD' format, either taken from the
 * caller or computed from the database clock. A caller sets the look-back range with setDateRange,
 * then calls processRequest, then reads the pair through getBgnDate and getEndDate. searchDay is
 * the state shared between these steps. getSearchDay and getNextDay each run a one-row query
 * against dual through a QueryObject obtained from ObjectFactory.
 */
package hana.fw.util;

import hana.fw.factory.ObjectFactory;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;
import hana.fw.sql.query.QueryObject;

/**
 * Date 관련 Operation을 수행한다.
 */
public class DateHelper {

    public DateHelper() {
    }

    /**
     * @param String    to
     * @param String    from
     */
    public void processRequest(String to, String from)
    {
        // Both bounds must be given to be used as they are; if either one is null, both come from
        // the database, so a single bound is dropped.
        if(from != null && to != null)
        {
            // Index 0 holds the begin date, so from goes first even though it is the second
            // parameter.
            searchDay[0] = from;
            searchDay[1] = to;
        }
        else
            searchDay = getSearchDay();
    }
    public String getDateRange()
    {
        return dateRange;
    }
    public void setDateRange(String dRange)
    {
        dateRange = dRange;
    }
    public String[] getSearchDay()
    {
        StringBuffer sql  = new StringBuffer();
        String[]     day = new String[2];
        RowSet rowset       = null;
        try
        {
            QueryObject  adapter    = (QueryObject)ObjectFactory.getInstance("QUERYOBJECT", true);

            // sysdate minus the bound number of days gives the begin date; with the default range
            // "0" both columns are today, and with "7" bgndate is seven days before enddate.
            sql.append(" SELECT to_char(sysdate - ?, 'RRRR-MM-DD') bgndate, to_char(sysdate, 'RRRR-MM-DD') enddate ");
            sql.append(" FROM dual ");

            adapter.addParameter(dateRange);
            adapter.setStatement(sql.toString());
            rowset = adapter.execute();
            // With no row, or on any exception, the returned array keeps two nulls, and getBgnDate
            // and getEndDate then return null.
            if(rowset != null && rowset.size() > 0)
            {
                day[0] = rowset.getRow(0).getString("bgndate");
                day[1] = rowset.getRow(0).getString("enddate");
            }
        }
        catch(Exception e)
        {
            Log.debug("DateHndr.getSearchDay() : SQLException");
            Log.debug("Message : " + e);
        }

        return day;
    }

    /**
     * 현재 날자의 다음 날자를 구한다.
     * @param       String nextDay
     * @return      String[]
     */
    public String[] getNextDay(String nextDay)
    {
        StringBuffer sql  = new StringBuffer();
        String[]     day = new String[2];
        RowSet rowset       = null;
        try
        {
            QueryObject  adapter    = (QueryObject)ObjectFactory.getInstance("QUERYOBJECT", true);

            // Counts forward instead of back: begin is today and end is today plus nextDay days,
            // so "1" gives today and tomorrow.
            sql.append(" SELECT to_char(sysdate, 'RRRR-MM-DD') bgndate, to_char(sysdate+?, 'RRRR-MM-DD') enddate ");
            sql.append(" FROM dual ");

            adapter.addParameter(nextDay);
            adapter.setStatement(sql.toString());
            rowset = adapter.execute();
            if(rowset != null && rowset.size() > 0)
            {
                day[0] = rowset.getRow(0).getString("bgndate");
                day[1] = rowset.getRow(0).getString("enddate");
            }
        }
        catch(Exception e)
        {
            Log.debug("DateHndr.getNextDay() : SQLException");
            Log.debug("Message : " + e);
        }

        return day;
    }
    public String getBgnDate(){
        return searchDay[0];
    }
    public String getEndDate(){
        return searchDay[1];
    }

    //**  DateHelper Information
    String[]     searchDay   = new String[2];
    /**
     * Number of days, as text, bound into getSearchDay's query; it affects only later
     * processRequest calls that fall back to the database.
     */
    String       dateRange   = "0";
}
