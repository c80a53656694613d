/*
 * Application-wide base for the calculator app, set up once in onCreate: it fixes the list cache
 * directory, prepares the shared toast, configures the image loader and starts location. Static
 * state (mApp, the clipboard manager, the shared string list, the toast enum) is read from
 * anywhere through static accessors. Serializable objects are cached as files under the listcache
 * directory, written on a background thread and read back synchronously, with age checks based on
 * file modification time. A Handler reacts to upgrade results from UpdateManager by opening
 * UpdateActivity. Foreground and background switches are tracked with a flag plus a timestamp in
 * shared preferences.
 */
package com.solvivo.Calculator.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.activity.UpdateActivity;
import com.solvivo.Calculator.app.entity.CityInfo;
import com.solvivo.Calculator.app.entity.Upgrade;
import com.solvivo.Calculator.app.net.Apn;
import com.solvivo.Calculator.app.net.SolvivoLocationManager;
import com.solvivo.Calculator.app.net.UpdateManager;
import com.solvivo.Calculator.app.utils.ScreenUtils;
import com.solvivo.Calculator.app.utils.ShareUtils;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.UtilsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class SolvivoApp extends MultiDexApplication{
    /**
     * 60000 * 5 = 300000 ms, which is five minutes.
     */
    private static final int CACHE_TIME = 60000 * 5;

    private CitySwitchManager mCitySwitchManager;
    private static ClipboardManager clipboardManager;
    /**
     * Activities registered through push and removed through pull, compared by identity.
     */
    private List<Activity> mActivitys = new ArrayList<Activity>();
    private boolean downloading = false;
    public static String LOCATION_CITY;
    private SolvivoLocationManager mSolvivoLocationManager;
    private UpdateManager mUpdateManager;
    /**
     * Set in onCreate, so every static accessor that reads it must run after the application has
     * been created.
     */
    private static SolvivoApp mApp;
    public static final int huoyue = 3;
    public boolean isBehave;
    /**
     * Created lazily by getListInstance and then shared by every caller.
     */
    private static List<String> singleList = null;
    public static String publicKey = null;
    private int from = 0;
    /**
     * Root of the object cache; saveObject, readObject and both cache checks build their paths
     * from this field directly, so they rely on onCreate or getCacheFileDir having filled it
     * first.
     */
    private String cacheFileDir = "";
    private String entrance;
    private int list_from;
    private SharedPreferences screenSharedPreferences;


    /**
     * Lazily builds "<app cache dir>/listcache" if the field is still empty and creates the folder
     * if needed; onCreate normally fills it already.
     */
    public String getCacheFileDir() {
        if (StringUtils.isNullOrEmpty(cacheFileDir)) {
            cacheFileDir = mApp.getCacheDir().getAbsolutePath() + "/listcache";
            if (!new File(cacheFileDir).exists())
                new File(cacheFileDir).mkdirs();
        }
        return cacheFileDir;
    }

    /**
     * 单例返回一个存储临时的list
     */
    public static List<String> getListInstance() {
        // Reads the field into a local, then checks it again under a lock on List.class so that
        // only one ArrayList is created when several threads arrive at once.
        List<String> sc = singleList;
        if (null == sc) {
            synchronized (List.class) {
                sc = singleList;
                if (null == sc) {
                    synchronized (List.class) {
                        if (null == sc) {
                            sc = new ArrayList<String>();
                            singleList = sc;
                        }
                    }
                }
            }
        }
        return singleList;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mApp = (SolvivoApp) getApplicationContext();
        // The shared toast view has to be inflated before any toastMgr.display call, which is why
        // this runs right after mApp is set.
        toastMgr.builder.init(mApp);
        // Fills the cache directory eagerly so the file cache methods can use the field without
        // going through getCacheFileDir.
        cacheFileDir = mApp.getCacheDir().getAbsolutePath() + "/listcache";
        if (!new File(cacheFileDir).exists())
            new File(cacheFileDir).mkdirs();
        UtilsLog.e("cacheFileDir", "cacheFileDir==" + cacheFileDir);
        UtilsLog.e("kill","version=="+(getAndroidOSVersion()));
        initSomeUtilsVar();
        initImageLoader(getApplicationContext());
        // getSolvivoLocationManager passes getSelf() to the manager, so mApp must already be set
        // at this point.
        getSolvivoLocationManager().startLocation();
    }
    /**
     * Every request uses the same loading placeholder for the loading, empty URI and failure
     * states, and is cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4,
     * and IN_SAMPLE_INT downscales by whole-number sampling factors.
     */
    public static void initImageLoader(Context context) {
        // 初始化ImageLoader配置
        DisplayImageOptions imageBuilder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loding)
                .showImageForEmptyUri(R.drawable.image_loding)
                .showImageOnFail(R.drawable.image_loding)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // 1024 * 1024 * 4 = 4194304 bytes, a 4 MB memory cache.
        int cacheSize = 1024 * 1024 * 4;
        // Loader threads run at NORM_PRIORITY - 2, which is 3. LIFO order loads the most recently
        // requested images first, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(cacheSize)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(imageBuilder)
                .build();// 建立ImageLoader
        ImageLoader.getInstance().init(config);// 进行配置

    }
    private void initSomeUtilsVar() {
        ScreenUtils.getScreenMetrics();
        UtilsLog.log("screenHeight", "=====" + LOCATION_CITY);
    }

    /**
     * Lazily fetched from mApp, so this must not be called before onCreate.
     */
    public static ClipboardManager getClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    public static SolvivoApp getSelf() {
        return mApp;
    }

    /**
     * Inner class, so each instance holds a reference to this application object.
     */
    public class CitySwitchManager {
        private CityInfo mCityInfo;
        private Context context;

        public CitySwitchManager(Context context) {
            this.context = context;
        }


        /**
         * Writes the current mCityInfo value through ShareUtils under the key "cityinfo".
         */
        public void saveCityInfo() {
            new ShareUtils(context).setShareForEntry("cityinfo", mCityInfo);
        }
    }

    /**
     * Getter and setter both synchronize on the application instance, so reads and writes of from
     * are seen across threads.
     */
    public synchronized int getFrom() {
        return from;
    }

    public synchronized void setFrom(int from) {
        this.from = from;
    }

    /**
     * 全局toast消息
     */
    public static enum toastMgr {

        /**
         * Single enum constant; its one Toast and TextView are reused by every display call, so a
         * new message replaces the text of the shown toast.
         */
        builder;
        private View v;
        private TextView tv;
        private Toast toast;

        /**
         * Private, yet still callable from the enclosing class, which calls it from onCreate with
         * the application context.
         */
        private void init(Context c) {
            v = LayoutInflater.from(c).inflate(R.layout.toast, null);
            tv = (TextView) v.findViewById(R.id.tv_toast);
            toast = new Toast(c);
            toast.setView(v);
        }

        /**
         * Empty text is ignored; otherwise the shared toast is shown centred with no offset.
         */
        public void display(CharSequence text, int duration) {
            if (text.length() == 0) {
                return;
            }
            tv.setText(text);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /**
         * A resource id of 0 is ignored. No gravity is set here, so the toast keeps whatever
         * gravity the last display call used.
         */
        public void display(int Resid, int duration) {
            if (Resid == 0) {
                return;
            }
            tv.setText(Resid);
            toast.setDuration(duration);
            toast.show();
        }

        /**
         * Same as the plain text overload, but places the toast at the given gravity with a
         * vertical offset, for example Gravity.BOTTOM and 100 for 100 px above the bottom edge.
         */
        public void display(CharSequence text, int duration, int position,
                            int yOffset) {
            if (text.length() == 0) {
                return;
            }
            tv.setText(text);
            toast.setDuration(duration);
            toast.setGravity(position, 0, yOffset);
            toast.show();
        }
    }


    /**
     * Created lazily and given mFilterHandler, so upgrade results come back through handleMessage
     * below.
     */
    public UpdateManager getUpdateManager() {
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(mFilterHandler);
        }
        return mUpdateManager;
    }

    public SolvivoLocationManager getSolvivoLocationManager() {
        if (mSolvivoLocationManager == null) {
            mSolvivoLocationManager = new SolvivoLocationManager(getSelf());
        }
        return mSolvivoLocationManager;
    }

    /**
     * Created on the thread that builds the application, usually the main thread, so handleMessage
     * runs there and can start an activity.
     */
    private Handler mFilterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UpdateManager.MSG_UPGRADE:
                    Upgrade upgrade = (Upgrade) msg.obj;
                    // An upgrade prompt needs both code "100" and a non-empty newversion; any
                    // other result is dropped without notice.
                    if (upgrade.code != null && "100".equals(upgrade.code)) { // 更新有效
                        if (!StringUtils.isNullOrEmpty(upgrade.newversion)) { // 有新版本就弹出
                            Intent intent = new Intent(getBaseContext(),
                                    UpdateActivity.class);
                            intent.putExtra("force_update", false);
                            intent.putExtra("update_url", upgrade.url);
                            intent.putExtra("app_version", upgrade.newversion);
                            intent.putExtra("app_old_version", Apn.version);
                            intent.putExtra("app_size", upgrade.size);
                            intent.putExtra("update_describe", upgrade.describe);
                            // The file name is the text after the last "/", e.g. ".../dl/calc.apk"
                            // gives "calc.apk"; a URL without "/" gives lastIndexOf -1, so the
                            // whole URL is used.
                            intent.putExtra("app_name", upgrade.url
                                    .substring(upgrade.url.lastIndexOf("/") + 1));
                            // NEW_TASK is needed because the activity is started from the
                            // Application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns early if this exact activity object is already listed, so the list never holds
     * duplicates.
     */
    public void push(Activity activity) {
        for (int i = 0; i < mActivitys.size(); i++) {
            if (mActivitys.get(i) == activity) {
                return;
            }
        }
        mActivitys.add(activity);
    }

    /**
     * Removes only the first matching entry and does nothing if the activity was never pushed.
     */
    public void pull(Activity activity) {
        for (int i = 0; i < mActivitys.size(); i++) {
            if (mActivitys.get(i) == activity) {
                mActivitys.remove(i);
                break;
            }
        }
    }


    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }


    /**
     * Runs on a new thread and returns at once, so a readObject right after this call may still
     * see the old file or none. The file is overwritten, not appended, and any failure is only
     * printed.
     */
    public void saveObject(Serializable ser, String file) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                FileOutputStream fos = null;
                ObjectOutputStream oos = null;
                try {
                    File filePath = new File(cacheFileDir);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    File filePath1 = new File(cacheFileDir, file);
                    // append is false, so each save replaces the previous contents of this cache
                    // file.
                    fos = new FileOutputStream(filePath1, false);
                    UtilsLog.log("key", "fos==" + fos.getFD());
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(ser);
                    oos.flush();
                    UtilsLog.log("cache_0522", "saveObject成功");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        oos.close();
                    } catch (Exception e) {
                    }
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null when the file is absent or cannot be deserialized. The caller has to cast the
     * result to the type it saved.
     */
    @SuppressWarnings("unused")
    public Serializable readObject(String file) {
        if (!isExistDataCache(file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        File temp = null;
        try {
            temp = new File(cacheFileDir, file);
            fis = new FileInputStream(temp);
            ois = new ObjectInputStream(fis);
            UtilsLog.log("cache_0522", "readObject成功");
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // A file that fails to read is deleted, so the next call finds no cache and returns
            // null at once.
            if (temp != null) {
                temp.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 判断缓存是否存在
     */
    public boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        // The name is resolved inside cacheFileDir, the same place saveObject writes to.
        File data = new File(cacheFileDir, cachefile);
        if (data.exists()) {
            exist = true;
        }
        UtilsLog.log("cache_0522", "isExistDataCache" + (exist ? "存在" : "不存在"));
        return exist;
    }

    /**
     * 判断缓存数据是否已失效
     */
    public boolean isCacheDataFailure(String cachefile, long cacheFail) {
        // A missing file counts as not expired, so callers should check isExistDataCache
        // separately.
        boolean failure = false;
        File data = new File(cacheFileDir, cachefile);
        // Expired once the age is strictly greater than cacheFail; with cacheFail 300000, a file
        // saved 6 minutes ago (360000 ms) is expired, and one saved 4 minutes ago is not.
        if (data.exists() && (System.currentTimeMillis() - data.lastModified()) > cacheFail)
            failure = true;
        UtilsLog.e("cache_0522",
                "isExistDataCache" + (failure ? "失效" : "不失效"));
        return failure;
    }

    /**
     * Starts true; it guards goBackGround and returnForeGround so each runs its body only once per
     * transition.
     */
    private boolean isForeGround = true;

    /**
     * Writes the current time under "time" in the "tobacktime" preferences, but only on the first
     * call after the app actually left the foreground.
     */
    public void goBackGround() {
        if (isForeGround && !isAppOnForeground()) {
            SharedPreferences share_ToBackground = this.getSharedPreferences("tobacktime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editBack = share_ToBackground.edit();
            editBack.putLong("time", System.currentTimeMillis());
            UtilsLog.e("backtime1", System.currentTimeMillis() + "");
            editBack.commit();
            isForeGround = false;
        }
    }

    /**
     * Reads the saved time and clears the preferences before comparing, so each background
     * timestamp is used once.
     */
    public void returnForeGround(Activity activity) {
        if (!isForeGround && isAppOnForeground()) {
            SharedPreferences share_ToBackground = this.getSharedPreferences("tobacktime", Context.MODE_PRIVATE);
            Long tobacktime = share_ToBackground.getLong("time", 0);
            SharedPreferences.Editor editFore = share_ToBackground.edit();
            editFore.clear();
            editFore.commit();
            // 2 * 60 * 60 * 1000 = 7200000 ms, two hours; a stored time of 0 means no timestamp
            // was saved and is skipped.
            if (tobacktime != 0 && (System.currentTimeMillis() - tobacktime) >= (2 * 60 * 60 * 1000)) {
                UtilsLog.e("backtime2", tobacktime + "");
            }
        }
        // Set even when the branch above did not run, so a later goBackGround can record again.
        isForeGround = true;
    }

    /**
     * Returns false when the system gives no process list.
     */
    public boolean isAppOnForeground() {
        boolean isActivityFound = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return isActivityFound;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            // True only if a process named exactly like the package has IMPORTANCE_FOREGROUND.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isActivityFound = true;
            }
        }
        return isActivityFound;
    }

    // 当前SDK版本
    public static int getAndroidOSVersion() {
        // Build.VERSION.SDK_INT is a plain int field, so the value is the platform API level.
        int osVersion;
        try {
            osVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            osVersion = 0;
        }
        return osVersion;
    }



    /**
     * Returns the value of entrance.
     */
    public String getActivityFrom() {
        return entrance;
    }




}
