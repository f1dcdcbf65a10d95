package hana.fw.sql.pool;

/**
 * 데이터베이스 커넥션을 관리하는 클래스.
 * 이 클래스를 구현하는 객체는 콜백을 받아서 커넥션을 종료하거나 유휴상태로 만든다.
 */	
public interface ConnectionEventListener {
	/**
	 * 데이터베이스 커넥션을 종료.
	 * @param connection	ManagedConnection
	 * @param error	boolean 에러 발생 시  true를 셋팅한다.  
	 */		
	public void onClosed(ManagedConnection connection, boolean error);
}
