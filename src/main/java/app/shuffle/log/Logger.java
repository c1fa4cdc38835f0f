package app.shuffle.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import app.dispatch.ErrorMessageTask;

import app.billing.EmailSender;
import app.util.UrlUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class Logger {

    public static LogFileFilter logFilter;
    public static String uploadUrl = "https://service.example/api/logs";

    public static ArrayList<String> listLogFiles(File afile[]) {
        ArrayList<String> arraylist = new ArrayList<String>();
        int i = afile.length;
        for (int j = 0; j < i; j++) {
            File f = afile[j];
            if (f.isFile()) {
                arraylist.add(f.toString());
            } else if (f.isDirectory()) {
                File ff[] = f.listFiles(logFilter);
                ArrayList<String> arraylist1 = listLogFiles(ff);
                Iterator<String> iterator = arraylist1.iterator();
                while (iterator.hasNext()) {
                    String s1 = (String) iterator.next();
                    arraylist.add(s1);
                }
            }
        }

        return arraylist;
    }

    public static void logInfo(String message) {
        AppUtils.log(2, null, EmailSender.format(message));
    }

    public static void logInfoFormatted(String message, Object... args) {
        AppUtils.log(2, null, EmailSender.format(MessageFormat.format(message, args)));
    }

    public static void logException(Exception exception) {
        AppUtils.logException(null, exception);
    }

    public static void logError(String message) {
        AppUtils.logError(message);
    }

    public static void logErrorFormatted(String message, Object... args) {
        AppUtils.logError(MessageFormat.format(message, args));
    }

    public static void logFields(Object obj) {
        try {
            Class class1 = obj.getClass();
            Field afield[] = class1.getDeclaredFields();

            int j = afield.length;
            for (int k = 0; k < j; k++) {
                Field field = afield[k];
                field.setAccessible(true);
                try {
                    Object obj1 = field.get(obj);
                    logInfoFormatted("{0}: {1}", field.getName(), obj1);
                } catch (Exception exception) {
                    logErrorFormatted("Could not get value attached to field {0}", field);
                }
            }

        } catch (NullPointerException nullpointerexception) {
            logInfo("Object is null");
        }
    }

    public static void uploadLogs(Context context) {
        uploadLogsTo(context, uploadUrl);
    }

    public static void uploadLogsTo(Context context, String url) {
        (new Thread(new ErrorMessageTask(2, context, url, false))).start();
    }

    public static boolean sendLogs(Context context, String url, boolean userInitiated) {
        if (logFilter == null) {
            logFilter = new LogFileFilter(0);
        }
       	File afile[] = context.getFilesDir().listFiles(logFilter);
	File zip;
		
        ArrayList<String> arraylist = Logger.listLogFiles(afile);
        String zipLocation = MessageFormat.format("{0}", context.getFilesDir().toString());
            
        File outputFile = new File(zipLocation, "log.zip");
            
        if (outputFile.exists()) {
            outputFile.delete();
        }
            
        try {
            	UrlUtils.zipFiles(arraylist, MessageFormat.format("{0}/log.zip", zipLocation));
            	zip = new File(zipLocation, "log.zip");
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }

        String verName;
        String user_inited_log_upload;
        try {
            PackageManager packagemanager = context.getPackageManager();
            PackageInfo packageinfo = packagemanager.getPackageInfo(context.getPackageName(), 0);
            verName = packageinfo.versionName;
            if (userInitiated) user_inited_log_upload = "true";
		else user_inited_log_upload = "false";
        } catch (Exception exception2) {
            exception2.printStackTrace();
            return false;
        }

        ANRequest.MultiPartBuilder multipartbuilder = AndroidNetworking.upload(url);
        multipartbuilder = multipartbuilder.addMultipartFile("file", zip);
        multipartbuilder = multipartbuilder.addMultipartParameter("version", verName);
        multipartbuilder = multipartbuilder.addMultipartParameter("app", AppUtils.packageName(context));
        multipartbuilder = multipartbuilder.addMultipartParameter("user_initiated", user_inited_log_upload);
        ANRequest anrequest = multipartbuilder.build();
        ANResponse<JSONObject> anresponse = anrequest.executeForJSONObject();
        return anresponse.isSuccess();
    }

}
