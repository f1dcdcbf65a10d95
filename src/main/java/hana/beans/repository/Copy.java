package hana.beans.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 요청을 수신 받아 물리 파일 복사 작업 수행
 *
 */
public class Copy implements RequestReference {
	
	/**
	 * 복사 타입 분기
	 * @param target 요쳥 타켓
	 * @param user 요청 수신 사용자
	 * @param data 요쳥 데이타
	 */
	public static final void copy ( String target, String user, Hashtable data ) {
		// 파라미터 추출
		String src_path = (String) data.get("SOURCE_PATH");
		String dest_path = (String) data.get("DEST_PATH");
		String file = (String) data.get("FILE");
		Hashtable excludedFileList = (Hashtable) data.get("EXCLUDED_FILE_LIST");

		// 처리 분기
		if (file != null && file.equals("FALSE")) {
			copyDirectory(src_path, dest_path, excludedFileList);
		} else {
			copy(src_path, dest_path);
		}
	}

	/**
	 * 요청 작업 수행
	 * @param src_path 소스 경로
	 * @param dest_path 목표 경로
	 */
	public static final void copy(String src_path, String dest_path) {
		FileInputStream fin = null;
		FileOutputStream fout = null;

		try {
			// 입력 스트림 생성
			fin = new FileInputStream(src_path);
			
			// 생성할 디텍토리 정보 추출
			File file = new File(dest_path);
			File parent = file.getParentFile();
			parent.mkdirs(); // 디텍토리 생성
			
			// 출력 스트림 생성
			fout = new FileOutputStream(dest_path);

			// 입력 파일 크기
			File srcFile = new File(src_path);
			int totalBytes = (int) srcFile.length(); // 전체 데이터 크기
			int leftBytes = totalBytes; // 남은 데이터 바이트 수
			int bytes = 0; // 실제 읽은 바이트 수 설정 값

			byte[] buffer = new byte[10240]; // 버퍼 사이즈 10k
			// 실제 반복문 선언
			while (leftBytes > 0) {
				bytes = fin.read(buffer); // 버퍼에 읽고 읽은 양을 반환
				if (bytes == -1) // 더이상 읽을 양이 없으면 -1 반환
					break; // 반목분 실행 중지
				// 실제 읽은 바이트 수 만큼 파일 기록
				fout.write(buffer, 0, bytes);
				fout.flush();
				leftBytes -= bytes; // 남은 데이터 바이트 수 감소
			}
		} catch (FileNotFoundException fne) {
			System.out.println("Usage: Copy.java copy() FileNotFoundException SRC - " + src_path
					+ ", DEST - " + dest_path);
		} catch (IOException ie) {
			System.out.println("Usage: Copy.java copy() IOException");
		} finally {
			try {
				if (fin != null)
					fin.close();
				if (fout != null)
					fout.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 디텍토리 복사 수행
     * @param srcDirectory 소스 디텍토리
     * @param destDirectory 목표 디텍토리
	 */
	public static final void copyDirectory(String srcDirectory, String destDirectory) {
		File file = new File(srcDirectory);		
		String [] fileList = file.list();
		for (int i = 0; i < fileList.length; i++) {
			copy(srcDirectory + "/" + fileList[i], destDirectory + "/" + fileList[i]);
		}
	}
	
	/**
	 * 제외 파일 목록을 적용한 디텍토리 복사 수행
	 * 
	 * @param srcDirectory 소스 디텍토리
     * @param destDirectory 목표 디텍토리
     * @param excludedFileList 복사에서 제외할 파일 리스트
	 */
	public static final void copyDirectory(String srcDirectory, String destDirectory, Hashtable excludedFileList) {
		File file = new File(srcDirectory);		
		String [] fileList = file.list();
		String str = null;
		int i = 0;

		// 제외 목록 유무에 따라 분기
		if (excludedFileList == null) {
			for (i = 0; i < fileList.length; i++) {
				copy(srcDirectory + "/" + fileList[i], destDirectory + "/" + fileList[i]);
			}
		} else {
			for (i = 0; i < fileList.length; i++) {
				str = (String) excludedFileList.get(fileList[i]);
				if (str == null) copy(srcDirectory + "/" + fileList[i], destDirectory + "/" + fileList[i]);
			}
		}
	}
}
