/*
 * Encrypts text or bytes with DES under a given SecretKey. The raw cipher bytes go to a caller's
 * stream or, when none is given, to a file named "SERIAL-KEY" in the working directory. For text,
 * it also returns the cipher bytes as MIME Base64, the form Decrypter.decrypt(String) reads. Both
 * encrypt methods go through saveFile, which closes the stream, so a stream serves one call only.
 */
package hana.beans.encrypt;

import hana.fw.logger.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import java.util.Base64;

public class Encrypter
{
	Cipher ecipher;

	Cipher dcipher;

	public static void main(String[] args)
	{
		try
		{
			SecretKey key = KeyGenerator.getInstance("DES").generateKey();

			// Create encrypter class
			Encrypter encrypter = new Encrypter(key);
			encrypter.encrypt("203.0.113.111,9100,c:/test", null);
		}

		catch (Exception e)
		{
			Log.error(e.getMessage());
		}
	}

	/**
	 * Setup exceptions are dropped silently, and ecipher is then left null.
	 */
	public Encrypter(SecretKey key)
	{
		try
		{
			
			ecipher = Cipher.getInstance("DES"); // 암호화 기법(DES)
			ecipher.init(Cipher.ENCRYPT_MODE, key); // encrypter 초기화

		}
		catch (javax.crypto.NoSuchPaddingException e)
		{
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
		}
		catch (java.security.InvalidKeyException e)
		{
		}
		
	}

	/**
	 * Returns null when saving fails, so a non-null result means the file was written too.
	 */
	public String encrypt(String str, FileOutputStream fos)
	{
		try
		{
			// Encode the string into bytes using utf-8
			byte[] utf8 = str.getBytes("UTF8");

			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);

			if (!saveFile(enc, fos))
				return null;
			// Encode bytes to base64 to get a string

			return Base64.getMimeEncoder().encodeToString(enc);
		}

		catch (javax.crypto.BadPaddingException e)
		{
			Log.error(e.getMessage());
		}
		catch (IllegalBlockSizeException e)
		{
			Log.error(e.getMessage());
		}
		catch (UnsupportedEncodingException e)
		{
			Log.error(e.getMessage());
		}
		return null;
	}

	/**
	 * Gives no result, so a failed save is visible only through the log.
	 */
	public void encrypt(byte[] utf8, FileOutputStream fos)
	{
		try
		{
			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);

			saveFile(enc, fos);

		}

		catch (javax.crypto.BadPaddingException e)
		{
			Log.error(e.getMessage());
		}
		catch (IllegalBlockSizeException e)
		{
			Log.error(e.getMessage());
		}

	}

	public boolean saveFile(byte[] enc, FileOutputStream fos)
	{
		try
		{
			// 스트림이 없으면 기본 파일(SERIAL-KEY)에 저장한다.
			if (fos == null)
			{
				File file = new File("SERIAL-KEY");
				// Opening this stream replaces any earlier contents of the file.
				fos = new FileOutputStream(file);
			}

			int length = enc.length;
			for (int i = 0; i < length; i++)
			{
				fos.write(enc[i]);
			}
			fos.flush();
			fos.close();

			return true;
		}
		catch (java.io.FileNotFoundException e)
		{
			Log.error(e.getMessage());
		}
		catch (java.io.IOException e)
		{
			Log.error(e.getMessage());
		}
		return false;
	}

}
