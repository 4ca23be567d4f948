/*
 * Helpers for files in the app's private storage: reading and writing whole files through Context,
 * reading a cache file in a subdirectory, checking free space before caching request parameters,
 * and listing the paths in a directory. Most of them log or swallow errors and return a fallback
 * value instead of throwing. Streams are closed through closeQuietly in finally blocks.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FileUtils
{
	/**
	 * Reads the whole file in a single read sized by available() and decodes it as UTF-8; a
	 * missing file or any error gives an empty result.
	 */
	public static String readFile(Context context, String fileName)
	{
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			String result = EncodingUtils.getString(buffer, "utf-8");
			return result;
		} catch (Exception e) {
		} finally {
			FileUtils.closeQuietly(in);
		}
		return "";
	}

	public static void writeFile(Context context, String fileName,
			String content) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing content. The text is encoded in the platform
			// default charset, which on Android is UTF-8 and so matches readFile's decoding.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			Charset charset = Charset.defaultCharset();
			out.write(content.getBytes(charset));
		} catch (Exception e) {
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * Accepts any object; anything that is not one of the four stream kinds is ignored, and an
	 * IOException from close is swallowed.
	 */
	public static void closeQuietly(Object closeable) {
        if (closeable == null)
            return;
        try {
            if (closeable instanceof InputStream) {
                ((InputStream) closeable).close();
            } else if (closeable instanceof OutputStream) {
                ((OutputStream) closeable).close();
            } else if (closeable instanceof Writer) {
                ((Writer) closeable).close();
            } else if (closeable instanceof Reader) {
                ((Reader) closeable).close();
            }
        } catch (IOException e) { /* Ignore */
        }
    }
	
	/**
	 * Creates the directory and an empty file when they are missing, so the first read returns an
	 * empty string and leaves the file in place for later writes.
	 */
	public static String readCacheFile(Context context, String fName, String dir) {
		String s = "";
		FileInputStream mFileInputStream = null;
		try {
			File f = context.getFileStreamPath(dir);
			if (!f.exists())
				f.mkdirs();
			
			File file = new File(f.getAbsolutePath(), fName);
			if(!file.exists())
				file.createNewFile();
			
			try {
				mFileInputStream = new FileInputStream(file);
				byte[] buffer = new byte[mFileInputStream.available()];
				mFileInputStream.read(buffer);
				s = new String(buffer,"UTF-8");
			} catch (Throwable e) {
				LogUtils.printThrowableStackTrace(e);
			} finally {
				FileUtils.closeQuietly(mFileInputStream);
			}
		} catch (Throwable t) {
			LogUtils.printThrowableStackTrace(t);
		}
		
		return s;
	}
	
    /**
     * Returns false when the message is over 5 MiB (5,242,880 bytes) of UTF-8. Because the cache
     * file's length sits on both sides of the comparison below, the space test reduces to the
     * message's size against the free space. For example, 1,000 free bytes and a 1,200-byte
     * message give false. An IllegalArgumentException from StatFs counts as having enough space.
     */
    public static boolean hasSpaceForParams(Context context, String msg) {
    	File cfile = new File(context.getFilesDir(), "collectApi_params_cache"); // 参数文件
        StatFs stat;
        long cfileLength = cfile.length();
    	long msgLength = 0;
    	try {
			byte[] bytes = msg.getBytes("utf-8");
			msgLength = bytes.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		long totalMemory = cfileLength + msgLength;
		if (msgLength > 5 * 1024 * 1024) {
			// 如果接口参数超过5M
			return false;
		}
		
		try {
			stat = new StatFs(context.getFilesDir().getPath());
			long blockSize = stat.getBlockSize();
			long totalSize = blockSize * stat.getAvailableBlocks();
			if (totalMemory > totalSize + cfileLength) {
				return false;
			}
		} catch (IllegalArgumentException e) {
		}
		return true;
	}

	/**
	 * Returns null when the path does not exist; otherwise returns the absolute paths of the
	 * entries that have non-empty names.
	 */
	public static ArrayList<String> listFilePaths(Context context, String fName) {
		ArrayList<String> result = null;
		
		File fDir = context.getFileStreamPath(fName);
		if (!fDir.exists())
			return result;
		
		File[] files = fDir.listFiles();
		result = new ArrayList<String>();
		
		for(int i = 0; i< files.length; i++){
			if (!TextUtils.isEmpty(files[i].getName())) {
				try {
					result.add(files[i].getAbsolutePath());
				} catch (Throwable e) {
					LogUtils.printThrowableStackTrace(e);
				}
			}
		}
		
		return result;
	}
}
