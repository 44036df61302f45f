/*
 * Holds one color and one font setting object that the report and its panels share.
 */
package allone.util.report;

import allone.util.report.color.ColorCaptain;
import allone.util.report.font.FontCaptain;

public class ReportContext {
	public ReportContext() {
	}

	public ColorCaptain colorCaptain=new ColorCaptain();
	public FontCaptain fontCaptain=new FontCaptain();
}
