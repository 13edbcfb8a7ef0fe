/*
 * Extracts each entry of a zip or jar archive into a target folder. Any entry whose resolved path
 * would fall outside that folder is skipped. unZipToFolder walks the entries and checks each path
 * with isInsideDir. It then renames message entries, opens the target through openOutputStream and
 * streams the bytes with copy. The two public path constants point to folders under external
 * storage and the package name. They are built when the class loads, so
 * MyApplication.getInstance() must already return the application at that point.
 */
package com.ralreno.yiwen.utils;

import android.os.Environment;
import android.util.Log;

import com.ralreno.core.util.FileCore;
import com.ralreno.yiwen.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipUtil{

	public static final String PATH_SYNCMSG = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator + MyApplication.getInstance().getPackageName()
					+ File.separator + "oncon" + File.separator + "msgzip" + File.separator;
	public static final String PATH_CSTM_JSON_NAME = "custom-styles.json";
	public static final String PATH_TERMINAL_CSTM = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator + MyApplication.getInstance().getPackageName()
					+ File.separator + "oncon" + File.separator + "cstmzip" + File.separator;

	/**
	 * 解压zip或jar 到指定的文件夹
	 * @param zipPath 要解压的目标文件
	 * @param descDir 指定解压目录
	 * @param goon 目标文件已存在时是否先删除
	 * @return  始终返回true
	 */
	public static boolean unZipToFolder(String zipPath,String descDir,boolean goon)throws IOException{
		Log.i("com.ralreno.yiwen", "start unzip");
		File zipFile = new File(zipPath);
		if(!zipFile.exists()){
			throw new IOException("指定的解压文件不存在："+"\t"+zipPath);
		}
		// 创建解压目录
		String name = null;
		// descDir is joined to entry names by plain concatenation, so it must end with a
		// separator. Without one, "/out" plus "a.txt" gives "/outa.txt", which isInsideDir
		// rejects, and every entry is skipped.
		FileCore.createDir(descDir);
		File baseDir = new File(descDir);
		ZipFile zip = new ZipFile(zipFile);
		try{
		// Entries are handled in archive order. The ZipFile is closed in the outer finally even
		// when a close() below throws.
		for(Enumeration entries = zip.entries(); entries.hasMoreElements();){
			ZipEntry entry = (ZipEntry)entries.nextElement();
			if(entry.isDirectory()){
				//文件夹
				if(!isInsideDir(baseDir, new File(descDir+entry.getName()))){
					continue;
				}
				FileCore.createDir(descDir+entry.getName()+File.separator);
			}else{
				InputStream in = null;
				OutputStream out = null;
				// An entry starting with p2p_ or group_, in either case, is written to the fixed
				// name p2p.txt or group.txt. Several such entries therefore land on one file, and
				// each new open truncates it, so the last one in archive order remains.
				if(entry.getName().startsWith("p2p_") ||entry.getName().startsWith("P2P_")){
					name = "p2p.txt";
				}else if(entry.getName().startsWith("group_") ||entry.getName().startsWith("GROUP_")){
					name = "group.txt";
				}else {
					name = entry.getName();
				}
				File descFile = new File(descDir+name);
				// Example: descDir "/data/out/" and entry "../x.txt" resolve to "/data/x.txt".
				// That path lacks the "/data/out/" prefix, so the entry is skipped.
				if(!isInsideDir(baseDir, descFile)){
					continue;
				}
				if (descFile.exists() && goon) {
					// 如果目标文件已经存在，则删除
					descFile.delete();
				}
				// A failure while reading or writing one entry is swallowed so the remaining
				// entries still extract. An IOException from close() in the finally, however,
				// escapes and ends the loop.
				try{
					//写文件
					in = zip.getInputStream(entry);
					out = openOutputStream(new File(descDir+name));
					copy(in,out);
				}catch(Exception e2){
					// 单个条目解压失败时忽略，继续处理下一个条目
				}finally{
					if(in!=null){
						in.close();
					}
					if(out!=null){
						out.close();
					}
				}
			}
		}
		}finally{
			zip.close();
		}
		// The result reports only that the archive opened and was walked. Failures of individual
		// entries are not reflected in it.
		return true;
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		// Canonical paths resolve "..", "." and symbolic links, so the comparison is made on the
		// real location rather than the raw string.
		String base = baseDir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Requiring a trailing separator keeps "/data/out2" from counting as inside base
		// "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
	/**
	 * 对 InputStream 中的数据进行拷贝操作
	 * @param input
	 * @param output
	 * @return 返回此次拷贝数据的大小
	 * @throws IOException
	 */
	public static long copy(InputStream input, OutputStream output) throws IOException {
		return copy(input, output, 8024);
	}
	/**
	 * 对 InputStream 中的数据进行拷贝操作
	 * @param input
	 * @param output
	 * @param buffsize
	 * @return 返回此次拷贝数据的大小
	 * @throws IOException
	 */
	public static long copy(InputStream input, OutputStream output, int buffsize) throws IOException {
		byte[] buff = new byte[buffsize];
		int len;
		long sum = 0;
		// Reads until read() returns -1 and sums the byte counts actually written. Neither stream
		// is closed here; that remains the caller's job.
		while (-1 != (len = input.read(buff))) {
			output.write(buff, 0, len);
			sum += len;
		}
		return sum;
	}
	
	// ----------------------------------------------------------------
	// 打开文件相关
	// ----------------------------------------------------------------
	public static FileOutputStream openOutputStream(File file) throws IOException {
		// An existing target must be a writable regular file. A missing one gets its parent
		// directories created first, and a failed mkdirs raises IOException.
		if (file.exists()) {
			if (file.isDirectory())
				throw new IOException("File '" + file + "' exists but is a directory");
			if (!file.canWrite())
				throw new IOException("File '" + file + "' cannot be written to");
		} else {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
				throw new IOException("File '" + file + "' could not be created");
			}
		}
		// FileOutputStream opened this way truncates any existing content.
		return new FileOutputStream(file);
	}
}
