package allone.util.report.print;

import allone.util.report.ReportContext;
import allone.util.report.data.ReportData;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.HashMap;

/**
 * Printable that lays out the reports one after another. For each report it prints the centred
 * description lines, then a header row, then the data rows in a ruled table. A part that does not
 * fit continues on the next page.
 */
public class ReportPrinter implements Printable {
    final static int PRINTPART_DES = 1;
    final static int PRINTPART_HEAD = 2;
    final static int PRINTPART_DATA = 3;


    /**
     * Results of the part printers. FINISHED means the part is complete. PAGECHANGE means the page
     * is full and the part resumes on the next page.
     */
    final static int RESULT_FINISHED = 2;
    final static int RESULT_PAGECHANGE = 3;

    private ReportContext context;
    /**
     * Start state for each page index. The printing system may call print for the same page more
     * than once, and each call must start from the same position.
     */
    private HashMap pageMap=new HashMap();


    PrintParamRecord record=new PrintParamRecord();

    ReportData []reportDataArray;
    public ReportPrinter(ReportData []reportDataArray,ReportContext context) {
        this.context=context;

        this.reportDataArray=reportDataArray;


    }

    public int print(Graphics graphics, PageFormat pf, int pageIndex)
        throws PrinterException {
        Integer pageI=new Integer(pageIndex);

        // A page seen before starts from a copy of its stored state, so the stored state stays as
        // it was. A new page stores a copy of the state left by the previous call, which is where
        // the previous page stopped.
        if(pageMap.containsKey(pageI)){
            this.record.copy((PrintParamRecord)pageMap.get(pageI));

        }else{
            //deep copy
            PrintParamRecord temprec=new PrintParamRecord();
            temprec.copy(this.record);
            pageMap.put(pageI,temprec);

        }

        // The usable area is 2 points narrower and 18 points shorter than the imageable area. The
        // 18 points leave room for the page number drawn at imageHeight.
        record.imageWidth=(int) pf.getImageableWidth()-2;
        record.imageHeight=(int) pf.getImageableHeight()-18;


        Graphics2D g2=(Graphics2D) graphics;

        // After this translate, (0,0) is the top-left corner of the imageable area.
        g2.translate(pf.getImageableX(),pf.getImageableY());

        if(!this.paintNextPage(g2,pf))
            return Printable.NO_SUCH_PAGE;

        //paint page number
        g2.setFont(this.context.fontCaptain.getPrintFootFont());
        this.drawMidleString(g2,"Page "+(1+pageIndex),0,record.imageHeight,record.imageWidth);



        return Printable.PAGE_EXISTS;
    }

    public boolean paintNextPage(Graphics2D g2,PageFormat pf)
        throws PrinterException {
        // The call that runs out of reports sets isFinished and still returns true, so only the
        // following call reports that there is no page.
        if(this.record.isFinished)
            return false;
        if(this.reportDataArray!=null){
            g2.setBackground(Color.white);
            g2.setColor(Color.black);
            //page number is at the bottom
            int result = 0;
            record.currentY=0;
            // Runs the parts in the order description, header, data for each report until one part
            // fills the page. Several short reports can share one page.
            do{
                if(record.reportIndex>=this.reportDataArray.length){
                    record.isFinished= true;
                    //last paint
                    return true;
                }
                ReportData reportData=this.reportDataArray[record.reportIndex];
                result=RESULT_PAGECHANGE;
                switch(record.printType){
                case ReportPrinter.PRINTPART_DES:
                    //result 3 means page change before finished
                    //2 means finished

                    result=printDes(g2,pf,reportData);

                    if(result==RESULT_FINISHED){
                        record.printType=ReportPrinter.PRINTPART_HEAD;
                        record.rowIndex=0;
                    }
                    break;
                case ReportPrinter.PRINTPART_HEAD:
                    result=printHead(g2,pf,reportData);

                    if(result==RESULT_FINISHED){
                        record.printType=ReportPrinter.PRINTPART_DATA;

                        record.rowIndex=0;

                    }
                    break;
                case ReportPrinter.PRINTPART_DATA:
                    result=printData(g2,pf,reportData);

                    if(result==RESULT_FINISHED){
                        record.printType=ReportPrinter.PRINTPART_DES;
                        record.rowIndex=0;

                        //go on next data
                        //sum one page data,ready to the next data.
                        record.reportIndex++;
                    }
                    break;
                default:
                    // An unknown part value restarts the report at its description.
                    record.printType=ReportPrinter.PRINTPART_DES;
                    record.rowIndex=0;
                    break;

                }
            }while(result!=RESULT_PAGECHANGE);
            record.currentY=0;

            return true;

        }else{
            return false;
        }

    }

    /**
     * Prints description lines from rowIndex on, each centred over the full imageable width. The
     * fit check comes after drawing, so the next page resumes after the line that reached the
     * bottom. After the last line, currentY moves down 1 as a gap.
     */
    private int printDes(Graphics2D g2,PageFormat pf,ReportData reportData){
        g2.setFont(this.context.fontCaptain.getPrintDesFont());
        String []des=reportData.getDes();
        String text=null;
        do{
            if(record.rowIndex>=des.length)
                //no more
                break;
            text=des[record.rowIndex];
            record.rowIndex++;
            record.currentY+=this.drawMidleString(g2,text,0,record.currentY,(int)pf.getImageableWidth());
            if(record.currentY >= record.imageHeight){
                //页面已经满了，要换页啦
                return ReportPrinter.RESULT_PAGECHANGE;
            }
        }while(true);
        record.currentY++;
        return ReportPrinter.RESULT_FINISHED;

    }

    private int printHead(Graphics2D g2,PageFormat pf,ReportData reportData){
        g2.setFont(this.context.fontCaptain.getPrintHeadFont());
        String []head=reportData.getHeadCols();
        if(head==null||head.length==0){
            //no data
            this.record.rowIndex=0;
            return ReportPrinter.RESULT_FINISHED;
        }
        String [][]data=reportData.getRowCols();
        //1. ready the width
        this.record.colWidths=new int[head.length];
        for(int i=0;i<head.length;i++){
            this.record.colWidths[i]=head[i].length();

            if(data.length>0){
                for(int j=0;j<data.length;j++){
                    this.record.colWidths[i]=Math.max(this.record.colWidths[i],data[j][i].length()+10);
                }
            }
        }
        //total width
        int totleStringWidth=(int) pf.getImageableWidth()-head.length-1;
        //get the total width
        int tlsum=0;
        for(int i=0;i<this.record.colWidths.length;i++){
            tlsum+=this.record.colWidths[i];
        }
        //calculater the width by total/width
        int usedwidth=0;
        // Scales the counts to points. For example, counts 13 and 7 over 499 points give 324 and
        // 174, which leaves 1 for the loop below.
        for(int i=0;i<this.record.colWidths.length;i++){
            this.record.colWidths[i]=(int)((double)totleStringWidth*this.record.colWidths[i]/tlsum);
            usedwidth+=this.record.colWidths[i];
        }
        //spread the rounding remainder over the first columns
        int i=0;
        int unusedwidth=totleStringWidth-usedwidth;
        // Each share was truncated by less than 1, so the remainder is smaller than the column
        // count and no column gets more than one extra point.
        while(i<this.record.colWidths.length&&unusedwidth>0){
            this.record.colWidths[i]++;
            i++;
            unusedwidth--;
        };
        int headHeight=0;
        // Measures only (toDraw is false), to find the tallest header cell before anything is
        // painted.
        for(i=0;i<head.length;i++){
            headHeight=Math.max(headHeight,this.drawString(g2,head[i],0,this.record.currentY,this.record.colWidths[i],false));
        }

        // When the header does not fit below currentY, nothing is drawn and the header is tried
        // again at the top of the next page. At the top of a page it is drawn whatever its height.
        if(this.record.currentY>0&&headHeight>record.imageHeight-this.record.currentY)
            //head still not finished,and then turn to the next page
            return ReportPrinter.RESULT_PAGECHANGE;
        g2.setColor(new Color(200,200,200));
        g2.fill3DRect(0,this.record.currentY,(int)pf.getImageableWidth(),headHeight+1,true);
        g2.setColor(Color.black);

        //draw the line
        g2.drawLine(0,this.record.currentY,
                (int)pf.getImageableWidth(),this.record.currentY);
        this.record.currentY++;
        // Cell text starts one point right of each vertical line. The left line is at x=1, and
        // each column adds its width plus 1.
        int currentX=1;
        for(i=0;i<head.length;i++){
            //+1 because the first line
            currentX++;
            this.drawString(g2,head[i],currentX,this.record.currentY,this.record.colWidths[i],true);
            //jump to the next postion
            currentX+=this.record.colWidths[i];
        }
        currentX=1;
        g2.drawLine(currentX,this.record.currentY,
                currentX,this.record.currentY+headHeight);
        for(i=0;i<head.length;i++){
            //+ 1 because the line
            currentX++;
            currentX+=this.record.colWidths[i]+0;
            g2.drawLine(currentX,this.record.currentY,
                        currentX,this.record.currentY+headHeight);

        }

        //end head
        this.record.currentY+=headHeight;
        g2.drawLine(0,this.record.currentY,
                (int)pf.getImageableWidth(),this.record.currentY);
        //data index reset
        this.record.rowIndex=0;
        return ReportPrinter.RESULT_FINISHED;
    }

    private int printData(Graphics2D g2,PageFormat pf,ReportData reportData){
        g2.setFont(this.context.fontCaptain.getPrintFont());
        String [][]data=reportData.getRowCols();
        // Without a header there are no column widths, and the report window shows no table
        // either.
        if(data.length==0||reportData.getHeadCols().length==0)
            //no data
            return ReportPrinter.RESULT_FINISHED;
        //start paint
        for(;this.record.rowIndex<data.length;this.record.rowIndex++){
            String []cols=data[this.record.rowIndex];
            // line height init
            int rowH=0;
            // Row height is measured without drawing, as for the header. A row taller than the
            // space left moves to the next page with nothing drawn, unless it is at the top of a
            // page.
            for(int i=0;i<cols.length;i++){
                int h=this.drawString(g2,cols[i],0,this.record.currentY,this.record.colWidths[i],false);
                rowH=Math.max(h,rowH);
            }
            if(this.record.currentY>0&&rowH>this.record.imageHeight-this.record.currentY){
                //the line is not finished

                return ReportPrinter.RESULT_PAGECHANGE;
            }
            //draw the line
            g2.drawLine(0,this.record.currentY,
                    (int)pf.getImageableWidth(),this.record.currentY);

            //next line is this.record.currentY
            this.record.currentY++;
            // Cell text starts one point right of each vertical line, as in the header.
            int currentX=1;
            //draw the col text
            for(int i=0;i<cols.length;i++){
                //padding left text
                currentX++;
                this.drawString(g2,cols[i],currentX,this.record.currentY,this.record.colWidths[i],true);
                //jump to the next col
                currentX+=this.record.colWidths[i];
            }
            currentX=1;
            //draw left line
            g2.drawLine(currentX,this.record.currentY,currentX,
                        this.record.currentY+rowH);
            for(int i=0;i<cols.length;i++){
                currentX++;
                //jump to col
                currentX+=this.record.colWidths[i];
                //draw right
                g2.drawLine(currentX,this.record.currentY,currentX,
                            this.record.currentY+rowH+0);
            }
            //end this line
            this.record.currentY+=rowH;
            //draw bottom line for this line
            g2.drawLine(0,this.record.currentY,
                    (int)pf.getImageableWidth(),this.record.currentY);

        }

        return ReportPrinter.RESULT_FINISHED;


    }
    /**
     * drawString
     *
     * @param g2 Graphics2D
     * @param text String
     * @param startX int
     * @param startY int
     * @param maxWidth int
     * @param toDraw boolean
     * @return int
     */
    private int drawString(Graphics2D g2,String text,int startX,int startY,int maxWidth,boolean toDraw) {
        // Returns the height used by the text wrapped to maxWidth: one font height per line plus
        // one descent. With toDraw false it only measures, so measuring and drawing give the same
        // height.
        FontMetrics fm = g2.getFontMetrics();
        // create a new buffer to containt the font string
        StringBuffer drawingBuffer = new StringBuffer();
        int totleWidth = fm.stringWidth(text);
        int height = 0;
        if (maxWidth >= totleWidth) {
            // if the max size can contain all the string,then draw it
            height += fm.getHeight();
            if (toDraw) {
                g2.drawString(text, startX, startY + height);
            }
            drawingBuffer.append(text);

            height += fm.getDescent();
            return height;
        } // end if

        // Splits at word boundaries. Whitespace pieces trim to empty and are skipped, and spacing
        // is added again below.
        String[] split = text.split("\\b");
        int posX = startX;
        height += fm.getHeight();
        for (int i = 0; i < split.length; i++) {
            String s = split[i].trim();
            if (s.length() == 0) {
                continue;
            }

            int widthLeft = maxWidth - (posX - startX);
            // add a space before the word at the line start
            // or after a char up to 'Z'
            if (posX != startX) {
                // The comparison is on char code, and digits, capitals and most ASCII punctuation
                // are at or below 'Z'.
                if (drawingBuffer.charAt(drawingBuffer.length() - 1) <='Z') {
                    s = " " + s;
                }
            } else {
                s = " " + s;
            }

            int sw = fm.stringWidth(s);
            // if the word is wider than the space left,
            // move it to the next line or split it
            if (sw > widthLeft) {
                // A word that does not fit after other text starts a new line and is tried again
                // there. The i-- repeats the same piece.
                if (posX != startX) {
                    height += fm.getHeight();
                    posX = startX;
                    // handle the same word again on the new line
                    i--;
                    continue;
                } else {
                    // A word too wide even for an empty line is cut before the first character
                    // that overflows, but after the leading space and one character, so every
                    // line takes some of the word. The rest replaces split[i] and is handled next,
                    // on a new line because posX has moved.
                    StringBuffer subbuffer = new StringBuffer();
                    for (int subindex = 0; subindex < s.length(); subindex++) {
                        subbuffer.append(s.charAt(subindex));
                        if (subindex > 1 && fm.stringWidth(subbuffer.toString()) > widthLeft) {
                            split[i] = s.substring(subindex);
                            s = s.substring(0, subindex);
                            i--;
                            break;
                        }
                    }
                }
            }

            if (toDraw)
            {
                g2.drawString(s, posX, startY + height);
            }

            posX += sw;
            drawingBuffer.append(s);
        }
        height += fm.getDescent();
        return height;
    }

    /**
     * Draws the text centred in totleWidth from startX, with the baseline one font height below
     * startY. It returns the height plus descent, like drawString. For example, a width of 500 and
     * a text width of 100 give x = 200.
     */
    private int drawMidleString(Graphics2D g2,String text,int startX,int startY,int totleWidth) {
        FontMetrics fm = g2.getFontMetrics();
        int height=fm.getHeight();
        int strWidth=fm.stringWidth(text);
        double startPx=(totleWidth-strWidth)/2.0+startX;
        g2.drawString(text,(int)startPx,startY +height);
        height += fm.getDescent();
        return height;

    }
}
