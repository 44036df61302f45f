/*
 * Shows a report's rows as a read-only Swing table coloured and fonted from the shared
 * ReportContext. The constructor loads header names and row arrays into the model, installs it,
 * then styles the table and its header.
 */
package allone.util.report.sub;

import allone.util.report.ReportContext;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ReportDataTable extends JTable
{
    private ReportContext context;
    /**
     * Returning false for every cell keeps the table display-only.
     */
    private DefaultTableModel model = new DefaultTableModel()
    {
        public boolean isCellEditable(int r, int c)
        {
            return false;
        }
    };

    public ReportDataTable(String[] colName, String[][] data, ReportContext context)
    {
        this.context = context;
        model.setDataVector(data, colName);
        this.setModel(model);
        initFace();
    }

    private void initFace()
    {
        // Columns keep their widths instead of shrinking to fit, so a wide table scrolls sideways
        // inside its scroll pane.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setBackground(context.colorCaptain.getBackgroundColor());
        this.setForeground(context.colorCaptain.getForegroundColor());
        this.getTableHeader().setBackground(context.colorCaptain.getHeadBackgroundColor());
        this.getTableHeader().setForeground(context.colorCaptain.getHeadForegroundColor());
        this.setGridColor(context.colorCaptain.getLineColor());
        this.setFont(context.fontCaptain.getFont());
        this.getTableHeader().setFont(context.fontCaptain.getHeadFont());
    }

}
