/*
 * Rewrites column values of a DataSet in place for display, following a SpecialColumn: code
 * columns get the name BufferedBMTableUtils looks up, date columns are reformatted through
 * DateUtils, and birth columns are replaced by an age. translate chains the three passes, each one
 * reading the result of the one before. A pass acts only when the dataset has rows and its column
 * collection is non-empty. It then unlocks the StorageDataSet, rewrites every row of each listed
 * column, sets the dataset read-only and leaves the cursor on the first row.
 */
package com.quatedex.commons.display;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.StorageDataSet;
import com.quatedex.commons.sys.BufferedBMTableUtils;
import com.quatedex.commons.util.DateUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 目的是将DataSet翻译
 */
public class DataSetTranslate {
    public DataSetTranslate() {
    }

    /**
     * A column listed for more than one pass is translated again by the later pass, which reads
     * the earlier pass's output.
     */
    public static DataSet translate(DataSet ds, SpecialColumn specialColumn){
        DataSet resultds = translateBmColumns(ds,specialColumn);
        resultds = translateDateColumns(resultds,specialColumn);
        resultds = translateBirthColumns(resultds,specialColumn);
        return resultds;
    }

    private static DataSet translateBmColumns(DataSet ds, SpecialColumn specialColumn){
        Map bmColumnMap = specialColumn.getBmColumnMap();
        // With no rows or no code columns, the dataset is returned untouched and its read-only
        // state is left as it was.
        if (ds.getRowCount() > 0 && bmColumnMap.size()>0) {
            Iterator iter = bmColumnMap.keySet().iterator();
            // The cast throws ClassCastException for any DataSet that is not a StorageDataSet.
            StorageDataSet sds = (StorageDataSet) ds;
            sds.setReadOnly(false);
            while(iter.hasNext()){
                String item = (String)iter.next();
                String bmTableAlias = (String)bmColumnMap.get(item);
                // The cursor is reset for each column because the previous do-while loop ran it
                // past the last row.
                sds.first();
                // The column is widened to precision 100 before the name strings are written into
                // it.
                sds.getColumn(item).setPrecision(100);
                sds.getColumn(item).setRowId(true);
                // Because getRowCount() is above 0, the first row exists and the body runs at
                // least once; next() returns false after the last row.
                do {
                    String bmBH = sds.format(item);
                    // A null value becomes an empty key and surrounding spaces are trimmed, so "
                    // 01 " is looked up as "01".
                    bmBH = bmBH == null ? "" : bmBH.trim();
                    String bmMC = BufferedBMTableUtils.getMC(bmTableAlias, bmBH);
                    // A code with no matching name is stored as an empty string, so the original
                    // code is overwritten.
                    bmMC = bmMC == null ? "" : bmMC;
                    sds.setString(item, bmMC);
                }while (sds.next());
            }
            // The dataset ends read-only whatever its state was before this pass.
            sds.setReadOnly(true);
            sds.first();
            return sds;
        }
        return ds;
    }

    private static DataSet translateDateColumns(DataSet ds, SpecialColumn specialColumn){
        Set dtColumnSet = specialColumn.getDtColumnSet();
        if (ds.getRowCount() > 0 && dtColumnSet.size()>0) {
            Iterator iter = dtColumnSet.iterator();
            StorageDataSet sds = (StorageDataSet) ds;
            sds.setReadOnly(false);
            while(iter.hasNext()){
                String item = (String)iter.next();
                sds.first();
                sds.getColumn(item).setPrecision(100);
                sds.getColumn(item).setRowId(true);
                do {
                    // TIMESTAMP columns go through the timestamp's own text and toStoreStr, while
                    // other column types pass their formatted text straight to toDisplayStr.
                    if(sds.getColumn(item).getSqlType() == java.sql.Types.TIMESTAMP){
                        String dateStr = "" + sds.getTimestamp(item);
                        // A null timestamp, read as the epoch, is shown as empty.
                        if(sds.getTimestamp(item).getTime() == 0){
                            dateStr = "";
                        }else{
                            dateStr = DateUtils.toStoreStr(dateStr);
                        }
                        sds.setString(item, DateUtils.toDisplayStr(dateStr, specialColumn.getDateFormatType()));
                    } else {
                        sds.setString(item, DateUtils.toDisplayStr(sds.format(item), specialColumn.getDateFormatType()));
                    }
                }while (sds.next());
            }
            sds.setReadOnly(true);
            sds.first();
            return sds;
        }
        return ds;
    }

    private static DataSet translateBirthColumns(DataSet ds, SpecialColumn specialColumn){
        Set birthColumnSet = specialColumn.getBirthColumnSet();
        if (ds.getRowCount() > 0 && birthColumnSet.size()>0) {
            Iterator iter = birthColumnSet.iterator();
            StorageDataSet sds = (StorageDataSet) ds;
            sds.setReadOnly(false);
            while(iter.hasNext()){
                String item = (String)iter.next();
                sds.first();
                sds.getColumn(item).setPrecision(100);
                sds.getColumn(item).setRowId(true);
                do {
                    // Each value is replaced by whatever birthdayToAge returns for the column's
                    // formatted text.
                    sds.setString(item, DateUtils.birthdayToAge(sds.format(item)));
                }while (sds.next());
            }
            sds.setReadOnly(true);
            sds.first();
            return sds;
        }
        return ds;
    }
}
