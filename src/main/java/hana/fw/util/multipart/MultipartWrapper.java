/*
 * Parses a multipart/form-data request once, in the constructor, with Commons FileUpload.
 * Form-field values are gathered per field name, and the overridden parameter methods serve only
 * these parsed fields. Each uploaded file is written under the save directory by its bare file
 * name and recorded against its field. Any parse or write failure surfaces as an IOException, so
 * no wrapper exists for a half-read request.
 */
package hana.fw.util.multipart;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/**
 * multipart/form-data 본문을 파싱해 업로드 파일은 dir 아래에 저장하고 폼 필드는 파라미터로 돌려준다.
 */
public class MultipartWrapper extends HttpServletRequestWrapper implements MultipartRequest {
	/**
	 * Field name to a List of its string values, kept in the order the fields first appear.
	 */
	private final Map params = new LinkedHashMap();
	/**
	 * Field name to the stored file name; a second file on the same field replaces the earlier
	 * entry.
	 */
	private final Map files = new LinkedHashMap();

	/**
	 * @param maxBytes 요청 최대 크기, -1이면 제한 없음
	 */
	public MultipartWrapper(HttpServletRequest req, String dir, int maxBytes, String charset) throws IOException {
		super(req);
		File saveDir = new File(dir);
		saveDir.mkdirs();
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		// A body over maxBytes makes parseRequest throw, which ends up as the IOException below.
		upload.setSizeMax(maxBytes);
		if (charset != null)
			upload.setHeaderEncoding(charset);
		try {
			for (Iterator it = upload.parseRequest(req).iterator(); it.hasNext();) {
				FileItem item = (FileItem) it.next();
				if (item.isFormField()) {
					List values = (List) params.get(item.getFieldName());
					if (values == null)
						params.put(item.getFieldName(), values = new ArrayList());
					// With a charset, field bytes are decoded with it, so Korean values survive;
					// without one, the item's own default decoding applies.
					values.add(charset != null ? item.getString(charset) : item.getString());
				} else {
					// getName drops any client-side directory part, so "C:\x\a.exe" or "../a.exe"
					// both become "a.exe"; a file input left empty arrives with an empty name and
					// is skipped.
					String name = FilenameUtils.getName(item.getName());
					if (name == null || name.length() == 0)
						continue;
					item.write(new File(saveDir, name));
					files.put(item.getFieldName(), name);
				}
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public String getParameter(String name) {
		List values = (List) params.get(name);
		// A repeated field returns only its first value here; getParameterValues gives them all.
		return values == null ? null : (String) values.get(0);
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(params.keySet());
	}

	public String[] getParameterValues(String name) {
		List values = (List) params.get(name);
		return values == null ? null : (String[]) values.toArray(new String[0]);
	}

	public Map getParameterMap() {
		Map map = new HashMap();
		for (Iterator it = params.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			map.put(name, getParameterValues(name));
		}
		return map;
	}

	public Enumeration getFileNames() {
		return Collections.enumeration(files.keySet());
	}

	public String getFilesystemName(String name) {
		return (String) files.get(name);
	}
}
