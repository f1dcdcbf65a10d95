/*
 * Starts an embedded Tomcat on a free port with two contexts over one temporary document root. The
 * root context runs ClueTC4RequestFilter and MultipartFilter on every path and adds an upload
 * servlet, while the /app context runs only the request filter. Each test sends real HTTP requests
 * with redirects left unfollowed, so the 302 status and its Location header can be checked.
 * StartListener in both contexts publishes the welcome files of the copied web.xml. The multipart
 * test also inspects lastUpload, the request the upload servlet last received.
 */
package filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hana.fw.util.multipart.MultipartFilter;
import hana.fw.util.multipart.MultipartRequest;
import hana.web.context.StartListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The two filters as Tomcat runs them, registered as web.xml registers them.
 */
public class FiltersTest {
	private static Tomcat tomcat;
	private static File docBase;
	private static File uploadDir;
	private static int port;
	/**
	 * Set by the upload servlet's doPost and read by the multipart test after its request has
	 * returned.
	 */
	private static MultipartRequest lastUpload;

	@BeforeClass
	public static void startTomcat() throws Exception {
		// One temporary base holds Tomcat's work files, the document root and the upload
		// directory.
		File base = Files.createTempDirectory("filters").toFile();
		docBase = new File(base, "root");
		uploadDir = new File(base, "upload");
		// The directories cover the cases: a Korean name, a name with a space, and docs for the
		// escaped-letter case; WEB-INF receives the real web.xml.
		for (String dir : new String[] { "docs", "한글dir", "a dir", "WEB-INF" })
			new File(docBase, dir).mkdirs();
		for (String file : new String[] { "한글.html", "docs/index.html", "한글dir/index.html", "a b.html", "a dir/index.html" })
			Files.write(new File(docBase, file).toPath(), file.getBytes(StandardCharsets.UTF_8));
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		Files.copy(new File("src/main/webapp/WEB-INF/web.xml").toPath(), new File(docBase, "WEB-INF/web.xml").toPath());

		tomcat = new Tomcat();
		tomcat.setBaseDir(base.getPath());
		// Port 0 lets the system choose a free port; the actual one is read once Tomcat has
		// started.
		tomcat.setPort(0);
		Context ctx = tomcat.addContext("", docBase.getPath());
		ctx.addApplicationListener(StartListener.class.getName());
		// The root context passes debug=0, while the /app context passes no debug parameter, which
		// the context-path test depends on.
		addFilter(ctx, "clue", new ClueTC4RequestFilter(), "encoding", "UTF-8", "debug", "0");
		addFilter(ctx, "multipart", new MultipartFilter(), "uploadDir", uploadDir.getPath(), "maxSize", "1", "charset",
				"UTF-8");
		Tomcat.addServlet(ctx, "default", new DefaultServlet());
		// Mapping "/" makes DefaultServlet serve the static files and the directory requests that
		// nothing else matches.
		ctx.addServletMappingDecoded("/", "default");
		// doPost casts the request, so it works only when MultipartFilter has wrapped it; doGet
		// reports the request's class so a plain GET can show that no wrapping happened.
		Tomcat.addServlet(ctx, "upload", new HttpServlet() {
			protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				lastUpload = (MultipartRequest) req;
				resp.setContentType("text/plain;charset=UTF-8");
				resp.getWriter().print(req.getParameter("title") + "|" + lastUpload.getFilesystemName("file"));
			}

			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.getWriter().print(req.getClass().getSimpleName());
			}
		});
		ctx.addServletMappingDecoded("/upload", "upload");
		// The second context shares the document root, so the same files and directories exist
		// under /app.
		Context app = tomcat.addContext("/app", docBase.getPath());
		app.addApplicationListener(StartListener.class.getName());
		addFilter(app, "clue", new ClueTC4RequestFilter(), "encoding", "UTF-8");
		Tomcat.addServlet(app, "default", new DefaultServlet());
		app.addServletMappingDecoded("/", "default");
		tomcat.start();
		port = tomcat.getConnector().getLocalPort();
	}

	private static void addFilter(Context ctx, String name, javax.servlet.Filter filter, String... params) {
		FilterDef def = new FilterDef();
		def.setFilterName(name);
		def.setFilter(filter);
		for (int i = 0; i < params.length; i += 2)
			def.addInitParameter(params[i], params[i + 1]);
		ctx.addFilterDef(def);
		FilterMap map = new FilterMap();
		map.setFilterName(name);
		map.addURLPatternDecoded("/*");
		ctx.addFilterMap(map);
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Without this, HttpURLConnection would follow the 302 itself, and the tests could not see
		// the redirect.
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	private static String body(HttpURLConnection conn) throws IOException {
		// getInputStream throws on a 4xx or 5xx response, so only call this for requests expected
		// to succeed.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void escapedKoreanNameReachesTheFile() throws Exception {
		assertEquals("한글.html", body(open("/%ED%95%9C%EA%B8%80.html")));
	}

	@Test
	public void escapedKoreanDirectoryRedirectsToTheWelcomeFileOfWebXml() throws Exception {
		// Both the bare directory path and the form with a trailing slash must redirect to the
		// welcome file.
		for (String path : new String[] { "/%ED%95%9C%EA%B8%80dir", "/%ED%95%9C%EA%B8%80dir/" }) {
			HttpURLConnection conn = open(path);
			assertEquals(302, conn.getResponseCode());
			// The Location keeps the name in its percent-escaped form rather than as raw UTF-8.
			assertTrue(conn.getHeaderField("Location"), conn.getHeaderField("Location").endsWith("/%ED%95%9C%EA%B8%80dir/index.html"));
		}
		assertEquals("한글dir/index.html", body(open("/%ED%95%9C%EA%B8%80dir/index.html")));
	}

	@Test
	public void underAContextPathWithoutDebugParameterFoldersStillRedirect() throws Exception {
		HttpURLConnection conn = open("/app/%ED%95%9C%EA%B8%80dir");
		assertEquals(302, conn.getResponseCode());
		// The redirect must keep the /app context path in front of the directory.
		assertTrue(conn.getHeaderField("Location"), conn.getHeaderField("Location").endsWith("/app/%ED%95%9C%EA%B8%80dir/index.html"));
	}

	@Test
	public void escapesWithoutUtf8LeadByteAreDecoded() throws Exception {
		// A plain ASCII escape such as %20 must be decoded as well, for files and for directories.
		assertEquals("a b.html", body(open("/a%20b.html")));
		HttpURLConnection conn = open("/a%20dir/");
		assertEquals(302, conn.getResponseCode());
		assertTrue(conn.getHeaderField("Location"), conn.getHeaderField("Location").endsWith("/a%20dir/index.html"));
		assertEquals("a dir/index.html", body(open("/a%20dir/index.html")));
	}

	@Test
	public void escapedParentSegmentIsRefused() throws Exception {
		// An escaped ".." segment must be answered with 400 rather than resolved to a file in the
		// parent directory.
		assertEquals(400, open("/docs/%2e%2e/%ED%95%9C%EA%B8%80.html").getResponseCode());
	}

	@Test
	public void escapedDirectoryRedirectsToFirstExistingWelcomeFile() throws Exception {
		// An escaped letter still names the docs directory; the query string must follow the
		// welcome file in the Location.
		HttpURLConnection conn = open("/d%6Fcs?a=1");
		assertEquals(302, conn.getResponseCode());
		assertTrue(conn.getHeaderField("Location"), conn.getHeaderField("Location").endsWith("/d%6Fcs/index.html?a=1"));
	}

	@Test
	public void plainRequestPassesUnchanged() throws Exception {
		// RequestFacade is Tomcat's own request class, so a GET reaches the servlet unwrapped.
		assertEquals("RequestFacade", body(open("/upload")));
	}

	@Test
	public void multipartPostIsSavedAndItsFieldsRead() throws Exception {
		String boundary = "----b0undary";
		HttpURLConnection conn = open("/upload");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The body is built by hand: a title field, then a file part, then the closing boundary
		// with its trailing dashes.
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n제목\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.exe\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nMZ\r\n--" + boundary + "--\r\n";
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("제목|a.exe", body(conn));

		// The upload ends up in the single subdirectory of uploadDir, not directly inside it, so
		// the test takes that one entry.
		File[] saved = uploadDir.listFiles();
		assertEquals(1, saved.length);
		File file = new File(saved[0], "a.exe");
		assertTrue(file.exists());

		MultipartFilter filter = new MultipartFilter();
		// fileExeCheck reports true only when an uploaded name matches a listed extension; the
		// ".EXE" case shows the match ignores letter case.
		assertFalse(filter.fileExeCheck(lastUpload, new String[] { ".gif", ".jpg" }));
		assertTrue(filter.fileExeCheck(lastUpload, new String[] { ".EXE" }));
		// Given that directory with a trailing slash, fileRollBack deletes the uploaded file.
		filter.fileRollBack(lastUpload, saved[0].getPath() + "/");
		assertFalse(file.exists());
	}
}
