/*
 * Caches downloaded files on external storage under a directory whose name is loaded once when the
 * class is initialized, naming each file by a hash of its URI. getFile and fetchFileVerified
 * return an existing cached file or download one through downloadFile, which wraps FileDownloader,
 * optionally checks a 32-character checksum, and reports failures to an optional Handler as
 * message -1. clearCacheIfFull deletes the whole cache directory once its contents exceed 50 MB,
 * and hasEnoughSpace reports whether more than 50 MB is free. The two fetch methods and
 * clearCacheIfFull are static synchronized, so they run one at a time; downloadFile is not. Stream
 * and file reading helpers round out the class.
 */
package com.wechat.tools.cache2;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.wechat.tools.base.text.source.TextSource;
import com.wechat.tools.common.util.codec.FileHashUtils;
import com.wechat.tools.core.common.util.FileUtil;
import com.wechat.tools.common.util.log.DownloadLogger;
import com.wechat.tools.common.util.net.NetworkUtil;
import com.wechat.tools.sdk.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DiskCache {
    public final static String TAG = Constants.LOG_TAG;

    public final static String CACHE_DIR_NAME;

    static {
        // If loading throws, the name is null, and the string concatenations below render it as
        // the text "null" in every path.
        CACHE_DIR_NAME = loadCacheDirName();
    }

    /**
     * Catches every Throwable so class initialization cannot fail here.
     */
    private static String loadCacheDirName() {
        try {
            return TextSource.get("", "");
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取缓存文件
     */
    public synchronized static File getFile(Context ctx, String uri) {
        try {
            if (StringUtils.isEmpty(uri)) {
                return null;
            }
            // Without mounted external storage there is no cache location, so null is returned and
            // nothing is downloaded.
            if (!isExternalStorageMounted()) {
                return null;
            }
            // The same URI always hashes to the same name, which is how a later call finds the
            // earlier download.
            String uriHash = FileHashUtils.hash(uri);
            String dirPath = Environment.getExternalStorageDirectory()
                    + File.separator + CACHE_DIR_NAME;
            File f = new File(dirPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The hash is appended directly to CACHE_DIR_NAME with no separator added, unlike
            // dirPath above.
            String filePath = Environment.getExternalStorageDirectory()
                    + File.separator + CACHE_DIR_NAME + uriHash;
            File file = new File(filePath);
            // An existing file is returned without any checksum check, and a new download is
            // passed an empty checksum, so it is not verified either.
            if (file != null && file.exists()) {
                return file;
            } else {
                // 开始下载
                return downloadFile(ctx, uri, file, "", null);
            }

        } catch (Throwable e) {
            DownloadLogger.error(TAG, e);
        }
        return null;
    }

    /**
     * 获取校验后的文件
     */
    public synchronized static File fetchFileVerified(Context ctx, String uri,
                                                      String checkSum, Handler handler) {
        try {
            if (StringUtils.isEmpty(uri)) {
                return null;
            }
            if (!isExternalStorageMounted()) {
                return null;
            }
            String uriHash = FileHashUtils.hash(uri);
            String dirPath = Environment.getExternalStorageDirectory()
                    + File.separator + CACHE_DIR_NAME;
            File f = new File(dirPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            String filePath = Environment.getExternalStorageDirectory()
                    + File.separator + CACHE_DIR_NAME + uriHash;
            File file = new File(filePath);
            // Only a checksum exactly 32 characters long is checked; an empty, null or
            // other-length checksum accepts the cached file as it is.
            if (file != null && file.exists()) {
                // 校验file的有效性
                if (StringUtils.isEmpty(checkSum) || checkSum.length() != 32) {
                    return file;
                }
                // On a mismatch the file is deleted and control falls through to a fresh download
                // below.
                if (FileHashUtils.verify(file, checkSum)) {
                    return file;
                } else {
                    // 删除无效文件
                    file.delete();
                }
            }
            // Downloads happen only on Wi-Fi; on any other network null is returned, even when an
            // invalid cached file was just deleted.
            int ntype = NetworkUtil.getNetworkType(ctx);
            if (ntype != NetworkUtil.TYPE_WIFI) {
                return null;
            }
            return downloadFile(ctx, uri, file, checkSum, handler);

        } catch (Throwable e) {
            DownloadLogger.error(TAG, e);
        }

        return null;
    }

    /**
     * Downloads uri into file and treats a return of 0 from FileDownloader.download as success. It
     * then applies the same 32-character checksum rule as fetchFileVerified. On a non-zero result,
     * a checksum mismatch or any thrown error, it sends -1 to the handler if one is given and
     * returns null; on success it sends nothing itself.
     */
    public static File downloadFile(Context ctx, String uri, File file,
                                    String checkSum, Handler handler) {
        try {
            FileDownloader fd = new FileDownloader(ctx, uri, file);
            if(fd.download(handler) == 0){
                // 校验file的有效性
                if (StringUtils.isEmpty(checkSum) || checkSum.length() != 32) {
                    return file;
                }
                if (FileHashUtils.verify(file, checkSum)) {
                    return file;
                } else {
                    // 删除无效文件
                    file.delete();
                    if (handler != null) {
                        handler.sendEmptyMessage(-1);
                    }
                    return null;
                }
            }else{
                if (handler != null) {
                    handler.sendEmptyMessage(-1);
                }
            }
        } catch (Throwable e) {
            if (handler != null) {
                handler.sendEmptyMessage(-1);
            }
        }
        return null;
    }

    /**
     * Limit in whole megabytes, compared against a truncated size, so deletion starts at 51 MB.
     */
    private static int DEFAULT_CACHE_MAX_MB = 50;

    /**
     * 清除指定路径中的缓存文件
     */
    public static synchronized boolean clearCacheIfFull() {
        // Returns true when the directory is missing, was deleted, or an exception occurred, and
        // false only when the size is within the limit. For example, 53,000,000 bytes truncates to
        // 50 MB and is kept, while 53,477,376 bytes is 51 MB and triggers deletion.
        try {
            String dirPath = Environment.getExternalStorageDirectory()
                    + File.separator + CACHE_DIR_NAME;
            File file = new File(dirPath);
            if (!file.exists() || !file.isDirectory()) {
                return true;
            }
            int sizeMb = calculateSizeMb(file);
            if (sizeMb > DEFAULT_CACHE_MAX_MB) {// 超过50M清理
                FileUtil.delete(file);
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * Integer division truncates: 1,572,864 bytes gives 1, not 1.5.
     */
    private static int calculateSizeMb(File file) throws IOException {
        long size = calculateSizeBytes(file);
        long mb = 1024;
        size = size / mb / mb;
        return (int) size;
    }

    /**
     * Recurses into subdirectories and sums the sizes of plain files.
     */
    private static long calculateSizeBytes(File file) throws IOException {
        long size = 0;
        File[] flist = file.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size += calculateSizeBytes(flist[i]);
            } else {
                size += readFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * A file's size is taken from available() on a fresh stream; a file that no longer exists is
     * created empty and counts as 0.
     */
    private static long readFileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            file.createNewFile();
        }
        return size;
    }

    private static boolean isExternalStorageMounted() {
        String sdStatus = Environment.getExternalStorageState();
        return sdStatus.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Free space is available blocks times block size, in truncated MB, and must be strictly above
     * 50. For example, 12,800 blocks of 4096 bytes is exactly 50 MB and returns false. Unmounted
     * storage also returns false.
     */
    public static boolean hasEnoughSpace() {
        boolean sdCardExist = isExternalStorageMounted(); // 判断sd卡是否存在
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            if (availCount * blockSize / 1024 / 1024 > 50) {// 可用MB
                return true;
            }
        }
        return false;
    }

    /**
     * read stream into string
     */
    public static String readStreamToString(InputStream is) throws IOException {
        // The loop stops on the first read that returns 0 or -1, and decodes the bytes as UTF-8.
        // The stream is not closed here.
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int n = 0;
        while ((n = is.read(buff)) > 0) {
            baos.write(buff, 0, n);
        }
        return new String(baos.toByteArray(), "UTF8");
    }

    /**
     * Read file to bytes
     *
     * @return The bytes of file
     */
    public static byte[] readFileBytes(File file) {
        // Returns null if opening or reading fails, since every Throwable is swallowed. The output
        // buffer is presized from available().
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            is = new FileInputStream(file);
            baos = new ByteArrayOutputStream(is.available());
            byte[] fBuffer = new byte[2048];
            int n = -1;
            while ((n = is.read(fBuffer)) != -1) {
                baos.write(fBuffer, 0, n);
            }
            data = baos.toByteArray();
        } catch (Throwable e) {
        } finally {
            // Errors while closing are ignored, so the data read so far is still returned.
            try {
                is.close();
                baos.close();
            } catch (Throwable e) {
            }
        }
        return data;
    }
}
