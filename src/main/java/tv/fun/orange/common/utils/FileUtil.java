/*
 * Reads and writes UTF-8 text through streams, plain files and the application's private internal
 * storage, zips single files and deletes files. Readers copy input in 4096-byte chunks into a
 * ByteArrayOutputStream before decoding it. The close helpers accept null and swallow IOException,
 * and the write helpers always close the stream they are given, so callers must not reuse it.
 * Errors are printed or logged rather than thrown, except in zipFile.
 */
package tv.fun.orange.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.fun.orange.common.GlobalApplication;

public class FileUtil {

    /**
     * 将InputStream里的内容读出来成字符串
     * @param in
     * @return
     */
    public static String readStreamToString(InputStream in){
        // Returns "" on any failure, and the streams are closed only in that case, so on success
        // the caller still owns the input; readInternalFile closes it in its finally block.
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        byte[] buffer = new byte[4096];
        int len;
        try{
            bis = new BufferedInputStream(in);
            baos = new ByteArrayOutputStream();
            while((len = bis.read(buffer)) != -1){
                baos.write(buffer, 0, len);
            }
            return baos.toString("UTF-8");
        }catch(Exception e){
            closeOutputStream(baos);
            closeInputStream(bis);
        }
        return "";
    }

    /**
     * Takes ownership of out: it is closed in the finally block whether or not the write succeeds.
     */
    public static void writeStringToStream(String str, FileOutputStream out){
        byte[] bytesearch = new byte[str.length()];
        try {
            out.write(str.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(out);
        }
    }




    /**
     * 将file字符串内容读取成字符串
     * @param file
     * @return
     */
    public static String readFileToString(File file){
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        byte[] buffer = new byte[4096];
        int len;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            baos = new ByteArrayOutputStream();
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            return baos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStreams(bis, baos);
        }
        return null;
    }

    /**
     * 将字符串数据写到file中
     * @param str
     * @param file
     */
    public static void writeStringToFile(String str, File file){
        byte[] bytesearch = new byte[str.length()];
        FileOutputStream fis = null;
        try {
            fis = new FileOutputStream(file);
            fis.write(str.getBytes("UTF-8"));
            fis.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(fis);
        }
    }

    /**
     * 关闭资料流
     * @param in
     * @param out
     */
    public static void closeStreams(InputStream in, OutputStream out){
        closeInputStream(in);
        closeOutputStream(out);
    }

    /**
     * 关闭输入流
     * @param in
     */
    public static void closeInputStream(InputStream in) {
        if(in != null){
            try{
                in.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭资料流
     * @param out
     */
    public static void closeOutputStream(OutputStream out) {
        if(out != null){
            try{
                out.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to app-private storage with MODE_PRIVATE, replacing earlier content; null content
     * produces an empty file. Failures while opening are caught here, and failures while writing
     * are caught inside writeStringToStream.
     */
    public static void writeInternalFile(String fileName, String fileContent) {
        try {
            if (fileContent == null) {
                fileContent = "";
            }
            FileOutputStream fos = GlobalApplication.getApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
            if(fos != null) {
                writeStringToStream(fileContent, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file cannot be opened, for example when it was never written, because
     * jsonData keeps its initial value.
     */
    public static String readInternalFile(String filePath) {
        String jsonData = null;
        FileInputStream input = null;
        try {
            input = GlobalApplication.getApplication().openFileInput(filePath);
            jsonData = readStreamToString(input);
        } catch (Exception e) {
            Log.e("FileUtil", "loadJsonFromLocalFile exception:" + e.getMessage());
        } finally {
            closeInputStream(input);
        }
        return jsonData;
    }

    /**
     * Produces an archive with one entry named after the source file's base name, and addFileToZip
     * deletes the source afterwards. Exceptions propagate to the caller.
     */
    public static void zipFile(String srcFilePath, String zipFilePath) throws Exception{
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
        addFileToZip(srcFilePath,zos);
        zos.finish();
        zos.close();
    }

    /**
     * Copies a regular file into a new entry, then deletes whatever exists at the path even when
     * it is not a regular file; a null stream skips both steps.
     */
    private static void addFileToZip(String path,ZipOutputStream zos) throws Exception {
        if (zos == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()){
            ZipEntry entry = new ZipEntry(file.getName());
            FileInputStream fis = new FileInputStream(file);
            zos.putNextEntry(entry);
            int len;
            byte[]buffer = new byte[4096];
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer , 0 , len);
            }
            fis.close();
            zos.closeEntry();
        }
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * A null or empty path is only logged, and a missing file is ignored.
     */
    public static void deleteFile(String fileFullName){
        if (TextUtils.isEmpty(fileFullName)) {
            Log.e("FileUtil", "deleteFile path null!");
            return;
        }
        try {
            File zipFile = new File(fileFullName);
            if(zipFile != null && zipFile.exists()){
                zipFile.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
