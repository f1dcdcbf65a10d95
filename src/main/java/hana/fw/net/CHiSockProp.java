package hana.fw.net;

/**
 * <b>Classname </b> : CHiSockProp
 * <br><b>Description </b> :
 * <br><ol>
 *  원격지에서의 각종 규격 정보(Net Option 정보)를 저장하는 Class
 * </ol>
 */
public class CHiSockProp {
	/**
	 * 명령
	 */
	public int m_nCommand;
	/**
	 * 서브 명령
	 */
	public int m_nSubCommand;
	/**
	 * 암호화 여부
	 */
	public boolean m_bIsEncrypt;
	/**
	 * Length, DataType, Count
	 */
	int m_nLength, m_nDataType, m_nCount;
	/**
	 * ResultCode
	 */
	public int m_nResultCode;

	/**
	 * 0 로 set
	 */
	public CHiSockProp() {
		// All fields start at zero, so an unset data type equals HISO_TYPE_ANY and no length or
		// count is announced.
		m_nCommand = 0;
		m_nSubCommand = 0;
		m_nLength = m_nDataType = m_nCount = 0;
		m_bIsEncrypt = false;
		m_nResultCode = 0;
	}

	/**
	 * 현재 Data 출력
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("COMMAND : ").append(m_nCommand);
		buff.append(" SUB_COMMAND: ").append(m_nSubCommand);
		buff.append(" ENCRYPT : ").append(m_bIsEncrypt);
		buff.append(" LENGTH : ").append(m_nLength);
		buff.append(" DATA_TYPE : ").append(m_nDataType);
		buff.append(" COUNT : ").append(m_nCount);
		buff.append(" RESULT_CODE : ").append(m_nResultCode);
		return buff.toString();
	}
}
