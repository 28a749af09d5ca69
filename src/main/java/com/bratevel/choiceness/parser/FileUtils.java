/*
 * Provides file helpers for serialized maps, UTF-8 text, HTTP downloads, stream saving, copying,
 * directory sizing and recursive deletion, plus a two-hour expiry test. Errors are printed and
 * swallowed, and failure shows only in return values: an empty map, null, or -1. loadMap and
 * saveMap are synchronized instance methods, so they lock per FileUtils object, while the static
 * helpers have no locking. Writers first call ensureParentDir so that missing folders are created
 * before the file is opened.
 */
package com.bratevel.choiceness.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class FileUtils {

	// 加载配置档

	@SuppressWarnings("unchecked")
	public synchronized Map loadMap(String path) {
		// Any failure, such as a missing file, a corrupt stream or a class mismatch, yields a new
		// empty HashMap, so the result is never null.
		FileInputStream in = null;
		ObjectInputStream oiStream = null;
		Map map = null;
		try {
			in = new FileInputStream(path);
			oiStream = new ObjectInputStream(in);
			map = (Map) oiStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			map = new HashMap();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (oiStream != null)
				try {
					oiStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return map;
	}

	// 保存配置档

	public synchronized void saveMap(Map map, String path) {
		// The parent folder must exist before FileOutputStream opens the path, or opening fails.
		ensureParentDir(path);
		FileOutputStream out = null;
		ObjectOutputStream oM = null;
		try {
			out = new FileOutputStream(path);
			oM = new ObjectOutputStream(out);
			oM.writeObject(map);
			out.flush();
			oM.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (oM != null)
				try {
					oM.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	// 写文件

	public static void writeFile(String path, String data) {
		// Overwrites any existing file. getBytes() uses the platform default charset, while
		// readFile decodes as UTF-8.
		ensureParentDir(path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(data.getBytes());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	// 读文件

	public static String readFile(String path) {
		String data = null;
		try {
			FileInputStream fis = new FileInputStream(path);
			// readStream closes the stream; a missing file or read error returns null.
			data = readStream(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static void appendToFile(String path, String data) {
		FileWriter fw = null;
		try {
			final File file = new File(path);
			// A length above 1 byte counts as existing content and gets a comma separator, e.g.
			// "a" then "b" gives "a,b" only when "a" is at least 2 bytes. A 0- or 1-byte file is
			// overwritten by writeFile instead.
			if (file.length() > 1) {
				fw = new FileWriter(path, true);
				fw.write("," + data);
			} else {
				FileUtils.writeFile(path, data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	// 下载文件

	public static String downloadFile(String downloadUrl, String savePath) {
		// The Range header asks for the whole file from byte 0. The file is truncated with
		// setLength(0), so an older copy is replaced, not appended to. On any exception the
		// partial file is deleted and null is returned; on success savePath is returned.
		ensureParentDir(savePath);
		File file = new File(savePath);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8 * 1000);
			conn.setRequestProperty("User-Agent", "NetFox");
			String rangeStr = "bytes=" + 0 + "-";
			conn.setRequestProperty("RANGE", rangeStr);
			InputStream is = conn.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			RandomAccessFile threadfile;

			threadfile = new RandomAccessFile(file, "rw");
			threadfile.setLength(0);
			threadfile.seek(0);

			while ((len = is.read(bs, 0, bs.length)) > 0) {
				threadfile.write(bs, 0, len);
			}

			// 关闭资源
			is.close();
			threadfile.close();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			savePath = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
		return savePath;
	}

	// 复制文件

	public static int copyFile(String srcFileName, String destFileName) {
		// Returns 0 on success and -1 on any exception, so callers can only tell success from
		// failure.
		ensureParentDir(destFileName);
		int byteread = 0;
		try {
			InputStream inStream = new FileInputStream(srcFileName);
			FileOutputStream fs = new FileOutputStream(destFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, length);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			return -1;
		}
		return byteread;
	}

	/**
	 * Returns the recursive size of the inputted {@link File}.
	 * 
	 * @return size in bytes.
	 */
	public final long getDirSize(File file) {
		long total = 0;

		// listFiles returns null for a plain file, so passing a file rather than a directory gives
		// 0.
		final File[] children = file.listFiles();

		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory())
				total += getDirSize(children[i]);
			else
				total += children[i].length();
		}

		return total;
	}

	/** 读流 */

	private static String readStream(InputStream is) {

		if (is != null) {
			StringBuilder builder = new StringBuilder();
			BufferedReader reader;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// Lines are joined with no separator, so "a\nb" becomes "ab".
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line);
				}
				return builder.toString();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/** 判断文件是否过期 */
	public static boolean isExpired(long newTime, long oldTime) {
		// 1000*60*60*2 = 7,200,000 ms, which is two hours. The test is strict: a gap of exactly
		// two hours is not expired.
		if (newTime - oldTime > 1000 * 60 * 60 * 2) {
			return true;
		}
		return false;
	}

	/** 通过文件名，获取文件最后更新时间 */
	public static long getFileModifiedTime(String fileName) {
		final File file = new File(fileName);

		if (file.exists())
			return file.lastModified();

		// -1 signals that the file does not exist, as opposed to a real timestamp.
		return -1l;
	}

	/** 删除某一目录下文件及其子孙目录 */
	public final void deleteRecursively(final String path) {
		final File file = new File(path);
		// Files named ".item_category.dll" are kept. A directory holding one stays non-empty, so
		// its delete() fails and it also stays.
		if (file.isFile() && !file.getName().equals(".item_category.dll")) {
			file.delete();

		} else if (file.isDirectory()) {
			final File[] children = file.listFiles();
			if (children == null || children.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < children.length; i++)
					deleteRecursively(children[i].getAbsolutePath());
				file.delete();
			}
		}
	}

	private static void ensureParentDir(String fileName) {
		final File file = new File(fileName);
		if (file.exists()) {
			return;
		}
		// The path must contain "/". Without one, lastIndexOf gives -1 and substring throws, and
		// the callers do not catch this.
		final String parent = fileName.substring(0, fileName.lastIndexOf("/"));
		new File(parent).mkdirs();
	}

	public static String saveStream(InputStream instream, String saveFileName) {
		ensureParentDir(saveFileName);
		File file = new File(saveFileName);
		try {
			FileOutputStream writer = null;
			byte[] bs = new byte[1024];
			int len;
			// On success both streams are closed and the path is returned. On failure the partial
			// file is deleted and null is returned.
			writer = new FileOutputStream(file);
			while ((len = instream.read(bs, 0, bs.length)) > 0) {
				writer.write(bs, 0, len);
			}
			instream.close();
			writer.close();

		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			saveFileName = null;
		}
		return saveFileName;
	}

}
