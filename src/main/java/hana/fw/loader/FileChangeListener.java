package hana.fw.loader;

/**
 * <code>FileChangeListener</code>을 구현한 Class 를 정의한다.
 * <p><code>File</code>의 변경 이벤트가 발생한 경우 이 Interface 를 구현한 Class 의
 * <code>fileChanged</code>를 호출한다.
 */
public interface FileChangeListener {
    /**
     * File Event가 발생한 경우 호출되는 Method 할 수 있도록 하기 위함.
     * @param fileName 변화가 일어난 file의 이룸.
     */
    void fileChanged(String fileName);
}
