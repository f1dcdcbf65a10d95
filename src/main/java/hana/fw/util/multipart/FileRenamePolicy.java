package hana.fw.util.multipart;

import java.io.File;

/**
 * File 이름 정책 클래스
 */
public interface FileRenamePolicy {
    /**
     * 파일 리네임 객체 정책 변경
     */
    public File rename(File f);
}
