/*
 * Tests the report view, its grid layout, XML input, the check on row width and the printer.
 * Layout tests size the report panel directly and read back each sub-panel's bounds. Printer tests
 * draw pages into a letter-size image and compare the pixels between pages and between repeated
 * calls.
 */
package allone.util.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import allone.util.report.data.ReportData;
import allone.util.report.layout.AGridLayout;
import allone.util.report.print.ReportPrinter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.junit.Test;

public class AReportTest {

	/**
	 * Descriptions, header columns and rows come in the given numbers, and every cell text is
	 * distinct.
	 */
	private static ReportData report(int desNum, int colNum, int rowNum) {
		ReportData data = new ReportData();
		for (int i = 0; i < desNum; i++) {
			data.addDes("Description " + i);
		}
		for (int c = 0; c < colNum; c++) {
			data.addHeadCol("Column " + c);
		}
		for (int r = 0; r < rowNum; r++) {
			String[] row = new String[colNum];
			for (int c = 0; c < colNum; c++) {
				row[c] = "Row " + r + " value " + c;
			}
			data.addDataRow(row);
		}
		return data;
	}

	/**
	 * Lays the panel out at width 500 without a window and returns each child's bounds in child
	 * order.
	 */
	private static Rectangle[] layOut(AReport report, int height) {
		JPanel panel = report.getReportPanel();
		panel.setSize(500, height);
		panel.doLayout();
		Rectangle[] bounds = new Rectangle[panel.getComponentCount()];
		for (int i = 0; i < bounds.length; i++) {
			bounds[i] = panel.getComponent(i).getBounds();
		}
		return bounds;
	}

	@Test
	public void reportsStackFixedPanelsThenShareTheRest() {
		AReport report = new AReport();
		// A description-only report and a one-row table get fixed heights, 0..45 and 48..121, with
		// 3-pixel gaps. The 12-row table takes the rest: 500 - 124 = 376.
		report.setReport(new ReportData[] { report(3, 0, 0), report(1, 15, 1), report(1, 15, 12) });
		assertArrayEquals(new Rectangle[] { new Rectangle(0, 0, 500, 45), new Rectangle(0, 48, 500, 73),
				new Rectangle(0, 124, 500, 376) }, layOut(report, 500));

		// two large tables of 7 minimum rows each: "0.5,x"
		report.setReport(new ReportData[] { report(1, 3, 20), report(1, 3, 9) });
		// 403 less one 3-pixel gap leaves 400, so half of it gives 200 and the x row takes the
		// other 200, starting at 203.
		assertArrayEquals(new Rectangle[] { new Rectangle(0, 0, 500, 200), new Rectangle(0, 203, 500, 200) },
				layOut(report, 403));
	}

	@Test
	public void gridSharesRestEquallyAndKeepsInsets() {
		// Rows "10,x,*" and columns "40,0.5,x", with a horizontal gap of 2 and a vertical gap of
		// 5.
		JPanel panel = new JPanel(new AGridLayout("10,x,*", "40,0.5,x", 2, 5));
		// Insets: top 1, left 2, bottom 3, right 4.
		panel.setBorder(BorderFactory.createEmptyBorder(1, 2, 3, 4));
		JPanel[] cells = new JPanel[3];
		for (int i = 0; i < 3; i++) {
			cells[i] = new JPanel();
			cells[i].setPreferredSize(new Dimension(30, 20));
			// Each cell panel goes on the diagonal, so its row and column get their size from it
			// alone.
			panel.add(cells[i], "(" + i + "," + i + ")");
		}
		// fixed sizes, gaps, the components' own sizes and the insets
		assertEquals(new Dimension(40 + 30 + 30 + 4 + 6, 10 + 20 + 20 + 10 + 4), panel.getPreferredSize());
		panel.setSize(206, 114);
		panel.doLayout();
		// width 200 less 40 and two gaps leaves 156: 78 and 78; height 110 less 10 and two gaps leaves 90
		assertEquals(new Rectangle(2, 1, 40, 10), cells[0].getBounds());
		assertEquals(new Rectangle(44, 16, 78, 45), cells[1].getBounds());
		assertEquals(new Rectangle(124, 66, 78, 45), cells[2].getBounds());
	}

	@Test
	public void xmlShowsOneSubPanelPerReport() {
		AReport report = new AReport();
		report.setReport("<reports><report><des>Title</des><des/><head col0=\"A\" col1=\"B\"/>"
				+ "<row col0=\"1\" col1=\"2\"/><row col0=\"3\" col1=\"4\"/><row col1=\"6\"/></report>"
				+ "<other/><REPORT><des>Only text</des></REPORT></reports>");
		// <other/> is ignored and upper-case REPORT still counts as a report, so there are two
		// sub-panels.
		assertEquals(2, report.getReportPanel().getComponentCount());
		ReportData[] datas = report.getReportDataArray();
		// an empty description and a cell left out of a row are empty strings
		assertArrayEquals(new String[] { "Title", "" }, datas[0].getDes());
		assertArrayEquals(new String[] { "A", "B" }, datas[0].getHeadCols());
		assertArrayEquals(new String[][] { { "1", "2" }, { "3", "4" }, { "", "6" } }, datas[0].getRowCols());
		assertArrayEquals(new String[] { "Only text" }, datas[1].getDes());

		// Unclosed XML leaves no panels, no data array and no report data.
		report.setReport("<reports><report>");
		assertEquals(0, report.getReportPanel().getComponentCount());
		assertNull(report.getReportDataArray());
		assertFalse(report.hasReportData());
	}

	@Test
	public void rowsMustKeepTheirWidth() {
		ReportData data = new ReportData();
		data.addDataRow(new String[] { "a", "b", "c" });
		data.addDataRow(new String[] { "d", "e", "f" });
		try {
			// The first row set the width at 3 columns, so a one-cell row is refused.
			data.addDataRow(new String[] { "g" });
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			// A row wider than the 2 header columns is refused as well.
			report(0, 2, 0).addDataRow(new String[] { "a", "b", "c" });
			fail();
		} catch (RuntimeException expected) {
		}
	}

	private static int[] printPage(ReportPrinter printer, int page) throws Exception {
		// 612 x 792 matches the default PageFormat's letter paper in points. The result is null
		// for NO_SUCH_PAGE, else the page's pixels.
		BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		int result = printer.print(image.createGraphics(), new PageFormat(), page);
		return result == Printable.NO_SUCH_PAGE ? null : image.getRGB(0, 0, 612, 792, null, 0, 612);
	}

	@Test
	public void printerFillsPagesAndRepeatsAPageFromItsStart() throws Exception {
		ReportContext context = new ReportContext();
		// Two descriptions and a 4-row table fit on one page, so page 1 does not exist.
		ReportPrinter shortPrinter = new ReportPrinter(new ReportData[] { report(2, 3, 4) }, context);
		assertTrue(printPage(shortPrinter, 0) != null);
		assertNull(printPage(shortPrinter, 1));

		ReportPrinter longPrinter = new ReportPrinter(new ReportData[] { report(3, 0, 0), report(1, 4, 150) }, context);
		int[] first = printPage(longPrinter, 0);
		// Printable allows print to be called several times for one page, so a repeat must draw
		// the same pixels.
		assertArrayEquals(first, printPage(longPrinter, 0));
		assertArrayEquals(first, printPage(longPrinter, 0));
		int[] second = printPage(longPrinter, 1);
		assertFalse(Arrays.equals(first, second));
		// Going back to page 1 after page 0 must also redraw it from its own start.
		assertArrayEquals(second, printPage(longPrinter, 1));
		int pages = 2;
		// 150 rows take more than two pages; pages are counted until the printer reports none.
		while (printPage(longPrinter, pages) != null) {
			pages++;
		}
		assertTrue(pages > 2);
	}

	/**
	 * The timeout stops a printer that never runs out of pages.
	 */
	@Test(timeout = 60000)
	public void printerEndsWithAHeaderAndARowTallerThanAPageAndANarrowColumn() throws Exception {
		StringBuilder text = new StringBuilder();
		// 3000 words, 15000 characters, far too much for one line at page width.
		for (int i = 0; i < 3000; i++) {
			text.append("word ");
		}
		ReportData data = report(1, 0, 0);
		data.addHeadCol("Name");
		data.addHeadCol(text.toString());
		// the text makes its column take nearly all of the width, so "Name" and "ab" get next to none;
		// the header and the row each take a page of their own
		data.addDataRow(new String[] { "ab", text.toString() });
		ReportPrinter printer = new ReportPrinter(new ReportData[] { data }, new ReportContext());
		int pages = 0;
		// The cap of 10 ends the loop even if pages never run out, so a wrong count fails on the
		// assert.
		while (pages < 10 && printPage(printer, pages) != null) {
			pages++;
		}
		assertEquals(3, pages);
	}
}
