/*
 * Helpers for report charts and date axes: the largest int in a RowSet column, four y-axis labels
 * scaled from it, and lists of month or year keys between two yyyyMMdd strings.
 */
package hana.fw.util;

import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.util.ArrayList;
import java.util.List;

public class ReportUtil {

  public static int getMax(RowSet rowset, int idx){
    // Starting at 0 means an empty RowSet or all-negative values yield 0.
    int max = 0;
    for(int i=0;i<rowset.size();i++){
      Row row = rowset.getRow(i);
      if(max < row.getInt(idx))max = row.getInt(idx);
    }
    return max;
  }


  public static List getY(int max){
    List list = new ArrayList();
    list.add(String.valueOf(max));
    // Rounded with Math.round, so max 10 gives 10, 8, 5, 3, since 7.5 and 2.5 round up.
    list.add(String.valueOf(Math.round(max * 0.75)));
    list.add(String.valueOf(Math.round(max * 0.50)));
    list.add(String.valueOf(Math.round(max * 0.25)));

    return list;
  }

  public static List getMonthRange(String startDate, String endDate){
    List list = new ArrayList();

    try {
      //역시나 validation!!
      if(startDate == null || startDate.length() != 8) return null;
      if(endDate == null || endDate.length() != 8) return null;

      int startYear = Integer.parseInt(StringManager.substring(startDate, 0,4));
      int endYear = Integer.parseInt(StringManager.substring(endDate, 0,4));

      int startMonth = Integer.parseInt(StringManager.substring(startDate, 4,6));
      int endMonth = Integer.parseInt(StringManager.substring(endDate, 4,6));

      //같은년도면 startMonth부터 endMonth 까지
      if(startYear == endYear){
        for(int i=startMonth;i<=endMonth;i++){
          // Month numbers are left-filled with '0' to width 2; a start month after the end month
          // in one year yields an empty list.
          list.add(startYear + StringManager.fillLeftString(i+"",'0',2));
        }

      }else{
        //다른년도면 1년씩증가한다. 시작년도는 startMonth부터 12월, 중간년도는 1월부터 12월, 마지막년도는 1월부터 endMonth 까지
        for(int i=startYear;i<=endYear;i++){

          // Starting in month 11 of year Y and ending in month 2 of Y+1 gives Y11, Y12, (Y+1)01,
          // (Y+1)02; any years in between contribute all twelve months.
          if(i == startYear){
            for(int j=startMonth;j<=12;j++){
              list.add(i + StringManager.fillLeftString(j+"",'0',2));
            }
          }else if(i == endYear){
            for(int j=1;j <= endMonth;j++){
              list.add(i + StringManager.fillLeftString(j+"",'0',2));
            }

          }else{
            for(int j=1;j <= 12;j++){
              list.add(i + StringManager.fillLeftString(j+"",'0',2));
            }
          }
        }
      }

    } catch (Exception e) {

      // The error is logged and the list built so far is returned rather than null.
      Log.error(" ReportUtil.getMonthRange Exception : " +  e);

    }

    return list;
  }

  public static List getYearRange(String startDate, String endDate){
    List list = new ArrayList();

    try {
      //역시나 validation!!
      if(startDate == null || startDate.length() != 8) return null;
      if(endDate == null || endDate.length() != 8) return null;

      int startYear = Integer.parseInt(StringManager.substring(startDate, 0,4));
      int endYear = Integer.parseInt(StringManager.substring(endDate, 0,4));

      //같은년도면 해당 년도만 추가
      if(startYear == endYear){
        list.add(startYear+"");
        return list;
      }

      //다른년도면 1년씩증가해서 + list에 추가한다.
      for(int i=startYear;i<=endYear;i++){
        // A start year after the end year adds nothing, so an empty list is returned.
        list.add(i+"");
      }

    } catch (Exception e) {
      Log.error(" ReportUtil.getMonthRange Exception : " +  e);
    }

    return list;
  }

}
