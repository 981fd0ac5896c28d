/*
 * Sets up the app process and builds the cached tab data that the rest of the app reads through
 * the static getAppContext(). onCreate sets the static context, starts the ad SDK and Bugly only
 * under a stored preference condition, and sets up the WebView, crash handler, LitePal, image
 * loaders and screen density. It then parses config1.json and config2.json on a background thread
 * into LayoutNode lists. Each node's DataNode list is built from an asset and cached. Image tabs
 * are cached in memory and in PropertiesConfig under a key of url plus version name; color tabs
 * are cached only in memory, under the path.
 */
package com.lorvotor.sweetgirl.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.hss01248.glideloader.GlideLoader;
import com.hss01248.image.ImageLoader;
import com.hss01248.image.interfaces.ILoader;
import com.lorvotor.sweetgirl.data.LayoutNode;
import com.lorvotor.sweetgirl.gson.ConfigColorFromData;
import com.lorvotor.sweetgirl.gson.ConfigImageFromData;
import com.lorvotor.sweetgirl.gson.ConfigTabFromData;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.dialog.dialog.AdsConstant;
import com.lorvotor.sweetgirl.utils.AssetUtils;
import com.lorvotor.sweetgirl.utils.BuglyManagerHolder;
import com.lorvotor.sweetgirl.utils.L;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;
import com.lorvotor.sweetgirl.utils.SPUtils;
import com.lorvotor.sweetgirl.utils.SystemUtil;
import com.qz.unionads.QZAdMobleAdsUtils;
import com.yuyh.library.imgsel.ISNav;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.litepal.LitePal;

/**
 * Extends MultiDexApplication so that classes in secondary dex files can load. Static helpers in
 * this class rely on the context field that onCreate assigns.
 */
public class BaseApplication extends MultiDexApplication {
    public static final String TAG = "BaseApplication";

    public static final Boolean isServerDec = true;
    public static final Boolean isDec = isServerDec;
    public static final String submitUrlAds = "https://www.vendor.example/ib/iBAPPActionNew.php";

    public static final String checkCSJAdsUrlAds = "https://www.vendor.example/ib/HW.txt";
    public static final int EnableCilckTime = 300;

    /**
     * Assigned in onCreate, so it is null for any code that runs before that point, including
     * attachBaseContext.
     */
    public static BaseApplication context;
    public static String adid;
    /**
     * Passed to DensityHelper as the reference layout width.
     */
    public static final float designWidth = 1080;
    /**
     * Passed as the cache size to ImageLoader.init in initImageSelector.
     */
    protected int cacheSizeInM = 16;
    private ILoader iLoader;

    /**
     * In-memory mirror of the lists saved by putTemp; getTemp reads it only when the
     * SharedPreferences copy cannot be read.
     */
    private HashMap<String, ArrayList<DataNode>> hashMapFragmentTemp = new HashMap<>();

    @Override
    public void onCreate() {
        L.e(TAG, "onCreate:1 _"+System.currentTimeMillis());

        super.onCreate();
        context = this;
        L.e(TAG, "onCreate:2 _" + System.currentTimeMillis());

        // The ad SDK and Bugly start only when SP_PROTOCOL_KEY holds a value other than its
        // default. On a fresh install with nothing stored, neither of them runs.
        if(SPUtils.getInt(context, AdsConstant.SP_PROTOCOL_KEY, AdsConstant.DEFAULT_SP_PROTOCOL_VALUE) != AdsConstant.DEFAULT_SP_PROTOCOL_VALUE){
            L.e(TAG, "onCreate:7 _"+System.currentTimeMillis());

            QZAdMobleAdsUtils.init(context);

            L.e(TAG, "onCreate:8 _"+System.currentTimeMillis());


            L.e(TAG, "onCreate:5 _"+System.currentTimeMillis());


            BuglyManagerHolder.initBugly(context);
        }
        // These steps run in order on the main thread before the asset parsing starts, so the
        // image loader and the DensityHelper are ready before any activity is created.
        initWebView();
        initCrashHandler();

        //初始化 LitePal
        LitePal.initialize(context);

        initImageSelector(context);

        DensityHelper densityHelper = new DensityHelper(context,designWidth);
        densityHelper.activate();


        // The JSON parsing runs off the main thread. Until it finishes, getLayoutList1 and
        // getLayoutList2 return the empty lists created at field initialization.
        new Thread(new Runnable() {
            @Override
            public void run() {
                L.e(TAG, "onCreate:15_"+System.currentTimeMillis());

                initAssets();
                L.e(TAG, "onCreate:16_"+System.currentTimeMillis());

            }
        }).start();


    }

    private void initWebView(){

        // Android 9.0 适配WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // Application.getProcessName exists from API 28 on, which the version check above
            // ensures.
            String processName = getProcessName();
            try {
                // From Android 9, a WebView used by more than one process needs a distinct data
                // directory per process. The call throws if a WebView has already been created in
                // this process, so the error is swallowed.
                WebView.setDataDirectorySuffix(processName);
            }catch (Throwable t){}
        }

    }
    private void initImageSelector(Context context) {
        // Kept in a field so that getILoader can return the same loader that ImageLoader was set
        // up with.
        iLoader = new GlideLoader();
        ImageLoader.init(context, cacheSizeInM, iLoader);


        //初始化
        ISNav.getInstance().init(new com.yuyh.library.imgsel.common.ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

    }


    /**
     * Returns null until initImageSelector has run in onCreate.
     */
    public ILoader getILoader() {
        return iLoader;
    }


    @Override
    protected void attachBaseContext(Context base) {
        L.e(TAG, "attachBaseContext");

        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes stored in them can load
        // during startup.
        MultiDex.install(this);
    }


    @Override
    public void onTerminate() {
        L.e(TAG, "onTerminate");

        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        L.e(TAG, "onLowMemory");

        super.onLowMemory();
        // Drops every image held in memory when the system reports low memory.
        ImageLoader.clearAllMemoryCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        L.e(TAG, "onTrimMemory");
        super.onTrimMemory(level);
        // Passes the trim level on, so the image loader can decide how much of its cache to free.
        ImageLoader.trimMemory(level);
    }

    /**
     * Returns null if it is called before onCreate has assigned the static field.
     */
    public static BaseApplication getAppContext() {
        return context;
    }


    private void initCrashHandler() {
        CrashHandler.getInstance().init(this);
    }


    //====================Temp======================

    /**
     * 临时缓存数据,并序列化写入SharedPreferences
     */
    public void putTemp(String key, ArrayList<DataNode> value) {
        // The list is stored in memory first, so if the write fails with an IOException, later
        // reads still fall back to it.
        hashMapFragmentTemp.put(key, value);
        try {
            write(key, value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }//放入临时缓存

    public ArrayList<DataNode> getTemp(String key) {

        // The memory value is used only as a fallback. Any successful read from SharedPreferences
        // replaces it.
        ArrayList<DataNode> list = hashMapFragmentTemp.get(key);
        try {
            // When nothing is stored, SPUtils returns "", which decodes to no bytes. The
            // ObjectInputStream constructor then throws EOFException, an IOException, so the
            // in-memory list is returned instead.
            list = (ArrayList<DataNode>) read(key);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return list;
    }//取出临时缓存


    /**
     * Uses Java serialization, so every object in the list must be Serializable or writeObject
     * throws NotSerializableException. That exception is an IOException and is logged by putTemp.
     */
    private void write(String key, Object data) throws IOException {
        // 序列化对象
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(data);
        // 通过Base64编码器对对象序列化数据进行编码
        String todoBase64 = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
        SPUtils.putString(context, key, todoBase64);
    }



    private Object read(String key) throws IOException, ClassNotFoundException, NullPointerException {
        // The Base64 text written by write() is decoded back to the serialized bytes.
        byte[] base64 = Base64.decode(SPUtils.getString(context, key, ""), Base64.DEFAULT);
        ByteArrayInputStream bi = new ByteArrayInputStream(base64);
        ObjectInputStream oi = new ObjectInputStream(bi);
        return oi.readObject();
    }


    //====================Update======================

    public static String getAppVersionCode(Context context) {
        // Returns "0" when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode + "";
    }

    public static String getAppVersionName(Context context) {
        // Returns null on failure. Cache keys append this value, so they would then end in "null".
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    /**
     * When this flag is true, getTitle picks a node's nextBUrl over its nextUrl. Changing it
     * therefore changes which asset and which cache key image tabs use.
     */
    public Boolean getToggleStyle() {
        return SPUtils.getBoolean(getApplicationContext(), "toggle_style", false);
    }
    public Boolean putToggleStyle(Boolean style){
        return SPUtils.putBoolean(getApplicationContext(),"toggle_style",style);
    }

    public Boolean getUserCSJ() {
        return SPUtils.getBoolean(getApplicationContext(), "userCSJ", false);
    }

    private void setUserCSJ(Boolean userCSJ) {
        SPUtils.putBoolean(getApplicationContext(), "userCSJ", userCSJ);
    }

    /**
     * Each line of the response is expected to read package,versionCode,flag. For example,
     * "pkg,120,0", with a matching package and a local VersionCode of 118, passes the test 120 >=
     * 118 and has flag "0", so userCSJ is set to true and the loop stops. A line needs at least
     * three comma-separated fields to be checked at all.
     */
    private void checkCSJ() {
        OkHttpUtils.get()
                .url(checkCSJAdsUrlAds)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("onResponse(checkCSJ)", "onError:" + e + ",id:" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("onResponse(checkCSJ)", "response:" + response + ",id:" + id);
                        String[] lines = response.split("\n");
                        for (String line : lines) {
                            L.e("onResponse(checkCSJ)", "main :" + line);
                            if (!TextUtils.isEmpty(line)) {
                                String[] fields = line.split(",");
                                if (fields.length > 2) {
                                    if (SystemUtil.PackgeName().equals(fields[0]) && Integer.parseInt(fields[1]) >= SystemUtil.VersionCode()) {
                                        if ("0".equals(fields[2])) {
                                            L.e("onResponse(checkCSJ)", "user CSJ");
                                            setUserCSJ(true);
                                            break;
                                        } else {
                                            L.e("onResponse(checkCSJ)", "no user CSJ");
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

        //缓存资源配置数据,使资源文件的存取更加高效
    private HashMap<String, ArrayList<DataNode>> hashMapTemp = new HashMap<>();

    public HashMap<String, ArrayList<DataNode>> getHashMapTemp(){
        return hashMapTemp;
    }

    private PropertiesConfig propertiesConfig;

    /**
     * Checks only the properties store, not hashMapTemp. For example, url "a.json" with version
     * "1.2" gives the key "a.json1.2".
     */
    public Boolean containsKey(LayoutNode layoutNode) {
        String name = getTitle(layoutNode);
        initPropertiesConfig();
        return propertiesConfig.containsKey(name+getAppVersionName(context));
    }

    /**
     * Returns true even when the properties write fails. In that case only the in-memory copy
     * holds the list.
     */
    public Boolean putImageItem(LayoutNode layoutNode, ArrayList<DataNode> list) {
        initPropertiesConfig();

        String name = getTitle(layoutNode);
        // Stored in memory and in the properties store, where containsKey looks for it.
        hashMapTemp.put(name+getAppVersionName(context),list);
        try {
            propertiesConfig.write(name+getAppVersionName(context), list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public ArrayList<DataNode> getImageItem(LayoutNode layoutNode) {
        String name = getTitle(layoutNode);
        // Memory is checked first. A list read from the properties store is copied into memory so
        // the next lookup skips the read.
        if ((hashMapTemp.containsKey(name+getAppVersionName(context)))) {
            return hashMapTemp.get(name+getAppVersionName(context));
        }

        initPropertiesConfig();
        try {
            ArrayList<DataNode> list = (ArrayList<DataNode>) propertiesConfig.read(name +getAppVersionName(context));
            hashMapTemp.put(name+getAppVersionName(context),list);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            // The empty list returned on failure is not cached, so the next call tries the read
            // again.
            return new ArrayList<DataNode>();
        }

    }
    /**
     * Fetches the PropertiesConfig instance lazily, on first use by any of the three image-cache
     * methods.
     */
    private void initPropertiesConfig(){
        if(propertiesConfig==null)
            propertiesConfig = PropertiesConfig.getInstance();

    }

    //==========================
    private ArrayList<LayoutNode> layoutList1 = new ArrayList<>();
    private ArrayList<LayoutNode> layoutList2 = new ArrayList<>();

    public ArrayList<LayoutNode> getLayoutList1(){
        return layoutList1;
    }

    public ArrayList<LayoutNode> getLayoutList2(){

        return layoutList2;
    }
    /**
     * The built lists are discarded here; the calls run only to fill the caches. A node with tips
     * -1 becomes a color tab; one with tips 0 or more becomes an image tab.
     */
    public void initAssets(){
        layoutList1 = getLayoutList("config1.json");

        layoutList2 = getLayoutList("config2.json");

        for(int i =0;i<layoutList1.size();i++){
            if(layoutList1.get(i).getTips()<0)
                getDataColorTab(layoutList1.get(i));
            else
                getDataImageTab(layoutList1.get(i));
        }

        for(int i =0;i<layoutList2.size();i++){
            if(layoutList2.get(i).getTips()<0)
                getDataColorTab(layoutList2.get(i));
            else
                getDataImageTab(layoutList2.get(i));
        }

    }

    /**
     * Returns the nodes built before any failure. A non-numeric tips value, for example, stops the
     * loop and leaves the list partly filled.
     */
    private ArrayList<LayoutNode> getLayoutList(String configname) {
        ArrayList<LayoutNode> layoutNodeList = new ArrayList<>();
        try {
            ConfigTabFromData configTab;
            configTab = ConfigTabFromData.objectFromData(AssetUtils.getStringFromAssets(this, "xml/"+configname));
            List<ConfigTabFromData.ItemsBean.ItemBeanX> items = configTab.getItems().getItem();
            L.e("getIconArray", "path:" + "xml/"+configname);

            for (int j = 0; j < items.size(); j++) {
                ConfigTabFromData.ItemsBean.ItemBeanX item = items.get(j);

                LayoutNode layoutNode = new LayoutNode();
                // Title and icon are both taken from the item's icon field.
                layoutNode.setTitle(item.getIcon());
                layoutNode.setIcon(item.getIcon());
                layoutNode.setLog(item.getLog());
                layoutNode.setNextUrl(item.getNexturl());
                layoutNode.setNextBUrl(item.getNextBurl());
                layoutNode.setEdit(Boolean.parseBoolean(item.getEdit()));

                layoutNode.setDelete(Boolean.parseBoolean(item.getDelete()));
                layoutNode.setTips(Integer.parseInt(item.getTips()));
                // The layer is the item's position in the config file, starting at 0.
                layoutNode.setLayer(j);

                layoutNodeList.add(layoutNode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();

        }
        return layoutNodeList;
    }

    /**
     * 图片类资源列表
     */
    public ArrayList<DataNode> getDataImageTab(LayoutNode layoutNode) {
        L.e("getData", "getDataImageTab:" + layoutNode.getNextUrl());

        String path = getTitle(layoutNode);
        ArrayList<DataNode> dataNodeList = new ArrayList<>();
        if(getAppContext().containsKey(layoutNode)) {
            dataNodeList.addAll(getAppContext().getImageItem(layoutNode));
        }else {
            try {
                ArrayList<DataNode> tempList = new ArrayList<>();
                L.e("getData", "Node:NextUrl:" + layoutNode.getNextUrl());
                ConfigImageFromData configImageFromData = ConfigImageFromData.objectFromData(AssetUtils.getStringFromAssets(context, path));
                List<ConfigImageFromData.ItemsBean> items = configImageFromData.getItems();
                L.e("getData", "lenght:" + items.size());

                for (int i = 0; i < items.size(); i++) {

                    ConfigImageFromData.ItemsBean itemsBean = items.get(i);
                    // Each node starts from the parent's nextUrl, edit, tips and delete flag. The
                    // lines below then override tips and set the type to 1.
                    DataNode dataNode = getDataNode(layoutNode);
                    ArrayList<Integer> colors = new ArrayList<>();
                    colors.addAll(itemsBean.getColor());


                    dataNode.setLog(itemsBean.getLog());
                    dataNode.setIcon(itemsBean.getIcon());
                    dataNode.setTips(itemsBean.getTips());

                    // Compares the text form, so both the boolean true and the string "true" lock
                    // the item. A null value becomes "null" and gives false.
                    dataNode.setLock("true".equals("" + itemsBean.getIslock()));
                    dataNode.setType(1);

                    dataNode.setColorNode(colors);


                    dataNode.setDelete(configImageFromData.isDelete());


                    List<ConfigImageFromData.ItemsBean.ItemBean> subItems = itemsBean.getItem();
                    // Stays null when an item has no sub-items, and setDataNode is not called in
                    // that case.
                    ArrayList<DataNode> subNodes = null;
                    if (subItems != null && subItems.size() > 0) {
                        subNodes = new ArrayList<>();
                        for (int j = 0; j < subItems.size(); j++) {
                            DataNode subNode;
                            ConfigImageFromData.ItemsBean.ItemBean itemBean = subItems.get(j);


                            ArrayList<Integer> subColors = new ArrayList<>();
                            subColors.addAll(itemBean.getColor());
                            subNode = getDataNode(layoutNode);

                            subNode.setIcon(itemBean.getIcon());

                            subNode.setTips(itemBean.getTips());

                            subNode.setColorNode(subColors);
                            subNode.setEdit(itemBean.isEdit());

                            subNode.setType(1);

                            subNode.setDelete(configImageFromData.isDelete());

                            subNodes.add(subNode);
                        }

                        dataNode.setDataNode(subNodes);

                    }


                    tempList.add(dataNode);


                }
                dataNodeList.addAll(tempList);

                L.e("getData", "write Image:" + layoutNode.getNextUrl());

                // The list is cached only after every item has parsed. On an exception nothing is
                // stored, so the next call parses the asset again.
                getAppContext().putImageItem(layoutNode, tempList);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        L.e("getData", "listSize:" + dataNodeList.size());
        return dataNodeList;
    }

    /**
     * For example, with toggle_style true and nextBUrl "b.json", the result is "b.json". With the
     * toggle on but nextBUrl empty, it falls back to nextUrl.
     */
    private String getTitle(LayoutNode layoutNode){
        Boolean isToggle = getToggleStyle()&&!TextUtils.isEmpty(layoutNode.getNextBUrl());
        String url;
        if(isToggle){
            url = layoutNode.getNextBUrl();

        }else{
            url = layoutNode.getNextUrl();
        }
        return url;
    }

    public ArrayList<DataNode> getDataColorTab(String path) {
        L.e("getData2", "getDataColorTab:" + path);
        ArrayList<DataNode> dataNodeList = new ArrayList<>();
        // Color tabs are cached only in memory, keyed by the bare path with no version suffix, so
        // the cache does not survive a restart.
        if (hashMapTemp.containsKey(path)) {
            dataNodeList.addAll(hashMapTemp.get(path));
        } else {
            try {
                ConfigColorFromData.ItemsBean colorConfig = ConfigColorFromData.objectFromData(AssetUtils.getStringFromAssets(context, path)).getItems();
                List<ConfigColorFromData.ItemsBean.ItemBean> items = colorConfig.getItem();
                L.e("getData2", "lenght:" + items.size());


                for (int i = 0; i < items.size(); i++) {
                    DataNode dataNode = new DataNode();

                    ConfigColorFromData.ItemsBean.ItemBean item = items.get(i);
                    dataNode.setIcon(item.getIcon());
                    dataNode.setLog(item.getLog());
                    // Each node holds its own color as a three-element list in R, G, B order.
                    ArrayList<Integer> colors = new ArrayList<>();
                    colors.add(item.getColor().getR());
                    colors.add(item.getColor().getG());
                    colors.add(item.getColor().getB());
                    dataNode.setColorNode(colors);

                    // The colors, scenes, urls, edit flag and tips come from the config level, so
                    // every item in the tab gets the same values. Only icon, log and RGB differ
                    // between items.
                    List<ConfigColorFromData.ItemsBean.ColorsBean> colorsBeans = colorConfig.getColors();

                    dataNode.setColorNodes(colorsBeans);
                    List<String> sences = colorConfig.getSences();

                    dataNode.setSenceNode(sences);
                    dataNode.setPreUrl(colorConfig.getPreurl());
                    dataNode.setNextUrl(colorConfig.getNexturl());
                    dataNode.setEdit(Boolean.parseBoolean(colorConfig.getEdit()));
                    // A non-numeric tips value throws here. The exception is caught below, and the
                    // list keeps only the items added before it.
                    dataNode.setTips(Integer.parseInt(colorConfig.getTips()));
                    dataNode.setType(2);

                    dataNodeList.add(dataNode);


                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is cached even after a failure, so an empty or partial list is returned
            // from then on for this path in this process.
            hashMapTemp.put(path,dataNodeList);

        }
        L.e("getData2", "listSize:" + dataNodeList.size());
        return dataNodeList;
    }

    /**
     * Always uses nextUrl, so toggle_style has no effect on color tabs.
     */
    public ArrayList<DataNode> getDataColorTab(LayoutNode layoutNode) {
        return getDataColorTab(layoutNode.getNextUrl());
    }

    private DataNode getDataNode(LayoutNode layoutNode){

        DataNode dataNode = new DataNode();
        dataNode.setNextUrl(layoutNode.getNextUrl());
        dataNode.setEdit(layoutNode.getEdit());
        dataNode.setTips(layoutNode.getTips());
        dataNode.setDeleteAdd(layoutNode.getDelete());
        // A negative tips value marks the node as a color type (2); any other value marks it as an
        // image type (1). For example, tips -1 gives 2.
        dataNode.setType(layoutNode.getTips()<0?2: 1);

        return dataNode;
    }

}
