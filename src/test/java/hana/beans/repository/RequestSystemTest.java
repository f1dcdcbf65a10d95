/*
 * Writes, reads, copies and removes files in a temporary directory, with _TYPE choosing stream,
 * text or serialized object, then round-trips encryption both as request jobs and through the key,
 * Encrypter and Decrypter tools. The SYSTEM job is chosen by the target string, often refined by
 * TARGET in the data map; these tests read settings, build repository paths, lock and unlock, and
 * check messages. messagesAndReloads loads a temporary configuration and then reloads the default
 * one, so the default query files and table list are back afterwards.
 */
package hana.beans.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hana.beans.encrypt.Decrypter;
import hana.beans.encrypt.Encrypter;
import hana.beans.encrypt.EncrypterKey;
import hana.db.SqlTemplate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.crypto.SecretKey;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system jobs of Request.request: repository files, encryption, process jobs, locks, messages
 * and reloading the configuration.
 */
public class RequestSystemTest {
	/**
	 * Created once for the class; every test writes its files beneath it.
	 */
	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		SqlTemplate.init();
		dir = Files.createTempDirectory("repo").toFile();
	}

	/**
	 * Values are Objects so streams, numbers, lists and nested maps can be passed.
	 */
	private static Hashtable data(Object... pairs) {
		Hashtable data = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2)
			data.put(pairs[i], pairs[i + 1]);
		return data;
	}

	@Test
	public void repositoryFiles() throws Exception {
		String path = dir.getPath() + "/a";
		byte[] bytes = "stream bytes".getBytes();
		// _TYPE 1 takes an InputStream with its _LENGTH, 2 a String and 3 a serializable object,
		// as the matching reads below show.
		Request.request(Request.WRITE, null, data("_PATH", path, "_NAME", "s.bin", "_TYPE", Integer.valueOf(1), "_SOURCE",
				new ByteArrayInputStream(bytes), "_LENGTH", Integer.valueOf(bytes.length)));
		Request.request(Request.WRITE, null, data("_PATH", path, "_NAME", "t.xml", "_TYPE", Integer.valueOf(2), "_SOURCE",
				"<한글/>"));
		Request.request(Request.WRITE, null, data("_PATH", path, "_NAME", "o.ser", "_TYPE", Integer.valueOf(3), "_SOURCE",
				new ArrayList(Arrays.asList("x"))));

		assertEquals("<한글/>", Request.request(Request.READ, null, data("_PATH", path, "_NAME", "t.xml", "_TYPE",
				Integer.valueOf(2))));
		assertEquals(Arrays.asList("x"), Request.request(Request.READ, null, data("_PATH", path, "_NAME", "o.ser", "_TYPE",
				Integer.valueOf(3))));
		// A type-1 read returns a map holding an open stream and its length; the caller must close
		// the stream.
		Hashtable stream = (Hashtable) Request.request(Request.READ, null, data("_PATH", path, "_NAME", "s.bin", "_TYPE",
				Integer.valueOf(1)));
		assertEquals(Integer.valueOf(bytes.length), stream.get("_LENGTH"));
		((java.io.InputStream) stream.get("_SOURCE")).close();
		// readInfo reports the file size as a decimal string.
		assertEquals(Integer.toString(bytes.length), Read.readInfo(path, "s.bin").get("SIZE"));
		assertEquals("with no _PATH the file goes to the target folder", Boolean.TRUE, Request.request(Request.WRITE,
				dir.getPath(), data("_NAME", "f.xml", "_TYPE", Integer.valueOf(2), "_SOURCE", "<f/>")));
		assertTrue(new File(dir, "f.xml").exists());
		// _PATH points at the existing file t.xml, so no folder can be made there and the write
		// returns FALSE.
		assertEquals("a file that cannot be written is reported", Boolean.FALSE, Request.request(Request.WRITE, null,
				data("_PATH", path + "/t.xml", "_NAME", "x", "_TYPE", Integer.valueOf(2), "_SOURCE", "x")));
		assertNull("a missing file reads as null", Request.request(Request.READ, null, data("_PATH", path, "_NAME", "none",
				"_TYPE", Integer.valueOf(2))));

		String copy = dir.getPath() + "/b";
		// With FILE set to FALSE the source folder's contents are copied, skipping names that are
		// keys of EXCLUDED_FILE_LIST.
		Request.request(Request.COPY, null, data("SOURCE_PATH", path, "DEST_PATH", copy, "FILE", "FALSE",
				"EXCLUDED_FILE_LIST", data("o.ser", "o.ser")));
		assertTrue(new File(copy, "t.xml").exists());
		assertFalse(new File(copy, "o.ser").exists());
		// Copying a single file creates the missing parent folder c.
		Request.request(Request.COPY, null, data("SOURCE_PATH", path + "/o.ser", "DEST_PATH", copy + "/c/o.ser"));
		assertTrue(new File(copy, "c/o.ser").exists());

		Request.request(Request.REMOVE, null, data("_PATH", copy, "_NAME", "t.xml"));
		assertFalse(new File(copy, "t.xml").exists());
	}

	@Test
	public void encryptionJobsAndTools() throws Exception {
		Request.request(Request.ENCRYPT, null, data("_PATH", dir.getPath(), "_NAME", "enc", "_TYPE", Integer.valueOf(2),
				"_SOURCE", "비밀 text"));
		assertTrue(new File(dir, "enc").length() > 0);
		// Decrypting with _TYPE 1 returns raw bytes; they decode as EUC-KR, and no temporary file
		// with the ____TEMP suffix remains.
		byte[] plain = (byte[]) Request.request(Request.DECRYPT, null, data("_PATH", dir.getPath(), "_NAME", "enc",
				"_TYPE", Integer.valueOf(1)));
		assertEquals("비밀 text", new String(plain, "EUC-KR"));
		assertFalse(new File(dir, "enc____TEMP").exists());

		File keyFile = new File(dir, "key");
		// EncrypterKey.main writes a serialized SecretKey to the path given.
		EncrypterKey.main(new String[] { keyFile.getPath() });
		SecretKey key;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(keyFile))) {
			key = (SecretKey) in.readObject();
		}
		File out = new File(dir, "tool");
		// encrypt writes the cipher bytes to the stream and returns them as Base64; decrypting
		// either form gives the UTF-8 text.
		String base64 = new Encrypter(key).encrypt("tool text", new FileOutputStream(out));
		assertEquals("tool text", new String(new Decrypter(key).decrypt(base64), "UTF-8"));
		assertEquals("tool text", new String(new Decrypter(key).decrypt(out), "UTF-8"));
	}

	@Test
	public void processJobs() {
		assertEquals("/tmp/hana/temp", Request.request(Request.SYSTEM, "REPOSITORY_PATH", data("TARGET", "TEMPFILE")));

		long storage = SqlTemplate.insert("STORAGE", data("NAME", "docs", "DOCBASE", "/data/docs"));
		long category = SqlTemplate.insert("CATEGORY", data("NAME", "c", "STORAGE_ID", Long.toString(storage)));
		// The path joins the storage DOCBASE, the category ID, the year and month fields of
		// CREATE_DATE and the content ID; day and time are dropped.
		assertEquals("/data/docs/" + category + "/2026/03/77", Request.request(Request.SYSTEM, "REPOSITORY_PATH", data(
				"TARGET", "CONTENT", "CATEGORY_ID", Long.toString(category), "CONTENT_ID", "77", "CREATE_DATE",
				"2026-03-05-10-00-00")));
		long plain = SqlTemplate.insert("CATEGORY", data("NAME", "p"));
		// A category with no storage falls back to the configured content root.
		assertEquals("/tmp/hana/content/" + plain + "/2026/03/77", Request.request(Request.SYSTEM, "REPOSITORY_PATH", data(
				"TARGET", "CONTENT", "CATEGORY_ID", Long.toString(plain), "CONTENT_ID", "77", "CREATE_DATE",
				"2026-03-05-10-00-00")));

		assertTrue(((ArrayList) Request.request(Request.SYSTEM, "REPOSITORY_NAME_LIST", null)).contains("CONTENT_ROOT"));
		Request.request(Request.SYSTEM, "SET_SUPER_ADMIN", data("TARGET", "SUPER_ADMIN", "PASSWORD", "pw"));
		assertEquals("pw", Request.request(Request.SYSTEM, "SUPER_ADMIN", null));
		// TARGET is a date pattern, so yyyy gives four characters.
		assertEquals(4, ((String) Request.request(Request.SYSTEM, "DATE", data("TARGET", "yyyy"))).length());
		Hashtable host = (Hashtable) Request.request(Request.SYSTEM, "HOST_INFO", null);
		assertEquals("http://127.0.0.1:8080", host.get("HOST_URL"));
		assertEquals("9300", host.get("FILE_SERVER_PORT"));
		Request.request(Request.SYSTEM, "SET_TIME_INTERVAL", data("TARGET", "DEPLOY_INTERVAL", "INTERVAL", "30"));
		assertEquals("30", Request.request(Request.SYSTEM, "GET_TIME_INTERVAL", data("TARGET", "DEPLOY_INTERVAL")));
		// FILENAME joins CONTENT_ID and PRESENTATION_TYPE with an underscore and adds .html: 5 and
		// P give 5_P.html.
		Hashtable url = (Hashtable) Request.request(Request.SYSTEM, "LINKCHECK_TARGETURL", data("FOLDER_TYPE", "L",
				"CONTENT_TYPE", "XML", "IP", "127.0.0.1", "PORT", "80", "TARGET_PATH", "/t", "CONTENT_ID", "5",
				"PRESENTATION_TYPE", "P"));
		assertEquals("5_P.html", url.get("FILENAME"));

		// The lock list is keyed by user ID, and unlocking that user leaves it empty.
		Request.request(Request.SYSTEM, "SYSTEM_WORK", data("TARGET", "LOCK", "USER_ID", "kim"));
		assertTrue(((Hashtable) Request.request(Request.SYSTEM, "SYSTEM_WORK", data("TARGET", "GET_LIST"))).containsKey("kim"));
		Request.request(Request.SYSTEM, "SYSTEM_WORK", data("TARGET", "UNLOCK", "USER_ID", "kim"));
		assertTrue(((Hashtable) Request.request(Request.SYSTEM, "SYSTEM_WORK", data("TARGET", "GET_LIST"))).isEmpty());

		assertEquals("TRUE", Request.request(Request.SYSTEM, "MLOG", null));
		// An unknown setting name yields null.
		assertNull(Request.request(Request.SYSTEM, "NO_SUCH_SETTING", null));
	}

	@Test
	public void locks() {
		// Emptying LOCKING makes c1 start unlocked, so the first CHECK_LOCK answers TRUE.
		SqlTemplate.truncate("LOCKING", null);
		assertEquals("TRUE", Request.request(Request.SYSTEM, "CHECK_LOCK", data("TARGET", "LOCKING", "DATA_ID", "c1")));
		assertEquals("TRUE", Request.request(Request.SYSTEM, "GET_LOCK", data("TARGET", "LOCKING", "DATA_ID", "c1",
				"DATA_TYPE", "CONTENT", "USER_ID", "kim")));
		// A second user cannot take a lock already held, and CHECK_LOCK then answers FALSE.
		assertEquals("FALSE", Request.request(Request.SYSTEM, "GET_LOCK", data("TARGET", "LOCKING", "DATA_ID", "c1",
				"USER_ID", "lee")));
		assertEquals("FALSE", Request.request(Request.SYSTEM, "CHECK_LOCK", data("TARGET", "LOCKING", "DATA_ID", "c1")));
		assertEquals("TRUE", Request.request(Request.SYSTEM, "RELEASE_LOCK", data("TARGET", "LOCKING", "DATA_ID", "c1")));
		// Thirty checks in a row after release all answer TRUE, so checking alone does not take
		// the lock.
		for (int i = 0; i < 30; i++)
			assertEquals("TRUE", Request.request(Request.SYSTEM, "CHECK_LOCK", data("TARGET", "LOCKING", "DATA_ID", "c1")));
	}

	@Test
	public void messagesAndReloads() throws Exception {
		// Arguments are key, bundle base name and locale; null comes back for an unknown key.
		assertEquals("로그인에 실패했습니다.", Request.getMessage("LOGIN_FAIL", "hana/message/message", "ko_KR"));
		assertNull(Request.getMessage("NO_SUCH_KEY", null, "en_US"));
		assertNull(Request.getMessage("NO_SUCH_KEY", "hana/message/message", "en_US"));

		Properties conf = new Properties();
		try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream("hana/db/server_conf.properties")) {
			conf.load(in);
		}
		// Both settings are colon-separated lists.
		conf.setProperty("DB_QUERY_FILES", "query:extra");
		conf.setProperty("MESSAGE_FILES", "hana/message/message:hana/message/test");
		File file = new File(dir, "server_conf.properties");
		try (FileOutputStream out = new FileOutputStream(file)) {
			conf.store(out, null);
		}
		// The configuration must be loaded first, because the query files and bundles loaded next
		// are read from its lists.
		Request.loadServerConf(file.getPath());
		Request.loadQueryFiles();
		Request.loadMessageBundles();
		assertEquals("extra", SqlTemplate.query("TEST_EXTRA", null, new ArrayList(Arrays.asList("extra"))).getRow(0)
				.getString("X"));
		// With no bundle named, the lookup searches the bundles listed in MESSAGE_FILES.
		assertEquals("only in the test bundle", Request.getMessage("TEST_ONLY", null, "en_US"));

		// Reloading the default configuration drops the extra query file, so TEST_EXTRA becomes
		// unknown and code 26 returns null for it.
		Request.loadServerConf();
		Request.loadQueryFiles();
		Request.loadTableList();
		assertNull(Request.request(26, "TEST_EXTRA", new Hashtable()));
		assertEquals("WCM_CONTENT", Request.getTable("CONTENT").get("NAME"));
	}
}
