package hana.fw.loader;

/**
 * <code>Loader</code>를 구현한 Class를 정의한다.
 * <p>파일을 Loading 할 수 있도록 하기 위함.
 */
public interface Loader {
/**
 * 파일을 Loading 할 수 있도록 하기 위함.
 * @param fileName - File 이름
 */
  void load(String fileName);
}
