/*
 * Runs an external virus-scan command on one file and reports its result. scanFile starts the
 * command with the file name as its argument, copies the command's printed output into the
 * caller's buffer and waits for it to exit. extractRetVal then parses the integer after "scanRet =
 * " in that output, or returns -1.
 */
package hana.fw.v3scan;

import hana.beans.repository.Request;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * v3scan - v3 engine 표준모듈
 */
public class V3Scanner {

	static String s_av_config_file = "V3Scanner.property";
	static long s_config_last_modified = 0;
	static String s_av_scanner = "./v3scan";

	/**
	 * Get the property from the config-properties
	 */
	public static void initFromProperty() {

		// Looks up the scanner command under the key V3_SCANNER. A null result falls back to the
		// fixed client path, so s_av_scanner is not null after this method.
		s_av_scanner = ( String ) Request.request(
				2097152, "V3_SCANNER", null );
		if ( s_av_scanner == null ) {
			s_av_scanner="/usr/local/v3engine/v3daemon/v3scan_client";
		}
	}
	
	static {
		
		initFromProperty();
	}
	
	/**
	 * Parses the text between "scanRet = " and the next newline, or the end of the buffer. For
	 * example, "scanRet = 3" yields 3. A missing marker or non-numeric text returns defaultRetVal.
	 */
	static int extractRetVal( StringBuffer strbuf, int defaultRetVal ) {
		int exit_val = defaultRetVal;
		try {
			final String pattern = "scanRet = ";
			int idx_head = strbuf.indexOf( pattern );
			if ( idx_head >= 0 ) {
				idx_head += pattern.length();
				int idx_tail = strbuf.indexOf( "\n", idx_head );
				if (idx_tail < 0) idx_tail = strbuf.length();
				String retStr = strbuf.substring( idx_head, idx_tail );
				exit_val = Integer.parseInt( retStr );
			}
		} catch ( Exception e ) {
		}
		return exit_val;
	}

	static public int scanFile( String filename, StringBuffer msg ) throws Exception {
			
		int exit_val = -1;
		
		// The command path is read again before every scan, not only when the class loads.
		initFromProperty();

		// get message about the scan.
		final int IOBUF_MAX = 512;
		String[] cmdarray = {s_av_scanner, filename};
		Process process = Runtime.getRuntime().exec(cmdarray);

		InputStream is = process.getInputStream();
		Reader isreader = new InputStreamReader(is);
		char[] cbuf = new char[IOBUF_MAX];
			
		int n;
		while ((n = isreader.read(cbuf)) > 0) {
			msg.append( cbuf, 0, n );
		}
		process.waitFor();

		// 스캔 결과는 출력 메시지의 "scanRet = " 값에서 가져온다.
		exit_val = extractRetVal( msg, -1 );

		return exit_val;
	}

	public static void main(String n[]) throws Exception {

		for ( int i=0; i<n.length; i++ ) {
			StringBuffer msg = new StringBuffer();
			int ret = scanFile( n[i], msg );
			System.out.println(" return : " + ret );
			System.out.println( msg );
		}
	}

}
