/*
 * Path-string helpers for renaming, testing, deleting and copying files, plus lookup of a writable
 * app directory. Each method that takes a path first screens it with isNull. A null, blank or
 * literal "null" path counts as no path, and the method then does nothing or returns false.
 * copyFile is the only method that reports success to its caller.
 */
package com.jaldanex.betapp.utils;

import android.os.Environment;

import com.jaldanex.betapp.vassonic.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    public static final String apkDirName = "apkDownload";
    public static final String imageDirName = "shareImages";
    /**
     * Format pattern with one %s slot; it starts with a slash so it can be appended to a directory
     * path.
     */
    public static final String apkName = "/gamekaya%s.apk";


    public static void renameFile(String source, String target){
        // If either argument counts as empty under isNull, this is a no-op.
        if(isNull(source) || isNull(target)){
            return;
        }
        File sourceFile = new File(source);
        File targetFile = new File(target);
        sourceFile.renameTo(targetFile);
    }

    public static boolean isEqual(String a, String b){
        // Null-safe on a only: isEqual(null, null) is false, because a null first argument never
        // matches.
        if(a != null && a.equals(b)){
            return true;
        }
        return false;
    }

    public static boolean isNull(String token){
        // null, "" and "   " are empty by their trimmed length. "null" matches exactly, while
        // "NULL" or " null " are not caught by that check.
        if(token == null || token.trim().length() == 0 || isEqual(token, "null")){
            return true;
        }
        return false;
    }

    public static boolean isExists(String fileName){
        if(isNull(fileName)){
            return false;
        }
        return new File(fileName).exists();
    }

    public static void deleteDir(String root){
        if(!isNull(root)){
            File file = new File(root);
            deleteDirWihtFile(file);
        }
    }

    /**
     * Deletes each regular file under dir and recurses into subdirectories; the directories
     * themselves, including dir, are left in place. Returns at once when dir is null, missing or
     * not a directory.
     */
    private static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file);
        }
    }

    public static void deleteFile(String path){
        if(!isNull(path)){
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Returns whether the copy was made: false if oldFile is missing or an error stops it, which
     * can leave a partial newFile.
     */
    public static boolean copyFile(String oldFile, String newFile){
        int byteSum = 0;
        int byteRead = 0;
        try
        {
            File f = new File(oldFile);
            // A missing source returns false without creating newFile.
            if(f.exists()){
                // Both streams are closed by try-with-resources even when a read or write throws;
                // the exception is then swallowed by the outer catch and the method returns false.
                try (InputStream inStream = new FileInputStream(oldFile); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newFile)) {
                    // Copies in 1 KB chunks, and read returns -1 at end of stream; for example a
                    // 2500-byte file takes reads of 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    while((byteRead = inStream.read(buffer)) != -1)
                    {
                        byteSum += byteRead; //字节数 文件大小
                        System.out.println(byteSum);
                        fs.write(buffer, 0, byteRead);
                    }
                }
                return true;
            }

        } catch(Exception e)
        {
        }
        return false;
    }

    /**
     * Returns the app-specific external directory for type when external storage is mounted and
     * that directory is available. Otherwise it returns the internal files directory.
     */
    public static String getExternalFileDir(String type){
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // 外部存储可用
            File file;
            file = MyApplication.globalApp.getExternalFilesDir(type);
            if (null != file)
            {
                path = file.getPath();
            }else{
                path = MyApplication.globalApp.getFilesDir().getPath();
            }
        }else{
            path = MyApplication.globalApp.getFilesDir().getPath();
        }
        return path;
    }

}
