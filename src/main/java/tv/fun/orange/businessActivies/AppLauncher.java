/*
 * Starts another app from some mix of package name, URI, class and action, with typed extras
 * decoded from a delimited string by applyExtras. When the target activity cannot be found and a
 * download URL is given, it falls back to installing the app. For one build flavor it sends an
 * install broadcast; otherwise it runs an ApkDownloadTask on the work thread, replacing any
 * earlier task. The boolean result is true when a launch or a download fallback was started.
 */
package tv.fun.orange.businessActivies;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import tv.fun.funactivity.R;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;

public class AppLauncher
{
    /**
     * Shared by all calls and holds only the most recent download. It is read and replaced inside
     * a runnable on the common executor, and a new fallback cancels the old task first.
     */
    private static ApkDownloadTask downloadTask;

    /**
     * Passes an empty download URL, so a missing target activity ends in a "not found" toast and
     * false rather than a download.
     */
    public static boolean startApp(final Context context, final String pkgName, final String uri,
                                   final String startClass, final String action, final String extrasJson)
    {
        return startApp(context, pkgName, uri, startClass, action, extrasJson, false, "");
    }

    /**
     * 通过intent启动app
     *
     * @param extrasJson 额外参数 格式: key::value::type&&key::value::type&&......
     *                   type: 1为int,2为String,3为Boolean, 4为long, 5为float, 6为double, 7为short, 8为char, 9为byte,
     *                   数组类型(值以||分隔): 对应类型+10
     */
    public static boolean startApp(final Context context, final String pkgName, final String uri,
                                   final String startClass, final String action, final String extrasJson, boolean useIntent, final String downloadUrl)
    {
        // res starts true and becomes false only for a null intent, a missing activity with no
        // download URL, or any other launch exception. The download fallback leaves it true.
        boolean res = true;
        Log.d("LaunchApp", "==startApp==uri:" + uri + " ,startClass:" + startClass + " ,action:" + action + " ,pkgName:" + pkgName);
        Intent intent = null;
        // When no URI, class or action is given, the package alone decides what starts: its
        // launcher activity.
        if(TextUtils.isEmpty(uri) && TextUtils.isEmpty(startClass) && TextUtils.isEmpty(action))
        {
            if(!TextUtils.isEmpty(pkgName))
            {
                PackageManager pm = GlobalApplication.getApplication().getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, which includes when it is not installed.
                intent = pm.getLaunchIntentForPackage(pkgName);
                // Not installed: a launcher intent for the package finds no activity, so the
                // download fallback below runs.
                if(intent == null && !TextUtils.isEmpty(downloadUrl))
                {
                    intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkgName);
                }
            }
            else
            {
                // With nothing at all to start from, the method shows a toast and returns false
                // before any intent is built.
                Toast.makeText(context, GlobalApplication.getApplication().getString(R.string.no_video_resource), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else
        {
            // An explicit intent: the package is always set, and the URI, class and action below
            // are each applied only when present.
            intent = new Intent();
            intent.setPackage(pkgName);
            // data
            if(!TextUtils.isEmpty(uri))
            {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
            }
            // class
            if(!TextUtils.isEmpty(startClass))
            {
                // The class is paired with pkgName, so the component is that class inside the
                // given package.
                intent.setClassName(pkgName, startClass);
            }
            // action
            if(!TextUtils.isEmpty(action))
            {
                intent.setAction(action);
            }
        }
        // Null only on the package-only path, when there is no launcher intent and no download URL
        // was given.
        if(intent == null)
        {
            Log.e("LaunchApp", "startApp intent is null!");
            res = false;
        }
        else
        {
            // extras 注意extra的设置要在data和action之后
            applyExtras(intent, extrasJson);

            // set the activity out of host
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                // FLAG_ACTIVITY_NEW_TASK, added just above, lets this start from a non-Activity
                // context such as the application.
                context.startActivity(intent);
            }
            catch(ActivityNotFoundException e)
            {
                e.printStackTrace();
                Log.d("LaunchApp", "doOnClick: qrType == 3 exception " + e.getMessage());
                // The download fallback runs only when a download URL was supplied; otherwise the
                // user gets a toast and the result becomes false.
                if(!TextUtils.isEmpty(downloadUrl))
                {
                    // For this flavor, the install is requested by broadcast instead of
                    // downloading the APK in-process.
                    if("jsyd_orange".equals(AppConfig.flavor))
                    {
                        Intent intentDownload = new Intent("com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL");
                        intentDownload.putExtra("packageName", pkgName);
                        intentDownload.putExtra("downloadUrl", downloadUrl);

                        // The launch intent is attached only when both the class and the package
                        // are non-empty.
                        if(!TextUtils.isEmpty(startClass) && !TextUtils.isEmpty(pkgName))
                        {
                            Intent launchIntent = new Intent();
                            launchIntent.setClassName(pkgName, startClass);
                            intentDownload.putExtra("intent", launchIntent);
                        }

                        intentDownload.putExtra("senderPackageName", "tv.fun.orange");

                        context.sendBroadcast(intentDownload);
                    }
                    else
                    {
                        // The replacement runs on the common executor. The old task is cancelled
                        // and its pending post is removed from the work handler before the new
                        // task is stored and queued.
                        GlobalApplication.getInstance().executeCommonTask(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(null != downloadTask)
                                {
                                    downloadTask.cancelDownload();
                                    GlobalApplication.getInstance().getWorkHandler().removeCallbacks(downloadTask);
                                }
                                downloadTask = new ApkDownloadTask(downloadUrl);

                                GlobalApplication.getInstance().runOnWorkThread(downloadTask);
                            }
                        });

                    }
                    // The toast appears as soon as the broadcast is sent or the task is queued,
                    // not when the download finishes. res stays true.
                    GlobalApplication.getInstance().showToast("正在下载应用，请稍后安装...");
                }
                else
                {
                    Toast.makeText(context, "没有找到应用!", Toast.LENGTH_LONG).show();
                    res = false;
                }
            }
            catch(Exception e)
            {
                // Any other failure, such as a security exception, gives false with no toast.
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    /**
     * Format is entries joined by "&&", each "key::value::type". For example,
     * "id::5::1&&tags::a||b::12" yields int extra id=5 and String[] tags {"a","b"}. Empty or null
     * input adds nothing.
     */
    private static void applyExtras(Intent intent, String extrasJson)
    {
        if(!TextUtils.isEmpty(extrasJson))
        {
            String[] kvArray = extrasJson.split("&&");
            for(int index = 0; index < kvArray.length; index++)
            {
                String kv = kvArray[index];
                // Empty segments, such as those produced by "&&&&" or a trailing "&&", are
                // skipped.
                if(!TextUtils.isEmpty(kv))
                {
                    String[] kvType = kv.split("::");
                    // An entry needs exactly three non-empty parts, so a value cannot contain
                    // "::". For example, "name::::2" splits to ["name","","2"] and is dropped
                    // because its value is empty.
                    if(kvType.length == 3 && !TextUtils.isEmpty(kvType[0]) && !TextUtils.isEmpty(kvType[1]) && !TextUtils.isEmpty(kvType[2]))
                    {
                        String key = kvType[0];
                        String value = kvType[1];
                        int type = 0;
                        try
                        {
                            // A type that is not a number stays 0 and is skipped by the check
                            // below.
                            type = Integer.parseInt(kvType[2]);
                        }
                        catch(NumberFormatException e)
                        {
                            e.printStackTrace();
                        }

                        // A type of 0 or less means the entry is ignored.
                        if(type <= 0)
                        {
                            continue;
                        }
                        // array types
                        if(type > 10)
                        {
                            // Types 11 to 19 are arrays whose elements are separated by "||". Type
                            // 10 goes on to the scalar switch and hits its default, and types 20
                            // and up hit the array default, so neither adds an extra.
                            try
                            {
                                // The pipes are escaped because split takes a regex and a bare "|"
                                // means alternation. "1||2||3" becomes ["1","2","3"], and trailing
                                // empty elements are dropped by split.
                                String[] arrayValue = value.split("\\|\\|");
                                int arrayLength = arrayValue.length;
                                switch(type)
                                {
                                    case 11: //int[]
                                        int[] intArray = new int[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            // A single bad element throws before putExtra, so the
                                            // whole array extra is left out; the exception is
                                            // caught below the switch.
                                            intArray[i] = Integer.parseInt(arrayValue[i]);
                                        }
                                        intent.putExtra(key, intArray);
                                        break;
                                    case 12: //String[]
                                        intent.putExtra(key, arrayValue);
                                        break;
                                    case 13: //boolean[]
                                        boolean[] booleanArray = new boolean[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            // parseBoolean never throws: any text except "true"
                                            // (in any case) becomes false.
                                            booleanArray[i] = Boolean.parseBoolean(arrayValue[i]);
                                        }
                                        intent.putExtra(key, booleanArray);
                                        break;
                                    case 14: //long[]
                                        long[] longArray = new long[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            longArray[i] = Long.parseLong(arrayValue[i]);
                                        }
                                        intent.putExtra(key, longArray);
                                        break;
                                    case 15:  //float[]
                                        float[] floatArray = new float[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            floatArray[i] = Float.parseFloat(arrayValue[i]);
                                        }
                                        intent.putExtra(key, floatArray);
                                        break;
                                    case 16:  //double[]
                                        double[] doubleArray = new double[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            doubleArray[i] = Double.parseDouble(arrayValue[i]);
                                        }
                                        intent.putExtra(key, doubleArray);
                                        break;
                                    case 17: //short[]
                                        short[] shortArray = new short[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            shortArray[i] = Short.parseShort(arrayValue[i]);
                                        }
                                        intent.putExtra(key, shortArray);
                                        break;
                                    case 18: //char[]
                                        char[] charArray = new char[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            // Only the first character of each element is kept, so
                                            // "ab||c" gives {'a','c'}.
                                            charArray[i] = arrayValue[i].charAt(0);
                                        }
                                        intent.putExtra(key, charArray);
                                        break;
                                    case 19: //byte[]
                                        byte[] byteArray = new byte[arrayLength];
                                        for(int i = 0; i < arrayLength; i++)
                                        {
                                            byteArray[i] = Byte.parseByte(arrayValue[i]);
                                        }
                                        intent.putExtra(key, byteArray);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            catch(NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                            // Array entries end here and never reach the scalar switch.
                            continue;
                        }
                        try
                        {
                            switch(type)
                            {
                                case 1:  //int
                                    try
                                    {
                                        // Only the int type has a fallback: "count::abc::1" stores
                                        // the String "abc" under count.
                                        intent.putExtra(key, Integer.parseInt(value));
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                        intent.putExtra(key, value);
                                    }
                                    break;
                                case 2:    //String
                                    intent.putExtra(key, value);
                                    break;
                                case 3:    //boolean
                                    // As with the boolean array, anything other than "true"
                                    // becomes false.
                                    intent.putExtra(key, Boolean.parseBoolean(value));
                                    break;
                                case 4://long
                                    // The remaining numeric types have no fallback; a bad value
                                    // throws NumberFormatException and the entry is dropped.
                                    intent.putExtra(key, Long.parseLong(value));
                                    break;
                                case 5://float
                                    intent.putExtra(key, Float.parseFloat(value));
                                    break;
                                case 6://double
                                    intent.putExtra(key, Double.parseDouble(value));
                                    break;
                                case 7://short
                                    intent.putExtra(key, Short.parseShort(value));
                                    break;
                                case 8://char
                                    // Only the first character is kept, so "x::yes::8" stores 'y'.
                                    intent.putExtra(key, value.charAt(0));
                                    break;
                                case 9://byte
                                    intent.putExtra(key, Byte.parseByte(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                        catch(NumberFormatException e)
                        {
                            // A failed parse drops only this entry, and the loop goes on with the
                            // next one.
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }
}
