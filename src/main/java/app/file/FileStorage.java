/*
 * Reads and writes whole text files in the app's private storage, named by key, through a
 * singleton holding the first Context passed to getInstance. Later contexts are ignored, and
 * readFile or writeFile before any getInstance call fails on a null appContext.
 */
package app.file;

import android.content.Context;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 本地文件存储的单例类
 */
public class FileStorage {
	
	public static FileStorage instance = null;
	//上下文对象，用于FileInputStream 、FileOutputStream方法调用
	public static Context appContext = null;

	/**
	 *
	 * @param mContext  外层调用连接性全局Context
	 * @return 返回 FileStorage
	 */
	public static synchronized FileStorage getInstance(Context mContext) {
		if (instance == null) {
			instance = new FileStorage();
			appContext = mContext;
		}
		return instance;
	}


	public FileStorage() {
		super();
	}

	/**
	 * 当文件不存在时，open方法直接抛出FileNotFoundException异常
	 */
	public String readFile(String key) throws IOException {
		FileInputStream inputStream = null;
		BufferedReader reader = null;
		String data = null;
		try {
			NeoLog.d("key:"+key);
			// A missing file lands in the catch below and readFile returns null; other
			// IOExceptions reach the caller.
			inputStream = appContext.openFileInput(key);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder readContent = new StringBuilder();
			String readTemp = null;
			while ((readTemp = reader.readLine()) != null) {
				// Lines are joined without separators, so "a\nb" reads back as "ab".
				readContent.append(readTemp);
			}
			data = readContent.toString();
			NeoLog.i("data:"+data);
		} catch (FileNotFoundException e) {
			NeoLog.w("FileNotFoundException:"+e.getLocalizedMessage());
		} finally {
			if (reader != null) {
				reader.close();
			}
		} 
		return data;
	}

	public void writeFile(String key, String data) throws IOException {
		FileOutputStream outStream = null;
		Writer writer = null;
		// Opening with MODE_PRIVATE replaces any existing content; a null data throws
		// NullPointerException to the caller.
		try {
			//若无此文件，直接创建并写入
			outStream = appContext.openFileOutput(key, Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(outStream);
			writer.write(data.toString());
			NeoLog.d(""+data);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
