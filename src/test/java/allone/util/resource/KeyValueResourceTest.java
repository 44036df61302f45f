/*
 * Tests loading typed key-value resource files: the command-line main, lookup by locale suffix
 * with fallback, loads from the class path, a URL or a plain path, and the parsing of each value
 * type. Bad lines are skipped without ending the load. Files are written as UTF-8 into a temporary
 * folder that the rule removes after each test.
 */
package allone.util.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicButtonUI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyValueResourceTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * A Runnable-like hook whose body may throw checked exceptions, so loads can be written as
	 * lambdas.
	 */
	private interface Load {
		void run() throws Exception;
	}

	/**
	 * Returns the message of the exception the load throws; with no exception, fail ends the test
	 * and the return after it is never reached.
	 */
	private static String failure(Load load) {
		try {
			load.run();
		} catch (Exception e) {
			return e.getMessage();
		}
		fail();
		return null;
	}

	@Test
	public void mainPrintsTheValuesOfTheGivenFile() throws Exception {
		// A plain pair with spaces around '=', a hex color and an icon, loaded without an icon
		// loader.
		File f = write("demo.kvresource", "title = Hello\n@COLOR red=FF0000\n@ICON logo=logo.png\n");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			KeyValueResource.main(new String[] { f.getPath() });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The plain value keeps the space after '='; the icon prints as null because no loader
		// builds it.
		assertTrue(text, text.contains(" Hello") && text.contains("java.awt.Color[r=255,g=0,b=0]") && text.contains("null"));
		// A missing file makes main throw with this message.
		assertTrue(failure(() -> KeyValueResource.main(new String[] { f.getPath() + ".none" })).startsWith("File not find!"));
	}

	@Test
	public void localeLookupFallsBackToLanguageThenBase() throws Exception {
		File cn = write("msg_zh_CN.kvresource", "v=cn\n");
		File zh = write("msg_zh.kvresource", "v=zh\n");
		File base = write("msg.kvresource", "v=base\n");
		String name = new File(dir.getRoot(), "msg").getPath();
		// Locale.CHINA is zh_CN. Each file is deleted in turn to force the next fallback: language
		// and country, then language alone, then the bare name.
		assertEquals("cn", KeyValueResource.getKeyValueResource(name, Locale.CHINA, "UTF-8").getParam("v"));
		cn.delete();
		assertEquals("zh", KeyValueResource.getKeyValueResource(name, Locale.CHINA, "UTF-8").getParam("v"));
		zh.delete();
		assertEquals("base", KeyValueResource.getKeyValueResource(name, Locale.CHINA, "UTF-8").getParam("v"));
		base.delete();
		// With no file left, the lookup throws instead of returning an empty resource.
		assertTrue(failure(() -> KeyValueResource.getKeyValueResource(name, Locale.CHINA, "UTF-8")).startsWith("Can't Open Resouce File"));
	}

	@Test
	public void classPathUrlAndGivenFileLoads() throws Exception {
		assertEquals("classpath", KeyValueResource.classLoadKeyValueResource("/kvtest", Locale.ENGLISH, "UTF-8").getParam("from"));
		// The given-file form takes the full resource name with its extension.
		assertEquals("classpath", KeyValueResource.classLoadKeyValueResourceFromGivenFile("/kvtest.kvresource", "UTF-8").getParam("from"));
		File f = write("given_zh.kvresource", "from=given\n");
		String url = f.toURI().toString();
		assertTrue(url.startsWith("file:"));
		// A given file can be named by a file: URL or by a plain path.
		assertEquals("given", KeyValueResource.getKeyValueResourceFromGivenFile(url, "UTF-8").getParam("from"));
		assertEquals("given", KeyValueResource.getKeyValueResourceFromGivenFile(f.getPath(), "UTF-8").getParam("from"));
		String name = new File(dir.getRoot(), "given").getPath();
		// The given-file load adds neither the extension nor a locale suffix, so "given" is not
		// found although given_zh.kvresource exists.
		assertTrue(failure(() -> KeyValueResource.getKeyValueResourceFromGivenFile(name, "UTF-8")).startsWith("File not find!"));
	}

	@Test
	public void everyValueTypeLoadsAndBadLinesAreSkipped() throws Exception {
		// The @START COLOR block uses CRLF line endings, and inside it "broken" has no '='. "bad"
		// is not a number, and "after" proves that loading goes on past both.
		File f = write("types.kvresource", "# a comment line\n"
				+ "plain = spaced value\n"
				+ "@STRING s=  two  # cut\n"
				+ "@COLOR hex=FF8000\n"
				+ "@COLOR rgb=255, 128, 0\n"
				+ "@LOCAL loc=zh,CN\n"
				+ "@NUMBER n=2.5\n"
				+ "@RECT r=10,20,300,200\n"
				+ "@FONT f=Dialog,1,12\n"
				+ "@BORDER b=LineBorder[COLOR(0,0,0);NUMBER(2)]\n"
				+ "@BORDER etched=EtchedBorder[]\n"
				+ "@COMPONENTUI ui=javax.swing.plaf.basic.BasicButtonUI\n"
				+ "@ICON icon=logo.png\n"
				+ "@LIST(NUMBER) list=1;2;3\n"
				+ "@START COLOR\r\nc1=0,0,255\r\nbroken\r\nc2=00FF00\r\n@END\r\n"
				+ "@NUMBER bad=abc\n"
				+ "after=ok\n");
		KeyValueResource kvr = KeyValueResource.getKeyValueResourceFromGivenFile(f.getPath(), "UTF-8",
				str -> new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), str));
		assertEquals(" spaced value", kvr.getParam("plain"));
		// For @STRING the text from '#' on is cut off and trailing spaces go, but leading spaces
		// stay.
		assertEquals("  two", kvr.getParam("s"));
		assertEquals(new Color(255, 128, 0), kvr.getParam("hex"));
		// The hex form and the three-number form give the same color.
		assertEquals(new Color(255, 128, 0), kvr.getParam("rgb"));
		assertEquals(Locale.CHINA, kvr.getParam("loc"));
		assertEquals(new BigDecimal("2.5"), kvr.getParam("n"));
		assertEquals(new Rectangle(10, 20, 300, 200), kvr.getParam("r"));
		// The middle number is the style, and 1 is Font.BOLD.
		assertEquals(new Font("Dialog", Font.BOLD, 12), kvr.getParam("f"));
		// A border is a type name with bracketed, ';'-separated typed arguments.
		LineBorder border = (LineBorder) kvr.getParam("b");
		assertEquals(Color.black, border.getLineColor());
		assertEquals(2, border.getThickness());
		assertTrue(kvr.getParam("etched") instanceof EtchedBorder);
		// COMPONENTUI gives the class itself, not an instance.
		assertEquals(BasicButtonUI.class, kvr.getParam("ui"));
		assertEquals("logo.png", ((ImageIcon) kvr.getParam("icon")).getDescription());
		// LIST(NUMBER) splits on ';' and parses each item as a number.
		assertEquals(Arrays.asList(new BigDecimal(1), new BigDecimal(2), new BigDecimal(3)), kvr.getParam("list"));
		assertEquals(Color.blue, kvr.getParam("c1"));
		assertEquals(Color.green, kvr.getParam("c2"));
		assertTrue(!kvr.getParamMap().containsKey("broken") && !kvr.getParamMap().containsKey("bad"));
		assertEquals("ok", kvr.getParam("after"));
		// 16 keys: every valid line, counting the two in the block, and none for the broken or bad
		// lines.
		assertEquals(16, kvr.getParamMap().size());

		kvr = KeyValueResource.getKeyValueResourceFromGivenFile(f.getPath(), "UTF-8");
		assertTrue(kvr.getParamMap().containsKey("icon"));
		// Without a loader the icon key is kept, with a null value.
		assertNull(kvr.getParam("icon"));
	}
}
