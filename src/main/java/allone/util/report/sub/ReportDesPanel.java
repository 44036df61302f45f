/*
 * Stacks each description line as a centered label in a single-column grid, styled from the
 * ReportContext. The constructor stores the lines, jbInit builds the labels and styles the panel,
 * and getProferHeight gives SubReportPanel a height estimate for them.
 */
package allone.util.report.sub;

import allone.util.report.ReportContext;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ReportDesPanel  extends JPanel
{
    private ReportContext context;
    private String[] des;
    private GridLayout gridLayout1 = new GridLayout();
    public ReportDesPanel(String[] des, ReportContext context)
    {
        this.context = context;
        this.des = des;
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
        // The default GridLayout has zero columns, so setting the rows to the line count yields
        // one column with one label per row.
        gridLayout1.setRows(des.length);
        this.setLayout(gridLayout1);
        for(int i=0;i<des.length;i++)
        {
            JLabel label = new JLabel(des[i]);
            label.setBackground(context.colorCaptain.getBackgroundColor());
            label.setForeground(context.colorCaptain.getForegroundColor());
            label.setFont(context.fontCaptain.getDesFont());
            label.setHorizontalAlignment(SwingConstants.CENTER);
            this.add(label);
        }
        initFace();
    }

    int getProferHeight()
    {
        // Allows 15 pixels per line; three lines give 45.
        return des.length * 15;
    }

    private void initFace()
    {
        this.setBackground(context.colorCaptain.getBackgroundColor());
        this.setForeground(context.colorCaptain.getForegroundColor());
        this.setFont(context.fontCaptain.getDesFont());
    }

}
