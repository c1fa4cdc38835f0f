/*
 * Static logging front end: message helpers pass text to AppUtils, logFields dumps an object's
 * fields through reflection, and the upload path zips the app's .log files and posts them.
 * sendLogs lists the files directory through the shared logFilter, which it creates on first use.
 * It collects paths recursively with listLogFiles, writes log.zip next to them and sends it with
 * the app version and a user_initiated flag. uploadLogs only hands the context and URL to an
 * ErrorMessageTask on a new thread.
 */
package app.shuffle.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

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

    /**
     * Regular files in the array are taken as they are, since the caller has already filtered
     * them. Directories are listed through logFilter, so a nested directory is entered only when
     * its own name passes the filter, and a null logFilter lists every child. The array must not
     * be null.
     */
    public static ArrayList<String> listLogFiles(File files[]) {
        ArrayList<String> logPaths = new ArrayList<String>();
        int fileCount = files.length;
        for (int j = 0; j < fileCount; j++) {
            File file = files[j];
            if (file.isFile()) {
                logPaths.add(file.toString());
            } else if (file.isDirectory()) {
                File children[] = file.listFiles(logFilter);
                ArrayList<String> nestedLogPaths = listLogFiles(children);
                Iterator<String> iterator = nestedLogPaths.iterator();
                while (iterator.hasNext()) {
                    String path = iterator.next();
                    logPaths.add(path);
                }
            }
        }

        return logPaths;
    }

    public static void logInfo(String message) {
        // Logged at VERBOSE, with the text first passed through EmailSender.format.
        AppUtils.log(Log.VERBOSE, null, EmailSender.format(message));
    }

    public static void logInfoFormatted(String message, Object... args) {
        // Uses MessageFormat patterns, e.g. the pattern {0}: {1} with id and 5 gives id: 5; single
        // quotes in the pattern act as escapes.
        AppUtils.log(Log.VERBOSE, null, EmailSender.format(MessageFormat.format(message, args)));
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

    public static void logFields(Object object) {
        try {
            // Only fields declared by the runtime class are read, not inherited ones; a null
            // object throws at getClass and is reported as Object is null.
            Class type = object.getClass();
            Field fields[] = type.getDeclaredFields();

            int fieldCount = fields.length;
            for (int k = 0; k < fieldCount; k++) {
                Field field = fields[k];
                field.setAccessible(true);
                // A field that cannot be read is logged, and the loop moves on to the next one.
                try {
                    Object value = field.get(object);
                    logInfoFormatted("{0}: {1}", field.getName(), value);
                } catch (Exception exception) {
                    logErrorFormatted("Could not get value attached to field {0}", field);
                }
            }

        } catch (NullPointerException e) {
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
       	File logFiles[] = context.getFilesDir().listFiles(logFilter);
	File zip;
		
        ArrayList<String> logPaths = Logger.listLogFiles(logFiles);
        // MessageFormat with a single String argument yields the files directory path unchanged.
        String zipLocation = MessageFormat.format("{0}", context.getFilesDir().toString());
            
        File outputFile = new File(zipLocation, "log.zip");
            
        // The old archive is removed so the upload never carries a stale log.zip; the archive's
        // name does not end in .log, so it is never zipped into itself.
        if (outputFile.exists()) {
            outputFile.delete();
        }
            
        try {
            	UrlUtils.zipFiles(logPaths, MessageFormat.format("{0}/log.zip", zipLocation));
            	zip = new File(zipLocation, "log.zip");
        } catch (Exception exception) {
            // A failure while zipping or while looking up package info returns false without
            // sending anything.
            exception.printStackTrace();
            return false;
        }

        String versionName;
        String userInitiatedText;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (userInitiated) userInitiatedText = "true";
		else userInitiatedText = "false";
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        ANRequest.MultiPartBuilder requestBuilder = AndroidNetworking.upload(url);
        requestBuilder = requestBuilder.addMultipartFile("file", zip);
        requestBuilder = requestBuilder.addMultipartParameter("version", versionName);
        requestBuilder = requestBuilder.addMultipartParameter("app", AppUtils.packageName(context));
        requestBuilder = requestBuilder.addMultipartParameter("user_initiated", userInitiatedText);
        ANRequest request = requestBuilder.build();
        // This is a blocking call, so it must run off the main thread; the method returns whether
        // the server reported success.
        ANResponse<JSONObject> response = request.executeForJSONObject();
        return response.isSuccess();
    }

}
