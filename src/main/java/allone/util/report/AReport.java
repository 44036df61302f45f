/*
 * Shows a list of ReportData sections as one stacked Swing panel and prints them. setReport wraps
 * each section in a SubReportPanel that shares this object's ReportContext, then reInitFace lays
 * the panels out one per row in an AGridLayout. Row sizes come from each panel's minimum row count
 * or its fixed height. Replacing the data and printing both synchronize on reportDataLock, so a
 * print job never sees the report swapped halfway. main builds sample data and a frame whose menu
 * prints the report or loads it from an XML file.
 */
package allone.util.report;

import allone.util.report.data.ReportData;
import allone.util.report.data.ReportDataXmlParser;
import allone.util.report.layout.AGridLayout;
import allone.util.report.print.PrintPrepareDlg;
import allone.util.report.print.ReportPrinter;
import allone.util.report.sub.SubReportPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class AReport {

	private ReportContext context;
	/**
	 * Guards reportDataArray and reportSubList; both setReport overloads and the print thread hold
	 * it.
	 */
	private Object reportDataLock;
	/**
	 * One SubReportPanel per ReportData, in array order; rebuilt from scratch on every setReport.
	 */
	private ArrayList reportSubList;
	private ReportData[] reportDataArray;
	private JPanel reportPanel;

	public AReport() {
		context = new ReportContext();
		reportDataLock = new Object();
		reportSubList = new ArrayList();
		reportPanel = new JPanel();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parsing runs inside the lock; the nested setReport call takes the same monitor again, which
	 * Java allows because monitors are reentrant.
	 */
	public void setReport(String xml) {
		synchronized (reportDataLock) {
			ReportDataXmlParser parse = new ReportDataXmlParser();
			setReport(parse.parse(xml));
		}
	}

	/**
	 * Old panels are always removed first. With null, the panel stays empty and reportDataArray
	 * stays null. An empty array still runs reInitFace, which yields the layout "x" with no panels
	 * added.
	 */
	public void setReport(ReportData[] datas) {
		synchronized (reportDataLock) {
			clearReport();
			reportDataArray = datas;
			if (datas != null) {
				for (int i = 0; i < datas.length; i++) {
					reportSubList.add(new SubReportPanel(datas[i], context));
				}
				reInitFace();
			}
		}
	}

	private void clearReport() {
		reportPanel.removeAll();
		reportPanel.revalidate();
		reportPanel.repaint();
		reportSubList.clear();
		reportSubList = new ArrayList();
		reportDataArray = null;
	}

	/**
	 * Rebuilds the layout from reportSubList; setReport must fill the list before calling it.
	 */
	private void reInitFace() {

		getReportPanel().setBackground(context.colorCaptain.getBackgroundColor());

		/** 计算每一个面板所占的行数 */
		int[] rownums = new int[reportSubList.size()];
		int totlerows = 0;
		for (int i = 0; i < reportSubList.size(); i++) {
			SubReportPanel srp = (SubReportPanel) reportSubList.get(i);
			rownums[i] = srp.getMinRowNum();
			totlerows += rownums[i];
		}

		/** 设置Layout */
		String rows = "";
		// Every row but the last gets a weight, and the last row takes "x". Example: three
		// flexible panels with minimum rows 2, 3 and 5 (10 in all) give "0.2,0.3,x". A fixed-size
		// panel contributes its preferred height instead of a fraction. With zero or one panel the
		// spec is just "x".
		if (rownums.length > 1) {
			for (int i = 0; i < rownums.length - 1; i++) {
				if (i != 0) {
					rows += ",";
				}
				SubReportPanel srp = (SubReportPanel) reportSubList.get(i);
				if (srp.isInFixedSize()) {
					rows += srp.getPreferHeight();
				} else {
					// The cast to double makes this real division; integer division would give 0
					// for every row.
					rows += (double) rownums[i] / totlerows;
				}
			}
			rows += ",x";
		} else {
			rows = "x";
		}
		AGridLayout al = new AGridLayout(rows, "*", 3, 3);
		reportPanel.setLayout(al);

		/** 设置面板 */
		for (int i = 0; i < reportSubList.size(); i++) {
			SubReportPanel srp = (SubReportPanel) reportSubList.get(i);
			// "(i,0)" places panel i in row i of the single column.
			reportPanel.add(srp, "(" + i + ",0)");
		}

		// Layout and revalidate run only after all panels are added, so the grid sees the full
		// set.
		reportPanel.doLayout();
		reportPanel.revalidate();
	}

	private void jbInit() throws Exception {
		getReportPanel().setBackground(context.colorCaptain.getBackgroundColor());
	}

	public JPanel getReportPanel() {
		return reportPanel;
	}

	public ReportData[] getReportDataArray() {
		return reportDataArray;
	}

	public ReportContext getContext() {
		return context;
	}

	/** 打印 */
	public void print() {
		// Nothing is printed when there is no data. This check runs before the lock is taken.
		if (reportDataArray == null || reportDataArray.length == 0) {
			return;
		}

		// Printing runs on its own thread, so the caller, here a menu action on the event thread,
		// returns at once. The thread holds the lock for the whole dialog and job.
		class PrintThread implements Runnable {
			public void run() {
				synchronized (reportDataLock) {
					runprint();
				}
			}
		}
		new Thread(new PrintThread()).start();
	}

	/** 执行打印程序 */
	private void runprint() {
		// Progress dialog moved through init, then print phases, and disposed on every path below.
		PrintPrepareDlg printDlg = new PrintPrepareDlg(getReportPanel());
		printDlg.startInit();
		ReportPrinter rp = new ReportPrinter(reportDataArray, context);
		// The dialog offers the services that print the job's Printable, with the first as default.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);

		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		DocAttributeSet das = new HashDocAttributeSet();
		// If no service can print a Printable, no print dialog is shown and the progress dialog is
		// only disposed.
		if (services.length > 0) {
			printDlg.endInit();
			// ServiceUI returns null when the user cancels. The user's choices are written into
			// attributes, which are then passed to the job.
			PrintService service = ServiceUI.printDialog(null, 150, 150, services, services[0], flavor, attributes);
			printDlg.startPrint();
			if (service == null) {
				printDlg.endPrint();
				printDlg.dispose();
				return;
			}
			DocPrintJob job = service.createPrintJob();
			// The PRINTABLE flavor requires the data to be a java.awt.print.Printable, so the
			// ReportPrinter is what renders the pages.
			Doc doc = new SimpleDoc(rp, flavor, das);
			try {
				job.print(doc, attributes);
			} catch (PrintException pe) {
				pe.printStackTrace();
			}
			printDlg.endPrint();
		}
		printDlg.dispose();
	}

	public boolean hasReportData() {
		if (reportDataArray == null || reportDataArray.length <= 0) {
			return false;
		}
		return true;
		
	}
	/**
	 * Demo with three sections: a description-only block, a one-row account table and a multi-row
	 * trade table.
	 */
	public static void main(String[] args) {

		ArrayList list = new ArrayList();
		ReportData data = new ReportData();
		data.addDes("Report Test");
		data.addDes("2007-5-11 4:00 -----  2007-05-12 4:00");
		data.addDes("报表测试");
		list.add(data);

		data = new ReportData();
		data.addDes("Account report");
		data.addHeadCol("起始金额");
		data.addHeadCol("Deposit");
		data.addHeadCol("Withdrawal");
		data.addHeadCol("Adjust");
		data.addHeadCol("Charges");
		data.addHeadCol("IBComm");
		data.addHeadCol("ATComm");
		data.addHeadCol("TradeP+/L-");
		data.addHeadCol("CurrentBalance");
		data.addHeadCol("BalanceValue");
		data.addHeadCol("TotalRevalue");
		data.addHeadCol("Equity");
		data.addHeadCol("RequiredMargin");
		data.addHeadCol("UsedMargin");
		data.addHeadCol("UsableMargin");
		data.addDataRow(new String[] { "49.42", "2525.80", "0.00", "0.00", "0.00", "0.00", "0.00", "2881.52","5456.74", "5456.74", "-282.84", "5173.90", 
				"500.00", "500.00", "4673.90" });

		list.add(data);

		data = new ReportData();
		data.addDes("Settled Trades");
		data.addHeadCol("Ticket#(S#)");
		data.addHeadCol("Currency");
		data.addHeadCol("Buy/Sell");
		data.addHeadCol("Units");
		data.addHeadCol("Open");
		data.addHeadCol("Close");
		data.addHeadCol("ConvP/L");
		data.addHeadCol("ConvCur");
		data.addHeadCol("ConvRate");
		data.addHeadCol("Comm");
		data.addHeadCol("Rollover");
		data.addHeadCol("P/L");
		data.addHeadCol("Open Date");
		data.addHeadCol("Close Date");
		data.addHeadCol("Reason");
		data.addDataRow(new String[] { "T90098252(0)", "欧元日元", "Sell", "1.0", "158.82", "158.72", "10000.00","JPY", "121.24", "0.00", "-15.00", "67.48", "2007-02-2200:01:36", "2007-02-2216:44:37", "Asking" });
		data.addDataRow(new String[] { "T90098532(0)", "EURJPY", "Sell", "1.0", "158.93", "159.48", "-55000.00","JPY", "121.38", "0.00", "0.00", "-453.12", "2007-02-2223:03:49", "2007-02-2302:18:54", "Margin" });
		data.addDataRow(new String[] { "T90098793(0)", "EURJPY", "Sell", "0.5", "159.53", "159.48", "2500.00","JPY", "121.57", "0.00", "0.00", "20.56", "2007-02-2312:00:46", "2007-02-2312:41:37", "Asking" });
		data.addDataRow(new String[] { "T90098795(0)", "EURJPY", "Sell", "0.7", "159.46", "159.38", "5600.00","JPY", "121.44", "0.00", "0.00", "46.11", "2007-02-2312:42:25", "2007-02-2314:51:45","Asking" });
		data.addDataRow(new String[] { "T90098800(0)", "EURJPY", "Buy", "0.3", "159.38", "159.39", "300.00","JPY", "121.50", "0.00", "0.00", "2.47", "2007-02-2314:51:45", "2007-02-2314:55:26","Asking" });
		data.addDataRow(new String[] { "T90098801(0)", "GBPJPY", "Sell", "0.5", "237.64", "237.52", "6000.00", "JPY", "121.56", "0.00", "0.00", "49.36", "2007-02-2314:58:54", "2007-02-2318:32:29", "Asking" });
		data.addDataRow(new String[] { "T90098994(0)", "EURJPY", "Sell", "0.8", "159.20", "159.54", "-27200.00", "JPY", "121.14", "0.00", "0.00", "-224.53", "2007-02-2319:00:00", "2007-02-2400:06:51","Margin" });
		data.addDataRow(new String[] { "T90099002(0)", "GBPJPY", "Sell", "0.1", "237.64", "237.49", "1500.00", "JPY", "120.90", "0.00", "-2.30", "0.11", "2007-02-2400:13:12", "2007-02-2609:33:21","Asking" });
		data.addDataRow(new String[] { "T90099004(0)", "GBPJPY", "Sell", "0.1", "237.70", "237.48", "2200.00", "JPY", "120.90", "0.00", "-2.30", "5.90", "2007-02-2401:18:25", "2007-02-2609:34:14","Asking" });
		data.addDataRow(new String[] { "T90099889(0)", "EURJPY", "Sell", "0.2", "159.37", "158.75", "12400.00", "JPY", "120.68", "0.00", "0.00", "102.75", "2007-02-2609:34:52", "2007-02-2621:01:52", "Asking" });
		data.addDataRow(new String[] { "T90100225(0)", "哈哈", "Sell", "0.2", "158.65", "158.28", "7400.00", "JPY", "120.20", "0.00", "-1.00", "0.56", "2007-02-2623:10:09", "2007-02-2715:59:01", "Asking" });
		// The totals line is added as an ordinary data row with blank cells.
		data.addDataRow(new String[] { "TOTAL", "172", "", "152.9", "", "", "", "", "0.00", "-945.70", "2881.56", "", "", "", "" });
		list.add(data);

		final AReport report = new AReport();
		report.setReport((ReportData[]) list.toArray(new ReportData[] {}));
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(report.getReportPanel(), BorderLayout.CENTER);
		JMenuBar mb = new JMenuBar();
		JMenu pm = new JMenu("Contral");
		mb.add(pm);
		
		
		pm.add(new JMenuItem(new AbstractAction("print") {
			public void actionPerformed(ActionEvent e) {
				report.print();
			}
		}));
		
		pm.add(new JMenuItem(new AbstractAction("parse") {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser("E:\\");
				fc.setFileFilter(new FileFilter() {
					public boolean accept(File f) {
						// Matches the .xml extension in any letter case.
						return f.getName().toUpperCase().endsWith(".XML");
					}
					public String getDescription() {
						return "Report data xml";
					}
				});
				if (fc.showOpenDialog(report.getReportPanel()) == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					BufferedReader br = null;
					StringBuffer sb = null;
					try {
						br = new BufferedReader(new FileReader(file));
						String line;
						sb = new StringBuffer();
						// Lines are rejoined with CRLF, since readLine strips the line endings.
						while ((line = br.readLine()) != null) {
							sb.append(line);
							sb.append("\r\n");
						}
					} catch (Exception e1) {
						// A file that cannot be read is not parsed.
						e1.printStackTrace();
						return;
					} finally {
						// Any close error is ignored. This includes br still being null when
						// opening the file failed.
						try {
							br.close();
						} catch (Exception e2) {
						}
					}
					// Runs on the event thread and waits on the lock if a print job is running.
					report.setReport(sb.toString());
				}
			}
		}));
		
		f.setJMenuBar(mb);
		f.setSize(500, 500);
		f.setVisible(true);
	}
}
