/*
 * Encrypts a string or a stream into a file using one shared static Cipher. The Hashtable entry
 * point reads the target path and name, the source, the type and the key. It calls init to rebuild
 * the Cipher in encrypt mode before writing, and it is synchronized because that Cipher is a
 * single static field. The five-argument encrypt uses whatever Cipher the last init set, so init
 * must run first. Errors are printed to standard error and are not thrown.
 */
package hana.beans.repository;

import hana.fw.logger.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class Encrypt implements RequestReference {
	private static Cipher ecipher = null;

	public static final synchronized void encrypt(String qName, String targetLang, Hashtable data) {
		String path     = (String) data.get("_PATH");
		String name     = (String) data.get("_NAME");
		Object src      = data.get("_SOURCE");
		int    length   = 0;
		// _TYPE must be present, and _LENGTH, the number of bytes to copy, is read only for the
		// stream case.
		int    type     = ((Integer) data.get("_TYPE")).intValue();
		if (type == _STREAM) {
			length = ((Integer) data.get("_LENGTH")).intValue();
		}
		SecretKey encryptKey = (SecretKey) data.get("ENCRYPT_KEY");
		init(encryptKey);
		encrypt(path, name, type, src, length);
	}

	/**
	 * A failure is logged, not thrown, so the caller goes on to encrypt with whatever ecipher then
	 * holds.
	 */
	private static void init(SecretKey key) {
		try {
			ecipher = Cipher.getInstance("DES");
			ecipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (NoSuchPaddingException e) {
			
			Log.error(e.getMessage());
			
		} catch (NoSuchAlgorithmException e) {
			
			Log.error(e.getMessage());
			
		} catch (InvalidKeyException e) {
			
			Log.error(e.getMessage());
			
		}
	}

	/**
	 * type 1=File, 2=String
	 */
	public static final void encrypt(String path, String name, int type, Object src, int length) {
		FileOutputStream   fos   = null;
		CipherOutputStream cos   = null;
		File               file  = null;

		try {
			if ( path ==  null)
			{
				file = new File (name);
			}
			else if ( name ==  null)
			{
				file = new File (path);
			}
			else
			{
				file = new File (path, name);
			}
			
			File parent = file.getParentFile();
			if (parent != null) parent.mkdirs();

			String       str = null;
			
			// The file is created or truncated before the type is checked.
			fos = new FileOutputStream(file);

			switch (type) {
				case _STREAM: 
					InputStream in    = (InputStream) src;
					
					cos = new CipherOutputStream(fos, ecipher);

					int buffer_size = 8192;
					// Chunks shrink to what remains. With length 10000 the first read asks for
					// 8192 bytes and, if it gets them, the next asks for 1808. A length of 0 skips
					// the loop.
					buffer_size = Math.min(buffer_size, length);
					int size = 0;
					byte[] buffer = new byte[buffer_size];
					while(size < length) {
						int read_size = in.read(buffer, 0, buffer_size);
						size += read_size;
						buffer_size = Math.min(buffer_size, length - size);
						
						cos.write(buffer, 0, read_size);
						cos.flush();
					}
					
					cos.close();
					fos.close();

					break;
				case _STRING: str = (String) src;
					cos = new CipherOutputStream(fos, ecipher);
					// Text is encoded as EUC-KR before encryption, so the decrypting side must
					// decode with that charset.
					cos.write(str.getBytes("EUC-KR"));
					cos.close();
					break;
			}
	    } catch ( FileNotFoundException fne) {
	        System.err.println("Usage: Encrypt.java encrypt() FileNotFoundException - " + path + "/" + name);
	    } catch ( IOException ie) {
	        System.err.println("Usage: Encrypt.java encrypt() IOException");
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (cos != null) {
					cos.flush();
					cos.close();
				}
				System.out.println("File Length : " + file.length());
			} catch (IOException e) {
			}
		}
	}
}
