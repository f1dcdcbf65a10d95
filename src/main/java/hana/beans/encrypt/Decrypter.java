/*
 * Decrypts DES data with a given SecretKey, taken either from MIME Base64 text or from a whole
 * file, and returns the plain bytes, or null on any failure. The constructor prepares the
 * decrypt-mode cipher. If that setup throws, dcipher stays null and both decrypt methods return
 * null. main reads a serialized SecretKey from a file named "SecretKey" in the working directory
 * and prints the file named by its first argument, decrypted, as UTF-8 text.
 */
package hana.beans.encrypt;

import hana.fw.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import java.util.Base64;

public class Decrypter
{
	Cipher ecipher;

	Cipher dcipher;

	public Decrypter(SecretKey key)
	{
		try
		{
			dcipher = Cipher.getInstance("DES"); // 암호화 기법(DES)
			dcipher.init(Cipher.DECRYPT_MODE, key); // decrypter 초기화
		}

		catch (javax.crypto.NoSuchPaddingException e)
		{
			Log.error(e.getMessage());
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			Log.error(e.getMessage());
		}
		catch (java.security.InvalidKeyException e)
		{
			Log.error(e.getMessage());
		}

	}

	/**
	 * Accepts the MIME Base64 string that Encrypter.encrypt(String, ...) returns, and the MIME
	 * decoder skips line breaks and other characters outside the alphabet. Bad padding, or a
	 * length that is not a whole number of cipher blocks, returns null without logging.
	 */
	public byte[] decrypt(String encrypt)
	{
		try
		{
			// Decode base64 to get bytes
			byte[] dec = Base64.getMimeDecoder().decode(encrypt);
			if (dcipher == null)
				return null;

			byte[] utf8 = dcipher.doFinal(dec);
			return utf8;
		}
		catch (javax.crypto.BadPaddingException e)
		{
		}
		catch (IllegalBlockSizeException e)
		{
		}
		return null;
	}

	public byte[] decrypt(File file)
	{
		// Get a local file.
		try
		{
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from file.length() and filled by a single read, so the whole
			// file is taken as one cipher text.
			byte[] buffer = new byte[(int) file.length()];
			fis.read(buffer);
			fis.close();

			if (dcipher == null)
				return null;
			byte[] utf8 = dcipher.doFinal(buffer);
			File targetFile = new File(file.getPath() + "____TEMP");
			FileOutputStream fos = new FileOutputStream(targetFile);
			for (int i = 0; i < utf8.length; i++)
			{
				fos.write(utf8[i]);
			}
			fos.close();
			targetFile.delete(); // 복호화된 사본을 남기지 않음
			return utf8;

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
		catch (java.io.IOException e)
		{
			Log.error(e.getMessage());
		}
		return null;
	}

	/**
	 * Any exception ends in the empty catch and nothing is printed, including the one new String
	 * throws when decrypt returns null.
	 */
	public static void main(String[] args)
	{
		// 키 파일을 읽어온다.
		try
		{
			FileInputStream fis = new FileInputStream("SecretKey");
			ObjectInputStream ois = new ObjectInputStream(fis);
			SecretKey readKey = (SecretKey) ois.readObject();
			ois.close();

			if (args.length > 0)
			{
				File file = new File(args[0]);

				// Create decrypter class
				Decrypter encrypter = new Decrypter(readKey);
				System.out.println(new String(encrypter.decrypt(file), "UTF8"));
			}
			else
			{
				System.out.println("한개의 인자가 필요합니다.");
			}

		}
		catch (Exception e)
		{
		}
	}

}
