package hana.fw.net;

import hana.fw.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * <b>Classname </b> : CHiSocketCore
 * <br><b>Description </b> :
 * <br><ol>
 * Network 연결에 필요한 객체를 관리하는 Core Class
 * </ol>
 */
public class CHiSocketCore {
	private Socket m_Socket;
	private SocketAddress m_InetAddr;
	private InputStream m_IN;
	private OutputStream m_OUT;

	/**
	 *
	 * @param addr String
	 * @param port int
	 * @throws IOException
	 */
	public CHiSocketCore(String addr, int port) throws IOException {
		this(addr, port, true);
	}

	/**
	 *
	 * @param addr String
	 * @param port int
	 * @param doConnect boolean
	 * @throws IOException
	 */
	public CHiSocketCore(String addr, int port, boolean doConnect) throws IOException {
		// Port must be positive; InetSocketAddress rejects ports above 65535 and tries to resolve
		// the host name here.
		Assert.isTrue(addr != null && port > 0, "Socket Address Is Not Valid.");

		m_Socket = new Socket();
		m_InetAddr = new InetSocketAddress(addr, port);

		// With doConnect false the streams stay null until connect() succeeds.
		if (doConnect) {
			connect();
		}
	}

	/**
	 *
	 * @param socket Socket
	 * @throws IOException
	 */
	public CHiSocketCore(Socket socket) throws IOException {
		Assert.isNotNull(socket, "Socket Is Null.");
		Assert.isLegal(socket.isConnected(), "Socket is closed.");

		// Wrapped sockets have no stored address, so connect() cannot open them again.
		m_Socket = socket;
		m_IN = m_Socket.getInputStream();
		m_OUT = m_Socket.getOutputStream();
	}

	/**
	 * Socket Connect (Timeout 없음)
	 * @return true - connect 성공, false - Socket Address 정보 오류
	 * @throws IOException
	 */
	public boolean connect() throws IOException {
		// Socket.isConnected stays true even after close, so a closed socket returns true here
		// without reconnecting.
		if (m_Socket.isConnected()) {
			return true;
		}
		if (m_InetAddr != null) {
			// No timeout: blocks until connected or the system gives up.
			m_Socket.connect(m_InetAddr);
			m_IN = m_Socket.getInputStream();
			m_OUT = m_Socket.getOutputStream();
		}
		return m_Socket.isConnected();
	}

	/**
	 * Connect 여부를 반환
	 * @return true - 연결됨, false - 연결안됨
	 */
	public boolean isConnected() {
		// Still true after close(), since Socket.isConnected reports past connection state.
		return m_Socket.isConnected();
	}

	/**
	 * Socket Close
	 * @throws IOException
	 */
	public void close() throws IOException {
		m_Socket.close();
	}

	/**
	 * OutputStream을 반환
	 * @return OutputStream
	 */
	public OutputStream getOutputStream() {
		return m_OUT;
	}

	/**
	 * InputStream을 반환
	 * @return InputStream
	 */
	public InputStream getInputStream() {
		return m_IN;
	}

	/**
	 * 현재 연결된 Socket Instance 반환
	 * @return Socket
	 */
	public Socket socket() {
		return m_Socket;
	}
}
