/*
 * Checks that each message kind of the socket protocol makes the trip from a client CHiSocket to
 * the CHiSocket wrapping the server's accepted socket: header, string, bytes, string map, login
 * map, file, buffer sent as a named file, and buffer. Both ends share one stream, so every send
 * must be followed by the matching receive in the same order. A single-thread executor accepts the
 * connection while the main thread connects.
 */
package hana.fw.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hana.beans.net.login.CUserInfoMap;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * Each message kind of the socket protocol, sent by a client CHiSocket and read by the server side
 * of the accepted socket.
 */
public class CHiSocketTest {

	@Test
	public void everyMessageKindRoundTrips() throws Exception {
		File dir = Files.createTempDirectory("chisock").toFile();
		File source = new File(dir, "src.txt");
		Files.write(source.toPath(), "file body".getBytes());
		File in = new File(dir, "in");
		in.mkdir();

		ExecutorService pool = Executors.newSingleThreadExecutor();
		// Port 0 takes a free ephemeral port, and getLocalPort gives it to the client.
		try (ServerSocket server = new ServerSocket(0)) {
			Future<CHiSocket> accepted = pool.submit(() -> new CHiSocket(server.accept()));
			CHiSocket client = new CHiSocket("127.0.0.1", server.getLocalPort());
			// get blocks until the background accept returns, so the peer exists before anything
			// is sent.
			CHiSocket peer = accepted.get();

			client.getProperty().m_nCommand = 7;
			client.getProperty().m_nResultCode = 3;
			client.sendHeader();
			CHiSockProp header = peer.recieveHeader();
			assertEquals(7, header.m_nCommand);
			assertEquals(3, header.m_nResultCode);

			// The Hangul text checks that multi-byte characters survive encoding and decoding.
			client.send("문자열");
			assertEquals("문자열", peer.recieveString());
			client.send(new byte[] { 1, 2, 3 });
			assertArrayEquals(new byte[] { 1, 2, 3 }, peer.recieve());

			CStringMap map = new CStringMap();
			map.put("KEY", "value");
			client.send(map);
			// recieve fills the map it is given and returns it, hence the cast.
			assertEquals("value", ((CStringMap) peer.recieve(new CStringMap())).get("KEY"));
			CUserInfoMap login = new CUserInfoMap();
			login.setStrID("kim");
			client.send(login);
			// The login map arrives as a plain CStringMap and is wrapped again. The id set with
			// setStrID comes back from getLoginId.
			assertEquals("kim", new CUserInfoMap((CStringMap) peer.recieve(new CStringMap())).getLoginId());

			client.send(source);
			// A received file is written into the given folder and returned in an array, and the
			// first entry holds the sent content.
			File[] files = peer.recieve(in);
			assertEquals("file body", new String(Files.readAllBytes(files[0].toPath())));
			client.sendAsFile(new StringBuffer("made"), "made.txt");
			assertEquals("made", new String(Files.readAllBytes(peer.recieve(in)[0].toPath())));
			client.sendAsBuffer(new StringBuffer("buffer"));
			// The buffer's content is written to the named target file, which is returned.
			File buffer = peer.recieveBuffer(new File(dir, "buffer.txt"));
			assertEquals("buffer", new String(Files.readAllBytes(buffer.toPath())));
			client.close();
			peer.close();
		} finally {
			pool.shutdownNow();
		}
	}
}
