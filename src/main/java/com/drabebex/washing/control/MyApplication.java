/*
 * Application entry that sets up crash logging, xUtils, push notifications, Baidu location, a city
 * database helper and the image loader when the process starts. Location runs one request at a
 * time: startLoc stores one callback and starts the service, and the shared listener fills the
 * static LocInfo, reports to that callback once the info is complete, and then stops.
 * getInfoDistrict picks the district to serve from shared preferences, the city database and the
 * last location, and rewrites the stored province, city and district keys that getAreaID reads. An
 * activity list lets finishAll close every registered screen at once.
 */
package com.drabebex.washing.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.baiduloc.LocationService;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.config.FilePaths;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.dao.CityDao;
import com.drabebex.washing.interfaces.BDLocListener;
import com.drabebex.washing.utils.FileUtils;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application {
    public LocationService locationService;
    /**
     * Set to the running application in onCreate, so getInstance returns it afterwards.
     */
    private static MyApplication mInstance = null;
    /**
     * Static location snapshot, overwritten by each usable fix and read by getLon, getLat and
     * getInfoDistrict.
     */
    private static LocInfo mLocInfo;
    private static CityDao dao;
    /**
     * Screens registered through addActivity; only finishAll removes them, by clearing the whole
     * list.
     */
    private List<Activity> acts = new ArrayList<Activity>();
    public static long startActivityTimes = 0;
    public static DownloadManager downloadManager = null;
    /**
     * Starts at -1 so the first getVersion call reads the package version.
     */
    private static int version = -1;
    private static String AREA_ID = "";
    /**
     * One-shot callback for the current request, dropped once complete location info has been
     * delivered.
     */
    private BDLocListener mBDLocListener;
    public static String TOKEN_ID = "";
    private UserConfig mUserConfig;


    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null results and server errors are ignored; any other location type updates the
            // snapshot.
            if (null != location
                    && location.getLocType() != BDLocation.TypeServerError) {
                getLocInfo();
                mLocInfo.LOC_PROVINCE = location.getProvince();
                mLocInfo.LOC_CITY = location.getCity();
                mLocInfo.LOC_DISTRICT = location.getDistrict();
                mLocInfo.LOC_STREET = location.getStreet();
                mLocInfo.LOC_STREETNUM = location.getStreetNumber();
                // Coordinates are kept as strings, so getLon and getLat can return "" before any
                // fix.
                mLocInfo.LOC_LAT = location.getLatitude() + "";
                mLocInfo.LOC_LNG = location.getLongitude() + "";
                // Only a fix that passes checkInfo is delivered; the callback is then dropped so
                // it fires once and the service stops. An incomplete fix keeps the service running
                // and later fixes overwrite the snapshot.
                if (mLocInfo.checkInfo()) {
                    if (mBDLocListener != null) {
                        mBDLocListener.locAddress(mLocInfo);
                    }
                    mBDLocListener = null;
                    locationService.stop();
                }
                MyLog.e("定位", location.getDistrict() + "___");

            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        AppLogHandler appLogHandler = AppLogHandler.getInstance();
        appLogHandler.init(getApplicationContext());

        mInstance = this;
        x.Ext.init(this);
        x.Ext.setDebug(true); // 打印完整的API报错信息
        // Push setup runs only in the main process, because onCreate runs again in every process
        // of the app.
        setXG();
        mLocInfo = new LocInfo();
        dao = new CityDao(this);
        locationService = new LocationService(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        // Only registers the listener and options; locating begins when a screen calls startLoc.
        startLocation();
        initImageLoader();
    }

    /**
     * True when some running process has this pid and a name equal to the package name; any other
     * process of the app has a different name and gets false.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void setXG() {
        if (isMainProcess()) {

            //打开adb logcat工具 查看信个推日志
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {

                @Override
                public void handleNotify(XGNotifaction xGNotifaction) {
                    Log.i("test", "处理信鸽通知：" + xGNotifaction);
                    // Each push notification is shown as it arrived, with no change.
                    xGNotifaction.doNotify();
                }
            });

            XGPushConfig.enableDebug(this, true); // 允许ADBlogcat中查询信息
        }
    }

    private void startLocation() {
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService
                .getDefaultLocationClientOption());
    }

    /**
     * Replaces any callback still waiting, so only the most recent caller is told the result.
     */
    public void startLoc(BDLocListener mBDLocListener) {
        this.mBDLocListener = mBDLocListener;
        locationService.start();
    }

    /**
     * Returns "" rather than null while no longitude has been received; getLat works the same way.
     */
    public String getLon() {
        String lon = "";
        if (!StringUtils.isEmpty(getLocInfo().LOC_LNG)) {
            lon = getLocInfo().LOC_LNG;
        }
        return lon;
    }

    public String getLat() {
        String lat = "";
        if (!StringUtils.isEmpty(getLocInfo().LOC_LAT)) {
            lat = getLocInfo().LOC_LAT;
        }
        return lat;
    }

    /**
     * Rebuilds the helper if the static field is null.
     */
    public CityDao getCityDao() {
        if (dao == null) {
            dao = new CityDao(this);
        }
        return dao;
    }

    public static MyApplication getInstance() {
        if (mInstance == null) {
            mInstance = new MyApplication().getContext();
        }
        return mInstance;
    }

    /**
     * Caches the code; getVersionCode falls back to 1, so the lookup runs only once even when it
     * fails.
     */
    public int getVersion() {
        if (version <= 0) {
            version = getVersionCode();
        }
        return version;
    }

    public MyApplication getContext() {
        return (MyApplication) getApplicationContext();
    }

    /**
     * Disk cache is a 20 MB least-recently-used store with md5 file names; if it cannot be opened
     * the code falls back to a cache without a size limit in the same folder.
     */
    private void initImageLoader() {
        File file = FileUtils.checkFile(FilePaths.IMAGE_TEMP_PATH);
        FileUtils.createDirs(FilePaths.IMAGE_TEMP_PATH);
        // 20MB封顶、md5命名的缓存；打不开时退回不限大小的缓存
        DiskCache diskCache;
        try {
            diskCache = new LruDiscCache(file, new Md5FileNameGenerator(), 20 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiscCache(file);
        }
        // Five loader threads at priority NORM_PRIORITY - 2, which is 3; LIFO loads the newest
        // requests first, and only one size of each image stays in the weak memory cache.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(20 * 1024 * 1024)  //20MB缓存
                .memoryCache(new WeakMemoryCache())
                .diskCache(diskCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * 获取市区信息（优先顺序 已开通市区 --  最后定位地址市区）
     *
     * @return district_name
     */
    public String getInfoDistrict() {
        // Order of choice: a saved district number that has service is kept; failing that, a
        // served cityNo replaces it; failing both, the last located district name is used. For
        // example, a saved number with no service plus a served cityNo returns the dao name for
        // that cityNo and overwrites all six address keys from its CityBean.
        String districtnamesave = SharedPreferencesUtils.getString("user_district", "");
        String districtno = SharedPreferencesUtils.getString("user_district_no", "");
        if (!StringUtils.isEmpty(districtno)) {
            boolean ishave = getCityDao().CheckServerArea(districtno);
            if (ishave) {
                // Keeps the saved district name and refreshes the province and city keys from the
                // database.
                saveProvinceCityInfo(districtno);
            } else {
                //已经选的地址不是有服务的地址
                districtno = SharedPreferencesUtils.getString("cityNo", "");
                if (!StringUtils.isEmpty(districtno)) {
                    boolean isOpen = getCityDao().CheckServerArea(districtno);
                    if (isOpen) {
                        districtnamesave = getCityDao().getNameByAreaID(districtno);
                        saveProvinceCityInfo(districtno);
                    } else {
                        // Neither number has service, so the address keys are cleared and an empty
                        // name is returned.
                        districtnamesave = "";
                        clearAddressInfo();
                    }
                } else {
                    // Keys are cleared first, so if no district has been located the result stays
                    // "" and nothing stale remains.
                    clearAddressInfo();
                    getInstance().getLocInfo();
                    districtnamesave = getInstance().getLocInfo().LOC_DISTRICT;
                    if (StringUtils.isEmpty(districtnamesave)) {
                        districtnamesave = "";
                        clearAddressInfo();
                    } else {
                        SharedPreferencesUtils.setString("user_district", districtnamesave);
                        // Stores the located name, then overwrites all keys from the database row
                        // matched to the location; a null row keeps just the district name.
                        saveAddressInfo(getCityDao().selectInfo(getInstance().getLocInfo()));
                    }
                }
            }
        } else {
            districtno = SharedPreferencesUtils.getString("cityNo", "");
            if (!StringUtils.isEmpty(districtno)) {
                boolean isOpen = getCityDao().CheckServerArea(districtno);
                if (isOpen) {
                    districtnamesave = getCityDao().getNameByAreaID(districtno);
                    saveProvinceCityInfo(districtno);
                } else {
                    districtnamesave = "";
                    clearAddressInfo();
                }
            } else {
                clearAddressInfo();
                getInstance().getLocInfo();
                districtnamesave = getInstance().getLocInfo().LOC_DISTRICT;
                if (StringUtils.isEmpty(districtnamesave)) {
                    districtnamesave = "";
                    clearAddressInfo();
                } else {
                    SharedPreferencesUtils.setString("user_district", districtnamesave);
                    getInstance().getLocInfo();
                    // This branch saves only the district and city names, so the number keys stay
                    // empty, and getAreaID returns "" and CheckServerArea false.
                    SharedPreferencesUtils.setString("user_city", mLocInfo.LOC_CITY);
                }
            }
        }
        return districtnamesave;
    }

    private void saveProvinceCityInfo(String areaid) {
        // Looks up the row for the area id and stores its six address fields.
        CityBean cityBean = getCityDao().setectInfoByAreaID(areaid);
        saveAddressInfo(cityBean);
    }

    public void saveAddressInfo(CityBean cityBean) {
        // A null bean leaves the stored address unchanged.
        if (cityBean != null) {
            SharedPreferencesUtils.setString("user_province", cityBean.province);
            SharedPreferencesUtils.setString("user_province_no", cityBean.provinceNo);
            SharedPreferencesUtils.setString("user_city", cityBean.city);
            SharedPreferencesUtils.setString("user_city_no", cityBean.cityNo);
            SharedPreferencesUtils.setString("user_district", cityBean.district);
            SharedPreferencesUtils.setString("user_district_no", cityBean.districtNo);
        }
    }

    /**
     * 清空地址信息
     */
    private void clearAddressInfo() {
        // Writes "" instead of removing keys, which reads the same as an absent key since every
        // read here defaults to "".
        SharedPreferencesUtils.setString("user_province", "");
        SharedPreferencesUtils.setString("user_province_no", "");
        SharedPreferencesUtils.setString("user_city", "");
        SharedPreferencesUtils.setString("user_city_no", "");
        SharedPreferencesUtils.setString("user_district", "");
        SharedPreferencesUtils.setString("user_district_no", "");
    }


    /**
     * 获取开通的地址区域码
     * @return areaid
     */
    public String getAreaID() {
        // Read from preferences on each call, so it follows the latest getInfoDistrict or
        // saveAddressInfo write.
        AREA_ID = SharedPreferencesUtils.getString("user_district_no", "");
        return AREA_ID;
    }

    public boolean CheckServerArea() {
        // True only when a district number is stored; after clearAddressInfo it is false.
        return !StringUtils.isEmpty(getAreaID());
    }

    /**
     * Lazily creates the snapshot so callers never get null.
     */
    public LocInfo getLocInfo() {
        if (mLocInfo == null) {
            mLocInfo = new LocInfo();
        }
        return mLocInfo;
    }

    private int getVersionCode() {
        // Falls back to 1 if the package cannot be found.
        int versionCode = 1;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName() {
        // Falls back to "1.0" if the package cannot be found.
        String versionName = "1.0";
        PackageManager packageManager = getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getAPKPackName() {
        return getPackageName();
    }

    public List<Activity> getActivities() {
        // Returns the live list, so changes made by callers affect finishAll.
        return acts;
    }

    public void addActivity(Activity act) {
        acts.add(act);
    }

    /**
     * Finishes each registered screen not already finishing, then forgets them all.
     */
    public void finishAll() {
        for (Activity act : acts) {
            if (!act.isFinishing()) {
                act.finish();
            }
        }
        acts.clear();
    }

    /**
     * Caches the UserConfig singleton on first use.
     */
    public UserConfig getUserConfig(){

        if (mUserConfig==null){
            mUserConfig = UserConfig.getInstance();
        }
        return mUserConfig;
    }

}
