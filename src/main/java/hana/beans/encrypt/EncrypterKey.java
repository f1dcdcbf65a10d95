/*
 * Generates a random DES key and stores it as a serialized Java object in the file named by the
 * first argument, which is the form Decrypter.main reads back with ObjectInputStream.
 */
package hana.beans.encrypt;

import hana.fw.logger.Log;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncrypterKey
{
	Cipher ecipher;

	Cipher dcipher;

	/**
	 * Package-private, so code outside hana.beans.encrypt reaches key creation only through main.
	 */
	EncrypterKey()
	{

	}

	public void createEncrypterKey(String fileName)
	{
		try
		{
			SecretKey key = KeyGenerator.getInstance("DES").generateKey();

			FileOutputStream fos=new FileOutputStream(fileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(key);
			oos.flush();
			

		}
		catch (Exception e)
		{
			Log.error(e.getMessage());
		}
	}

	public static void main(String[] args)
	{
		if(args.length < 1){
			System.out.println("암호화 키파일 이름을 입력하세요. 표준 이름은 encrypt_key 입니다.");
			return ;
		}
		EncrypterKey encrypterKey = new EncrypterKey();
		encrypterKey.createEncrypterKey(args[0]);
	}

}
