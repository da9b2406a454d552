/*
 * Routes tagged messages to logcat, to a text file on external storage, or to both, chosen by the
 * static level field. debug, info and error go straight to logcat; only log consults level. For
 * file output, log first calls prepareLogFile, which checks that storage is mounted, builds the
 * directory through getLogDir, fixes the file name and records logFilePath for writeToFile to
 * append to. All state is static and shared by every caller, and no method synchronizes it.
 */
package com.elvitor.appmanager.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLogger
{
    // 0: logcat only, 1: file only, 2: logcat and file, 3: disabled
    private static int level = 1;
    /**
     * Empty until prepareLogFile succeeds; writeToFile opens whatever path is stored here.
     */
    private static String logFilePath = "";
    private static String logDirName = "AppStoreLog";
    /**
     * Set from the tag and date of the first file-bound log call and never reset, so later tags
     * and later days keep writing to that first file.
     */
    private static String logFileName = "";
    private static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static String getLogDir()
    {
        String path = externalRoot + "/";
        // An empty directory name puts log files straight in the storage root.
        if (!logDirName.equals(""))
        {
            path = externalRoot + "/" + logDirName +"/";
            try
            {
                File dir = new File(path);
                if (!dir.exists())
                    dir.mkdirs();
            }
            catch (Exception e)
            {
                // If creating the directory throws, logging falls back to the storage root instead
                // of failing.
                path = externalRoot + "/";
            }
        }
        return path;
    }

    public static void debug(String tag, String body)
    {
        Log.d(tag, body);
    }

    private static boolean prepareLogFile(String tag)
    {
        boolean bRet = false;
        if (isStorageMounted())
        {
            String logDir = getLogDir();
            if (logFileName.equals(""))
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String curdate = dateFormat.format(new Date());
                // Example: tag Net gives a name of the form Net.yyyy-MM-dd.txt in the log
                // directory.
                logFileName = tag + "." + curdate + ".txt";
            }
            File f = new File(logDir + logFileName);
            if (!f.exists())
            {
                try
                {
                    f.createNewFile();
                }
                catch (IOException e)
                {
                    // A failed creation returns false and leaves logFilePath as it was, so log
                    // drops the message.
                    return bRet;
                }
            }
            logFilePath = logDir + logFileName;
            bRet = true;
        }
        return bRet;
    }

    public static void info(String tag, String body)
    {
        Log.i(tag, body);
    }

    private static boolean isStorageMounted()
    {
        boolean bRet = false;
        try
        {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; any exception counts as not
            // mounted.
            if (Environment.getExternalStorageState().equals("mounted"))
                bRet = true;
        }
        catch (Exception e)
        {
        }
        return bRet;
    }

    public static void error(String tag, String body)
    {
        Log.e(tag, body);
    }

    public static void log(String tag, String body)
    {
        // Level 3 skips everything, levels 1 and 2 go on only when the file is ready, and level 0
        // needs no file. Example: level 2 with storage unmounted writes nothing, not even to
        // logcat.
        if (level != 3 && (level != 1 && level != 2 || prepareLogFile(tag)))
        {
            switch (level)
            {
                case 0:
                    Log.e(tag, body);
                    break;
                case 1:
                    // Every entry carries the type letter "e", matching the Log.e calls.
                    writeToFile(body, "e");
                    break;
                case 2:
                    Log.e(tag, body);
                    writeToFile(body, "e");
                    break;
            }
        }
    }

    private static void writeToFile(String body, String type)
    {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String curTimeStr = timeFormat.format(new Date());
        FileWriter writer = null;
        try
        {
            writer = new FileWriter(logFilePath, true);
            // Each line is a timestamp to the millisecond, the type letter and the body, ended
            // with CRLF; append mode keeps earlier lines.
            writer.write(curTimeStr + " " + type + " " + body + "\r\n");
            writer.close();
        }

        catch (Exception ex)
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        finally
        {

            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
