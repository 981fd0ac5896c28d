/*
 * Runs a layered character editor: picking items in tabbed grids adds, recolours or removes image
 * layers in a FaceChangView, while `list` keeps a PeopleInfo record for each layer. Start-up is
 * split across callbacks. initView builds the views and tab icons, onResume parses config1.json on
 * a worker thread, and CreateHandler then builds the ViewPager and restores, randomizes or resets
 * the character. Characters are serialized through PropertiesConfig under a key and can be
 * exported as a picture. Locked items are unlocked with stored coins or a reward ad, and each
 * unlock is recorded through LitePal.
 */
package com.lorvotor.sweetgirl.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.base.MPermissionUtils;
import com.lorvotor.sweetgirl.bean.UnLock1DataSupport;
import com.lorvotor.sweetgirl.data.ImageInfo;
import com.lorvotor.sweetgirl.data.LayoutNode;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.event.ItemSelectEvent;
import com.lorvotor.sweetgirl.gson.ConfigTabFromData;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.interfaces.OnSelectColorChange;
import com.lorvotor.sweetgirl.listeber.BouncyGestureListener;
import com.lorvotor.sweetgirl.ui.adapter.RecycleAdapter;
import com.lorvotor.sweetgirl.ui.adapter.ViewPageAdapter;
import com.lorvotor.sweetgirl.ui.dialog.Dia_UnLock_ADS;
import com.lorvotor.sweetgirl.ui.dialog.Dia_UnLock_Select;
import com.lorvotor.sweetgirl.ui.dialog.Dia_col;
import com.lorvotor.sweetgirl.ui.dialog.Dia_save;
import com.lorvotor.sweetgirl.ui.dialog.Dia_saveed;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewFragment;
import com.lorvotor.sweetgirl.ui.view.FaceChangView;
import com.lorvotor.sweetgirl.utils.AdaptScreenUtils;
import com.lorvotor.sweetgirl.utils.AssetUtils;
import com.lorvotor.sweetgirl.utils.CmecyTools;
import com.lorvotor.sweetgirl.utils.DisplayUtil;
import com.lorvotor.sweetgirl.utils.FileUtils;
import com.lorvotor.sweetgirl.utils.L;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;
import com.lorvotor.sweetgirl.utils.SPUtils;
import com.lorvotor.sweetgirl.utils.ToastUtils;
import com.lorvotor.sweetgirl.utils.Utils;
import com.plattysoft.leonids.ParticleSystem;
import com.qz.unionads.QZAdMobleAdsUtils;
import com.qz.unionads.listener.QZInterstitialAdListener;
import com.qz.unionads.listener.QZRewardAdListener;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class MengActivity1 extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, OnSelectColorChange, RecycleAdapter.OnItemClickListener {

    /**
     * Sentinel icon name for the "add background" entry that getDataImageTab puts first in a
     * scene-0 tab. addSences never stores it as a layer; on scene 0 it opens the image picker
     * instead. randomBtn steps past it so a random draw cannot open the picker.
     */
    public static final String AddIconString = "my_wp_add1";
    /**
     * Request codes. EDITCODE is used when gotoNextActMeng2 starts MengActivity2, and its result
     * reloads or randomizes the character in onActivityResult. A CROPCODE result carries a "path"
     * extra that becomes a new background layer.
     */
    public static final int CROPCODE = 2;
    public static final int EDITCODE = 1;

    /**
     * Filled from the config's title-style list in getLayoutList. A non-empty list makes
     * toggle_state visible. unLockNoSound treats entries of exactly two strings as prefix pairs.
     * It is static, so it outlives this activity instance.
     */
    public static List<List<String>> listTitleStyle;

    /**
     * Copy of the stored "preClickTime", taken in onResume while the shop is locked. shopReset
     * measures the lock window from it and sets it back to 0 when the window has passed.
     */
    private long preCilicTime = 0;
    /**
     * Storage key of the character being edited, set by addEditPeople. While it is null, saving
     * writes to a new timestamped path under rootPath instead of overwriting an existing slot.
     */
    private String key = null;
    /**
     * Whether the last MOVE event was over the delete zone, so the zone is recoloured only when
     * this changes and not on every move.
     */
    private Boolean isTouchPreStacking = false;
    /**
     * View id ranges used by onClick: 1001 to 1005 are the top buttons, and 3000 plus a tab index
     * is a tab icon. Top-button ids must stay below IdTabStart, or they would be routed as tabs.
     */
    private final int IdTopStart = 1000;
    private final int IdTabStart = 3000;

    /**
     * Runs the two-step start-up on the main thread. Step 1 builds the ViewPager once layoutList
     * is loaded, then queues step 2, which restores or creates the character the Intent asks for.
     * The activity is held weakly, so a message handled after it was collected is dropped.
     */
    private static class CreateHandler extends Handler {
        private WeakReference<MengActivity1> mWeakReference;

        public CreateHandler(MengActivity1 activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MengActivity1 activity = mWeakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 1:
                    activity.initViewPage();
                    // Step 2 is queued rather than called here, so it runs in a later pass of the
                    // main loop, after initViewPage has attached the adapter.
                    activity.handler.sendEmptyMessage(2);
                    break;
                case 2:
                    final Intent intent = activity.getIntent();
                    activity.fromMain = intent.getBooleanExtra("fromMain", false);
                    // Tab 0 starts selected, so the first tab icon shows its "_p.png" variant,
                    // matching what setPageChangState does on later page changes.
                    Bitmap preView = CmecyTools.readBitmapFromAsset(activity, activity.layoutList.get(0).getLog().replace(".png", "_p.png"));
                    activity.vPreIcon.setImageBitmap(preView);
                    // Without "fromMain" only the "key" extra counts: "random" randomizes and
                    // anything else builds the default outfit. From the main screen, a "create"
                    // extra resets and a "random" extra randomizes; otherwise the character saved
                    // under the "Key" extra is loaded.
                    if (!activity.fromMain) {
                        if ("random".equals(intent.getStringExtra("key"))) {
                            activity.randomBtn(null);
                        } else {
                            activity.resetBtn(null);
                        }
                    } else {
                        String Key = intent.getExtras().getString("Key");
                        if ("create".equals(intent.getStringExtra("create"))) {
                            activity.resetBtn(null);
                        } else if ("random".equals(intent.getStringExtra("random"))) {
                            activity.randomBtn(null);
                        } else {
                            activity.addEditPeople(Key);
                        }
                    }
                    break;

            }
        }
    }

    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayout;
    /**
     * 显示图片的ImageView
     */
    private ImageView faceView;
    private RelativeLayout faceBG;
    private FaceChangView face;
    private ImageView del_state, shop;
    private ImageView toggle_state, toggle_Image;
    /**
     * Touch positions of a drag on faceView; face always receives offsets computed as end minus
     * start.
     */
    private float startX;
    private float startY, endX, endY;
    private AdaptScreenUtils ads;

    private ViewPager viewPage;

    private ViewPageAdapter viewPageAdapter;
    private RelativeLayout relativeLayout;

    /**
     * 默认选择的索引
     */
    private int selectItem = 0, pageSelectedIndex = 0;

    private Boolean isEdited = true;
    /**
     * Scene position last set by addSences or moveFocus. getColorValue returns the colour of the
     * layer at this position. The starting value -1 matches no layer.
     */
    private int posSences = -1;

    /**
     * Tab icon views indexed by tab, created in initView. onRestoreInstanceState clicks them to
     * bring back the selected tab.
     */
    private ImageView[] ivs;
    /**
     * Current layers, one PeopleInfo per added scene. Layers added by one action share the same
     * time value, which lets a drag-to-delete remove the whole group. This list is what savePath
     * and onStop serialize.
     */
    private ArrayList<PeopleInfo> list = new ArrayList<>();
    /**
     * Default outfit entries from the config. getLayoutList appends to this list and resetBtn
     * replays it.
     */
    private ArrayList<ConfigTabFromData.ItemsBean.DefBean> defList = new ArrayList<>();
    /**
     * Tab descriptors. initView fills this list only to build the tab icons, then clears it.
     * onResume therefore finds it empty and reparses config1.json before step 1 of CreateHandler
     * uses it.
     */
    private ArrayList<LayoutNode> layoutList = new ArrayList<>();


    /**
     * isCilikItem marks a page change caused by tapping a tab, so onPageSelected skips scrolling
     * the strip. bgIsSong and bgIsSongClick come from preferences and gate the looped music and
     * the click sounds.
     */
    private Boolean isCilikItem = false, bgIsSong = false, bgIsSongClick = false;
    /**
     * isDis is true while the shop is inside its lock window, and every touch then calls
     * shopReset. fromMain is read from the launch Intent in step 2 of CreateHandler.
     */
    private Boolean isDis = false, fromMain = false;
    /**
     * Folder under the app files dir used for the new-save path when no key is set.
     */
    private String rootPath;


    private ImageView arcItemView, vPreIcon;


    /**
     * 声音
     */
    private MediaPlayer bgMp3;
    /**
     * Short sound effects loaded in onCreate. Every play call in this class uses full volume on
     * both channels, priority 0, no loop and rate 1.
     */
    private SoundPool soundPool;
    private int soundId, soundIdUnLocked, soundIdDelOne, soundIdDelAll, soundToggleId;
    LinearLayout layout01, layoutads02, layoutloading01;


    private ObjectAnimator animator = null;

    /**
     * Per-tab random pools and their tab indexes, kept as parallel lists: randomList.get(i) is
     * drawn from for tab randomTabList.get(i). getLayoutList fills both, and the toggle branch of
     * onClick refreshes the pools in place.
     */
    private ArrayList<ArrayList<DataNode>> randomList = new ArrayList<>();
    private ArrayList<Integer> randomTabList = new ArrayList<>();
    /**
     * Grid item tapped last. The colour scenes, the unlock flow and getSenceValue all read it. It
     * is null until the first tap.
     */
    private DataNode dataCru = null;

    /**
     * listActions receives a cloned snapshot of `list` before each grid tap. Both stacks are
     * cleared whenever the whole character is replaced.
     */
    private ArrayList<ArrayList<PeopleInfo>> listActions = new ArrayList<>();
    private ArrayList<ArrayList<PeopleInfo>> listActionPres = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meng);
        L.e("" + getClass().toString(), "onCreate");
        // Registered here and unregistered in onDestroy. onEvent receives the ItemSelectEvent
        // posts meant for "meng1".
        EventBus.getDefault().register(this);
        L.e("getData", "Node:onCreate:" + "");
        if (AssetUtils.getImgInfos() == null || AssetUtils.getImgInfos().isEmpty()) {
            finish();
            initContent();
        }
        // rootPath must be set before initView runs, because initView lists this folder.
        rootPath = Utils.getFilesDirPath(getApplicationContext());
        rootPath = rootPath + "/" + "myFace";

        // Plays up to 4 effects at once on the music stream. load returns an id at once while
        // decoding continues in the background.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
        soundId = soundPool.load(this, R.raw.ding, 1);
        soundIdDelOne = soundPool.load(this, R.raw.del_one, 1);
        soundToggleId = soundPool.load(this, R.raw.toggle_style, 1);
        soundIdDelAll = soundPool.load(this, R.raw.del_all, 1);
        soundIdUnLocked = soundPool.load(this, R.raw.unlock_ok, 1);
        bgIsSong = SPUtils.getBoolean(this, "bgIsSong", true);
        bgIsSongClick = SPUtils.getBoolean(this, "bgIsSongClick", true);
        // Background music loops. onResume starts or pauses it according to the bgIsSong
        // preference, onPause and onStop pause it, and onDestroy releases it.
        bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
        bgMp3.setLooping(true);

        initView();


        layoutads02 = $(R.id.LinearLayoutAds02);// 广告视图
        layout01 = $(R.id.LinearLayout01);// 布局
        layoutloading01 = $(R.id.LinearLayoutLoading01);// 等待视图
        layoutads02.setVisibility(View.VISIBLE);// 广告视图-显示
        layout01.setVisibility(View.VISIBLE);// 布局-显示
        layoutloading01.setVisibility(View.GONE);//等待视图-隐藏

        // The handler must exist before onResume's loader thread posts message 1 to it. onCreate
        // always precedes onResume, so creating it here is early enough.
        handler = new CreateHandler(this);
        // Creates rewardAdListener, which the ad thread below passes to loadRewardAd. It must be
        // created first, or that thread would pass null.
        initLsn();

        final FrameLayout adViewContainer = $(R.id.ad_view_container);
        // Banner, interstitial and reward ads are requested from a worker thread, so onCreate
        // returns without waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QZAdMobleAdsUtils.loadBinnerAd(MengActivity1.this, adViewContainer);
                QZAdMobleAdsUtils.loadInterstitial(MengActivity1.this);
                QZAdMobleAdsUtils.loadRewardAd(MengActivity1.this, rewardAdListener);
            }
        }).start();

    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Each touch gives the shop lock a chance to expire. The shop icon therefore unlocks on
        // the first touch after the window, without waiting for a resume.
        if (isDis)
            shopReset();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            L.e("ACTION_DOWN==" + "moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            L.e("ACTION_MOVE==" + "moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
        }
        // Each finger lift emits a star burst at the raw screen position of the lift, spreading
        // over angles 0 to 360 with some rotation.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            L.e("ACTION_UP==" + "moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());

            // 参数：1.Activity，2.粒子数量，3.图片id，4.生命周期
            new ParticleSystem(this, 1000, R.mipmap.star_pink, 300).
                    setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360).
                    setRotationSpeed(30).
                    setAcceleration(0, 90).
                    emit((int) ev.getRawX(), (int) ev.getRawY(), 200, 200);// 发射的位置
        }
        // Same hand-off as the default Activity dispatch: the window's views get the event first,
        // and onTouchEvent runs only if none of them consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);

    }

    private RectF rectF = new RectF();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The delete zone's window position is captured here, after layout has measured it, and
        // the zone is then hidden until a drag starts. This runs on every focus change, so rectF
        // is refreshed and the zone hidden each time.
        int width = del_state.getMeasuredWidth();
        int height = del_state.getMeasuredHeight();
        int[] location = new int[2];
        del_state.getLocationInWindow(location);
        rectF.set(location[0], location[1], location[0] + width, location[1] + height);
        del_state.setVisibility(View.GONE);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.e("" + getClass().toString(), "onPause");
        bgMp3.pause();
    }

    @Override
    protected void onResume() {
        L.e("" + getClass().toString(), "onResume");
        L.e("getData", "Node:onResume:" + "");
        bgIsSong = SPUtils.getBoolean(this, "bgIsSong", true);
        bgIsSongClick = SPUtils.getBoolean(this, "bgIsSongClick", true);
        if (AssetUtils.getImgInfos() == null || AssetUtils.getImgInfos().isEmpty())
            initContent();
        // First resume after initView, which left layoutList empty. The config is parsed off the
        // main thread, and unlocked names are read newest first with ".png" changed to ".jpeg".
        // Message 1 is then posted so CreateHandler builds the pager on the main thread.
        if (layoutList == null || layoutList.size() <= 0)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    layoutList = getLayoutList("config1.json");//初始化主标题列表
                    listUnLock.clear();
                    List<UnLock1DataSupport> unLockRecords = LitePal.order("unLockTime desc").find(UnLock1DataSupport.class);
                    for (int i = 0; i < unLockRecords.size(); i++) {
                        String name = unLockRecords.get(i).getName().replace(".png", ".jpeg");
                        listUnLock.add(name);//已解锁
                    }

                    handler.sendEmptyMessage(1);
                }
            }).start();
        // The preference is re-read on each resume, so a change made on another screen takes
        // effect when returning here.
        if (bgIsSong)
            bgMp3.start();
        else if (bgMp3 != null && bgMp3.isPlaying())
            bgMp3.pause();

        long preClickTime = SPUtils.getLong(this, "preClickTime", 0);
        long nowTime = System.currentTimeMillis();
        float dTime = ((nowTime - preClickTime) / 1000f);


        // dTime is in seconds, because millisecond times are divided by 1000. Under 300 seconds
        // the shop shows its locked icon, and isDis makes every touch call shopReset until the
        // window ends.
        if (dTime > BaseApplication.EnableCilckTime) {
            shop.setImageResource(R.mipmap.meng1_act_shop);
        } else {
            shop.setImageResource(R.mipmap.meng1_act_shop_un);
            isDis = true;
            preCilicTime = preClickTime;
        }

        super.onResume();
        // rewardState is set by onRewarded and cleared by onRewardAdClosed. If it is still true on
        // resume, the close callback is run here so the rewarded unlock completes.
        if(rewardState) {
            if(rewardAdListener!=null)
            rewardAdListener.onRewardAdClosed();
        }

    }

    /**
     * Clears the shop lock once more than EnableCilckTime seconds have passed since preCilicTime,
     * restoring the normal icon. Example with a window of 300: a touch 299.5 s after preCilicTime
     * gives 299.5 and stays locked, while a touch at 301 s unlocks.
     */
    private void shopReset() {
        final float lockSeconds = BaseApplication.EnableCilckTime;//设置解锁时间
        long nowTime = System.currentTimeMillis();
        float dTime = ((nowTime - preCilicTime) / 1000f);
        if (dTime > lockSeconds) {
            shop.setImageResource(R.mipmap.meng1_act_shop);
            isDis = false;
            preCilicTime = 0;

        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    private float coinNum = 0;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.e(getClass().toString(), "onRestoreInstanceState:" + "11111111111111");
        // Rebuilds what onSaveInstanceState wrote: the asset image map, from two parallel lists
        // whose entries at the same index belong together, and the tab list. Read failures are
        // printed and leave the empty lists in place.
        ArrayList<LayoutNode> listNode = new ArrayList<>();
        ArrayList<ImageInfo> listInfo = new ArrayList<>();
        ArrayList<String> listInfoKey = new ArrayList<>();
        try {
            listInfo = (ArrayList<ImageInfo>) PropertiesConfig.getInstance().read("imgInfo");
            listInfoKey = (ArrayList<String>) PropertiesConfig.getInstance().read("imgInfoKey");
            listNode = (ArrayList<LayoutNode>) PropertiesConfig.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only an empty map is refilled, so a map that survived in memory is not overwritten.
        if (AssetUtils.getImgInfos().size() == 0) {
            ArrayMap<String, ImageInfo> imgInfoMap = AssetUtils.getImgInfos();
            for (int i = 0; i < listInfo.size(); i++) {
                imgInfoMap.put(listInfoKey.get(i), listInfo.get(i));
            }
        }
        // Deferred so the views and pager exist. After 500 ms, tab 0 is selected and the "temp"
        // layers written by onStop are reloaded; key is restored afterwards, so a later save still
        // targets the original slot. After 700 ms the tab the pager restored is selected again.
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                ivs[0].performClick();
                moveFocus(0);
                String savedKey = key;
                addEditPeople("temp");
                key = savedKey;
            }
        }, 500);
        relativeLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                ivs[viewPage.getCurrentItem()].performClick();
                moveFocus(viewPage.getCurrentItem());
            }
        }, 500 + 200);

        if (AssetUtils.getImgInfos().size() == 0)
            layoutList.addAll(listNode);

        getSupportFragmentManager().getFragments().clear();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.e(getClass().toString(), "onSaveInstanceState:" + "11111111111111");

        // Keys and values are copied in the same pass over keySet, so index i in both lists refers
        // to the same entry, which onRestoreInstanceState relies on.
        ArrayList<ImageInfo> imgInfos = new ArrayList<>();
        ArrayList<String> listKey = new ArrayList<>();
        for (String imgKey : AssetUtils.getImgInfos().keySet()) {
            imgInfos.add(AssetUtils.getImgInfos().get(imgKey));
            listKey.add(imgKey);
        }

        try {
            PropertiesConfig.getInstance().write("imgInfo", imgInfos);
            PropertiesConfig.getInstance().write("imgInfoKey", listKey);
            PropertiesConfig.getInstance().write("layer", layoutList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        L.e("" + getClass().toString(), "onStop");
        if (bgIsSong && bgMp3.isPlaying()) {
            bgMp3.pause();
        }
        try {
            // Stores the current layers under "temp"; onRestoreInstanceState reloads that key
            // through addEditPeople.
            PropertiesConfig.getInstance(getApplicationContext()).write("temp", list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        L.e("" + getClass().toString(), "onDestroy");
        // Releases the audio objects and the face bitmap; neither player may be used after this
        // point.
        list.clear();
        bgMp3.release();
        soundPool.release();
        faceView.setImageBitmap(null);
        face.clear();
        face.stopBlink();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result from MengActivity2: a "key" extra equal to "random" randomizes, and otherwise
            // the layers stored under the "Key" extra are loaded. Posting with a 20 ms delay runs
            // the reload after this callback has returned.
            case EDITCODE:
                if (data != null) {
                    final String Key = data.getExtras().getString("Key");
                    final String randomKey = data.getStringExtra("key");
                    faceView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if ("random".equals(randomKey)) {
                                randomBtn(null);
                            } else {
                                addEditPeople(Key);
                            }
                        }
                    }, 40 / 2);


                }
                break;
            case CROPCODE:
                // Only RESULT_OK is handled here; the "path" extra becomes a new background layer.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                    final String imgPath = data.getExtras().getString("path");
                    Toast.makeText(this, "Photo:" + imgPath, Toast.LENGTH_LONG).show();
                    faceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replaseBackground(imgPath);
                        }
                    }, 40 / 2);
                    Log.d("Activity", "Crop Uri in path: data");
                }
                break;
        }
        // Image selector results: each returned path is copied in as a background. The camera code
        // returns a single path.
        if (requestCode == REQUEST_CODE_AVATAR && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("result");
            for (String path : images) {
                replaseBackground(path);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result");
            replaseBackground(path);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemSelectEvent event) {
        // Events meant for other activities are ignored. Key and randomKey hold the same value, so
        // a key of "random" randomizes and any other key loads that saved character.
        if (!event.getAct().equals("meng1"))
            return;
        final String Key = event.getKey();
        final String randomKey = event.getKey();
        faceView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if ("random".equals(randomKey)) {
                    randomBtn(null);
                } else {
                    addEditPeople(Key);
                }
            }
        }, 40 / 2);
    }

    /**
     * Replaces the character with the one stored under Key. Layers are added first, then saved
     * drag offsets are applied, then colours. Colours come last because setColor only recolours
     * scenes that face already contains. Example: a saved hair layer with colorTo set is drawn in
     * the first pass and recoloured in the second.
     */
    private void addEditPeople(String Key) {
        key = Key;
        listActionPres.clear();
        listActions.clear();
        face.clear();
        resetImage();
        L.e("addEditPeople0", ":" + Key);
        try {
            ArrayList<PeopleInfo> savedList = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(getApplicationContext()).read(Key);
            for (int i = 0; i < savedList.size(); i++) {

                PeopleInfo info = savedList.get(i);
                L.e("addEditPeople1", i + "," + info.sencePos + "," + (info.colorFrom != null) + "," + info.movedX + "," + info.movedY + "," + info.Filename);
                if (info.colorTo != null)
                    L.e("addEditPeople2", i + "," + info.sencePos + "," + info.colorTo + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename);
                addSences(info.Filename, info.colorFrom, info.sencePos, info.tabPos, info.time);
            }
            face.setMoveInfo(savedList);
            for (int i = 0; i < savedList.size(); i++) {
                PeopleInfo info = savedList.get(i);
                L.e("addEditPeople3", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename + "," + info.colorTo + "," + info.colorTos + "," + info.time + "," + info.colorFile);
                if (info.colorTo != null && info.sences != null)
                    setColor(info.colorTo, info.colorTos, info.colorFile, info.sences, info.sencePos, info.tabPos, info.time);
            }
        } catch (IOException e) {
            // A read failure, an unknown class or a null met while restoring falls back to an
            // empty list and the default outfit.
            e.printStackTrace();
            L.e("addEditPeople0", "IOException:");
            list = new ArrayList<>();
            resetBtn(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            L.e("addEditPeople0", "ClassNotFoundException:");
            list = new ArrayList<>();
            resetBtn(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            L.e("addEditPeople0", "NullPointerException:");
            list = new ArrayList<>();
            resetBtn(null);
        }
        // Afterwards focus and grid selections are resynced. If the adapter's toggle state differs
        // from the stored style, toggle_state is clicked, which runs the toggle branch of onClick.
        moveFocus(viewPage.getCurrentItem());
        if (viewPageAdapter != null) {

            viewPageAdapter.setSelecteds(list);
        }
        boolean toggleStyle = BaseApplication.getAppContext().getToggleStyle();
        if (viewPageAdapter.getIsToggle() != toggleStyle) {
            toggle_state.performClick();

        }

    }

    /**
     * Builds a timestamped .jpg path in the background folder and passes it, with the picked path,
     * to FileUtils.copyFile. destPath is then added as a scene-0 layer on the current tab and
     * appended to the adapter's background list, so it appears in the grid.
     */
    private void replaseBackground(String path) {
        String destPath = Utils.getMyBgPath(this) + "/" + "bg" + System.currentTimeMillis() + ".jpg";
        FileUtils.copyFile(new File(destPath), new File(path));
        long time = System.currentTimeMillis();
        addSences(destPath, null, 0, pageSelectedIndex, time);
        viewPageAdapter.addBgData(destPath);
    }


    public void initView() {


        setContentView(R.layout.activity_meng);

        final LinearLayout boverall = $(R.id.LinearLayout01);

        relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);

        ads = new AdaptScreenUtils(this);

        // hh works out to 800 × getW / getH design units and is the face area's height. For getW
        // 1080 and getH 1920 it is 1080 × 800 / 1920 = 450. The bottom panel below is then given
        // 800 − 450 = 350 units, starting at 450, so the two fill the 800-unit column.
        int hh = (int) (ads.getW() * 1.0 * 480 / 480 * 800 / ads.getH());
        faceBG = new RelativeLayout(this);
        ads.addView(faceBG, new int[]{480, hh, 0, 0}, relativeLayout);
        faceBG.setBackgroundColor(Color.parseColor("#FFF5E4"));
        faceBG.setBackgroundColor(Color.parseColor("#F2FAFF"));
        faceView = new ImageView(this);
        faceView.setScaleType(ImageView.ScaleType.FIT_XY);
        faceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches are ignored while no layout is loaded, or while the page index is not
                // in the list yet.
                if (layoutList == null || (layoutList != null && layoutList.size() <= pageSelectedIndex)) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        System.out.println("---action down-----");
                        L.e("起始位置为：(" + event.getX() + " , " + event.getY() + ")");
                        startX = event.getX();
                        startY = event.getY();
                        // A drag starts only if face.setLcationStart accepts the touch for the
                        // current tab, and only then does the delete zone appear. Otherwise the
                        // touch becomes a click and false is returned, so this view receives no
                        // MOVE or UP for that gesture.
                        Boolean isStart = face.setLcationStart(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex, endX - startX, endY - startY, startX, startY);
                        if (isStart) {
                            del_state.setVisibility(View.VISIBLE);
                            del_state.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                        } else {
                            v.performClick();
                        }
                        return isStart;
                    case MotionEvent.ACTION_MOVE:
                        System.out.println("---action move-----");
                        L.e("移动中坐标为：(" + event.getX() + " , " + event.getY() + ")");
                        endX = event.getX();
                        endY = event.getY();
                        L.e("移动中坐标为：(" + layoutList.get(pageSelectedIndex).getTips() + " , " + pageSelectedIndex + ")");
                        // The zone turns a stronger red while the finger is over it and back to
                        // pale when the finger leaves.
                        Boolean overDeleteZone = rectF.contains(event.getRawX(), event.getRawY());
                        if (overDeleteZone != isTouchPreStacking) {
                            del_state.setBackgroundColor(overDeleteZone ? Color.parseColor("#EEFF4040") : Color.parseColor("#EEFFAEB9"));
                            isTouchPreStacking = overDeleteZone;
                        }
                        //有图片移动！！！
                        face.setLcationMove(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex, endX - startX, endY - startY);
                        break;
                    case MotionEvent.ACTION_UP:
                        System.out.println("---action up-----");
                        L.e("最后位置为：(" + event.getX() + " , " + event.getY() + ")");
                        // Releasing over the delete zone removes the dragged layer in face, which
                        // returns that layer's time. Every list entry with the same time is
                        // removed as well, so an item added with sub-layers goes as a whole.
                        // Example: hair and its two sub-layers share time T, so three entries are
                        // dropped.
                        Boolean isUp = rectF.contains(event.getRawX(), event.getRawY());
                        del_state.setVisibility(View.GONE);
                        if (isUp) {
                            long time = face.deleteClickSence();
                            ArrayList<PeopleInfo> listRemoves = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).time == time) {
                                    listRemoves.add(list.get(i));
                                }
                            }
                            list.removeAll(listRemoves);
                            soundPool.play(soundIdDelOne, 1, 1, 0, 0, 1);
                        }
                        face.setLcationEnd(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex, endX - startX, endY - startY);
                        break;
                }
                return true;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        faceBG.addView(faceView, layoutParams);

        // face renders into faceView, which it is given through setShowView.
        face = new FaceChangView(this.getApplicationContext());
        face.setShowView(faceView);

        // Full-size overlay that holds the frame animation played when the style is toggled. It is
        // hidden at all other times.
        toggle_Image = new ImageView(this);
        toggle_Image.setBackgroundResource(R.drawable.frame_anim);
        toggle_Image.setVisibility(View.GONE);
        toggle_Image.setScaleType(ImageView.ScaleType.FIT_XY);
        faceBG.addView(toggle_Image, layoutParams);

        File folder = new File(rootPath);
        Boolean haveList = false;
        if (folder.list() != null) {
            haveList = folder.list().length > 0;
        }
        // Id 1005, which onClick matches to play the toggle sound and flip the style. Its tag, 0
        // or 1, records whether it has been slid down (see onPageSelected).
        toggle_state = createImage(IdTopStart + 5, -1, this);
        ads.addViewWidthH(toggle_state, new int[]{56, 56, 10, 420}, relativeLayout);
        boolean toggleStyle = BaseApplication.getAppContext().getToggleStyle();
        int res = toggleStyle ? R.mipmap.toggle_state_on : R.mipmap.toggle_state_off;
        toggle_state.setBackgroundResource(res);
        toggle_state.setTag(0);
        toggle_state.setVisibility(View.VISIBLE);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View ll_bottom = inflater.inflate(R.layout.viewpge_tab_select, null);
        viewPage = ll_bottom.findViewById(R.id.viewPager);
        del_state = ll_bottom.findViewById(R.id.del_state);
        horizontalScrollView = ll_bottom.findViewById(R.id.horizontalScrollView1);
        linearLayout = ll_bottom.findViewById(R.id.linearLayout1);

        ads.addView(ll_bottom, new int[]{480, 800 - hh, 0, hh}, relativeLayout);

        // Gestures on the pager go to a BouncyGestureListener bound to the tab strip; onTouch
        // below decides which events reach it.
        mGestureDetector = new GestureDetector(this, new BouncyGestureListener(horizontalScrollView));
        viewPage.setOnTouchListener(this);

        ImageView shopbutton = createImage(IdTopStart + 1, R.mipmap.meng1_act_shop, this);
        ImageView randombutton = createImage(IdTopStart + 2, R.mipmap.meng1_act_random, this);
        ImageView nextbutton = createImage(IdTopStart + 3, R.mipmap.meng1_act_next, this);
        ImageView clearbutton = createImage(IdTopStart + 4, R.mipmap.pbtn_reset, this);
        ads.addViewWidth(shopbutton, new int[]{56, 56, 10, 5}, relativeLayout);
        ads.addViewWidth(randombutton, new int[]{56, 56, 414, 5}, relativeLayout);
        ads.addViewWidth(nextbutton, new int[]{49, 34, 430, 228}, relativeLayout);
        ads.addViewWidth(clearbutton, new int[]{56, 56, 414, 420}, relativeLayout);
        shop = shopbutton;

        boverall.addView(relativeLayout);

        if (listTitleStyle != null && listTitleStyle.size() >= 1)
            toggle_state.setVisibility(View.VISIBLE);
        else
            toggle_state.setVisibility(View.GONE);

        // Tab icons are built from the application's tab list. Each icon gets id IdTabStart plus
        // its index, which onClick, scrollTo and setPageChangState use to find it.
        layoutList.addAll(BaseApplication.getAppContext().getLayoutList1());

        ivs = new ImageView[layoutList.size()];
        for (int i = 0; i < layoutList.size(); i++) {
            View tabView = inflater.inflate(R.layout.layer_button, null);
            tabView.setBackgroundColor(Utils.getColor(this, R.color.colorMengTabbg));
            ImageView iv = tabView.findViewById(R.id.tabIcon);
            iv.setId(i + IdTabStart);
            ivs[i] = iv;
            iv.setOnClickListener(this);
            // face is told which tab index holds the overcoat icon and which holds the body icon.
            if ("icon/s_overcoat".equals(layoutList.get(i).getIcon())) {
                face.setClothesTab(i);
            } else if ("icon/s_body".equals(layoutList.get(i).getIcon())) {
                face.setBodysTab(i);
            }
            String logo = layoutList.get(i).getLog();
            // Tab 0 starts with its "_p.png" image and becomes vPreIcon, the icon that
            // setPageChangState swaps back to its plain image on the next page change.
            if (i == 0) {
                logo = layoutList.get(0).getLog().replace(".png", "_p.png");
            }
            Utils.DisplayImage(logo, iv);
            linearLayout.addView(tabView);
            if (i == 0) {
                vPreIcon = iv;
            }
        }
        // Cleared so that onResume sees an empty list and loads the tabs from config1.json, which
        // also fills defList and the random pools.
        layoutList.clear();

    }


    /**
     * A res of 0 or less leaves the image empty; toggle_state passes -1 and gets a background
     * instead.
     */
    private ImageView createImage(int id, int res, View.OnClickListener listener) {
        ImageView img = new ImageView(this);
        img.setId(id);
        img.setOnClickListener(listener);
        if (res > 0)
            img.setImageResource(res);
        return img;
    }

    /**
     * The adapter receives the unlocked names loaded in onResume, so its grids can show those
     * items as unlocked.
     */
    private void initViewPage() {
        toggle_state.setVisibility(listTitleStyle != null && listTitleStyle.size() >= 1 ? View.VISIBLE : View.GONE);
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, layoutList);
        viewPageAdapter.setListUnLock(listUnLock);
        viewPage.addOnPageChangeListener(this);
        viewPage.setAdapter(viewPageAdapter);
        // ViewPager does not report the page it starts on. Jumping to 1 and back to 0 makes
        // onPageSelected run for tab 0 and place the toggle button.
        if (toggle_state.getVisibility() == View.VISIBLE) {
            viewPage.setCurrentItem(1);
            viewPage.setCurrentItem(0);
        }
    }

    /**
     * Empties the character completely, unlike resetBtn, which rebuilds the default outfit.
     */
    public void clearBtn(View view) {
        L.e("getIconArray11", "clearBtn:0");
        isEdited = true;
        listActionPres.clear();
        listActions.clear();
        face.clear();
        resetImage();
        if (viewPageAdapter != null) {

            viewPageAdapter.setSelecteds(list);
        }

    }

    public void resetBtn(View view) {

        listActionPres.clear();
        listActions.clear();
        resetImage();
        face.clear();
        // When the stored toggle style is true, toggle is false and each default uses its
        // iconb/colorb variant where one exists. When the style is false, or iconb is empty,
        // icon/color is used. Sub-items follow the parent's choice, because the test reads the
        // parent's iconb.
        boolean toggle = !BaseApplication.getAppContext().getToggleStyle();

        for (int i = 0; i < defList.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean defBean = defList.get(i);

            // The tab value must parse as an integer; a non-numeric value throws out of this
            // method.
            Integer tabPos = Integer.parseInt(defBean.getTab());
            // One time per default entry, shared with its sub-items, so they form one group for
            // drag-to-delete.
            long time = System.currentTimeMillis();
            if (toggle || TextUtils.isEmpty(defBean.getIconb()))

                addSences(defBean.getIcon(), defBean.getColor(), defBean.getTips(), tabPos, time);
            else
                addSences(defBean.getIconb(), defBean.getColorb(), defBean.getTips(), tabPos, time);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> subItems = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) defBean.getItem();
            if (subItems != null && subItems.size() > 0) {
                for (int j = 0; j < subItems.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean item = subItems.get(j);
                    if (toggle || TextUtils.isEmpty(defBean.getIconb()))
                        addSences(item.getIcon(), item.getColor(), item.getTips(), tabPos, time);
                    else
                        addSences(item.getIconb(), item.getColorb(), item.getTips(), tabPos, time);
                }
            }
        }
        face.Draw();
        if (viewPageAdapter != null)

            viewPageAdapter.setSelecteds(list);
    }

    /**
     * 随机
     */
    public void randomBtn(View view) {
        L.e("getIconArray11", "randomBtn:" + 0);
        isEdited = true;
        listActionPres.clear();
        listActions.clear();
        face.clear();
        resetImage();
        for (int i = 0; i < randomList.size(); i++) {

            ArrayList<DataNode> pool = randomList.get(i);
            int tabPos = randomTabList.get(i);
            int pos;

            try {
                // Draws one entry per pool. If the draw hits index 0 and that entry has tips 0,
                // which is the add-background sentinel from getDataImageTab, index 1 is used
                // instead. Example: for a pool of 5 with the sentinel first, draws run 0 to 4 and
                // a 0 becomes 1.
                pos = random.nextInt(pool.size());
                if (pos == 0 && pool.get(0).getTips() == 0)
                    pos = 1;
            } catch (Exception e) {
                randomList.clear();
                randomTabList.clear();
                defList.clear();
                getLayoutList("config1.json");
                resetBtn(null);
                return;
            }

            long time = System.currentTimeMillis();
            DataNode data = pool.get(pos);
            addSences(data.getIcon(), data.getColorNode(), data.getTips(), tabPos, time);

            ArrayList<DataNode> subNodes = data.getDataNode();
            if (subNodes != null && subNodes.size() > 0) {
                for (int k = 0; k < subNodes.size(); k++) {
                    DataNode dataNode = subNodes.get(k);
                    addSences(dataNode.getIcon(), dataNode.getColorNode(), dataNode.getTips(), tabPos, time);
                    L.e("onItemClick4", k + "," + dataNode.toString());
                }
            }
        }

        if (viewPageAdapter != null) {

            viewPageAdapter.setSelecteds(list);
        }

    }


    private GestureDetector mGestureDetector;

    /**
     * The move offsets are written back into the list before it is serialized, so positions
     * survive. The rendered PNG is added to the gallery on a background thread. Returns false,
     * writing no picture, when the layers could not be stored.
     */
    protected Boolean savePath(final String Key) {
        try {
            face.getMoveInfo(list);
            PropertiesConfig.getInstance(getApplicationContext()).write(Key, list);
        } catch (IOException e) {
            e.printStackTrace();
            L.e("addEditPeople-savePath", "IOException:");
            return false;
        }
        Utils.saveImagePNG(face.getBitmap(), Key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImageToGallery(MengActivity1.this, Key);
            }
        }).start();
        return true;
    }


    /**
     * Inserts the file into the MediaStore under a timestamped title and broadcasts a media scan
     * for its file URI. Any exception is printed and yields false.
     */
    protected Boolean saveImageToGallery(Context context, String filePath) {
        try {
            String name = "photo" + System.currentTimeMillis() + ".jpg";
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, name, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks whether to save. Cancel shows the failure variant of the result dialog. Save requests
     * storage permission and, once granted, overwrites the slot in key or writes a new timestamped
     * path under rootPath. A denial does nothing.
     */
    private void showSaveedAlert() {

        Dia_save dia_save = new Dia_save(this);
        dia_save.setCanceledOnTouchOutside(false);
        dia_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancel:

                        showSaveedOkAlert(-1);

                        break;
                    case R.id.save:
                        MPermissionUtils.requestPermissionsResult(MengActivity1.this, 1,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new MPermissionUtils.OnPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        Boolean saved;
                                        if (key != null)
                                            saved = savePath(key);
                                        else
                                            saved = savePath(rootPath + "/" + "photo" + System.currentTimeMillis() + ".jpg");
                                        showSaveedOkAlert(saved ? 1 : -1);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                    }
                                });

                        break;
                }
            }
        });
        // The click sound plays on dismissal, whichever button closed the dialog.
        dia_save.setOnDismissListener(new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialogInterface) {
                          if (bgIsSongClick)
                              soundPool.play(soundId, 1, 1, 0, 0, 1);
                      }
                  }
        );
        dia_save.show();
    }

    /**
     * Shared across instances: a tap on the result dialog within 1000 ms of the last accepted tap
     * is ignored. Example: taps at 0 ms and 600 ms open MengActivity2 once.
     */
    static long preSavedClickTime;

    void gotoNextActMeng2() {
        // MengActivity2 opens only after the interstitial reports closed, started for EDITCODE.
        // The next interstitial is requested right after that.
        QZAdMobleAdsUtils.showInterstitial(this, new QZInterstitialAdListener() {

            @Override
            public void onAdClosed() {
                toNextActivityForResult(MengActivity1.this, MengActivity2.class, EDITCODE);
                QZAdMobleAdsUtils.loadInterstitial(MengActivity1.this);
            }
        });
    }

    /**
     * Same as gotoNextActMeng2, but after a 150 ms delay on faceView's queue.
     */
    void gotoNextActMeng2Delayed() {

        faceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoNextActMeng2();

            }
        }, 300 / 2);
    }

    /**
     * A type above 0 selects the success image and anything else the failure image. The dialog is
     * not shown once the activity is finishing.
     */
    private void showSaveedOkAlert(int type) {
        Dia_saveed dia_save = new Dia_saveed(this);
        dia_save.setTopSrc(type > 0 ? R.mipmap.dialog_saved_yes : R.mipmap.dialog_saved_no);
        dia_save.setCanceledOnTouchOutside(false);

        dia_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long timeCurrent = System.currentTimeMillis();
                if (timeCurrent - preSavedClickTime > 1000) {
                    preSavedClickTime = timeCurrent;
                    gotoNextActMeng2();
                }
            }
        });
        dia_save.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                          @Override
                                          public void onDismiss(DialogInterface dialogInterface) {
                                              if (bgIsSongClick)
                                                  soundPool.play(soundId, 1, 1, 0, 0, 1);
                                          }
                                      }
        );
        if (!isFinishing())
            dia_save.show();
    }


    @Override
    public void onClick(View v) {
        // 1005 is toggle_state, which has its own sound. Every other click plays the click sound
        // if that preference is on.
        if (v.getId() == 1005) {
            soundPool.play(soundToggleId, 1, 1, 0, 0, 1);
        } else if (bgIsSongClick) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
        // For tab ids, id % 1000 gives the index: 3004 opens page 4. This holds while there are
        // fewer than 1000 tabs. isCilikItem stops onPageSelected from scrolling the strip a second
        // time.
        if (v.getId() >= IdTabStart) {
            int id = (v.getId()) % 1000;
            isCilikItem = true;
            viewPage.setCurrentItem(id);
        } else if (v.getId() >= IdTopStart) {
            switch (v.getId()) {
                case IdTopStart + 5:

                    // Flips and stores the style, swaps the button image, lets the adapter switch
                    // its fragments and reloads the random pools of tabs that have a NextBUrl. The
                    // overlay animation then plays for 1200 ms before it is hidden again.
                    boolean newToggleStyle = !BaseApplication.getAppContext().getToggleStyle();
                    BaseApplication.getAppContext().putToggleStyle(newToggleStyle);
                    int res = newToggleStyle ? R.mipmap.toggle_state_on : R.mipmap.toggle_state_off;
                    toggle_state.setBackgroundResource(res);
                    viewPageAdapter.toggleFragments(this);
                    getLayoutListToggle(layoutList, randomList);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) toggle_Image.getBackground();
                    toggle_Image.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    toggle_Image.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggle_Image.setVisibility(View.GONE);
                            animationDrawable.stop();
                        }
                    }, 500 * 2 + 200);
                    break;
                // Reset asks for confirmation. On Save, the character is cleared and the
                // delete-all sound plays after 330 ms.
                case IdTopStart + 4:
                    Dia_save dia_save = new Dia_save(this);
                    dia_save.setTopSrc(R.mipmap.reset_all);
                    dia_save.setCanceledOnTouchOutside(false);
                    dia_save.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.save:
                                    faceView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {

                                            clearBtn(null);
                                            soundPool.play(soundIdDelAll, 1, 1, 0, 0, 1);
                                        }
                                    }, 330 / 1);

                                    break;
                            }
                        }
                    });
                    dia_save.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                      @Override
                                                      public void onDismiss(DialogInterface dialogInterface) {
                                                          if (bgIsSongClick)
                                                              soundPool.play(soundId, 1, 1, 0, 0, 1);
                                                      }
                                                  }
                    );
                    dia_save.show();
                    break;
                case IdTopStart + 3:
                    showSaveedAlert();
                    break;
                case IdTopStart + 2:
                    randomBtn(v);
                    break;
                case IdTopStart + 1:
                    // The shop opens only once the lock window has passed since the stored
                    // "preClickTime". It then shows an interstitial, opens LotteryActivity and
                    // sets this activity's result to OK. While the lock holds, a tap does nothing.
                    long preClickTime = SPUtils.getLong(this, "preClickTime", 0);
                    long nowTime = System.currentTimeMillis();
                    float dTime = ((nowTime - preClickTime) / 1000f);
                    if (dTime > BaseApplication.EnableCilckTime)
                        QZAdMobleAdsUtils.showInterstitial(this, new QZInterstitialAdListener() {

                            @Override
                            public void onAdClosed() {
                                toNextActivity(MengActivity1.this, LotteryActivity.class);
                                setResult(RESULT_OK);
                                QZAdMobleAdsUtils.loadInterstitial(MengActivity1.this);
                            }
                        });
                    break;

            }
        }
    }

    private Random random = new Random();


    private Handler handler;

    /**
     * Records a layer in `list` and draws it. posSences follows the latest scene. Scene 0 entries
     * go into the list only, and face.addSenceDraw is reached for non-zero positions alone. The
     * AddIconString sentinel is never stored; on scene 0 it opens the image picker.
     */
    private void addSences(String filename, List<Integer> from, int pos, int tabPos, long time) {
        L.e("addSences", filename + ",sencePos:" + pos + ",tabPos:" + tabPos);
        posSences = pos;
        if (!filename.equals(AddIconString))
            addImage(filename, from, pos, tabPos, time);
        if (pos == 0) {
            if (filename.equals(AddIconString)) {
                selectAndCropImage();
            }

        } else {
            face.addSenceDraw(filename, from, pos, tabPos, time);
        }
    }

    private static final int REQUEST_CODE_AVATAR = 11;
    private static final int REQUEST_CODE_CAMERA = 12;//相机

    /**
     * Cropping and the camera option are both enabled only when the device has a camera. The
     * chosen path comes back to onActivityResult under REQUEST_CODE_AVATAR.
     */
    private void selectAndCropImage() {

        boolean needCarera = isSupportCamera();
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLACK)
                .statusBarColor(getResources().getColor(android.R.color.darker_gray))
                .title(getString(R.string.ImageSelectTitle))
                .titleColor(Color.BLACK)
                .titleBgColor(getResources().getColor(android.R.color.darker_gray))
                .allImagesText(getString(R.string.ImageSelectAllImage))
                .cropSize(FaceChangView.getWantH(), FaceChangView.getWantW(), FaceChangView.getWantH(), FaceChangView.getWantW())
                .needCrop(needCarera)
                .needCamera(needCarera)
                .maxNum(4)
                .build();

        ISNav.getInstance().toListActivity(this, config, REQUEST_CODE_AVATAR);
    }

    private Boolean isSupportCamera() {
        Boolean hasCamera;
        PackageManager pckManager = this.getPackageManager();
        // Either a back or a front camera counts as support.
        if (pckManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pckManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            hasCamera = true;
            Log.i("camera", "support");
        } else {
            hasCamera = false;
            Log.i("camera", "non-support");
        }
        return hasCamera;
    }

    /**
     * Removes the scene from face, then drops the first list entry with that scene position.
     */
    private void deleteSences(int pos, int tabPos) {
        face.deleteSence(pos, tabPos);
        delImage(pos);//删除图片
    }

    /**
     * On tabs that allow a single image per scene, an existing entry with the same scene position
     * is updated in place: its file and base colour change, while its time and tab stay. Otherwise
     * a new entry is appended. Example: picking a second hairstyle on a single-image tab replaces
     * the first entry instead of adding another.
     */
    private void addImage(String filename, List<Integer> from, int pos, int tabPos, long time) {
        boolean isTo = false;
        if (!face.isMoreImageTab(tabPos))
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSencePos() == pos) {
                    list.get(i).setFilename(filename);
                    list.get(i).setColorFrom(from);
                    isTo = true;
                    break;
                }
            }
        if (!isTo)
            list.add(new PeopleInfo(pos, from, tabPos, filename, time));
    }


    /**
     * Only the first matching entry is removed; addImage keeps one entry per scene on single-image
     * tabs.
     */
    private void delImage(int pos) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == pos) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Recolours every entry whose scene position is in senceFile, whatever its time.
     */
    private void setColImage(List<Integer> color, List<List<Integer>> colorList, String file, List<Integer> senceFile, int sencePos, int tabPos) {
        for (int i = 0; i < list.size(); i++) {
            if (senceFile.contains(list.get(i).getSencePos())) {
                list.get(i).setColorTo(color);
                list.get(i).setColorTos(colorList);
                list.get(i).setSences(senceFile);
                list.get(i).setColorFile(file);
            }
        }
    }

    /**
     * Same as the overload above, but an entry must also carry the given time. On multi-image tabs
     * this limits recolouring to the layer group added at that time.
     */
    private void setColImage(List<Integer> color, List<List<Integer>> colorList, String file, List<Integer> senceFile, int sencePos, int tabPos, long time) {
        for (int i = 0; i < list.size(); i++) {
            if (senceFile.contains(list.get(i).getSencePos())) {
                if (time == list.get(i).time) {
                    list.get(i).setColorTo(color);
                    list.get(i).setColorTos(colorList);
                    list.get(i).setSences(senceFile);
                    list.get(i).setColorFile(file);
                }
            }
        }
    }

    private void resetImage() {
        list.clear();
    }


    /**
     * Called back by Dia_col. The picked colour is applied to the scenes of the last tapped item
     * on the current tab; colorTo is not read.
     */
    @Override
    public void setColorChange(List<Integer> color, List<Integer> colorTo) {

        setColor(color, null, null, getSenceValue(), 0, pageSelectedIndex);

    }

    /**
     * Returns the colour of the layer at posSences, or null when no layer is at that position.
     */
    @Override
    public List<Integer> getColorValue() {
        List<Integer> colorTo = null;
        for (int i = 0; i < list.size(); i++) {
            PeopleInfo info = list.get(i);
            if (info.getSencePos() == posSences)
                return info.getColorTo();
        }
        return colorTo;
    }

    /**
     * Scene positions of the last tapped item, or null before any tap.
     */
    @Override
    public List<Integer> getSenceValue() {
        if (dataCru != null)
            return (dataCru).getSenceNode();
        return null;
    }

    // 设置颜色
    public void setColor(List<Integer> color, List<List<Integer>> colorList, String file, List<Integer> senceFile, int sencePos, int tabPos, long time) {

        L.e("onItemClick5", "posSence:" + sencePos + ",TabPos:" + tabPos + ",containsTab:" + face.containsSences(senceFile));
        if (face.containsSences(senceFile)) {
            isEdited = true;
            face.setColors2(color, colorList, file, senceFile, sencePos, tabPos, time);
            setColImage(color, colorList, file, senceFile, sencePos, tabPos, time);//图片界面的
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor), Toast.LENGTH_SHORT).show();
        }
    }

    public void setColor(List<Integer> color, List<List<Integer>> colorList, String file, List<Integer> senceFile, int sencePos, int tabPos) {

        L.e("onItemClick5", "posSence:" + sencePos + ",TabPos:" + tabPos + ",containsTab:" + face.containsSences(senceFile));
        if (face.containsSences(senceFile)) {
            isEdited = true;
            face.setColors(color, colorList, file, senceFile, sencePos, tabPos);
            setColImage(color, colorList, file, senceFile, sencePos, tabPos);//图片界面的
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        L.e("onPageScrollStateChanged", "" + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        L.e("onPageScrolled", "" + position + "," + positionOffset + "," + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(final int position) {
        L.e("onPageSelected", position + " " + "s,s" + " " + isCilikItem);
        pageSelectedIndex = position;
        if (isCilikItem) {
            isCilikItem = false;
        } else {
            scrollTo(position);
        }

        setPageChangState(position);
        moveFocus(position);
        toggle_state.postDelayed(new Runnable() {
            @Override
            public void run() {

                // After 500 ms, the toggle button slides down 80 dp when the new page has no
                // NextBUrl and slides back when it has one. The tag records the current state so
                // the 800 ms animation runs only on a change. Example: a page without NextBUrl
                // with tag 0 animates down and sets the tag to 1.
                int isToggle = (int) toggle_state.getTag();

                float distance = DisplayUtil.dip2px(getApplicationContext(), 80);
                if (TextUtils.isEmpty(layoutList.get(position).getNextBUrl())) {

                    if (isToggle == 0) {
                        toggle_state.setTag(1);
                        animator = ObjectAnimator.ofFloat(toggle_state, "translationY", new float[]{0f, distance, distance});
                        animator.setDuration(800);
                        animator.start();

                    }
                } else if (isToggle == 1) {
                    toggle_state.setTag(0);
                    animator = ObjectAnimator.ofFloat(toggle_state, "translationY", new float[]{distance, 0f, 0f});
                    animator.setDuration(800);
                    animator.start();
                }
            }
        }, 500 / 1);
    }

    /**
     * When the page is a colour page, the previous page's fragment is used, and posSences takes
     * that fragment's tips. This keeps colour lookups tied to the image page just before the
     * colour page.
     */
    private void moveFocus(final int position) {

        if (viewPageAdapter == null)
            return;

        int pos = viewPageAdapter.getIsColor(position) ? position - 1 : position;
        Fragment fragment = viewPageAdapter.getItem(pos);

        if (fragment instanceof ImageViewFragment) {
            ImageViewFragment im = (ImageViewFragment) fragment;
            posSences = im.getTips();

        }


    }

    /**
     * The previously selected tab gets its plain log image back and the new tab gets its "_p.png"
     * image. selectItem and vPreIcon then point at the new tab.
     */
    private void setPageChangState(int position) {
        ImageView iv = findViewById(position + IdTabStart);
        View view0 = (View) iv.getParent();
        Bitmap bitmapPre = CmecyTools.readBitmapFromAsset(this, layoutList.get(selectItem).getLog());
        vPreIcon.setImageBitmap(bitmapPre);
        vPreIcon.setBackground(null);
        vPreIcon = iv;
        selectItem = position;
        Bitmap bitmap = CmecyTools.readBitmapFromAsset(this, layoutList.get(position).getLog().replace(".png", "_p.png"));
        vPreIcon.setImageBitmap(bitmap);
    }

    /**
     * The tab width is the strip's width divided by the tab count. Example: a 1200 px strip with
     * 10 tabs gives 120, and position 3 targets 360. smoothScrollBy receives the difference from
     * the current scroll.
     */
    private void scrollTo(int position) {
        View tabView = findViewById(position + IdTabStart);
        tabView.measure(0, 0);
        int width = tabView.getMeasuredWidth();
        if (linearLayout != null && layoutList != null && layoutList.size() > 0) {
            width = linearLayout.getWidth() / layoutList.size();
        }
        int scrolllen = width * (position % 100);
        horizontalScrollView.smoothScrollBy(scrolllen - horizontalScrollView.getScrollX(), 0);

    }

    /**
     * Parses the tab config. Per tab, it registers scene rules with FaceChangView and fills
     * defList. Random pools are built on a second thread only for tabs named in the def list,
     * matched by tab index as a string, and are full before this returns. Every exception is
     * swallowed, and a partial list is returned.
     */
    private ArrayList<LayoutNode> getLayoutList(String Path) {
        final ArrayList<LayoutNode> layouts = new ArrayList<>();

        final ArrayList<String> listTabPos = new ArrayList<>();
        try {
            ConfigTabFromData config = ConfigTabFromData.objectFromData(AssetUtils.getStringFromAssets(this, "xml/" + Path));
            ConfigTabFromData.ItemsBean items = config.getItems();
            FaceChangView.setInitSencePos(
                    items.getSencePosYanBai(),
                    items.getSencePosYanZhu(),
                    items.getSencePosAndColoursImage(),
                    items.getListFairbChange(),
                    items.getListFairbChangeHsb()
            );
            FaceChangView.setInitSencePos(
                    items.getListTabSenceMoreThanOne(),
                    items.getListTabSenceSenceMoreThanOne()
            );
            listTitleStyle = items.getListTitleStyle();

            List<ConfigTabFromData.ItemsBean.DefBean> listDef = items.getDef();
            defList.addAll(listDef);
            for (int i = 0; i < defList.size(); i++) {
                if (!listTabPos.contains(defList.get(i).getTab()))
                    listTabPos.add(defList.get(i).getTab());
            }
            List<ConfigTabFromData.ItemsBean.ItemBeanX> data = items.getItem();
            L.e("getIconArray", "path:" + "xml/" + Path);
            L.e("getIconArray", "lenght:" + listDef.size());
            for (int i = 0; i < data.size(); i++) {
                ConfigTabFromData.ItemsBean.ItemBeanX item = data.get(i);
                L.e("getIconArray", "Node:" + i + ",Title:" + item.getTitle() + ",Icon:" + item.getIcon() + ",NextBurl:" + item.getNextBurl());
                LayoutNode menuNode = new LayoutNode();
                menuNode.setTitle(item.getIcon());
                menuNode.setIcon(item.getIcon());
                menuNode.setLog(item.getLog());
                menuNode.setNextUrl(item.getNexturl());
                menuNode.setNextBUrl(item.getNextBurl());
                menuNode.setEdit(Boolean.parseBoolean(item.getEdit()));
                menuNode.setDelete(Boolean.parseBoolean(item.getDelete()));
                // tips must parse as an integer; a bad value throws, is caught below, and leaves
                // the tabs parsed before it in the result.
                menuNode.setTips(Integer.parseInt(item.getTips()));
                menuNode.setLayer(i);
                layouts.add(menuNode);
            }

            Thread randomThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int t = 0; t < listTabPos.size(); t++) {

                        for (int i = 0; i < layouts.size(); i++) {
                            LayoutNode menuNode = layouts.get(i);
                            // The def list names tabs by index as text: "3" matches the layout at
                            // index 3, which then gets a random pool.
                            if (listTabPos.get(t).equals(i + ""))
                            {

                                L.e("getIconArray11", "TabPos:" + i);
                                randomList.add(getDataImageTab(menuNode));//初始化随机集合
                                randomTabList.add(i);
                            }
                        }
                    }
                }
            });
            randomThread.start();
            // Start-up step 2 may randomize at once: the pools must be full before it runs.
            randomThread.join();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layouts;
    }

    /**
     * For each tab with a NextBUrl, the pool whose first entry has the same tips is refilled in
     * place from getDataImageTab. randomTabList stays valid because the pools keep their order.
     */
    private void getLayoutListToggle(ArrayList<LayoutNode> layouts, ArrayList<ArrayList<DataNode>> randomPools) {

        for (int i = 0; i < layouts.size(); i++) {
            LayoutNode menuNode = layouts.get(i);
            if (TextUtils.isEmpty(menuNode.getNextBUrl()))
                continue;
            for (int j = 0; j < randomPools.size(); j++) {
                ArrayList<DataNode> pool = randomPools.get(j);
                if (menuNode.getTips() == pool.get(0).getTips()) {
                    pool.clear();
                    pool.addAll(getDataImageTab(menuNode));
                    break;
                }
            }
        }
    }

    private ArrayList<String> listUnLock = new ArrayList<String>();


    /**
     * DOWN and UP snap the tab strip to the selected tab, at 80 dp per tab: tab 3 scrolls to 240
     * dp. Every other action goes to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // do nothing
                break;
            case MotionEvent.ACTION_UP:
                // do nothing
                break;
            default:
                return mGestureDetector.onTouchEvent(event);
        }
        int tabWidth = DisplayUtil.dip2px(getApplication(), 80);
        horizontalScrollView.smoothScrollTo(tabWidth * selectItem, 0);
        return super.onTouchEvent(event);
    }

    /**
     * 事件处理
     */
    @Override
    public void onItemClick(RecyclerView.Adapter parent, View view, int position, long id) {
        RecycleAdapter rvAdapter = (RecycleAdapter) parent;
        rvAdapter.setSelect(position);
        rvAdapter.notifyDataSetChanged();
        // goBack is true when the adapter's current and previous selections match; the branches
        // below treat that as a repeated tap on the same item.
        int pre = rvAdapter.getSelect();
        int now = rvAdapter.getPreSelect();
        Boolean goBack = pre == now;
        DataNode data = (DataNode) rvAdapter.getItem(position);
        this.dataCru = data;
        int type = rvAdapter.getType();
        int tabPos = rvAdapter.getTabPos();

        if (bgIsSongClick)
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        L.e("onItemClick1", position + "," + data.toString());
        L.e("onItemClick2", position + "," + "Type:" + rvAdapter.getType() + ",TabPos:" + tabPos + ",Tips:" + data.getTips() + ",Icon:" + rvAdapter.getIcon(position));
        L.e("onItemClick3", position + "," + "Select:" + rvAdapter.getSelect() + ",PreSelect:" + rvAdapter.getPreSelect() + ",EnabledDelete:" + rvAdapter.isEnabledDelete() + ",DoublePress:" + goBack + ",pageSelectedIndex:" + pageSelectedIndex);

        // Snapshot taken before the tap changes anything. face first writes the drag offsets into
        // `list`, and the entries are cloned so that later edits do not change the snapshot.
        ArrayList<PeopleInfo> copyListPeopleInfo = new ArrayList<>();
        face.getMoveInfo(list);
        for (int i = 0; i < list.size(); i++) {
            copyListPeopleInfo.add(list.get(i).clone());
        }
        listActions.add(copyListPeopleInfo);

        // A locked image only remembers its position and opens the unlock dialog. Type 1 items are
        // images and type 2 items are colours.
        if (type == 1) {//图像
            if (data.isLock()) {
                preUnLockPosition = position;
                showUnLock();
                return;
            }
            onItemClickImage(goBack, data, position, pageSelectedIndex);
        } else if (type == 2) {//颜色
            onItemClickColor(goBack, data, position, pageSelectedIndex);
        }
    }

    /**
     * The dialog is told whether a reward ad is loaded and shows the tapped item's image.
     * UnLockSelect handles its buttons.
     */
    private void showUnLock() {
        final Dia_UnLock_Select dia_select = new Dia_UnLock_Select(this, QZAdMobleAdsUtils.isLoaded(this, null));
        dia_select.setResBitmap(CmecyTools.readBitMap(this, dataCru.getLog()));
        dia_select.setOnClickListener(new UnLockSelect());
        dia_select.setCanceledOnTouchOutside(false);
        dia_select.show();
    }

    /**
     * 图片点击事件
     */
    private void onItemClickImage(Boolean goBack, DataNode data, int position, int pageSelectedIndex) {
        isEdited = true;

        L.e("onItemClick9", position + "," + pageSelectedIndex + "," + data.toString());
        // A deletable item tapped again on a single-image tab is removed. Every other tap adds the
        // item, and on single-image tabs addDataNodeToSences then removes the scenes face reports
        // for it.
        if (data.getDeleteAdd()) {
            if (goBack && !face.isMoreImageTab(pageSelectedIndex)) {

                delDataNodeToSences(data, position, pageSelectedIndex);
            } else {
                L.e("onItemClick9", position + "," + data.toString());
                System.out.println("data.getType()==1");
                addDataNodeToSences(data, position, pageSelectedIndex);
            }
        } else {
            addDataNodeToSences(data, position, pageSelectedIndex);
        }
    }

    /**
     * 颜色点击事件
     */
    private void onItemClickColor(Boolean goBack, DataNode data, int position, int pageSelectedIndex) {
        // Position 0 opens the colour picker for the current page instead of applying a colour;
        // the choice returns through setColorChange.
        if (position == 0)
        {

        Dia_col dia_col = new Dia_col(this, pageSelectedIndex);
        dia_col.setOnSelectColorChange(this);
        dia_col.setOnDismissListener(new DialogInterface.OnDismissListener() {
                              @Override
                              public void onDismiss(DialogInterface dialogInterface) {
                                  if (bgIsSongClick)
                                      soundPool.play(soundId, 1, 1, 0, 0, 1);
                              }
            }
        );
        dia_col.show();
        return;
        }
        // A clear.png entry removes the colour. A repeated tap also removes it and clears the grid
        // selection. When the page before is a multi-image tab, only the layer group whose time
        // face reports is recoloured; otherwise every matching layer is.
        if (data.getLog().endsWith("/clear.png")) {
            setColor(null, null, null, data.getSenceNode(), 0, pageSelectedIndex);
        } else if (goBack) {
            setColor(null, null, null, data.getSenceNode(), 0, pageSelectedIndex);
            initGridViewState(pageSelectedIndex);
        } else if (face.isMoreImageTab(pageSelectedIndex - 1))
        {
            long time = face.getColorsImageTime(data.getSenceNode(),pageSelectedIndex);
            setColor(data.getColorNode(), data.getColorNodes(), data.getLog(), data.getSenceNode(), 0, pageSelectedIndex, time);
        }else
            setColor(data.getColorNode(), data.getColorNodes(), data.getLog(), data.getSenceNode(), 0, pageSelectedIndex);
    }

    /**
     * 删除某个形象集合
     */
    private void delDataNodeToSences(DataNode data, int position, int pageSelectedIndex) {
        // Removes the item's own scene and those of its sub-nodes, then clears the grid highlight.
        deleteSences(data.getTips(), pageSelectedIndex);
        ArrayList<DataNode> subNodes = data.getDataNode();
        L.e("onItemClick4", position + "," + "list:" + (subNodes == null));
        if (subNodes != null && subNodes.size() > 0) {
            L.e("onItemClick4", position + "," + "list:" + subNodes.size());
            for (int i = 0; i < subNodes.size(); i++) {
                DataNode dataNode = subNodes.get(i);
                deleteSences(dataNode.getTips(), pageSelectedIndex);
                L.e("onItemClick4", position + "," + dataNode.getTips() + "," + dataNode.toString());
            }
        }
        initGridViewState(pageSelectedIndex);
    }

    /**
     * 添加某个形象集合
     */
    public void addDataNodeToSences(DataNode data, int position, int pageSelectedIndex) {
        L.e("onItemClick4", position + "," + pageSelectedIndex + "," + data.getIcon());
        // The item and its sub-nodes all get this one time, so they are later deleted and
        // recoloured as a group. An item with an empty icon adds nothing but still runs the
        // clean-up below.
        long time = System.currentTimeMillis();

        if (data.getIcon() != null && data.getIcon().length() > 0) {
            addSences(data.getIcon(), data.getColorNode(), data.getTips(), pageSelectedIndex, time);

            ArrayList<DataNode> subNodes = data.getDataNode();
            if (subNodes != null && subNodes.size() > 0) {
                for (int i = 0; i < subNodes.size(); i++) {
                    DataNode dataNode = subNodes.get(i);
                    addSences(dataNode.getIcon(), dataNode.getColorNode(), dataNode.getTips(), pageSelectedIndex, time);
                    L.e("onItemClick4", position + "," + dataNode.toString());
                }
            }
        }

        // On single-image tabs, the scene positions face.getSence reports for this tips and time
        // are deleted.
        ArrayList<Integer> listSence = face.getSence(data.getTips(), pageSelectedIndex, time);
        if (!face.isMoreImageTab(pageSelectedIndex))
            for (int i = 0; i < listSence.size(); i++) {
                deleteSences(listSence.get(i), pageSelectedIndex);
            }


        // On multi-image tabs, picking icon/clear.png deletes every scene face.getSence reports
        // for this tips.
        if (face.isMoreImageTab(pageSelectedIndex) && "icon/clear.png".equals(data.getLog())) {
            ArrayList<Integer> listSence1 = face.getSence(data.getTips(), pageSelectedIndex);
            for (int i = 0; i < listSence1.size(); i++) {
                deleteSences(listSence1.get(i), pageSelectedIndex);
            }
        }
    }

    /**
     * The page must be an ImageViewFragment. A selection of -1 removes the grid highlight.
     */
    private void initGridViewState(int pageSelectedIndex) {
        ImageViewFragment fragment = (ImageViewFragment) viewPageAdapter.getItem(pageSelectedIndex);
        RecycleAdapter adapter = fragment.getAdapter();
        adapter.setSelect(-1);
        adapter.notifyDataSetChanged();
    }


    /**
     * 解析的DataNode来自动UI
     */

    private ArrayList<DataNode> getDataImageTab(LayoutNode menuNode) {
        // Scene-0 tabs begin with the add-background sentinel, the entry randomBtn skips. Then
        // come the tab's items, from the application's cache when it has them and loaded
        // otherwise. Scene-0 tabs end with the user's saved backgrounds.
        ArrayList<DataNode> nodes = new ArrayList<>();
        if (menuNode.getTips() == 0) {
            DataNode data = getDataNode(menuNode);
            data.setLog("icon/f_add_dir.png");
            data.setIcon(AddIconString);
            data.setType(1);
            nodes.add(data);
        }
        if (BaseApplication.getAppContext().containsKey(menuNode))
            nodes.addAll(BaseApplication.getAppContext().getImageItem(menuNode));
        else
            nodes.addAll(BaseApplication.getAppContext().getDataImageTab(menuNode));
        if (menuNode.getTips() == 0)
            nodes.addAll(getAddedBgList(menuNode));
        return nodes;
    }

    /**
     * Creates the background folder if it is missing. Each file in it becomes an image node whose
     * log and icon are its path, with nextUrl "addBg".
     */
    private ArrayList<DataNode> getAddedBgList(LayoutNode menuNode) {
        ArrayList<DataNode> nodes = new ArrayList<>();
        String bgPath = Utils.getMyBgPath(this);
        if (!(new File(bgPath)).exists())
            (new File(bgPath)).mkdirs();
        File bgDir = new File(bgPath);
        L.e("getData", "Node:" + bgPath );
        File[] listFiles = bgDir.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File bgFile : listFiles) {
                DataNode data = getDataNode(menuNode);
                data.setLog(bgFile.getPath());
                data.setIcon(bgFile.getPath());
                data.setNextUrl("addBg");
                data.setType(1);
                nodes.add(data);
            }
        }
        return nodes;
    }

    /**
     * Copies the tab's settings into a new node; a negative tips makes it a colour node (type 2)
     * and any other value an image node (type 1).
     */
    private DataNode getDataNode(LayoutNode menuNode) {
        DataNode data = new DataNode();
        data.setNextUrl(menuNode.getNextUrl());
        data.setEdit(menuNode.getEdit());
        data.setTips(menuNode.getTips());
        data.setDelete(menuNode.getDelete());
        data.setType(menuNode.getTips() < 0 ? 2 : 1);
        return data;
    }


    /**
     * Grid position of the locked item, kept so that unLock can apply it after the dialog.
     */
    private int preUnLockPosition = 0;


    /**
     * Handles the unlock dialog. The ad button shows a reward ad, and the unlock finishes in the
     * listener's callbacks. The key button spends one coin when at least one is stored, unlocks
     * and applies the item, then shows a notice after 200 ms. With fewer than one coin it does
     * nothing.
     */
    private class UnLockSelect implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (bgIsSongClick)
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            switch (v.getId()) {
                case R.id.ads:
                    QZAdMobleAdsUtils.rewardAdShow(MengActivity1.this, rewardAdListener);
                    break;
                case R.id.key:
                    coinNum = SPUtils.getFloat(getApplicationContext(), "Coins", 0);
                    if (coinNum >= 1) {
                        coinNum -= 1;
                        SPUtils.putFloat(getApplicationContext(), "Coins", coinNum);

                        unLockNoSound();
                        unLock();
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showUnLockAlert(R.mipmap.dialog_ads_key_tips);
                            }
                        }, 100 * 2);
                    }

                    break;
            }
        }
    }

    private Boolean rewardedVideoAdState = false;

    /**
     * Records the unlock and marks the node unlocked. For each two-entry style pair, the name with
     * the other prefix is recorded too. Example: for the pair "a/" and "b/", unlocking "a/x.png"
     * also unlocks "b/x.png". The current page's grid is then refreshed.
     */
    private void unLockNoSound() {
        saveUnLock(dataCru.getLog());
        dataCru.setLock(false);
        if (listTitleStyle != null)

            for (int i = 0; i < listTitleStyle.size(); i++) {
                List<String> nameStyles = listTitleStyle.get(i);
                if (nameStyles.size() != 2)
                    continue;

                if (dataCru.getLog().startsWith(nameStyles.get(0))) {
                    saveUnLock(dataCru.getLog().replace(nameStyles.get(0), nameStyles.get(1)));
                } else if (dataCru.getLog().startsWith(nameStyles.get(1))) {
                    saveUnLock(dataCru.getLog().replace(nameStyles.get(1), nameStyles.get(0)));
                }
            }


        ImageViewFragment fragment = (ImageViewFragment) viewPageAdapter.getItem(pageSelectedIndex);
        fragment.notifyDataSetChanged();

    }

    /**
     * Each call stores a new LitePal row with the current time and adds the name to the adapter's
     * unlocked list.
     */
    private void saveUnLock(String name) {

        UnLock1DataSupport unLock1DataSupport = new UnLock1DataSupport();
        unLock1DataSupport.setName(name);
        unLock1DataSupport.setUnLockTime(System.currentTimeMillis());
        unLock1DataSupport.save();
        viewPageAdapter.addUnLock(name);

    }

    /**
     * Applies the unlocked item as a first tap, so it is added and never removed as a repeat, then
     * plays the unlock sound.
     */
    private void unLock() {
        onItemClickImage(false, dataCru, preUnLockPosition, pageSelectedIndex);
        soundPool.play(soundIdUnLocked, 1, 1, 0, 0, 1);
    }

    /**
     * Shows the unlocked item's image. Dismissal plays the click sound and clears
     * rewardedVideoAdState.
     */
    private void showUnLockAlert(int res) {

        Dia_UnLock_ADS dia_ads = new Dia_UnLock_ADS(this);
        dia_ads.setResBitmap(CmecyTools.readBitMap(this, dataCru.getLog()));
        dia_ads.setCanceledOnTouchOutside(false);
        dia_ads.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (bgIsSongClick)
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                rewardedVideoAdState = false;
            }
        });
        dia_ads.show();
    }

    private void initLsn() {
        // Shared by every reward ad request in this activity. A reward unlocks the item at once,
        // but it is applied and announced only when the ad closes.
        rewardAdListener = new QZRewardAdListener() {
            @Override
            public void onRewardedLoaded() {
                L.e("HWPay", "onRewardedLoaded");
            }

            @Override
            public void onRewardAdFailedToLoad(int i) {
                L.e("HWPay", "onRewardAdFailedToLoad:" + i);
            }

            @Override
            public void onRewardAdOpened() {
                L.e("HWPay", "onRewardAdOpened");

            }

            @Override
            public void onRewardAdFailedToShow(int i) {
                L.e("HWPay", "onRewardAdFailedToShow:" + i);
                ToastUtils.showLongToastSafe(MengActivity1.this, R.string.adsRewardShowFailed);
                if (i == 20001) {
                    QZAdMobleAdsUtils.loadRewardAd(MengActivity1.this, rewardAdListener);
                }
            }

            // A new reward ad is always requested on close. If a reward was granted, the item is
            // applied and the notice appears after 300 ms. Both flags are then reset, so a later
            // close does nothing.
            @Override
            public void onRewardAdClosed() {
                L.e("HWPay", "onRewardAdClosed");
                QZAdMobleAdsUtils.loadRewardAd(MengActivity1.this, rewardAdListener);
                if (rewardedVideoAdState) {
                    unLock();

                    viewPage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUnLockAlert(R.mipmap.dialog_ads_tips);
                        }
                    }, 300);
                }
                rewardState = false;
                rewardedVideoAdState = false;
            }

            // Both flags are set so that onRewardAdClosed, whether called by the ad or by
            // onResume, finishes the unlock.
            @Override
            public void onRewarded(Object reward) {
                L.e("HWPay", "onRewarded:" + reward.toString());
                com.lorvotor.sweetgirl.utils.T.showLong(MengActivity1.this, "onRewarded");
                rewardedVideoAdState = true;
                rewardState = true;
                unLockNoSound();
            }
        };
    }

    /**
     * Created in initLsn. rewardState mirrors rewardedVideoAdState so that onResume can complete
     * an unlock whose close callback has not yet arrived.
     */
    private QZRewardAdListener rewardAdListener;
    private boolean rewardState = false;


}
