/*
 * Decrypts either a file or a string and returns the plain bytes. The Hashtable entry point takes
 * the path, name, type, source and SecretKey from the request data and builds a Decrypter. It then
 * hands off to the five-argument method, which resolves the target file, makes its parent
 * directories and decrypts according to the type.
 */
package hana.beans.repository;

import hana.beans.encrypt.Decrypter;
import hana.fw.logger.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.crypto.SecretKey;

public class Decrypt implements RequestReference {

	public static final byte[] decrypt(String qName, String targetLang, Hashtable data) {
		String path     = (String) data.get("_PATH");
		String name     = (String) data.get("_NAME");
		// Type stays 0 when _TYPE is absent, and only the types handled in the switch give a
		// result.
		int    type     = 0;
		Object src      = data.get("_SOURCE");
		if (data.get("_TYPE") != null) {
			type   = ((Integer) data.get("_TYPE")).intValue();
		}
		SecretKey encryptKey = (SecretKey) data.get("ENCRYPT_KEY");
		Decrypter decrypter = new Decrypter(encryptKey);

		byte[] decryptedValue = decrypt(path, name, type, src, decrypter);
		return decryptedValue;
	}

	/**
	 * type 1=File, 2=String
	 */
	public static final byte[] decrypt(String path, String name, int type, Object src, Decrypter decrypter) {
		FileOutputStream   fos   = null;
		File               file  = null;
		byte[]             decryptedValue  = null;

		try {
			
			// A null path uses the name alone, a null name uses the path alone, and otherwise the
			// name is resolved under the path, so "/docs" and "a.bin" give /docs/a.bin.
			if ( path ==  null)
			{
				file = name == null ? null : new File (name);
			}
			else if ( name ==  null)
			{
				file = new File (path);
			}
			else
			{
				file = new File (path, name);
			}


			File parent = file == null ? null : file.getParentFile();
			if (parent != null) parent.mkdirs();

			String       str = null;

			switch (type) {
				case _STREAM:
					decryptedValue = decrypter.decrypt(file);
					break;
				case _STRING: str = (String) src;
					decryptedValue = decrypter.decrypt(str);
					break;
			}

		} catch (Exception e) {
			// A failure is logged, not thrown, and null is returned because decryptedValue is set
			// only after decryption succeeds.
			Log.error(e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		
		return decryptedValue;
	}
}
