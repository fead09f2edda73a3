/*
 * Keeps a local error log: entries are serialized one after another into log.txt in the app cache
 * directory, while LMPreferenceManager holds the entry count and the file's creation time.
 * init(Context) must run before getInstance. LMPreferenceManager must also be initialized, because
 * writes, deletes and upload checks read and update it. checkUpload decides from the count or the
 * file's age whether to upload. uploadLog then reads every entry back, which deletes the file,
 * turns the entries into JSON and passes the JSON array text to UploadLogPresenter.
 */
package com.easemob.luckymoneysdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.presenter.impl.UploadLogPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    private static volatile FileUtil instance = null;
    /**
     * Static and set only by the first init call; every file path and the upload presenter depend
     * on it.
     */
    private static Context context = null;

    private FileUtil(Context context) {
        FileUtil.context = context;
    }

    public static synchronized void init(Context ctx){
        if (instance == null) {
            instance = new FileUtil(ctx);
        }
    }

    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }

    public boolean isExistSdCard() {
        // Only MEDIA_MOUNTED counts. A read-only mount or removed storage returns false, which
        // makes writes, reads and getCacheDirPath give up.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the app cache directory, and only while external storage is
     * mounted. Otherwise it returns an empty string.
     */
    public String getCacheDirPath() {
        String path = "";
        if (isExistSdCard()) {
            path = context.getCacheDir().toString();
        }
        return path;
    }

    /**
     * Appends one serialized object to log.txt and bumps the stored item count. It returns true
     * only when the write succeeds.
     */
    public boolean writeObjectToFile(Object object) {
        if (isExistSdCard()) {
            if (TextUtils.isEmpty(getCacheDirPath())) {
                return false;
            }
            if (object == null) {
                return false;
            }
            File file = new File(getCacheDirPath(), "log.txt");
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                if (file.exists()) {
                    fileOutputStream = new FileOutputStream(file, true);
                    objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    // drop the 4-byte stream header just appended so the file stays one readable stream
                    long length = fileOutputStream.getChannel().position() - 4;
                    fileOutputStream.getChannel().truncate(length);
                    objectOutputStream.writeObject(object);
                    objectOutputStream.flush();
                } else {
                    file.createNewFile();
                    // The creation time is recorded only when the file is first made;
                    // getDifferenceTime measures the file's age from it.
                    LMPreferenceManager.getInstance().setCreateFileTime(System.currentTimeMillis());
                    fileOutputStream = new FileOutputStream(file);
                    objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    objectOutputStream.writeObject(object);
                    objectOutputStream.flush();
                }
                // The count is raised only after a successful write, so the stored count tracks
                // entries without reading the file. Any exception, such as from a non-Serializable
                // object, returns false and leaves the count unchanged.
                int fileLength = LMPreferenceManager.getInstance().getFileLength();
                LMPreferenceManager.getInstance().setFileLength(fileLength + 1);
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (objectOutputStream != null) {
                        objectOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public ArrayList<ErrorLogBean> getFileToArray() {
        if (isExistSdCard()) {
            ArrayList<ErrorLogBean> arrayList = new ArrayList<ErrorLogBean>();
            if (TextUtils.isEmpty(getCacheDirPath())) {
                return null;
            }
            File file = new File(getCacheDirPath(), "log.txt");
            if (file.exists()) {
                FileInputStream fileInputStream = null;
                ObjectInputStream objectInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    objectInputStream = new ObjectInputStream(fileInputStream);
                    // Reads objects until the file input reports no bytes left. Each one is cast
                    // to ErrorLogBean, so any other stored type ends in the catch and a null
                    // result.
                    while (fileInputStream.available() > 0) {
                        ErrorLogBean errorLogBean = (ErrorLogBean) objectInputStream.readObject();
                        arrayList.add(errorLogBean);
                    }
                    return arrayList;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (objectInputStream != null) {
                            objectInputStream.close();
                        }
                        if (null != fileInputStream) {
                            fileInputStream.close();
                        }
                        // Deletion runs on both the success and the failure path, and deleteFile
                        // also resets the stored count to 0.
                        deleteFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null also covers unmounted storage and a missing file.
        return null;
    }

    public void deleteFile() {
        File file = new File(getCacheDirPath(), "log.txt");
        if (file.exists()) {
            // The result of delete is not checked, so the count is reset to 0 whenever a file was
            // present, whether or not removal succeeded.
            file.delete();
            LMPreferenceManager.getInstance().setFileLength(0);
        }
    }

    public boolean isExistFile() {
        File file = new File(getCacheDirPath(), "log.txt");
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uploads when the stored count is exactly 10, or when 30 or more minutes separate the file
     * creation time from registerTime. For example, a registerTime 1,800,000 ms after the
     * creation time gives 30.
     */
    public boolean checkUpload(long registerTime) {
        if (isExistFile()) {
            int itemNum = getFileItemCount();
            // The match is exact: once the count passes 10, for example at 11, only the 30-minute
            // rule can trigger an upload.
            if (itemNum == 10) {
                uploadLog();
                return true;
            } else if (getDifferenceTime(registerTime) >= 30) {
                uploadLog();
                return true;
            }
        }
        return false;
    }

    public void uploadLog() {
        // getFileToArray returns null when the file can't be read. It also deletes the file, so the
        // entries are gone even if the upload later fails.
        ArrayList<ErrorLogBean> arrayList = getFileToArray();
        if (arrayList == null) return;
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        // Entries whose JSON conversion fails come back as null and are skipped, so the uploaded
        // array can be shorter than the list that was read.
        for (int i = 0; i < arrayList.size(); i++) {
            JSONObject jsonObject = createJsonObject(arrayList.get(i));
            if (null != jsonObject) {
                jsonArray.add(jsonObject);
            }
        }
        // ArrayList.toString joins the JSONObject texts with ", " inside brackets, which yields
        // JSON array text such as [{...}, {...}].
        new UploadLogPresenter(context).uploadLog(jsonArray.toString());
    }

    public int getFileItemCount() {
        return LMPreferenceManager.getInstance().getFileLength();
    }

    public long getDifferenceTime(long registerTime) {
        // Integer division truncates, so 1,799,999 ms gives 29 minutes, not 30. A registerTime
        // earlier than the stored creation time gives a negative value.
        return (registerTime - LMPreferenceManager.getInstance().getCreateFileTime())/60000L;
    }

    /**
     * Maps the four bean fields to the keys name, url, timestamp and errorMsg. On JSONException it
     * returns null, which uploadLog drops.
     */
    public JSONObject createJsonObject(ErrorLogBean errorLogBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", errorLogBean.getName());
            jsonObject.put("url", errorLogBean.getUrl());
            jsonObject.put("timestamp", errorLogBean.getTimestamp());
            jsonObject.put("errorMsg", errorLogBean.getErrorMsg());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only builds the bean; nothing is written until it is passed to writeObjectToFile.
     */
    public ErrorLogBean createObject(String name, String url, String timestamp, String errorMsg) {
        ErrorLogBean errorLogBean = new ErrorLogBean();
        errorLogBean.setName(name);
        errorLogBean.setUrl(url);
        errorLogBean.setTimestamp(timestamp);
        errorLogBean.setErrorMsg(errorMsg);
        return errorLogBean;
    }
}
