/*
 * Tests the bean layer. In-memory RowSets are turned into SML tree text and read back through
 * SimpleMLReader or SimpleNodetoTree, and the HTML form widgets are checked for their generated
 * markup. A local FTP server with one user and a JDK HttpServer are each started on a free port
 * for the FTP client and the link checker, and both are stopped in finally blocks. File-based
 * tests work in fresh temporary directories. SqlTemplate.init runs once before any test.
 */
package hana.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hana.beans.file.FileInfoHelper;
import hana.beans.ftp.FtpClient;
import hana.beans.link.LinkChecker;
import hana.beans.sml.SimpleMLReader;
import hana.beans.sml.SimpleNode;
import hana.beans.sml.category.Category2SML;
import hana.beans.sml.group.Group2SML;
import hana.beans.sml.menu.Menu2SML;
import hana.beans.sml.set.CategorySetSML;
import hana.beans.sml.tree.SimpleNodetoTree;
import hana.beans.template.widget.ComboBoxWidget;
import hana.beans.template.widget.DateWidget;
import hana.beans.template.widget.RadioButtonWidget;
import hana.beans.template.widget.ListWidget;
import hana.beans.template.widget.TextFieldWidget;
import hana.beans.util.PropertyChangeManager;
import hana.beans.util.FileChangeMonitor;
import hana.beans.util.PropertyManager;
import hana.beans.xml.PreviewXSLParser;
import hana.beans.xml.TableReader;
import hana.beans.xml.UploadFileReader;
import hana.db.SqlTemplate;
import hana.fw.sql.Row;
import hana.fw.sql.RowImpl;
import hana.fw.sql.RowSet;
import hana.fw.sql.RowSetImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JTree;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The bean jobs: tree text, form widgets, FTP, link checking, file info, change watching and the
 * XML readers, each with the files and servers it needs made here on this machine.
 */
public class BeansTest {

	@BeforeClass
	public static void start() {
		SqlTemplate.init();
	}

	/**
	 * Each values array must be at least as long as columns, and every value is added as VARCHAR,
	 * numeric ids included; rows({"A","B"}, {"1","x"}) gives one row with A=1 and B=x.
	 */
	private static RowSet rows(String[] columns, String[]... values) {
		RowSet set = new RowSetImpl();
		for (String[] value : values) {
			Row row = new RowImpl();
			for (int i = 0; i < columns.length; i++)
				row.addColumn(columns[i], value[i], Types.VARCHAR);
			set.addRow(row);
		}
		return set;
	}

	/**
	 * Encodes the text as UTF-8 and tells the reader the same charset; getRoot is called only
	 * after read has filled the tree.
	 */
	private static SimpleNode read(String sml) throws Exception {
		SimpleMLReader reader = new SimpleMLReader(new ByteArrayInputStream(sml.getBytes("UTF-8")));
		reader.setCharSet("UTF-8");
		reader.read();
		return reader.getRoot();
	}

	@Test
	public void treeTextFromRowsAndBack() throws Exception {
		// Three categories chained by PARENT_ID: 1 at the top under 0, 2 under 1, and 3 under 2,
		// all in site 9.
		RowSet categories = rows(new String[] { "CATEGORY_ID", "NAME", "PARENT_ID", "SITE_ID", "SEQUENCE" },
				new String[] { "1", "뉴스", "0", "9", "1" }, new String[] { "2", "Sports", "1", "9", "1" },
				new String[] { "3", "Soccer", "2", "9", "1" });
		String sml = new Category2SML("WCM", "1.0", categories).getSML();
		// The builder returns encoded text with no literal '<'; read takes it as is, and the later
		// checks URL-decode it first when they need plain markup.
		assertFalse("encoded in APPLET_CHARSET", sml.contains("<"));
		SimpleNode root = read(sml);
		// getNextChild walks down the tree: the root's child is category 1, its child is 2, and
		// 2's child is 3.
		SimpleNode news = root.getNextChild();
		assertEquals("뉴스", news.getAttribute("NAME"));
		SimpleNode soccer = news.getNextChild().getNextChild();
		assertEquals("Soccer", soccer.getAttribute("NAME"));

		// Sports is listed before its parent, News, yet must still end up nested under News.
		RowSet parentLater = rows(new String[] { "CATEGORY_ID", "NAME", "PARENT_ID", "SITE_ID", "SEQUENCE" },
				new String[] { "2", "Sports", "1", "9", "1" }, new String[] { "1", "News", "0", "9", "1" });
		assertEquals("a category listed before its parent joins it", "Sports",
				read(new Category2SML("WCM", "1.0", parentLater).getSML()).getNextChild().getNextChild().getAttribute("NAME"));

		RowSet sites = rows(new String[] { "SITE_ID", "NAME" }, new String[] { "9", "Main" });
		// With a site RowSet given, each site becomes the top node and takes its ID from SITE_ID.
		assertEquals("9", read(new Category2SML(sites, categories).getSML()).getNextChild().getAttribute("ID"));

		RowSet groups = rows(new String[] { "GROUP_ID", "NAME", "PARENT_ID", "STATUS" }, new String[] { "1", "Staff", "0", "A" },
				new String[] { "2", "Editors", "1", "A" });
		// Group nodes take their node name from the group's NAME, and their ID from GROUP_ID.
		SimpleNode editors = read(new Group2SML("WCM", "1", groups).getSML()).getNextChild().getNextChild();
		assertEquals("Editors", editors.getName());
		assertEquals("2", editors.getAttribute("ID"));

		RowSet mains = rows(new String[] { "MAIN_ID", "MAIN_MENU_NAME" }, new String[] { "1", "Home" });
		// Both sub menus share SEQUENCE 1, so neither may overwrite the other, and the "&" in "Q &
		// A" must come out as &amp;.
		RowSet subs = rows(new String[] { "SUB_ID", "SUB_MENU_NAME", "PARENT_ID", "MAIN_ID", "SEQUENCE" },
				new String[] { "5", "Notices", "0", "1", "1" }, new String[] { "6", "Q & A", "0", "1", "1" });
		String menu = URLDecoder.decode(new Menu2SML("WCM", "1", mains, subs).getSML(), "UTF-8");
		assertTrue("sub menus with one SEQUENCE both stay, their names escaped", menu.contains("NAME=\"Notices\"")
				&& menu.contains("NAME=\"Q &amp; A\""));
		assertFalse(new Menu2SML("WCM", "1", mains, subs).getSML().contains("<"));
		assertEquals("Notices", read(new Menu2SML("WCM", "1", mains, subs).getSML()).getNextChild().getNextChild()
				.getAttribute("NAME"));

		RowSet roots = rows(new String[] { "ROOT_ID", "NAME" }, new String[] { "7", "Set" });
		RowSet setCategories = rows(new String[] { "SET_CATEGORY_ID", "NAME", "PARENT_ID", "ROOT_ID", "SORT_ID" },
				new String[] { "11", "Pick", "0", "7", "1" });
		assertFalse(new CategorySetSML(roots, setCategories).getSML().contains("<"));
		SimpleNode set = read(new CategorySetSML(roots, setCategories).getSML()).getNextChild();
		// The set node takes its ID from ROOT_ID, and its category hangs below it.
		assertEquals("7", set.getAttribute("ID"));
		assertEquals("Pick", set.getNextChild().getAttribute("NAME"));
		String setText = URLDecoder.decode(new CategorySetSML(roots, setCategories).getSML(), "UTF-8");
		// A quoted attribute value keeps its leading space.
		assertEquals("a quoted value may begin with a space", " x",
				read(URLEncoder.encode("<ROOT NAME=\" x\"></ROOT>", "UTF-8")).getAttribute("NAME"));
		// SimpleNodetoTree parses plain decoded text into a JTree; the single ROOT row yields one
		// child under the tree root.
		JTree setTree = new SimpleNodetoTree(new ByteArrayInputStream(setText.getBytes())).getTree();
		assertEquals("a category set reads as a tree", 1, setTree.getModel().getChildCount(setTree.getModel().getRoot()));

		String plain = URLDecoder.decode(new Group2SML("WCM", "1", groups).getSML(), "UTF-8");
		JTree tree = new SimpleNodetoTree(new ByteArrayInputStream(plain.getBytes())).getTree();
		// Staff is the tree root's first child and holds Editors as its one child.
		Object staff = tree.getModel().getChild(tree.getModel().getRoot(), 0);
		assertEquals(1, tree.getModel().getChildCount(staff));
	}

	@Test
	public void formWidgets() {
		TextFieldWidget text = new TextFieldWidget("제목", "제목을 입력해 주세요.");
		// With no value given, the field is expected to have an empty VALUE, SIZE 10 and MAXLENGTH
		// 50.
		assertTrue(text.createCode().contains("NAME=\"제목\" VALUE='' SIZE=10 MAXLENGTH=50>"));
		// Options arrive as one comma-separated string, and setVariableName replaces the field
		// name written into NAME.
		RadioButtonWidget radio = new RadioButtonWidget("색", "고르세요", "red, blue");
		radio.setVariableName("entry01");
		String code = radio.createCode();
		assertTrue(code, code.contains("NAME=\"entry01\"") && code.contains("blue"));
		assertTrue(ListWidget.createForm().contains("NAME=\"pattern\""));
		assertTrue(RadioButtonWidget.createForm().contains("NAME=\"pattern\""));
		code = new ListWidget("목록", "a \"b\"", "x<y, z").createCode();
		// Option values and the description are HTML-escaped, '<' as &lt; and '"' as &quot;, and
		// the first option is SELECTED.
		assertTrue(code, code.contains("<OPTION VALUE='x&lt;y' SELECTED>x&lt;y") && code.contains("(a &quot;b&quot;)"));
		assertTrue(ComboBoxWidget.createForm().startsWith("<TABLE><TR>"));
		assertTrue(TextFieldWidget.createForm().contains("NAME=\"variableName\""));
		// The expected MAXLENGTH of 10 matches the ten characters of the yyyy-MM-dd pattern.
		assertTrue(new DateWidget("날짜", "yyyy-MM-dd").createCode().contains("MAXLENGTH=10>"));
	}

	@Test
	public void ftpClientAgainstALocalServer() throws Exception {
		// The FTP user's home is a temporary directory, so every server-side effect can be checked
		// on the local disk.
		File home = Files.createTempDirectory("ftphome").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("kim");
		user.setPassword("pw");
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user create directories, upload and delete; without it the
		// server refuses those commands.
		user.setAuthorities(Arrays.asList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			// The bound port is read through DefaultFtpServer's listener, because the listener was
			// created with port 0.
			int port = ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort();
			// A wrong password makes connect return false rather than throw.
			assertFalse("a refused login", new FtpClient("127.0.0.1", "kim", "wrong", "/", port).connect());

			File local = Files.createTempDirectory("ftplocal").toFile();
			File source = new File(local, "a.html");
			// The CRLF line end checks that transfers are binary: an ASCII-mode transfer could
			// rewrite it, and the byte comparison would then fail.
			String html = "<p>a</p>\r\n";
			Files.write(source.toPath(), html.getBytes());

			FtpClient ftp = new FtpClient("127.0.0.1", "kim", "pw", "/", port);
			assertTrue(ftp.passiveConnect());
			// Given a file path, makeDirectory creates the directories leading to it; the test
			// checks that docs/sub now exists.
			ftp.makeDirectory("docs/sub/x.html");
			assertTrue(new File(home, "docs/sub").isDirectory());
			assertTrue(ftp.changeWorkingDirectory("/"));
			ftp.sendFile(source.getPath(), "/b.html");
			assertEquals("sent in binary", html, new String(Files.readAllBytes(new File(home, "b.html").toPath())));
			assertTrue(ftp.putFile(source.getPath(), "a.html", true, "/docs"));
			assertEquals(html, new String(Files.readAllBytes(new File(home, "docs/a.html").toPath())));

			// getFile's remote path is resolved under the download home, and the missing local got
			// directory is created on the way.
			ftp.setDownloadHomeDir("/");
			assertTrue(ftp.getFile("docs/a.html", local.getPath() + "/got/a.html", true));
			assertEquals(html, new String(Files.readAllBytes(new File(local, "got/a.html").toPath())));
			ftp.changeWorkingDirectory("/");
			ftp.receiveFile("/b.html", local.getPath() + "/one/b.html");
			// The array form pairs remote and local files by index, and creates the local many
			// directory as needed.
			ftp.receiveFile(new File[] { new File("/b.html"), new File("/docs/a.html") },
					new File[] { new File(local, "many/b.html"), new File(local, "many/a.html") });
			assertTrue(new File(local, "one/b.html").exists());
			assertEquals(html, new String(Files.readAllBytes(new File(local, "many/a.html").toPath())));

			assertTrue(ftp.changeWorkingDirectory("/docs"));
			// deleteFile works relative to the current directory, /docs, which the preceding call
			// set.
			assertTrue(ftp.deleteFile("a.html"));
			assertFalse(new File(home, "docs/a.html").exists());
			assertTrue(ftp.disConnects());
		} finally {
			// Stopping in finally releases the port even when an assertion has failed.
			server.stop();
		}
	}

	@Test
	public void linkCheckerSortsGoodAndFailedLinks() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		java.util.concurrent.atomic.AtomicInteger flaky = new java.util.concurrent.atomic.AtomicInteger();
		// index.html links to ok.html, to /missing.html and to logo.gif; every other path returns
		// the body "ok".
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/index.html")
					? "<html><body><a href=\"ok.html\">ok</a> <a href=\"/missing.html\">x</a> <img src=\"logo.gif\"></body></html>".getBytes()
					: "ok".getBytes();
			// && binds tighter than ||, so /missing.html is always 404, while /flaky.html is 404
			// only on its first request, when the counter is still 0, and 200 after that.
			int status = path.equals("/missing.html") || path.equals("/flaky.html") && flaky.getAndIncrement() == 0 ? 404 : 200;
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			LinkChecker checker = new LinkChecker(base + "/index.html");
			checker.processURL();
			assertTrue(checker.existFile());
			// ok.html and logo.gif succeed: relative links resolve against the page, and
			// /missing.html resolves against the host root.
			assertEquals(2, checker.getSuccess().size());
			// Each result renders as "url :: status :: kind", and the image link is listed with
			// kind GIF.
			assertTrue(checker.getSuccess().toString().contains(base + "/logo.gif :: true :: GIF"));
			assertEquals(1, checker.getFail().size());
			assertTrue(checker.getFail().get(0).toString().startsWith(base + "/missing.html :: false"));
			// The first run sees the 404, so existFile is false; the second run on the same
			// checker gets a 200.
			LinkChecker again = new LinkChecker(base + "/flaky.html");
			again.processURL();
			assertFalse(again.existFile());
			again.processURL();
			assertTrue("a later run that reads the page finds it", again.existFile());
		} finally {
			http.stop(0);
		}
		// An unparsable address must not throw from processURL; it leaves existFile false.
		LinkChecker unreachable = new LinkChecker("not a url");
		unreachable.processURL();
		assertFalse(unreachable.existFile());
	}

	@Test
	public void fileInfoAndChangeWatching() throws Exception {
		// Version files are named by number, and their contents are 2 and 3 bytes long.
		File versions = Files.createTempDirectory("versions").toFile();
		Files.write(new File(versions, "1").toPath(), "v1".getBytes());
		Files.write(new File(versions, "2").toPath(), "v22".getBytes());
		Hashtable info = FileInfoHelper.selectFileInfo(new Hashtable(java.util.Map.of("ID", "77", "PATH", versions.getPath() + "/")));
		assertEquals("3", ((Hashtable) info.get("content_id_77_2")).get("content_file_size"));
		// A directory that does not exist yields null, not an empty table.
		assertNull(FileInfoHelper.selectFileInfo(new Hashtable(java.util.Map.of("ID", "77", "PATH", "/no/such/dir/"))));

		File conf = new File(versions, "watched.properties");
		Files.write(conf.toPath(), "K=1\n".getBytes());
		// The properties are loaded as soon as the manager is built.
		PropertyChangeManager manager = new PropertyChangeManager(conf.getPath());
		assertEquals("1", manager.getProperties().getProperty("K"));
		// Once the manager is registered with the monitor singleton and the timer is started,
		// later writes to the file reach it.
		FileChangeMonitor.getInstance().addFileChangeListener(manager);
		FileChangeMonitor.getInstance().startTimer();

		File other = new File(versions, "other.properties");
		Files.write(other.toPath(), "A=1\n".getBytes());
		// PropertyManager takes a table from each file path to a Properties object, and the empty
		// one is filled from the file on construction.
		Hashtable entries = new Hashtable();
		entries.put(other.getPath(), new Properties());
		PropertyManager properties = new PropertyManager(entries);
		assertEquals("1", properties.getProperties(other.getPath()).getProperty("A"));

		// Waiting over a second first means the rewrite gets a different modification time even
		// where the file system keeps only whole seconds.
		Thread.sleep(1100);
		Files.write(conf.toPath(), "K=2\n".getBytes());
		Files.write(other.toPath(), "A=2\n".getBytes());
		// Polls for up to 120 × 100 ms, or 12 seconds, for the timer to pick up K=2.
		for (int i = 0; i < 120 && !"2".equals(manager.getProperties().getProperty("K")); i++)
			Thread.sleep(100);
		assertEquals("2", manager.getProperties().getProperty("K"));
		assertEquals("2", properties.getProperties(other.getPath()).getProperty("A"));
		conf.delete();
		// With the file deleted, fileChanged clears the properties to null; once the file is back,
		// the next call reads it again.
		manager.fileChanged();
		assertNull(manager.getProperties());
		Files.write(conf.toPath(), "K=3\n".getBytes());
		manager.fileChanged();
		assertEquals("the file's return is read again", "3", manager.getProperties().getProperty("K"));

		// Debug.debug appends to a deploy log under the temporary logs directory, and the test
		// reads that file back for the message.
		hana.beans.util.Debug.debug("deploy step one");
		assertTrue(new String(Files.readAllBytes(new File("/tmp/hana/temp/logs/hiskynet_deploy.log").toPath()))
				.contains("deploy step one"));
	}

	@Test
	public void xmlReaders() throws Exception {
		// The classpath table_list.xml is read into tables keyed by logical name; CONTENT is
		// expected to name the table WCM_CONTENT.
		Hashtable tables = new TableReader(getClass().getClassLoader().getResourceAsStream("hana/db/table_list.xml"),
				new Hashtable()).getTableSources();
		assertEquals("WCM_CONTENT", ((Hashtable) tables.get("CONTENT")).get("NAME"));

		File dir = Files.createTempDirectory("xml").toFile();
		File common = new File(dir, "CommonInfo.xml");
		Files.write(common.toPath(), ("<COMMON_INFORMATION><SITE_INFO SITE_ID=\"1\"><NAME>main</NAME></SITE_INFO>"
				+ "<SITE_INFO serial=\"S2\"><NAME>second</NAME></SITE_INFO></COMMON_INFORMATION>").getBytes());
		// Each SITE_INFO element is keyed by its SITE_ID attribute, or by serial when SITE_ID is
		// absent; child elements such as NAME become entries in its table.
		Hashtable sites = new UploadFileReader(common.getPath(), "COMMON_INFORMATION", "SITE_INFO", new Hashtable())
				.getTableSources();
		assertEquals("main", ((Hashtable) sites.get("1")).get("NAME"));
		assertEquals("second", ((Hashtable) sites.get("S2")).get("NAME"));
		try {
			// A missing file makes the constructor throw FileNotFoundException.
			new UploadFileReader(new File(dir, "none.xml").getPath(), "A", "B", new Hashtable());
			fail("a missing file");
		} catch (FileNotFoundException expected) {
		}

		File xsl = new File(dir, "product.xsl");
		// ME_TITLE is used in value-of, MP_PHOTO in an image source and BP_LINK in a link target.
		Files.write(xsl.toPath(), ("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">"
				+ "<xsl:template match=\"/\"><xsl:value-of select=\"ME_TITLE\"/><IMG SRC=\"{MP_PHOTO}\"/>"
				+ "<A HREF=\"{BP_LINK}\">x</A></xsl:template></xsl:stylesheet>").getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PreviewXSLParser parser = new PreviewXSLParser(xsl);
		parser.parse(out);
		// Under "XSL" the parser lists the value-of and link names in document order, but not the
		// image name.
		assertEquals(Arrays.asList("ME_TITLE", "BP_LINK"), parser.getXMLData().get("XSL"));
		// The image source in the preview output is replaced by a fixed placeholder image address.
		assertTrue(out.toString(), out.toString().contains("SRC=\"http://127.0.0.1:8080/cms/imageSet/body/pic_location.gif\""));
	}
}
