/*
 * Collects one report's content as strings: description lines, header column names and table rows,
 * each kept in insertion order. addDataRow keeps every row the same width, and each getter returns
 * its list as a new array.
 */
package allone.util.report.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportData implements Serializable{
    private ArrayList desList    = new ArrayList();
    private ArrayList headCols   = new ArrayList();
    private ArrayList dataRows   = new ArrayList();

    public ReportData() {
    }

    public void addDes(String des){
        desList.add(des);
    }
    public void addHeadCol(String col){
        headCols.add(col);
    }
    public void addDataRow(String[] cols){
        // Once a row exists, each new row must match the first row's length, and the header is no
        // longer consulted; the header is compared only while no row has been added, and a header
        // with no columns skips that check.
        if (dataRows.size()!=0) {
            String[] tempcol = (String[]) dataRows.get(0);
            if (cols.length != tempcol.length) {
                throw new RuntimeException(
                    "Row data added failed!"
                    + "The size is incorrect!"
                    + "Last size is " + tempcol.length
                    + ",current size is " + cols.length);
            }
        } else if (headCols.size() != 0 && cols.length != headCols.size()) {
            throw new RuntimeException(
                "Row data added failed!"
                + "The size is incorrect!"
                + "Table size is " + headCols.size()
                + ",current size is " + cols.length);
        }
        dataRows.add(cols);
    }
    public String []getDes(){
        return (String []) desList.toArray(new String[0]);
    }
    public String []getHeadCols(){
        return (String []) headCols.toArray(new String[0]);
    }
    public String [][]getRowCols(){
        return (String [][]) dataRows.toArray(new String[0][]);
    }
    /**
     * Counts lines to show: with 2 descriptions, a header and 8 rows this gives 2+1+5=8; with no
     * header, rows are not counted at all.
     */
    public int getMinShowNum(){
        if(headCols.size()==0){
            return desList.size();
        }else{
            /// 1 is the head line
            /// 5 means 5 rows of the table.
            return (desList.size()+1+Math.min(5,dataRows.size()));
        }
    }
}
