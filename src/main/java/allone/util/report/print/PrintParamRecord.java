/*
 * Mutable, package-private record of print progress: which report, which part of it (description
 * first), the row within that part, the vertical position, a finished flag, the column widths and
 * the printable area's size.
 */
package allone.util.report.print;

class PrintParamRecord{
    int reportIndex=0;
    int printType=ReportPrinter.PRINTPART_DES;
    int rowIndex=0;
    int currentY=0;
    boolean isFinished=false;
    int []colWidths=null;

    int imageWidth;
    int imageHeight;

    /**
     * Copies every field; colWidths gets its own array, so the two records never share one.
     */
    public void copy(PrintParamRecord record){
        this.reportIndex=record.reportIndex;
        this.printType=record.printType;
        this.rowIndex=record.rowIndex;
        this.currentY=record.currentY;
        this.isFinished=record.isFinished;
        this.imageWidth=record.imageWidth;
        this.imageHeight=record.imageHeight;
        if(record.colWidths!=null){
            this.colWidths=new int[record.colWidths.length];
            System.arraycopy(record.colWidths,0,this.colWidths,0,record.colWidths.length);
        }else{
            this.colWidths=null;
        }
    }

    public String toString(){
        return ("report index="+this.reportIndex+",row index="+this.rowIndex+",current Y="+this.currentY);
    }
}
