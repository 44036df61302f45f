/*
 * Holds the AWT fonts for a report: table, header and description fonts for the screen, and table,
 * header, description and footer fonts for printing, all plain Dialog. getFont and setFont work on
 * the table font, and getPrintFont and setPrintFont on the printed table font; every other pair is
 * named after its font. Setters store the argument as given, with no checks.
 */
package allone.util.report.font;

import java.awt.Font;

public class FontCaptain {
	private Font tableFont = new Font("Dialog", Font.PLAIN, 12);
	private Font headFont = new Font("Dialog", Font.PLAIN, 12);
	private Font desFont = new Font("Dialog", Font.PLAIN, 13);

	/**
	 * Print fonts are smaller than the screen ones: 8, 9, 9 and 7 points against 12, 12 and 13.
	 */
	private Font printTableFont = new Font("Dialog", Font.PLAIN, 8);
	private Font printHeadFont = new Font("Dialog", Font.PLAIN, 9);
	private Font printDesFont = new Font("Dialog", Font.PLAIN, 9);
	private Font printFootFont = new Font("Dialog", Font.PLAIN, 7);

	public FontCaptain() {
	}
	public Font getFont() {
		return tableFont;
	}
	public Font getPrintFont() {
		return printTableFont;
	}
	public Font getPrintFootFont() {
		return printFootFont;
	}

	public Font getHeadFont() {
		return headFont;
	}
	public Font getDesFont() {
		return desFont;
	}

	public Font getPrintDesFont() {
		return printDesFont;
	}

	public Font getPrintHeadFont() {
		return printHeadFont;
	}
	/**
	 * @param printFootFont Font
	 */
	public void setPrintFootFont(Font printFootFont) {
		this.printFootFont = printFootFont;
	}
	/**
	 * @param printFont Font
	 */
	public void setPrintFont(Font printFont) {
		this.printTableFont = printFont;
	}
	/**
	 * @param font Font
	 */
	public void setFont(Font font) {
		this.tableFont = font;
	}
	/**
	 * @param printHeadFont Font
	 */
	public void setPrintHeadFont(Font printHeadFont) {
		this.printHeadFont = printHeadFont;
	}
	/**
	 * @param printDesFont Font
	 */
	public void setPrintDesFont(Font printDesFont) {
		this.printDesFont = printDesFont;
	}
	/**
	 * @param headFont Font
	 */
	public void setHeadFont(Font headFont) {
		this.headFont = headFont;
	}
	/**
	 * @param desFont Font
	 */
	public void setDesFont(Font desFont) {
		this.desFont = desFont;
	}
}
