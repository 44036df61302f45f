/*
 * Lays out one sub-report from a ReportData as an optional description panel above an optional
 * scrolling table. Each part is built only when its array is non-null and non-empty, then jbInit
 * places the parts that exist in a BorderLayout. getPreferHeight and isInFixedSize derive sizing
 * hints from those parts and the data's minimum shown row count.
 */
package allone.util.report.sub;

import allone.util.report.ReportContext;
import allone.util.report.data.ReportData;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SubReportPanel extends JPanel
{
    private ReportContext context;
    private ReportData reportData;
    private ReportDesPanel desPanel;
    private ReportDataTable dataTable;

    public SubReportPanel(ReportData data, ReportContext context)
    {
        this.context = context;
        reportData = data;
        String[] des = reportData.getDes();
        if(des!=null && des.length!=0)
            desPanel = new ReportDesPanel(des, context);
        else
            desPanel = null;
        String[] headCols = reportData.getHeadCols();
        if(headCols!=null && headCols.length!=0)
            dataTable = new ReportDataTable(headCols
                                            , reportData.getRowCols()
                                            , context);
        else
            dataTable = null;
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());
        // A description alone fills the centre; with a table it moves to the top and the table
        // takes the rest. With neither part the panel stays empty but coloured.
        if(desPanel!=null)
        {
            if(dataTable==null)
                this.add(desPanel, BorderLayout.CENTER);
            else
                this.add(desPanel, BorderLayout.NORTH);
        }
        if(dataTable!=null)
        {
            JScrollPane scpPane = new JScrollPane(dataTable);
            scpPane.getViewport().setBackground(context.colorCaptain.getBackgroundColor());
            this.add(scpPane, BorderLayout.CENTER);
        }
        this.setBackground(context.colorCaptain.getBackgroundColor());
    }

    public int getMinRowNum()
    {
        return reportData.getMinShowNum();
    }

    public boolean isInFixedSize()
    {
        // False only when a table exists and more than five rows must show: a minimum of 6 gives
        // false, 5 gives true.
        if((dataTable!=null) && (getMinRowNum()>5))
            return false;
        else
            return true;
    }

    public int getPreferHeight()
    {
        int height1 = (desPanel==null?0:desPanel.getProferHeight());
        // Two description lines and 4 rows of height 16 give 30 + 64 + 10 = 104.
        int height2 = (dataTable==null?0:(reportData.getMinShowNum()*dataTable.getRowHeight()+10));
        return height1+height2;
    }


}
