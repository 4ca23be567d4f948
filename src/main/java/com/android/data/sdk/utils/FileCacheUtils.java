/*
 * Keeps a JSON-encoded list of records per file name in two copies, one under the app's private
 * files directory and one under the root of primary external storage, and keeps the two copies in
 * step. Reads go through readMergedFile, which first runs syncDirectories to reconcile the two
 * directories and then prefers the internal copy. Writes from appendStat and updateStats serialize
 * the new list and hand it to backupFile, which rewrites the internal file and then copies it to
 * external storage with copyFile. hasEnoughSpace and copyFile hold each internal directory to a 5
 * MiB total and a 1 MiB record list. The statistics methods use a "yyyyMMdd" day number from
 * SdkConfig's server time to reset daily counters. Most writers are static synchronized, so they
 * serialize on the class object.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.data.sdk.api.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FileCacheUtils {

	/**
	 * Turns each byte into exactly two lowercase hex digits, so {0x0A, -1} gives "0aff". Null or
	 * empty input returns null, not an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {
        //让java.lang.StringBuilder的实例是可变字符串
        java.lang.StringBuilder hexStr = new java.lang.StringBuilder("");
        //把每一个byte 做一个与运算 0xff;
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example -1
                // becomes 255 and prints as "ff".
                int digital = bytes[i];
                if (digital < 0) {
                    digital += 256;
                }
                // Values 0..15 would give a single hex digit, so a leading zero keeps every byte
                // at two characters: 10 gives "0a", not "a".
                if (digital < 16) {
                    hexStr.append(0);
                }
                hexStr.append(Integer.toHexString(digital));
            }//把整数转化成十六进制
            return hexStr.toString();
        } else {
            return null;
        }
    }

	/**
	 * 格式化日期
	 *
	 * @param time
	 * @param formatTime "yyyy-MM-dd HH:mm" 精确到分；"yyyy-MM-dd" 精确到天
	 * @return
	 */
	public static String formatDate(long time, String formatTime) {
		// A new SimpleDateFormat is built on each call because that class is not thread-safe. It
		// uses the device's default locale and time zone, so "yyyyMMdd" yields an eight-digit
		// number whose numeric order follows calendar order.
		Date d = new Date(time);
		SimpleDateFormat formater = new SimpleDateFormat(formatTime);
		return formater.format(d);
	}

    /**
     * 是否有足够的空闲空间去保存新的日志
     * @param context
     * @param jsonStr
     * @param subDir 日志临时存放文件夹名称
     * @return
     */
    public static synchronized boolean hasEnoughSpace(Context context, String jsonStr, String subDir) {
        try {
            // getFileStreamPath resolves subDir under the app's private files directory. The
            // directory is created here so that StatFs below gets a path that exists.
            File logDir = context.getFileStreamPath(subDir);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            // Recursive byte total of everything already stored in this directory, including the
            // current copy of a file that the caller is about to rewrite.
            long filesSize = getDirSize(logDir); //字节
            long jsonSize = 0;//字节
            try {
                // Measures the payload as UTF-8 bytes. If the encoding lookup fails, jsonSize
                // stays 0 and the checks below treat the payload as empty.
                jsonSize = jsonStr.getBytes("utf-8").length;
            }catch (UnsupportedEncodingException err) {
                LogUtils.printThrowable(err);
            }
            // 1024 * 1024 = 1,048,576 bytes. A list larger than this is refused however much room
            // is left, which makes appendStat trim it.
            if (jsonSize > 1024 * 1024) {
                //如果这条新的日志连1M都大于，那它肯定不可能写入成功
                //因此直接丢弃，返回false，不写入
                return false;
            }

            // Free space on the filesystem holding the directory is available blocks times block
            // size. For example 1000 blocks of 4096 bytes give 4,096,000 bytes.
            StatFs stat = new StatFs(logDir.getPath());
            long blockSize = stat.getBlockSize(); //字节
            long availableBlocks = stat.getAvailableBlocks();
            if (jsonSize > availableBlocks * blockSize) {
                //如果空余空间不够了
                //那这条日志丢弃，不写文件了直接法返回
                return false;
            }
            // Total cap of 5 * 1024 * 1024 = 5,242,880 bytes for the directory. For example 4.5
            // MiB already stored plus a 0.6 MiB payload is 5.1 MiB, so the method returns false.
            if (jsonSize + filesSize > 5 * 1024 * 1024) {
                //如果加上已有文件的大小超出了设定的5M
                //那这条日志丢弃，不写文件了直接法返回
                return false;
            }
        }catch (Throwable err) {
            // Any other failure is only logged, and control falls through to return true.
            LogUtils.printThrowable(err);
        }
        return true;
    }

	/**
	 * 判断文件是否写满 > 5m
	 * @return
	 */
	public static synchronized boolean isFileTooLarge(String filepath){
		File file = new File(filepath);
		// File.length() is 0 for a missing path, so a missing file never counts as too large. The
		// limit is the same 5 MiB used in hasEnoughSpace.
		if(file.length() > 5 * 1024 * 1024){
			return true;
		}
		return false;
	}

	/**
	 * 删除文件
	 * @param filepath
	 */
	public static synchronized void deleteFile(String filepath){
        try {
            File file = new File(filepath);
            // isFile() already returns false for a missing path, so only existing regular files
            // are deleted. Directories are left alone.
            if(file.isFile() && file.exists()) {
                file.delete();
            }
        }catch (Throwable err) {
            LogUtils.printThrowable(err);
        }
	}

	/**
	 * 递归获取文件夹大小
	 * @param dir
	 * @return
	 */
	public static long getDirSize(File dir) {
		long dirSize = 0;
		try{
			// listFiles() returns null when dir is not a readable directory. The resulting
			// exception is caught below and the method reports the total reached so far, which is
			// 0 in that case.
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Subdirectories are summed recursively, and plain files add their length in
				// bytes.
				dirSize += files[i].isDirectory() ? getDirSize(files[i]) : files[i].length();
			}
		}catch(Throwable err){
			LogUtils.printThrowable(err);
		}
		return dirSize;
	}

    /**
     * 读取合并文件
     * @return
     */
    public static String readMergedFile(Context context, String externalDataDir,
        String externalLogDir, String name) {
        // Stays "" when neither copy has content or when anything below throws.
        String result = "";
        try {
            //先对两个目录同步
            syncDirectories(context, externalDataDir, externalLogDir);
            //读内部存储文件不为空时，
            String dataFileStr =  readInternalFile(context, name, externalLogDir);
            //读外部存储文件不为空时，
            String logFileStr =  readExternalFile(context, externalDataDir, name);
            // The internal copy wins, and the external copy is used only when the internal one is
            // empty. Both read helpers create an empty file when it is missing, so a first read
            // leaves empty files on both sides.
            if (!TextUtils.isEmpty(dataFileStr)) {
                result = dataFileStr;
            }else if (!TextUtils.isEmpty(logFileStr)) {
                result = logFileStr;
            }
        }catch (Throwable err) {
            LogUtils.printThrowable(err);
        }
        return result;
    }

    /**
     * 同步两个数据目录
     */
    public static synchronized void syncDirectories(Context context, String externalDataDir, String externalLogDir) {
        try {
            // With no writable external storage, nothing is reconciled and the internal copy is
            // left as it is.
            boolean canWriteSD = isExternalStorageAvailable();
            if (!canWriteSD) {
                return;
            }

            // The external directory name is taken relative to the root of primary external
            // storage and is created on first use.
            File logRootDir = new File(Environment.getExternalStorageDirectory(), externalDataDir);
            if (!logRootDir.exists()) {
                logRootDir.mkdirs();
            }

            File[] externalFiles = logRootDir.listFiles();
            File path = context.getFileStreamPath(externalLogDir);
            if (!path.exists()){
                path.mkdirs();
            }
            File[] internalFiles = path.listFiles();

            // Three cases follow. If both sides have files, each file is reconciled by name. If
            // only one side has files, its whole directory is copied to the other side. If neither
            // side has files, nothing happens.
            boolean hasSDFiles = (null != externalFiles && externalFiles.length > 0);
            boolean hasPhoneFiles = (null != internalFiles && internalFiles.length > 0);
            String srcPath = null;
            String desPath = null;
            if (hasSDFiles && hasPhoneFiles) {
                // For each external file, searches the internal list for a file with the same
                // name.
                for (int i = 0; i < externalFiles.length; i++) {
                    //内存中没有同名文件时，把外存文件复制过去
                    int sIndex = -1;
                    for(int j = 0; j < internalFiles.length; j++) {
                        if(TextUtils.equals(externalFiles[i].getName(), internalFiles[j].getName())) {
                            // Two copies with the same name are compared by MD5 digest first.
                            // Identical contents need no copy.
                            String externalFileDigest = getFileDigest(externalFiles[i].getAbsoluteFile());
                            String internalFileDigest = getFileDigest(internalFiles[j].getAbsoluteFile());
                            if (!externalFileDigest.equals(internalFileDigest)) {
                                //最后一条记录的系统时间戳大的文件覆盖时间戳小的文件。
                                LinkedList<Map<String,String>> externalList = (LinkedList<Map<String,String>>)JsonUtils2.fromJson(readExternalFile(context, externalDataDir, externalFiles[i].getName()));
                                LinkedList<Map<String,String>> internalList = (LinkedList<Map<String,String>>)JsonUtils2.fromJson(readInternalFile(context, internalFiles[j].getName(), externalLogDir));
                                // Each copy must parse to a non-empty list, because the decision
                                // reads its last record. If either list is empty or missing, the
                                // pair is left untouched.
                                boolean sdListValid = (null != externalList && externalList.size() > 0);
                                boolean phoneListValid = (null != internalList && internalList.size() > 0);
                                if (sdListValid && phoneListValid) {
                                    // The copy whose last record has the larger systemTimestamp
                                    // overwrites the other. For example, if the external copy ends
                                    // at 6 and the internal one at 5, the external file is copied
                                    // over the internal one.
                                    String sysTimeStr0 = externalList.get(externalList.size() - 1).get("systemTimestamp");
                                    String sysTimeStr1 = internalList.get(internalList.size() - 1).get("systemTimestamp");
                                    long sysTime0 = Long.parseLong(sysTimeStr0);
                                    long sysTime1 = Long.parseLong(sysTimeStr1);
                                    if (sysTime0 > sysTime1) {
                                        srcPath = externalFiles[i].getAbsolutePath();
                                        desPath = internalFiles[j].getAbsolutePath();
                                        copyFile(srcPath, desPath);
                                    }else if (sysTime0 < sysTime1) {
                                        srcPath = internalFiles[j].getAbsolutePath();
                                        desPath = externalFiles[i].getAbsolutePath();
                                        copyFile(srcPath, desPath);
                                    }
                                    // On equal timestamps, the larger totalTime in the last record
                                    // decides the direction. If both values are also equal,
                                    // neither file is copied.
                                    if (sysTime0 == sysTime1) {
                                        long totalSize0 = Long.parseLong(externalList.get(externalList.size() - 1).get("totalTime"));
                                        long totalSize1 =  Long.parseLong(internalList.get(internalList.size() - 1).get("totalTime"));
                                        if (totalSize0 > totalSize1) {
                                            srcPath = externalFiles[i].getAbsolutePath();
                                            desPath = internalFiles[j].getAbsolutePath();
                                            copyFile(srcPath, desPath);
                                        }else if (totalSize0 < totalSize1) {
                                            srcPath = internalFiles[j].getAbsolutePath();
                                            desPath = externalFiles[i].getAbsolutePath();
                                            copyFile(srcPath, desPath);
                                        }
                                    }
                                }
                            }
                            // A name match clears sIndex, so the copy-if-missing step below is
                            // skipped, and break stops a later non-matching entry from setting it
                            // back to i.
                            sIndex = -1;
                            break;
                        }
                        // Each non-matching internal entry marks external file i as missing. The
                        // mark stays only if the loop ends without any match.
                        sIndex = i;
                    }
                    // An external file with no same-named internal file is copied into the
                    // internal directory under the same name.
                    if (-1 != sIndex) {
                        srcPath = externalFiles[sIndex].getAbsolutePath();
                        desPath = path.getAbsolutePath() + "/" + externalFiles[sIndex].getName();
                        copyFile(srcPath, desPath);
                    }
                }
                //把内存文件列表中多余的copy过来。
                for (int i = 0; i < internalFiles.length; i++) {
                    //比较外存文件列表中是否存在
                    int path_index = -1;
                    // Mirror pass over the internal files. Any internal file with no same-named
                    // external file is copied out, so both sides end with the same set of names.
                    for(int j = 0; j < externalFiles.length; j++) {
                        if(TextUtils.equals(internalFiles[i].getName(), externalFiles[j].getName())){
                            path_index = -1;
                            break;
                        }
                        path_index = i;
                    }
                    if (-1 != path_index) {
                        srcPath = internalFiles[path_index].getAbsolutePath();
                        desPath = logRootDir.getAbsolutePath() + "/" + internalFiles[path_index].getName();
                        copyFile(srcPath, desPath);
                    }
                }
            }else if (hasSDFiles) {
                // Only the external side has files, so every plain file is copied into the
                // internal directory. moveFiles copies and does not remove the sources.
                srcPath = logRootDir.getAbsolutePath();
                desPath = path.getAbsolutePath();
                moveFiles(srcPath, desPath);
            }else if (hasPhoneFiles) {
                // Only the internal side has files, so they are copied out to external storage.
                srcPath = path.getAbsolutePath();
                desPath = logRootDir.getAbsolutePath();
                moveFiles(srcPath, desPath);
            }
        }catch (Throwable err) {
            LogUtils.printThrowable(err);
        }
    }

    /**
     * 移动文件夹
     */
    public static boolean moveFiles(String srcPath, String desPath) {
        // Becomes true once the loop completes, even if some individual copyFile calls returned
        // false, because their results are ignored.
        boolean mark = false;
        try {
            File srcFiles = new File(srcPath);
            if(!srcFiles.exists()) {
                return mark;
            }
            // If srcPath is not a directory, listFiles() returns null, and the exception is
            // caught, so the method returns false.
            File[] files = srcFiles.listFiles();
            File desFile = new File(desPath);
            if (!desFile.exists()) {
                desFile.mkdirs();
            }
            String srcFilePath = null;
            String desFilePath = null;
            for (int i = 0; i < files.length; i++) {
                srcFilePath = files[i].getAbsolutePath();
                // Subdirectories are skipped, not copied recursively, so only the top-level files
                // are copied.
                if (files[i].isDirectory()) {
                    continue;
                }
                // Any existing file of the same name in the destination is overwritten.
                desFilePath = desPath + "/" + files[i].getName();
                copyFile(srcFilePath, desFilePath);
            }
            mark = true;
        }catch (Throwable err){
            LogUtils.printThrowable(err);
        }
        return mark;
    }

    /**
     * 删除文件
     * @param context
     * @param externalDirName   外存日志存放目录
     * @param internalDirName   内存日志存放目录
     * @param fileName 文件名
     * @param externalDir true删除时间戳最早的文件，false删除指定文件
     * @return
     */
    public static synchronized boolean removeCacheFile(Context context,
        String externalDirName, String internalDirName, String fileName, boolean externalDir) {
        try {
            File path = context.getFileStreamPath(internalDirName);
            File dir = new File(Environment.getExternalStorageDirectory(), externalDirName);
            // When the flag is false, the named file is deleted from the internal directory and,
            // if external storage is writable, from the external directory too.
            if (!externalDir) {
                File cacheFile = new File(path, fileName);
                if (cacheFile.isFile() && cacheFile.exists()) {
                    cacheFile.delete();
                }

                //删除外部文件
                boolean canWriteSD = isExternalStorageAvailable();
                if (canWriteSD) {
                    File externalCache = new File(dir, fileName);
                    if (externalCache.isFile() && externalCache.exists()) {
                        externalCache.delete();
                    }
                }
            }else {
                // When the flag is true, the internal file with the smallest numeric name suffix
                // is removed, together with its external twin.
                File[] files = path.listFiles();
                // With fewer than two files this returns false, which makes appendStat drop the
                // oldest record instead of deleting a file.
                if (files. length < 2) {
                    return false;
                }
                ArrayList<Long> timeList = new ArrayList<Long>();
                ArrayList<File> timeFiles = new ArrayList<File>();
                for (int i = 0; i < files.length; i++) {
                    String fileName2 = files[i].getName();
                    if (TextUtils.isEmpty(fileName2)) {
                        continue;
                    }
                    // The suffix after the last underscore is parsed as a number, so "log_30"
                    // gives 30. A name with no underscore gives lastIndexOf -1, so the whole name
                    // is parsed.
                    String timeStr = fileName2.substring(fileName2.lastIndexOf("_") + 1);
                    try {
                        // A non-numeric suffix sends the file to the catch below, where it is
                        // deleted outright and not considered as a candidate.
                        long timeStamp = Long.parseLong(timeStr);
                        timeList.add(timeStamp);
                        timeFiles.add(files[i]);
                    }catch(Throwable err){
                        //文件名称不符合要求，删除
                        deleteFile(files[i].getAbsolutePath());
                    }
                }
                // Linear scan for the minimum. For suffixes 30, 10 and 20, minPos ends at 1, so
                // the file ending in 10 is removed.
                long min = timeList.get(0);
                int minPos = 0;
                for (int i = 1; i < timeList.size(); i++) {
                    if (timeList.get(i) < min) {
                        min = timeList.get(i);
                        minPos = i;
                    }
                }
                // The internal file is deleted first. The same name is then removed from external
                // storage so that syncDirectories cannot copy it back.
                deleteFile(timeFiles.get(minPos).getAbsolutePath());
                //删除外部文件
                boolean canWriteSD = isExternalStorageAvailable();
                if (canWriteSD) {
                    File externalCache = new File(dir, timeFiles.get(minPos).getName());
                    if (externalCache.isFile() && externalCache.exists()) {
                        externalCache.delete();
                    }
                }
            }
        }catch (Throwable err) {
            LogUtils.printThrowable(err);
        }
        // Returns true on every path that gets past the size check, including after a caught
        // exception.
        return true;
    }

	/**
	 * 读取内部文件
	 * @param context
	 * @param name 文件名称
	 * @param dirName 文件目录名称
	 */
	public static String readInternalFile(Context context, String name, String dirName) {
		// Returns "" on any failure, and also for a file that was just created empty.
		String result = "";
		FileInputStream in = null;
        try {
            File path = context.getFileStreamPath(dirName);
            if (!path.exists()){
                path.mkdirs();
            }
            try {
                File statFile = new File(path.getAbsolutePath(), name);
                // A missing file is created empty, so a first read returns "" and not an error.
                if(!statFile.exists()) {
                    statFile.createNewFile();
                }
                in = new FileInputStream(statFile);
                // The buffer is sized from available(), which for a local file stream is the bytes
                // left to read, and it is filled by a single read call.
                byte[] by = new byte[in.available()];
                in.read(by);
                // The bytes are decoded as UTF-8. writeInternalFile encodes with the platform
                // default charset, which is UTF-8 on Android.
                result = new String(by, "UTF-8");
            }catch (Throwable err) {
                LogUtils.printThrowable(err);
            }finally {
                // Runs on both the success path and the failure path. closeQuietly ignores the
                // null stream left when opening failed.
                closeQuietly(in);
            }
        }catch (Throwable err) {
            LogUtils.printThrowable(err);
        }
		return result;
	}

	/**
	 * 读取外部文件
	 * @param context
	 * @param name 文件目录名称
	 * @param dirName 文件名称
	 */
	public static String readExternalFile(Context context, String name, String dirName) {
		String result = "";
		FileInputStream in = null;
        try {
            boolean canWriteSD = isExternalStorageAvailable();
            if (!canWriteSD) {
                return result;
            }
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return result;
            }
            try {
                // Here name is used as the directory under the external storage root and dirName
                // as the file inside it, which matches how readMergedFile and syncDirectories call
                // it.
                File statDir = new File(Environment.getExternalStorageDirectory()+"/"+name);
                if(!statDir.exists()) {
                    statDir.mkdirs();
                }

                // A missing external file is created empty, as in readInternalFile, so the result
                // is "" and not an error.
                File statFile = new File((Environment.getExternalStorageDirectory()+"/"+name), dirName);
                if (!statFile.exists()) {
                    statFile.createNewFile();
                }

                in = new FileInputStream(statFile);
                byte[] by = new byte[in.available()];
                in.read(by);
                result = new String(by, "UTF-8");
            }catch (Exception e) {
                LogUtils.printThrowable(e);
            }finally {
                closeQuietly(in);
            }
        }catch (Throwable err){
            LogUtils.printThrowable(err);
        }
		return result;
	}

	/**
	 * 写内部文件
	 *
	 * @param context
	 * @param content
	 * @param dirName 日志存放目录
	 * @param fileName 日志临时存放文件名称
	 */
	public static void writeInternalFile(Context context, String dirName, String fileName,String content) {
        try {
            // The directory is not created here. Callers reach this method after readMergedFile,
            // whose internal read creates it.
            File path = context.getFileStreamPath(dirName);
            FileOutputStream out = null;
            try {
                File desFile = new File(path.getAbsolutePath(), fileName);
                if(!desFile.exists()) {
                    desFile.createNewFile();
                }
                // Opening without append truncates the file, so the whole list is replaced each
                // time, never appended.
                out = new FileOutputStream(desFile);
                out.write(content.getBytes(Charset.defaultCharset()));
            }catch(Throwable err) {
                LogUtils.printThrowable(err);
            }finally{
                closeQuietly(out);
            }
        }catch(Throwable err) {
            LogUtils.printThrowable(err);
        }
	}

	/**
	 * 备份文件
	 */
	public static void backupFile(Context context, String externalDirName, String internalDirName, String fileName, String jsonStr) {
	    String srcPath = null;
	    String desPath = null;
	    try {
	        //先写进内部文件
	        writeInternalFile(context, internalDirName, fileName, jsonStr);
            // The external copy is made only when storage is writable. It is a byte copy of the
            // internal file just written. copyFile refuses, and deletes that internal file, if it
            // exceeds 5 MiB.
            boolean canWriteSd = isExternalStorageAvailable();
            if(canWriteSd) {
                String sdCardRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                String externalDir = sdCardRootDir + "/" + externalDirName;
                File path = new File(externalDir);
                if (!path.exists()){
                    path.mkdirs();
                }
                srcPath = context.getFileStreamPath(internalDirName).getAbsolutePath() + "/" + fileName;
                desPath = externalDir + "/" + fileName;
                copyFile(srcPath, desPath);
            }
	    }catch (Throwable err) {
	        LogUtils.printThrowable(err);
	    }
	}

	/**
	 * 追加一条记录并备份，空间不足时先删除时间戳最早的文件，无法删除时丢弃最早的记录
	 */
	public static synchronized void appendStat(Context context, String externalDirName, String internalDirName, String fileName, Map<String, String> item) {
		try {
			// Reading through readMergedFile also reconciles both directories before the new
			// record is appended.
			String content = FileCacheUtils.readMergedFile(context, externalDirName, internalDirName, fileName);
			LinkedList<Map<String, String>> list = (LinkedList<Map<String, String>>) JsonUtils2.fromJson(content);
			// A null parse result, for example from the "" returned for an empty file, starts a
			// fresh list.
			if (null == list) {
				list = new LinkedList<Map<String, String>>();
			}
			// A null item returns before anything is written, but only after the read and sync
			// side effects above.
			if (null == item) {
				return;
			}
			try {
				list.add(item);
				String jsonStr;
				// The list is reserialized until it fits. Each failed space check first tries to
				// delete the oldest stat file. Only when that returns false, with fewer than two
				// files, is the oldest record dropped from the head of the list.
				while (true) {
					jsonStr = JsonUtils2.toJson(list);
					if (hasEnoughSpace(context, jsonStr, internalDirName)) {
						break;
					}
					if (!removeCacheFile(context, externalDirName, internalDirName, fileName, true)) {
						list.removeFirst();
					}
				}
				// The fitting JSON goes to the internal file and then to its external copy.
				backupFile(context, externalDirName, internalDirName, fileName, jsonStr);
			} catch (Throwable err) {
				LogUtils.printThrowable(err);
			}
		} catch (Throwable err) {
			// An outer failure, such as content that does not parse to a LinkedList, deletes both
			// copies of this file so the next call starts from an empty list.
			removeCacheFile(context, externalDirName, internalDirName, fileName, false);
			LogUtils.printThrowable(err);
		}
	}

	/**
	 * 读取缓存数据
	 *
	 * @param context
	 * @param statKey
	 *            外存目录名称
	 * @param subDir
	 *            文件子目录
	 * @param internalDataDir
	 *            文件名称
	 * @param keyName
	 *            1 totalTime，2 totalSuccessTime，3 totalCount，4 systemTimestamp
	 * @return 对应的统计值
	 */
	public static long getStatValue(Context context, String statKey, String subDir, String internalDataDir, int keyName) {

	    long result = 0L;
	    try {
	        String content = FileCacheUtils.readMergedFile(context, statKey, subDir, internalDataDir);
	        LinkedList<Map<String, String>> list = (LinkedList<Map<String, String>>) JsonUtils2.fromJson(content);
	        if (null == list) {
	            list = new LinkedList<Map<String, String>>();
	        }

	        long totalTime = 0L;
	        long totalSuccessTime = 0L;
	        long totalCount = 0L;// 次数
	        long sysTime = 0L;

	        // Today's server day number in "yyyyMMdd" form. Its numeric order matches calendar
	        // order, so a plain greater-than means a later day.
	        String tempResetTimeStr = formatDate(SdkConfig.getInstance().getServerTime(), "yyyyMMdd");
	        long param = Long.parseLong(tempResetTimeStr);
	        // Defaults to today, so key 4 reports today when no valid record exists, while the
	        // other three counters report 0.
	        sysTime = param;
	        try {
	            // Only the first record is used, and it must carry all four keys. Otherwise the
	            // counters stay at 0.
	            if (null != list && list.size() > 0 && list.get(0).containsKey("systemTimestamp") &&
	                list.get(0).containsKey("totalTime") && list.get(0).containsKey("totalSuccessTime") &&
	                    list.get(0).containsKey("totalCount")) {
	                totalTime = Long.parseLong(list.get(0).get("totalTime"));
	                totalSuccessTime = Long.parseLong(list.get(0).get("totalSuccessTime"));
	                totalCount = Long.parseLong(list.get(0).get("totalCount"));
	                long hisTime = Long.parseLong(list.get(0).get("systemTimestamp"));
	                sysTime = hisTime;
	                // A stored day earlier than today starts a new day: the counters read as 0 and
	                // the file is rewritten with a single zeroed record stamped today. For
	                // example, with a stored day of 5 and today 6, the call returns 0 for keys 1
	                // to 3 and 6 for key 4.
	                if (param > hisTime) {
	                    totalTime = 0L;
	                    totalSuccessTime = 0L;
	                    totalCount = 0L;
	                    sysTime = param;
	                    list.clear();
	                    HashMap<String, String> item = new HashMap<String, String>();
	                    item.put("totalTime", 0 + "");
	                    item.put("totalSuccessTime", 0 + "");
	                    item.put("totalCount", 0 + "");
	                    item.put("systemTimestamp", tempResetTimeStr);
	                    list.add(item);
	                    backupFile(context, statKey, subDir, internalDataDir, JsonUtils2.toJson(list));
	                }
	            }
	        } catch (Throwable e) {
	            LogUtils.printThrowable(e);
	        }
	        // keyName 1 to 4 selects totalTime, totalSuccessTime, totalCount or the day number.
	        // Any other value yields 0.
	        switch (keyName) {
	            case 1:
	                result = totalTime;
	                break;
	            case 2:
	                result = totalSuccessTime;
	                break;
	            case 3:
	                result = totalCount;
	                break;
	            case 4:
	                result = sysTime;
	                break;
	            default:
	                result = 0L;
	                break;
	        }
	    }catch (Throwable err){
	        LogUtils.printThrowable(err);
	    }

		return result;
	}

	/**
	 * 更新缓存数据
	 *
	 * @param context
	 * @param statKey
	 *            外存目录名称
	 * @param fileName 文件名称
	 * @param totalTime
	 * @param totalSuccessTime
	 */
	public synchronized static void updateStats(Context context, String statKey, String subDir, String fileName, long totalTime, long totalSuccessTime) {
		try {
			String content = FileCacheUtils.readMergedFile(context, statKey, subDir, fileName);
			LinkedList<Map<String, String>> list = (LinkedList<Map<String, String>>) JsonUtils2.fromJson(content);
			if (null == list) {
				list = new LinkedList<Map<String, String>>();
			}
			try {
				// list 中只保存一条记录 {totalTime, totalSuccessTime, totalCount, systemTimestamp}
				long oldTotalTime = 0L;
				long oldTotalSuccessTime = 0L;
				long oldTotalCount = 0L;// 次数
				// Today's day number is stamped on every record this method writes.
				String tempResetTimeStr = formatDate(SdkConfig.getInstance().getServerTime(), "yyyyMMdd");
				// A valid first record with all four keys is accumulated into. Otherwise this call
				// starts the count from zero.
				if (null != list && list.size() > 0 && list.get(0).containsKey("systemTimestamp") &&
						list.get(0).containsKey("totalTime") && list.get(0).containsKey("totalSuccessTime") &&
						list.get(0).containsKey("totalCount")) {
					oldTotalTime = Long.parseLong(list.get(0).get("totalTime"));
					oldTotalSuccessTime = Long.parseLong(list.get(0).get("totalSuccessTime"));
					oldTotalCount = Long.parseLong(list.get(0).get("totalCount"));
					long hisTime = Long.parseLong(list.get(0).get("systemTimestamp"));
					long param = Long.parseLong(tempResetTimeStr);
					// A new day resets SdkConfig's three byte counters and restarts the stored
					// totals from this call alone, with totalCount 1.
					if(param > hisTime) {
						SdkConfig.getInstance().resetReportBytes();
						SdkConfig.getInstance().resetDownloadBytes();
						SdkConfig.getInstance().resetUploadBytes();
						SdkConfig.getInstance().setResetPeriod(param);
						// SdkConfig receives one report per call, totalSuccessTime as download
						// bytes and totalTime as upload bytes.
						SdkConfig.getInstance().addReportBytes(1);
						SdkConfig.getInstance().addDownloadBytes(totalSuccessTime);
						SdkConfig.getInstance().addUploadBytes(totalTime);
						list.clear();
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("totalTime", totalTime + "");
						item.put("totalSuccessTime", totalSuccessTime + "");
						item.put("totalCount", 1 +"");
						item.put("systemTimestamp", tempResetTimeStr);
						list.add(item);
						backupFile(context, statKey, subDir, fileName, JsonUtils2.toJson(list));
						// Returning here skips the accumulation below, so the old day's totals are
						// discarded, not added.
						return;
					}
					// Same day, or a stored day later than today: the totals are added to
					// SdkConfig without a reset.
					SdkConfig.getInstance().addUploadBytes(totalTime);
					SdkConfig.getInstance().addDownloadBytes(totalSuccessTime);
					SdkConfig.getInstance().setResetPeriod(param);
					SdkConfig.getInstance().addReportBytes(1);
				}else{
					// With no usable record, oldTotalCount stays 0, so the stored record starts
					// with a count of 1 below.
					long param = Long.parseLong(tempResetTimeStr);
					SdkConfig.getInstance().addUploadBytes(totalTime);
					SdkConfig.getInstance().addDownloadBytes(totalSuccessTime);
					SdkConfig.getInstance().setResetPeriod(param);
					SdkConfig.getInstance().addReportBytes(1);
				}
				// Stored totals are added to this call's values. For example, a stored totalTime
				// of 300 with count 2, plus a call with 50, gives 350 and count 3.
				totalTime += oldTotalTime;
				totalSuccessTime += oldTotalSuccessTime;
				oldTotalCount++;
				// The list always holds exactly one record, so the old one is replaced and not
				// appended to.
				list.clear();
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("totalTime", totalTime + "");
				item.put("totalSuccessTime", totalSuccessTime + "");
				item.put("totalCount", oldTotalCount +"");
				item.put("systemTimestamp", tempResetTimeStr);
				list.add(item);

				backupFile(context, statKey, subDir, fileName, JsonUtils2.toJson(list));
			}catch(Throwable err){
				LogUtils.printThrowable(err);
			}
		} catch (Throwable err) {
			// As in appendStat, an outer failure deletes both copies of the file.
			removeCacheFile(context, statKey, subDir, fileName, false);
			LogUtils.printThrowable(err);
		}
	}

	/**
	 * 复制单个文件
	 *
	 * @param srcFileName
	 *            待复制的文件名
	 * @param descFileName
	 *            目标文件名
	 * @return 如果复制成功返回true，否则返回false
	 */
	public static boolean copyFile(String srcFileName, String descFileName) {
		FileInputStream in = null;
		FileOutputStream out = null;
		// A source over 5 MiB is deleted, not copied, and false is returned. This keeps either
		// side from receiving an oversized file.
		if (isFileTooLarge(srcFileName)) {
		    deleteFile(srcFileName);
		    return false;
		}
		try {
		    File srcFile = new File(srcFileName);
		    // A missing, non-regular or unreadable source returns false before any destination
		    // file is created.
		    if (!srcFile.exists() || !srcFile.isFile() || !srcFile.canRead()) {
		        return false;
		    }
            in = new FileInputStream(srcFileName);
            // Creates or truncates the destination. Its parent directory must already exist, which
            // callers ensure with mkdirs.
            out = new FileOutputStream(descFileName);
            // Copies in 1 KiB chunks until read() returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int len = -1;
            while(-1 != (len = in.read(buffer))){
                out.write(buffer, 0, len);
            }
		}catch (Exception e) {
			LogUtils.printThrowable(e);
			return false;
		}finally {
		    closeQuietly(in);
		    closeQuietly(out);
		}
		return true;
	}

	/**
	 * 列出过期的文件路径
	 *
	 * @return
	 */
	public static ArrayList<String> listExpiredFiles(Context context, String subDir) {
		// Returns null when the directory is missing, but an empty list when it exists and holds
		// no expired files.
		File path = context.getFileStreamPath(subDir);
		if (!path.exists()) {
			return null;
		}
		File[] files = path.listFiles();
		ArrayList<String> expiredFileList = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
		    String fileName = files[i].getName();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // The numeric suffix after the last underscore is read as the file's day number.
            String timeStr = fileName.substring(fileName.lastIndexOf("_") + 1);//系统时间
            try{
                long timeStamp = Long.parseLong(timeStr);
                // Compared against today's server day number. Parsing or date failures fall into
                // the catch, which deletes the file.
                long serverTime = Long.parseLong(formatDate(SdkConfig.getInstance().getServerTime(), "yyyyMMdd"));
                // Only days strictly before today count as expired, so today's file is kept.
                if (timeStamp < serverTime) {
                    expiredFileList.add(files[i].getAbsolutePath());
                }
            }catch(Throwable err){
                //删除该文件文件名不符合要求
                deleteFile(files[i].getAbsolutePath());
            }
		}
		return expiredFileList;
	}

	/**
	 * 关闭流
	 */
	public static void closeQuietly(Object obj){
		// Null is ignored, so callers can pass a stream that never opened.
		if (obj == null) {
			return;
		}
		try{
			// Only input and output streams, writers and readers are closed. Any other object is
			// silently ignored.
			if (obj instanceof InputStream) {
				((InputStream) obj).close();
			}else if (obj instanceof OutputStream) {
				((OutputStream) obj).close();
			}else if (obj instanceof Writer) {
				((Writer) obj).close();
			}else if (obj instanceof Reader) {
				((Reader) obj).close();
			}
		}catch(Throwable err){
			LogUtils.printThrowable(err);
		}
	}

	// 计算文件内容的摘要，以十六进制字符串返回
	public static String getFileDigest(File file) {
		try{
			// A directory or missing path returns null, which differs from the "" returned on
			// unexpected errors below.
			if (!file.isFile()) {
				return null;
			}
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				// MD5 over the file contents, read in 1 KiB chunks. syncDirectories only compares
				// these strings for equality.
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				LogUtils.printThrowable(e);
				return null;
			}
			String digestStr = bytesToHex(digest.digest());
			return digestStr;
		}catch(Throwable err){
			LogUtils.printThrowable(err);
		}
		// Reached only if a Throwable escapes the inner try, for example from isFile().
		return "";
	}
	/**
	 * 判断外置存储是否可用
	 */
	public static boolean isExternalStorageAvailable() {
		try {
			boolean canWriteSd = false;
			String storageState = Environment.getExternalStorageState();
			// External storage counts as available only when it is mounted and its root directory
			// is writable. Any exception reports false.
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				File sdcard = new File(path);
				if (sdcard.canWrite()) {
					canWriteSd = true;
				}
			}
			return canWriteSd;
		}catch(Throwable err) {
			LogUtils.printThrowable(err);
		}
		return false;
	}
}
