package hana.beans.updator;

import hana.fw.logger.Log;
import hana.fw.net.CHiSocket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The update file server: accepts each client on FILE_SERVER_PORT and runs one Updator session
 * on it in a thread of its own.
 */
public class UpdateServer extends Thread {
	private final ServerSocket m_ServerSocket;

	public UpdateServer(int port) throws IOException {
		m_ServerSocket = new ServerSocket(port);
		setDaemon(true);
	}

	public void run() {
		while (!m_ServerSocket.isClosed()) {
			try {
				final Socket socket = m_ServerSocket.accept();
				new Thread() {
					public void run() {
						try {
							new Updator(new CHiSocket(socket)).run();
						} catch (Exception e) {
							Log.error("Updator session : " + e.getMessage());
						} finally {
							try {
								socket.close();
							} catch (IOException ignore) {
							}
						}
					}
				}.start();
			} catch (IOException e) {
				if (!m_ServerSocket.isClosed())
					Log.error(e.getMessage());
			}
		}
	}

	public void close() throws IOException {
		m_ServerSocket.close();
	}
}
