/*
 * Runs an editing screen where the user builds a picture from layered pieces chosen in a tabbed
 * pager, recolors them, drags or deletes them, and then saves it, shares it or sets it as the
 * wallpaper. onCreate builds the canvas, arc menu and tab strip. onResume parses config2.json and
 * the unlock records on a worker thread, after which CreateHandler builds the pager and applies
 * the launch intent. Each piece added through addSences is also recorded in list, which
 * FaceChangViewAll draws and which save, stop and restore persist through PropertiesConfig. Locked
 * items are unlocked with a coin or a rewarded ad, and the shop and back buttons show an
 * interstitial before leaving.
 */
package com.lorvotor.sweetgirl.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.lorvotor.sweetgirl.bean.UnLock2DataSupport;
import com.lorvotor.sweetgirl.data.ImageInfo;
import com.lorvotor.sweetgirl.data.LayoutNode;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.event.ItemSelectEvent;
import com.lorvotor.sweetgirl.gson.ConfigImageFromData;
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
import com.lorvotor.sweetgirl.ui.dialog.Dia_save_override;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewFragment;
import com.lorvotor.sweetgirl.ui.view.FaceChangViewAll;
import com.lorvotor.sweetgirl.ui.view.capricorn.ArcMenu;
import com.lorvotor.sweetgirl.utils.AdaptScreenUtils;
import com.lorvotor.sweetgirl.utils.AssetUtils;
import com.lorvotor.sweetgirl.utils.CmecyTools;
import com.lorvotor.sweetgirl.utils.DisplayUtil;
import com.lorvotor.sweetgirl.utils.FileUtils;
import com.lorvotor.sweetgirl.utils.L;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;
import com.lorvotor.sweetgirl.utils.SPUtils;
import com.lorvotor.sweetgirl.utils.SystemUtil;
import com.lorvotor.sweetgirl.utils.T;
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
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * The activity is its own listener for pager page changes, tab and top-button clicks, pager
 * touches, color-dialog callbacks and grid item clicks, so all of these share the fields below.
 */
public class MengActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
		View.OnTouchListener,
        OnSelectColorChange, RecycleAdapter.OnItemClickListener {

    /**
     * Icon value of the first item in a tab whose tips is 0. When addSences meets it at scene
     * position 0, it opens the image picker instead of setting a background.
     */
    public final static String AddIconString = "my_wp_add1";

    private FaceChangViewAll face;
    private ImageView faceView;
    private ViewPager viewPage;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayout;
    private ImageView shop;
    private ViewPageAdapter viewPageAdapter;
    /**
     * One tab icon per page, indexed by page. Each view id is IdTabStart + index, and onClick,
     * setPageChangState and scrollTo find tabs through that id.
     */
    private ImageView[] ivs;
    /**
     * Current scene: one PeopleInfo per piece added through addSences. addImage keeps at most one
     * entry at sencePos 0. The same list object is handed to the pager adapter through
     * setSelecteds and written to "temp" in onStop.
     */
    private ArrayList<PeopleInfo> list = new ArrayList<>();
    private AdaptScreenUtils ads;
    private RelativeLayout faceBG;
    private ArcMenu arcMenu;
    private ImageView arcItemView;
    /**
     * True while the shop button shows its disabled image. While it is set, every touch in
     * dispatchTouchEvent calls shopReset, which uses the last click time held in preCilicTime.
     */
    private Boolean isDis = false;
    private long preCilicTime;
    /**
     * photoIsEdit is true once a scene has been loaded from a saved key, and it makes saveBtn
     * offer the overwrite dialog. isEdited marks changes since the last save, so the save dialogs
     * skip writing when nothing changed and the file still exists.
     */
    private Boolean photoIsEdit = false;
    private Boolean isEdited = true;

    /**
     * Top buttons use ids 1001–1003 and tabs use 3000 plus the page index. onClick tests
     * IdTabStart first, so top-button ids must stay below 3000.
     */
    private final int IdTopStart = 1000;
    private SoundPool soundPool;
    private MediaPlayer bgMp3;
    private int soundId, soundIdDelOne, soundIdDelAll, soundIdUnLocked;
    private Handler handler;
    private final int IdTabStart = 3000;
    private int selectItem;
    private  ImageView vPreIcon;
    /**
     * Default piece groups from config2.json, used by resetBtn. getLayoutList appends to this list
     * without clearing it, and onResume runs getLayoutList only while layoutList is empty.
     */
    private ArrayList<ConfigTabFromData.ItemsBean.DefBean> defList = new ArrayList<>();
    /**
     * Pages of the pager. initView fills this from the application's cached list only to build the
     * tab icons and then clears it. The worker thread in onResume then replaces it with the list
     * parsed from config2.json.
     */
    private ArrayList<LayoutNode> layoutList = new ArrayList<>();
    private Boolean bgIsSong = false, bgIsSongClick = false;
    private Boolean isCilikItem = false;
    private GestureDetector mGestureDetector;
    private String rootPath;
    private RelativeLayout relativeLayout;
    /**
     * Scene position of the last piece added, or of the current page's fragment after moveFocus.
     * getColorValue matches list entries against it. It starts at -1.
     */
    private int posSences = -1;
    /**
     * Key of the scene being edited. It doubles as the image path: addEditPeople sets it to the
     * loaded key, and showSaveedAlert sets it to a new rootPath + "2/photo<millis>.jpg".
     */
    private String photoPath = null;
    /**
     * EDITCODE returns a saved key from PhotoActivity and CROPCODE returns a cropped image path.
     * REQUEST_CODE_EEIT (below) only makes the adapter refresh.
     */
    public static final int EDITCODE = 1;
    public static final int CROPCODE = 2;

    public static final int REQUEST_CODE_EEIT = 13;
    /**
     * Delete target inside the tab panel, shown while a piece is dragged. rectF holds its window
     * bounds as measured in onWindowFocusChanged.
     */
    private ImageView del_state;
    /**
     * isTouchItem records whether ACTION_DOWN hit a piece. isTouchPreStacking remembers whether
     * the finger was over del_state on the last move, so the highlight color changes only when the
     * finger crosses its edge.
     */
    private Boolean isTouchItem = false, isTouchPreStacking = false;
    private RectF rectF = new RectF();
    private Boolean fromMain = false, fromPhoto = false;

    private final static int REQUEST_CODE_AVATAR = 11;
    private final static int REQUEST_CODE_CAMERA = 12;
    /**
     * Names of unlocked items read from LitePal, newest first, with ".png" replaced by ".jpeg".
     * They are passed to the adapter in initViewPage.
     */
    private ArrayList<String> listUnLock = new ArrayList<>();
    LinearLayout layoutads02;
    LinearLayout layout01, layoutloading01;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only asks for the activity to close. The rest of onCreate still runs, so the
        // views and players below are still created.
        if (AssetUtils.getImgInfos() == null || AssetUtils.getImgInfos().isEmpty()) {
            finish();
            initContent();
        }
        setContentView(R.layout.activity_meng);
        L.e(getClass().toString() + "", "onCreate");
        EventBus.getDefault().register(this);
        // Saved images go to rootPath + "2/...", a sibling folder named myFace2. The share image
        // is rootPath + "image.jpg", a file named myFaceimage.jpg in the files directory.
        rootPath = Utils.getFilesDirPath(getApplicationContext());
        rootPath += "/myFace";
        // Pool of up to 4 streams on the music stream. The four effects are the click sound,
        // single delete, delete all and unlock, each played with play(id, 1, 1, 0, 0, 1): full
        // volume, no loop, normal rate.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
        soundId = soundPool.load(this, R.raw.ding, 1);
        soundIdDelOne = soundPool.load(this, R.raw.del_one, 1);
        soundIdDelAll = soundPool.load(this, R.raw.del_all, 1);
        soundIdUnLocked = soundPool.load(this, R.raw.unlock_ok, 1);
        // Both preferences default to true, so music and click sounds are on until the user turns
        // them off in the arc menu.
        bgIsSong = SPUtils.getBoolean(this, "bgIsSong", true);
        bgIsSongClick = SPUtils.getBoolean(this, "bgIsSongClick", true);
        // Looping background music. onResume starts it when bgIsSong is set, onPause and onStop
        // pause it, and onDestroy releases it.
        bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
        bgMp3.setLooping(true);
        initView();
        layoutads02 = $(R.id.LinearLayoutAds02);
        layout01 = $(R.id.LinearLayout01);
        layoutloading01 = $(R.id.LinearLayoutLoading01);
        layoutads02.setVisibility(View.VISIBLE);
        layout01.setVisibility(View.VISIBLE);
        layoutloading01.setVisibility(View.GONE);
        // The handler must exist before onResume, because the config thread started there posts
        // message 1 to it.
        handler = new CreateHandler(this);
        initLsn();
        final FrameLayout adViewContainer = $(R.id.ad_view_container);
        // Ads load on a separate thread. rewardAdListener is passed here, so initLsn has to run
        // before this thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QZAdMobleAdsUtils.loadBinnerAd(MengActivity2.this, adViewContainer);
                QZAdMobleAdsUtils.loadInterstitial(MengActivity2.this);
                QZAdMobleAdsUtils.loadRewardAd(MengActivity2.this, rewardAdListener);
            }
        }).start();

    }

    /**
     * Handler that drives the two-step startup after the layout config loads: message 1 builds the
     * pager, then message 2 applies the launch intent. It holds the activity only weakly, so a
     * queued message does not keep a finished activity alive, and is dropped once it is collected.
     */
    private static class CreateHandler extends Handler {
        private WeakReference<MengActivity2> mWeakReference;

        public CreateHandler(MengActivity2 activity) {
            super();
            mWeakReference = new WeakReference<MengActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MengActivity2 activity = mWeakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 1:
                    activity.initViewPage();
                    activity.handler.sendEmptyMessage(2);
                    break;
                case 2:

                    // Message 2 runs right after message 1 has attached the adapter. A launch from
                    // main loads the saved scene under extra "Key". Otherwise extra "key" equal to
                    // "random" builds a random scene, and any other value builds the defaults.
                    Intent intent = activity.getIntent();
                    activity.fromPhoto = intent.getBooleanExtra("fromPhoto", false);
                    activity.fromMain = intent.getBooleanExtra("fromMain", false);
                    if (!activity.fromMain) {
                        String key = intent.getStringExtra("key");
                        if ("random".equals(key)) {
                            activity.randomBtn(null);
                        } else {
                            activity.resetBtn(null);
                        }

                    } else {
                        Bundle bundle = intent.getExtras();
                        activity.addEditPeople(bundle.getString("Key"));
                    }

                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch first rechecks the shop cooldown, so the shop button re-enables on the first
        // touch after the cooldown ends.
        if (isDis) {
            shopReset();
        }


        float x = ev.getX();
        float y = ev.getY();
        float rawX = ev.getRawX();  //获得相对屏幕的坐标，即以屏幕左上角为原点
        float rawY = ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            L.e("ACTION_DOWN==" + "moveTopIcon--x:" + rawX + ",y:" + rawY + ",x1:" + x + ",y1:" + y);
            onUserInteraction();
        }
        if (ev.getAction() == ev.ACTION_MOVE) {
            L.e("ACTION_MOVE==" + "moveTopIcon--x:" + rawX + ",y:" + rawY + ",x1:" + x + ",y1:" + y);

        }
        // On finger up, a short burst of star particles is emitted at the raw screen point. This
        // is purely visual and does not consume the event.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            L.e("ACTION_UP==" + "moveTopIcon--x:" + rawX + ",y:" + rawY + ",x1:" + x + ",y1:" + y);
            ParticleSystem ps = new ParticleSystem(this, 1000, R.mipmap.star_pink, 300);

            ps.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                    .setRotationSpeed(30)
                    .setAcceleration(0.0f, 90)
                    .emit((int) ev.getRawX(), (int) ev.getRawY(), 200, 200);
        }
        // The event goes to the window's views first. onTouchEvent runs only when no view handled
        // it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // del_state is still visible at this point, so it has a measured size and position. The
        // rect is stored for drag hit tests and the view is then hidden. This repeats on every
        // focus change.
        super.onWindowFocusChanged(hasFocus);
        int widthicon = del_state.getMeasuredWidth();
        int heighticon = del_state.getMeasuredHeight();
        int location[] = new int[2];
        del_state.getLocationInWindow(location);
        rectF.set(location[0], location[1], location[0] + widthicon, location[1] + heighticon);
        del_state.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bgMp3.pause();
    }

    @Override
    protected void onResume() {
        L.e(getClass().toString() + "", "onResume");
        // Music resumes only if the user left it on. onPause and onStop pause it.
        if (bgIsSong) {
            bgMp3.start();
        }
        // The config loads only while layoutList is empty, which after initView is the first
        // resume. The thread fills layoutList, defList, randomList and listUnLock, then message 1
        // builds the pager on the main thread.
        if (layoutList == null || layoutList.size() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    layoutList = getLayoutList("config2.json");
                    listUnLock.clear();
                    List<UnLock2DataSupport> list = LitePal.order("unLockTime desc").find(UnLock2DataSupport.class);
                    for (int i = 0; i < list.size(); i++) {
                        listUnLock.add(list.get(i).getName().replace(".png", ".jpeg"));
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
        // Cooldown check in seconds. For example, with EnableCilckTime at 60 and a last click 45 s
        // ago, 45 > 60 is false: the shop stays disabled and isDis is set so later touches recheck
        // it.
        long preClickTime = SPUtils.getLong(getApplicationContext(), "preClickTime", 0);
        if ((System.currentTimeMillis() - preClickTime) / 1000.0f > BaseApplication.EnableCilckTime) {
            shop.setImageResource(R.mipmap.meng1_act_shop);
        } else {
            shop.setImageResource(R.mipmap.meng1_act_shop_un);
            isDis = true;
            preCilicTime = preClickTime;
        }
        super.onResume();
		if(rewardState&&rewardAdListener!=null){
			rewardAdListener.onRewardAdClosed();
		}
    }

    private void shopReset() {
        // Same test as onResume, measured from the time stored there. Once the cooldown has
        // passed, the enabled image returns and isDis stops further checks.
        if ((System.currentTimeMillis() - preCilicTime) / 1000.0f > BaseApplication.EnableCilckTime) {
            shop.setImageResource(R.mipmap.meng1_act_shop);
            isDis = false;
            preCilicTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.e(getClass().toString(), "onRestoreInstanceState:11111111111111");
        // Reads back the three lists that onSaveInstanceState wrote to PropertiesConfig. keyInfo
        // and lstInfo are paired by index. A read failure leaves the empty defaults.
        ArrayList recoveryMapInfo = new ArrayList();
        ArrayList<ImageInfo> lstInfo = new ArrayList<>();
        ArrayList<String> keyInfo = new ArrayList<>();
        try {
            lstInfo = (ArrayList<ImageInfo>) PropertiesConfig.getInstance().read("imgInfo");
            keyInfo = (ArrayList<String>) PropertiesConfig.getInstance().read("imgInfoKey");
            recoveryMapInfo = (ArrayList<LayoutNode>) PropertiesConfig.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The image map is refilled only when it is empty, which happens when the process was
        // recreated. Each key is paired with the ImageInfo at the same index.
        if (AssetUtils.getImgInfos().size() == 0) {
            ArrayMap<String, ImageInfo> imageInfos = AssetUtils.getImgInfos();
            for (int i = 0; i < lstInfo.size(); i++) {
                imageInfos.put(keyInfo.get(i), lstInfo.get(i));
            }
        }

        // The delayed clicks wait for the pager and tabs to be rebuilt. At 500 ms the first tab is
        // selected and the temporary layout saved in onStop as "temp" is reloaded, keeping the
        // scene's own save state; at 700 ms the current page's tab is reselected.
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivs[0].performClick();
                moveFocus(0);
                Boolean savedIsEdit = photoIsEdit;
                String savedPath = photoPath;
                addEditPeople("temp");
                photoIsEdit = savedIsEdit;
                photoPath = savedPath;
            }
        }, 500);
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivs[viewPage.getCurrentItem()].performClick();
                moveFocus(viewPage.getCurrentItem());
            }
        }, 700);
        if (AssetUtils.getImgInfos().size() == 0) {
            layoutList.addAll(recoveryMapInfo);
        }

        getSupportFragmentManager().getFragments().clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.e(getClass().toString(), "onSaveInstanceState:11111111111111");
        // The image map is split into parallel value and key lists so onRestoreInstanceState can
        // rebuild it entry by entry. The data is written to PropertiesConfig, not to the Bundle.
        ArrayList<ImageInfo> lstInfo = new ArrayList<>();
        ArrayList<String> keyInfo = new ArrayList<>();
        Iterator it = AssetUtils.getImgInfos().keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ImageInfo info = AssetUtils.getImgInfos().get(key);
            lstInfo.add(info);
            keyInfo.add(key);
        }
        try {
            PropertiesConfig.getInstance().write("imgInfo", lstInfo);
            PropertiesConfig.getInstance().write("imgInfoKey", keyInfo);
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
        L.e(getClass().toString() + "", "onStop");
        if (bgIsSong) {
            if (bgMp3.isPlaying()) {
                bgMp3.pause();
            }
        }
        try {
            // Current piece positions are copied into list before it is written under "temp", the
            // key that onRestoreInstanceState reloads.
            face.getMoveInfo(list);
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
        L.e(getClass().toString() + "", "onDestroy");
        // The scene's list and bitmaps are released with the screen.
        list.clear();
        bgMp3.release();
        soundPool.release();
        faceView.setImageBitmap(null);
        face.clear();
        face.stopBlink();

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a list of paths. Each one becomes a background, but addImage keeps
        // only the last one at sencePos 0 in list, while every copied file is still added to the
        // adapter.
        if (requestCode == REQUEST_CODE_AVATAR && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                replaseBackground(path);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result");
            replaseBackground(path);
        } else if (requestCode == REQUEST_CODE_EEIT && resultCode == RESULT_OK && data != null) {
            viewPageAdapter.flushPs();
        }
        switch (requestCode) {
            case CROPCODE:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(MengActivity2.this, "Photo cropped!", Toast.LENGTH_LONG).show();
                    final String path = data.getExtras().getString("path");
                    Toast.makeText(MengActivity2.this, "Photo:" + path, Toast.LENGTH_LONG).show();
                    //跳转到选择人物图像并更换背景
                    faceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replaseBackground(path);
                        }
                    }, 20);
                    Log.d("Activity", "Crop Uri in path: data");
                }
                break;
            case EDITCODE:
                if (data != null) {
                    final String key = data.getStringExtra("Key");
                    Log.e("onActivityResult", "key:" + key);
                    faceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addEditPeople(key);
                        }
                    }, 20);
                }
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemSelectEvent event) {
        // Only events whose act is "meng2" are handled. Key "random" builds a random scene and any
        // other key loads that saved scene, 20 ms later on faceView.
        if (!event.getAct().equals("meng2")) return;
        final String key = event.getKey();
        final String randomKey = event.getKey();
        faceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("random".equals(randomKey)) {
                    randomBtn(null);
                } else {
                    addEditPeople(key);
                }
            }
        }, 20);
    }

    private void addEditPeople(String key) {
        // Undo snapshots, drawn pieces and list are all cleared first, so the loaded scene starts
        // empty.
        listActionPres.clear();
        listActions.clear();
        face.clear();
        resetImage();
        L.e("addEditPeople0", ":" + key);
        try {
            photoIsEdit = true;
            photoPath = key;
            list.clear();
            L.e("addEditPeople0", "1:" + list.size());
            // Pieces are rebuilt in three steps. First, each saved piece is re-added through
            // addSences, which also refills list. Next, setMoveInfo restores the saved offsets.
            // Last, colors are applied again, after the pieces exist, because setColor checks
            // face.containsSences first.
            ArrayList<PeopleInfo> savedList = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(getApplicationContext()).read(key);
            L.e("addEditPeople0", "2:" + savedList.size());
            for (int i = 0; i < savedList.size(); i++) {
                PeopleInfo info = savedList.get(i);
                L.e("addEditPeople1", "" + i + "," + info.sencePos + "," + (info.colorFrom != null) + "," + info.movedX + "," + info.movedY + "," + info.Filename + "," + info.time);
                if (info.colorTo != null) {
                    L.e("addEditPeople2", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename);
                }
                addSences(info.Filename, info.colorFrom, info.sencePos, info.tabPos, info.time);
            }
            face.setMoveInfo(savedList);

            for (int i = 0; i < savedList.size(); i++) {
                PeopleInfo info = savedList.get(i);
                L.e("addEditPeople3", "" + i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename + "," + info.time);
                // Only entries with both a target color and scene list were recolored, and the
                // time overload of setColor restricts the change to the piece group with that time
                // stamp.
                if (info.colorTo != null && info.sences != null) {
                    setColor(info.colorTo, info.colorTos, info.colorFile, info.sences, info.sencePos, info.tabPos, info.time);
                }
            }
        } catch (IOException e) {
            L.e("addEditPeople0", "IOException:");
            e.printStackTrace();
            // A new list replaces the scene's list, then resetBtn fills it with the
            // defaults.
            list = new ArrayList<>();
            resetBtn(null);
        } catch (ClassNotFoundException e) {
            L.e("addEditPeople0", "ClassNotFoundException:");
            e.printStackTrace();
            list = new ArrayList<>();
            resetBtn(null);
        } catch (NullPointerException e) {
            L.e("addEditPeople0", "NullPointerException:");
            e.printStackTrace();
            list = new ArrayList<>();
            resetBtn(null);
        }
        // After loading, posSences is refreshed for the visible page and the adapter is given the
        // new list so its selections match the scene.
        moveFocus(viewPage.getCurrentItem());
        if (viewPageAdapter != null) {
            viewPageAdapter.setSelecteds(list);
        }

    }

    private void replaseBackground(String path) {
        // The picked file is stored as bg<millis>.jpg in the user background folder.
        // getAddedBgList later lists it in the background tab. It is set as the background on the
        // current page's tab with a fresh time stamp.
        String bgPath = Utils.getMyBgPath(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        FileUtils.copyFile(new File(bgPath), new File(path));
        addSences(bgPath, null, 0, this.pageSelectedIndex, System.currentTimeMillis());
        viewPageAdapter.addBgData(bgPath);
    }

    public void initView() {
        setContentView(R.layout.activity_meng);
        LinearLayout vll = $(R.id.LinearLayout01);
        relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        ads = new AdaptScreenUtils(this);
        // w1 and h1 reduce to the screen width and height, so y = width × 800 / height. For
        // example, on 1080×1920, y = 1080 × 800 / 1920 = 450: the canvas gets 480×450 units and
        // the tab panel below gets 800 − 450 = 350.
        double w1 = 480 / 480.0 * ads.getW();
        double h1 = 800 / 800.0 * ads.getH();
        int y = (int) (w1 * 1.0 * 480 / 480 * 800 / h1);
        faceBG = new RelativeLayout(this);
        ads.addView(faceBG, new int[]{480, y, 0, 0}, relativeLayout);
        faceBG.setBackgroundColor(Color.parseColor("#F2FAFF"));
        faceView = new ImageView(this);
        faceView.setScaleType(ImageView.ScaleType.FIT_XY);
        faceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are ignored until layoutList holds the current page, since the hit tests
                // need that page's tips.
                if (layoutList == null) return false;
                if (layoutList != null && layoutList.size() <= pageSelectedIndex) return false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        System.out.println("---action down-----");
                        L.e("起始位置为：(" + event.getX() + " , " + event.getY() + ")");
                        startX = event.getX();
                        startY = event.getY();
                        // face.onClick decides whether the touch hit a piece on this page. If it
                        // did, del_state appears and the gesture is kept. If not, the view
                        // performs a click and false lets the touch pass on.
                        isTouchItem = face.onClick(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex,
                                startX, startY);
                        if (isTouchItem) {
                            isEdited = true;
                            del_state.setVisibility(View.VISIBLE);
                            del_state.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                        } else {
                            v.performClick();
                        }
                        return isTouchItem;
                    case MotionEvent.ACTION_MOVE:
                        System.out.println("---action move-----");
                        L.e("移动中坐标为：(" + event.getX() + " , " + event.getY() + ")");
                        // The offset is always measured from the down point, not from the previous
                        // move. For example, down at (100, 200) and move to (130, 190) gives (30,
                        // −10).
                        endX = event.getX();
                        endY = event.getY();
                        if (isTouchItem) {
                            // Compares the raw touch point with the stored del_state bounds and
                            // swaps its highlight color only when that state changes.
                            Boolean isConched = rectF.contains(event.getRawX(), event.getRawY());
                            if (isConched != isTouchPreStacking) {
                                if (isConched) {
                                    del_state.setBackgroundColor(Color.parseColor("#EEFF4040"));
                                } else {
                                    del_state.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                                }
                                isTouchPreStacking = isConched;
                            }
                            face.setLcationMove(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex, endX - startX, endY - startY);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        System.out.println("---action up-----");
                        L.e("最后位置为：(" + event.getX() + " , " + event.getY() + ")");
                        if (isTouchItem) {
                            Boolean isConched = rectF.contains(event.getRawX(), event.getRawY());
                            del_state.setVisibility(View.GONE);
                            if (isConched) {
                                // deleteClickSence returns the time stamp of the removed group.
                                // Every list entry with that time is removed, because all pieces
                                // added in one action share a single time value.
                                long time = face.deleteClickSence();
                                ArrayList<PeopleInfo> dellist = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).time == time) {
                                        dellist.add(list.get(i));
                                    }
                                }
                                list.removeAll(dellist);
                                soundPool.play(soundIdDelOne, 1, 1, 0, 0, 1);
                            }
                            // The final offset is applied even after a delete, and del_state is
                            // already hidden at this point.
                            face.setLcationEnd(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex, endX - startX, endY - startY);
                        }
                        return true;
                    default:
                }
                return true;
            }
        });
        RelativeLayout.LayoutParams layoutParamImgFace = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        faceBG.addView(faceView, layoutParamImgFace);
        face = new FaceChangViewAll(getApplicationContext(), ads.getW());

        face.setShowView(faceView);
        File desFolder = new File(rootPath);
        Boolean isDraw = false;
        if (desFolder.list() != null) {
            isDraw = desFolder.list().length > 0;
        }
        int buttonwidth = DisplayUtil.dip2px(this, 30);
        arcMenu = new ArcMenu(this);
        // The arc menu covers the canvas area. The zero-length animators in layoutAnimation place
        // it at half the canvas width minus 30 dp minus 20, and at minus half the canvas height
        // plus the same margin.
        arcMenu.setMove(ads.screenTransformW(480), ads.screenTransformH(y));
        int[] menuIcons = new int[]{R.mipmap.pbtn_setbg, R.mipmap.pbtn_share, R.mipmap.pbtn_save, R.mipmap.pbtn_history,
                bgIsSongClick ? R.mipmap.pbtn_sound_click : R.mipmap.pbtn_unsound_click,
                bgIsSong ? R.mipmap.pbtn_sound : R.mipmap.pbtn_unsound,
        };
        initArcMenu(arcMenu, menuIcons, 0);
        arcMenu.setDegrees(270, 360, 38);
        arcMenu.setGravityDegree(53);
        layoutAnimation(arcMenu, ads.screenTransformW(480) / 2 - buttonwidth - 20, -ads.screenTransformH(y) / 2 + buttonwidth + 20);
        // Opening the arc menu plays the click sound when click sounds are on.
        arcMenu.setOnClick(new ArcMenu.onArcLayoutClick() {
            @Override
            public void onClick() {
                if (bgIsSongClick) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        });
        LayoutInflater inflater = (LayoutInflater)
        getSystemService("layout_inflater");
        View tabPanel = inflater.inflate(R.layout.viewpge_tab_select, null);


        viewPage = tabPanel.findViewById(R.id.viewPager);
        del_state = tabPanel.findViewById(R.id.del_state);
        horizontalScrollView = tabPanel.findViewById(R.id.horizontalScrollView1);
        linearLayout = tabPanel.findViewById(R.id.linearLayout1);
        ads.addView(tabPanel, new int[]{480, 800 - y, 0, y}, relativeLayout);
        // The gesture detector drives the tab strip. Pager touches go to this activity's onTouch,
        // which also scrolls the strip.
        mGestureDetector = new GestureDetector(this, new BouncyGestureListener(horizontalScrollView));
        viewPage.setOnTouchListener(this);

        ads.addView(arcMenu, new int[]{480, y, 0, 0}, relativeLayout);
        // Top buttons are plain image views with ids IdTopStart + 1 to + 3. onClick tells them
        // apart by id.
        ImageView shopIcon = createImage(IdTopStart + 1, R.mipmap.meng1_act_shop, this);
        ImageView resetIcon = createImage(IdTopStart + 2, R.mipmap.pbtn_reset, this);
        ImageView backIcon = createImage(IdTopStart + 3, R.mipmap.pbtn_back, this);
        ads.addView(shopIcon, new int[]{56, 56, 10, 5}, relativeLayout);
        ads.addViewWidth(resetIcon, new int[]{56, 56, 414, 420}, relativeLayout);
        ads.addViewWidth(backIcon, new int[]{56, 56, 10, 420}, relativeLayout);
        shop = shopIcon;
        vll.addView(relativeLayout);

        // Tab icons are built from the application's cached layout list. Tab 0 shows its "_p.png"
        // variant and vPreIcon starts there; setPageChangState later moves that state between
        // tabs.
        layoutList.addAll(BaseApplication.getAppContext().getLayoutList2());
        ivs = new ImageView[layoutList.size()];
        View view;
        ImageView iv;
        for (int i = 0; i < layoutList.size(); i++) {
            view = inflater.inflate(R.layout.layer_button, null);
            view.setBackgroundColor(Utils.getColor(this, R.color.colorMengTabbg));
            iv = view.findViewById(R.id.tabIcon);
            iv.setId(IdTabStart + i);
            ivs[i] = iv;
            iv.setOnClickListener(this);
            String log = layoutList.get(i).getLog();
            if (i == 0) {
                log = layoutList.get(0).getLog();
                log = log.replace(".png", "_p.png");
            }
            Utils.DisplayImage(log, iv);
            linearLayout.addView(view);

            if (i == 0) {
                vPreIcon = iv;
            }
        }
        // The list is emptied after the tabs are built, so onResume sees it empty and loads the
        // full config on its worker thread.
        layoutList.clear();
    }

    private ImageView createImage(int id, int resId, View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(this);
        imageView.setId(id);
        imageView.setOnClickListener(onClickListener);
        imageView.setImageResource(resId);
        return imageView;
    }

    private void initViewPage() {
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this,
                MengActivity2.this, layoutList);
		viewPageAdapter.setListUnLock(listUnLock);
        viewPage.addOnPageChangeListener(this);
        viewPage.setAdapter(viewPageAdapter);
    }

    private void initArcMenu(ArcMenu menu, int[] itemDrawables, int index) {
        int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);
            // Menu items use ids index + i (0–5 here). The onClick switch maps those ids to
            // actions in the order of the menuIcons array.
            item.setId(index + i);
            // With index 0, as used here, arcItemView becomes the fifth item. The index 10 branch
            // applies only when another base index is passed.
            if (i == 4 && index == 0) {
                arcItemView = item;
            } else if (i == 2 && index == 10) {
                arcItemView = item;
            }
            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bgIsSongClick) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                    switch (v.getId()) {
                        // Id 0 asks for confirmation before setting the wallpaper. Its dialog
                        // plays the click sound on dismiss, like the other dialogs in this class.
                        case 0: {
                            Dia_save dia = new Dia_save(MengActivity2.this);
                            dia.setTopSrc(R.mipmap.dialog_save_wallpaper);
                            dia.setCanceledOnTouchOutside(false);
                            dia.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.save:
                                            wallpaperBtn();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (bgIsSongClick) {
                                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                                    }
                                }
                            });
                            dia.show();
                            break;
                        }
                        case 1:
                            shareBtn(null);
                            break;
                        case 2: {
                            saveBtn(null);
                        }
                        break;
                        // Opens the saved-scenes screen. Its result, with EDITCODE, loads the
                        // chosen key through onActivityResult.
                        case 3:

                            toNextActivityForResult(MengActivity2.this, PhotoActivity.class, EDITCODE);
                            break;
                        case 4:
                            // Each toggle flips the flag, stores it in preferences so the next
                            // onCreate reads it, and swaps the icon. The music toggle also starts
                            // or pauses playback at once.
                            bgIsSongClick = !bgIsSongClick;
                            SPUtils.putBoolean(getApplicationContext(), "bgIsSongClick", bgIsSongClick);
                            ((ImageView) v).setImageResource(bgIsSongClick ? R.mipmap.pbtn_sound_click : R.mipmap.pbtn_unsound_click);
                            break;
                        case 5:
                            bgIsSong = !bgIsSong;
                            SPUtils.putBoolean(getApplicationContext(), "bgIsSong", bgIsSong);
                            ((ImageView) v).setImageResource(bgIsSong ? R.mipmap.pbtn_sound : R.mipmap.pbtn_unsound);
                            if (bgIsSong) {
                                bgMp3.start();
                            } else {
                                if (bgMp3.isPlaying()) {
                                    bgMp3.pause();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }

    /**
     * Each animator has equal start and end values and zero duration, so it simply sets the view's
     * x or y at once.
     */
    private void layoutAnimation(View view, float x, float y) {
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(view, "x", x, x);
        animatorx.setDuration(0);
        animatorx.start();
        ObjectAnimator animatory = ObjectAnimator.ofFloat(view, "y", y, y);
        animatory.setDuration(0);
        animatory.start();
    }

    public void resetBtn(View view) {
        // Rebuilds the default scene from defList. Every group and its sub-items get the same time
        // stamp, so a later drag-delete removes them together. If the config has not loaded yet,
        // defList is empty and the scene stays empty.
        listActionPres.clear();
        listActions.clear();
        photoIsEdit = false;
        resetImage();
        face.clear();
        long time = System.currentTimeMillis();
        for (int i = 0; i < defList.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean itemGropDef = defList.get(i);
            // The tab is stored as a string in the config, so a non-numeric value throws
            // NumberFormatException here.
            Integer tabpos = Integer.parseInt(itemGropDef.getTab());

            addSences(itemGropDef.getIcon(), itemGropDef.getColor(), itemGropDef.getTips(), tabpos, time);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> lst = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) itemGropDef.getItem();
            if (lst == null || (lst != null && lst.size() <= 0)) continue;
            for (int j = 0; j < lst.size(); j++) {
                ConfigTabFromData.ItemsBean.DefBean.ItemBean itemDef = lst.get(j);
                addSences(itemDef.getIcon(), itemDef.getColor(), itemDef.getTips(), tabpos, time);
            }
        }
        // Drawn once after all pieces are added. The adapter then receives the new list so its
        // selections match.
        face.Draw();
        if (viewPageAdapter != null) {
            viewPageAdapter.setSelecteds(list);
        }

    }

    public void shareBtn(View view) {
        // The bitmap is written to a fixed name and shared from there, so each share overwrites
        // the last file.
        String sdpath = rootPath + "image.jpg";
        Utils.saveImagePNG(face.getBitmap(), sdpath);
        Utils.sharePhoto(sdpath, this);
    }

    public void randomBtn(View view) {
        // Picks one random node per tab listed in randomList and adds it with its sub-items under
        // one shared time stamp.
        L.e("getIconArray11", "randomBtn:0");
        isEdited = true;
        listActionPres.clear();
        listActions.clear();
        photoIsEdit = false;
        face.clear();
        resetImage();
        long time = System.currentTimeMillis();
        for (int i = 0; i < randomList.size(); i++) {
            ArrayList<DataNode> lst = randomList.get(i);
            int tabpos = randomTabList.get(i);
            // Index 0 is skipped when that node has tips 0, which is the add-image entry that
            // getDataImageTab puts first. For example, with 5 nodes, a draw of 0 becomes 1 and
            // draws 1–4 are kept.
            int index = random.nextInt(lst.size());
            if (index == 0 && lst.get(0).getTips() == 0) {
                index = 1;
            }
            DataNode node = lst.get(index);

            addSences(node.getIcon(), node.getColorNode(), node.getTips(), tabpos, time);
            ArrayList<DataNode> subNodes = node.getDataNode();
            if (subNodes == null || (subNodes != null && subNodes.size() <= 0)) continue;
            for (int j = 0; j < subNodes.size(); j++) {
                DataNode itemDef = subNodes.get(j);
                addSences(itemDef.getIcon(), itemDef.getColorNode(), itemDef.getTips(), tabpos, time);
                L.e("onItemClick4", "" + j + "," + itemDef.toString());
            }
        }

        if (viewPageAdapter != null) {
            viewPageAdapter.setSelecteds(list);
        }

    }


    public void saveBtn(View view) {
        // Saving waits for storage permission. A fresh scene offers a single save, while a scene
        // loaded from a key offers save-new or overwrite. Denial does nothing.
        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (!photoIsEdit) {
                            showSaveedAlert();
                        } else {
                            showSaveedAlert2();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });


    }

    protected void savePath(final String path) {
        try {
            // The piece list is written under the image path as key, so that path later reopens
            // the scene in addEditPeople.
            face.getMoveInfo(list);
            PropertiesConfig.getInstance(getApplicationContext()).write(path, list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the screen is wider than FaceChangViewAll.getWantW(), the displayed faceView is
        // saved. Otherwise the face bitmap is saved. Gallery insertion then runs on its own
        // thread.
        if (SystemUtil.Width() > FaceChangViewAll.getWantW()) {
            Log.e("showSaveedAlert", "saveViewPNG：" + Utils.saveViewPNG(faceView, path) + "," + path);
        } else {
            Log.e("showSaveedAlert", "saveImagePNG：" + Utils.saveImagePNG(face.getBitmap(), path) + "," + path);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImageToGallery(MengActivity2.this, path);
            }
        }).start();
    }


    protected Boolean saveImageToGallery(Context context, String path) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, "photo" + System.currentTimeMillis() + ".jpg", null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void wallpaperBtn() {
        // The task runs at once on the Timer's own thread, so setBitmap does not block the UI. The
        // toast is posted back through faceBG, and the timer is cancelled so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                WallpaperManager wpm = WallpaperManager.getInstance(MengActivity2.this);
                try {
                    wpm.setBitmap(face.getBitmap());
                    faceBG.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.setWallpaper), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                timer.cancel();
            }
        }, 0);
    }

    private void showSaveedAlert() {
        Dia_save dia = new Dia_save(MengActivity2.this);
        dia.setCanceledOnTouchOutside(false);
        dia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.save:
                        // A scene loaded from a key is saved only through showSaveedAlert2.
                        if (photoIsEdit) break;
                        // isEdited is checked first, so the file check runs only when nothing
                        // changed. A new millis-named path becomes photoPath, so a later
                        // save-with-overwrite targets this file.
                        if (isEdited || !new File(photoPath).exists()) {
                            photoPath = rootPath + "2/photo" + System.currentTimeMillis() + ".jpg";
                            savePath(photoPath);
                            isEdited = false;
                        }

                        break;
                    default:
                        break;
                }
            }
        });
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (bgIsSongClick) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        });
        dia.show();
    }

    private void showSaveedAlert2() {
        Dia_save_override dia = new Dia_save_override(MengActivity2.this);
        dia.setCanceledOnTouchOutside(false);
        dia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.save_new:
                        // Save-new writes to a fresh path but leaves photoPath unchanged. Save
                        // overwrites the loaded photoPath, and both clear isEdited.
                        if (isEdited || !new File(photoPath).exists()) {
                            savePath(rootPath + "2/photo" + System.currentTimeMillis() + ".jpg");
                            isEdited = false;
                        }
                        break;
                    case R.id.save:
                        if (isEdited || !new File(photoPath).exists()) {
                            savePath(photoPath);
                            isEdited = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (bgIsSongClick) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        });
        dia.show();
    }



    @Override
    public void onClick(View view) {
        if (bgIsSongClick) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);

        }
        // Tab ids are tested first because they are also at least IdTopStart. The page is the id
        // modulo 1000: for example, 3002 gives page 2. isCilikItem tells onPageSelected that the
        // strip should not scroll.
        if (view.getId() >= IdTabStart) {
            int pos = view.getId() % 1000;
            isCilikItem = true;
            viewPage.setCurrentItem(pos);
        } else if (view.getId() >= IdTopStart) {
            switch (view.getId()) {
                case IdTopStart + 1:
                    // The shop opens only after the cooldown has passed. The interstitial listener
                    // opens LotteryActivity on close and loads the next interstitial.
                    long preClickTime = SPUtils.getLong(getApplicationContext(), "preClickTime", 0);
                    if ((System.currentTimeMillis() - preClickTime) / 1000.0f > BaseApplication.EnableCilckTime) {
                        QZAdMobleAdsUtils.showInterstitial(MengActivity2.this, new QZInterstitialAdListener() {
                            @Override
                            public void onAdClosed() {
                                toNextActivity(MengActivity2.this, LotteryActivity.class);
                                setResult(RESULT_OK);
                                QZAdMobleAdsUtils.loadInterstitial(MengActivity2.this);
                            }
                        });
                    }
                    break;
                case IdTopStart + 2: {
                    showResetAlert();
                    break;
                }
                case IdTopStart + 3: {
                    // Back shows an interstitial. On close it opens MengActivity1, sets result 13,
                    // finishes this screen and loads the next interstitial.
                    QZAdMobleAdsUtils.showInterstitial(MengActivity2.this, new QZInterstitialAdListener() {
                        @Override
                        public void onAdClosed() {
                            toNextActivity(MengActivity2.this, MengActivity1.class);
                            setResult(13);
                            finish();
                            QZAdMobleAdsUtils.loadInterstitial(MengActivity2.this);
                        }
                    });
                    break;
                }
                default:
                    break;
            }

        }
    }

    private void showResetAlert() {
        Dia_save dia = new Dia_save(MengActivity2.this);
        dia.setTopSrc(R.mipmap.reset_all);
        dia.setCanceledOnTouchOutside(false);
        dia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.save:
                        // Reset runs 330 ms after the confirm click, followed by the delete-all
                        // sound.
                        faceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetBtn(null);
                                soundPool.play(soundIdDelAll, 1, 1, 0, 0, 1);
                            }
                        }, 330);
                        break;
                    default:
                        break;
                }
            }
        });
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (bgIsSongClick) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        });
        dia.show();
    }


    private void addSences(String data, List<Integer> colorList, int posSence, int tabPos, long time) {
        L.e("addSences", data + ",sencePos:" + posSence + ",tabPos:" + tabPos);
        // The piece is always recorded in list first. Scene position 0 is the background: the add
        // icon opens the picker, and any other value replaces the background. Other positions are
        // drawn as layered pieces.
        posSences = posSence;
        addImage(data, colorList, posSence, tabPos, time);
        if (posSence == 0) {
            if (data.equals(AddIconString)) {
                selectAndCropImage();
            } else {
                face.setBackground(data);

            }
            return;
        }
        face.addSenceDraw(data, colorList, posSence, tabPos, time);

    }

    private void selectAndCropImage() {
        // Crop and camera are enabled only when the device reports any camera. The crop size comes
        // from FaceChangViewAll's wanted size, and the result returns with REQUEST_CODE_AVATAR.
        Boolean isSupport = isSupportCamera();
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.GRAY)
                // “确定”按钮文字颜色
                .btnTextColor(Color.BLACK)
                // 状态栏颜色
                .statusBarColor(getResources().getColor(android.R.color.darker_gray))
                // 标题
                .title(getString(R.string.ImageSelectTitle))
                // 标题文字颜色
                .titleColor(Color.BLACK)
                // TitleBar背景色
                .titleBgColor(getResources().getColor(android.R.color.darker_gray))
                .allImagesText(getString(R.string.ImageSelectAllImage))
                // 裁剪大小
                .cropSize(FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW(), FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW())
                .needCrop(isSupport)
                // 第一个是否显示相机
                .needCamera(isSupport)
                // 最大选择图片数量
                .maxNum(4)
                .build();
        ISNav.getInstance().toListActivity(this, config, REQUEST_CODE_AVATAR);
    }

    private Boolean isSupportCamera() {
        //判断手机是否支持摄像头
        Boolean isSupport = false;
        PackageManager pm = this.getPackageManager();
        // FEATURE_CAMERA_ANY already includes a front camera, so the second test only repeats part
        // of the first.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ||
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Log.i("camera", "support");
            isSupport = true;
        } else {
            Log.i("camera", "non-support");
        }
        return isSupport;
    }

    private void deleteSences(int posSence, int tabPos) {
        // The piece is removed from the drawing, then the first list entry at that scene position
        // is removed.
        face.deleteSence(posSence, tabPos);
        delImage(posSence);

    }

    private void addImage(final String data, List<Integer> colorList, int posSence, int tabPos, long time) {
        // A new background replaces any earlier ones, so list holds at most one entry at sencePos
        // 0.
        if (posSence == 0) {
            ArrayList<PeopleInfo> dellist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).sencePos == 0) {
                    dellist.add(list.get(i));
                }
            }
            list.removeAll(dellist);
        }
        list.add(new PeopleInfo(posSence, colorList, tabPos, data, time));
    }

    private void delImage(int posSence) {
        // Only the first match is removed. The break also avoids skipping an element after the
        // removal shifts the indices.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == posSence) {
                list.remove(i);
                break;
            }
        }
    }

    private void setColImage(List<Integer> colorList, List<List<Integer>> colorLists, List<Integer> lsts, int posSence, int tabPos) {
        // Stores the colors on every list entry whose scene position is among lsts, across all
        // time stamps.
        for (int i = 0; i < list.size(); i++) {
            if (lsts.contains(list.get(i).getSencePos())) {
                list.get(i).setColorTo(colorList);
                list.get(i).setColorTos(colorLists);
                list.get(i).setSences(lsts);
            }
        }
    }

    private void setColImage(List<Integer> colorList, List<List<Integer>> colorLists, List<Integer> lsts, int posSence, int tabPos, long time) {
        for (int i = 0; i < list.size(); i++) {
            // Same as above, but limited to entries with the given time stamp. addEditPeople uses
            // this so each saved group gets back its own colors.
            if (lsts.contains(list.get(i).getSencePos()) && time == list.get(i).time) {
                list.get(i).setColorTo(colorList);
                list.get(i).setColorTos(colorLists);
                list.get(i).setSences(lsts);
            }
        }
    }

    private void resetImage() {
        list.clear();
    }

    @Override
    public void setColorChange(List<Integer> colorList, List<Integer> valueList) {
        // Called by the custom color dialog. The colors apply to the scenes of the last clicked
        // color item on the current page.
        setColor(colorList, null, null, getSenceValue(), 0, pageSelectedIndex);
    }

    @Override
    public List<Integer> getColorValue() {
        // Returns the target color of the first entry at posSences, or null if no entry matches.
        for (int i = 0; i < list.size(); i++) {
            PeopleInfo info = list.get(i);
            if (info.getSencePos() == posSences) {
                return info.getColorTo();
            }
        }
        return null;
    }

    @Override
    public List<Integer> getSenceValue() {
        // dataCru is null until a grid item has been clicked, so this returns null before then.
        if (dataCru != null) {
            return dataCru.getSenceNode();
        } else {
            return null;
        }
    }

    public void setColor(List<Integer> colorList, List<List<Integer>> colorLists, String colorFile, List<Integer> lsts, int posSence, int tabPos, long time) {
        L.e("onItemClick5", "posSence:" + posSence + ",TabPos:" + tabPos + ",containsTab:" + face.containsSences(lsts));
        // Colors apply only if at least one of the target scenes is drawn. Otherwise a toast
        // explains that nothing can be recolored and isEdited stays unchanged.
        if (face.containsSences(lsts)) {
            isEdited = true;
            face.setColors(colorList, colorLists, colorFile, lsts, posSence, tabPos, time);
            setColImage(colorList, colorLists, lsts, posSence, tabPos, time);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor), Toast.LENGTH_SHORT).show();
        }

    }

    public void setColor(List<Integer> colorList, List<List<Integer>> colorLists, String colorFile, List<Integer> lsts, int posSence, int tabPos) {
        L.e("onItemClick5", "posSence:" + posSence + ",TabPos:" + tabPos + ",containsTab:" + face.containsSences(lsts));
        if (face.containsSences(lsts)) {
            isEdited = true;
            face.setColors(colorList, colorLists, colorFile, lsts, posSence, tabPos);
            setColImage(colorList, colorLists, lsts, posSence, tabPos);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        L.e("onPageScrollStateChanged", "" + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        L.e("onPageScrolled", position + "," + positionOffset + "," + positionOffsetPixels);
    }

    /**
     * Index of the visible page. Touch, click and color handlers all use it as the tab position.
     */
    private int pageSelectedIndex = 0;

    @Override
    public void onPageSelected(final int index) {
        L.e("onPageSelected", index + " s,s " + isCilikItem);
        pageSelectedIndex = index;
        // A tab click already showed the tab, so the flag is consumed instead of scrolling. A
        // swipe scrolls the strip to the new tab.
        if (isCilikItem) {
            isCilikItem = false;
        } else {
            scrollTo(index);
        }
        setPageChangState(index);
        moveFocus(index);
    }

    private void moveFocus(int index) {
        if (viewPageAdapter == null) return;
        // A color page takes posSences from the page before it. For example, if page 4 is a color
        // page, fragment 3 supplies the tips.
        if (viewPageAdapter.getIsColor(index)) {
            index = index - 1;
        }
        Fragment fragment = viewPageAdapter.getItem(index);
        if (fragment instanceof ImageViewFragment) {
            posSences = ((ImageViewFragment) fragment).getTips();
        }
    }


    private void setPageChangState(int index) {
        ImageView iv = findViewById(index + IdTabStart);
        View vv = (View) iv.getParent();

        // The previous tab goes back to its plain icon and the new tab gets the "_p.png" icon.
        // This needs layoutList loaded, so it only works after onResume has parsed the config.
        vPreIcon.setImageBitmap(CmecyTools.readBitmapFromAsset(this, layoutList.get(selectItem).getLog()));
        vPreIcon.setBackground(null);
        vPreIcon = iv;
        selectItem = index;
        vPreIcon.setImageBitmap(CmecyTools.readBitmapFromAsset(this, layoutList.get(index).getLog().replace(".png", "_p.png")));
    }

    //按索引滚动条
    private void scrollTo(int index) {
        View childView = findViewById(index + IdTabStart);
        childView.measure(0, 0);
        int cardWidth = childView.getMeasuredWidth();
        if (linearLayout != null && layoutList != null && layoutList.size() > 0) {
            // Once the strip is laid out, the card width is its width divided by the page count.
            // For example, a width of 1600 with 8 pages gives 200; for index 3 at scrollX 100, the
            // strip scrolls by 600 − 100 = 500.
            cardWidth = linearLayout.getWidth() / layoutList.size();
        }
        horizontalScrollView.smoothScrollBy(cardWidth * (index % 100) - horizontalScrollView.getScrollX(),
                0);
    }

    private DataNode dataCru = null;
    private Random random = new Random();

    private ArrayList<LayoutNode> getLayoutList(String layoutconfig) {
        ArrayList<LayoutNode> lstLayer = new ArrayList<>();
        ArrayList<String> lstTab = new ArrayList<>();
        try {
            String configjson = AssetUtils.getStringFromAssets(this, "xml/" + layoutconfig);
            ConfigTabFromData.ItemsBean items = ConfigTabFromData.objectFromData(configjson).getItems();
            // Scene positions from the config are handed to FaceChangViewAll before any piece is
            // drawn.
            FaceChangViewAll.setInitSencePos(items.getSencePosYanBai(), items.getSencePosYanZhu(), items.getSencePosAndColoursImage()
                    , items.getListFairbChange(), items.getListFairbChangeHsb(), items.getListTabSenceOnLast());
            List<ConfigTabFromData.ItemsBean.DefBean> lst = items.getDef();
            defList.addAll(lst);
            for (int i = 0; i < defList.size(); i++) {
                // Collects each distinct tab string from the defaults in first-seen order. For
                // example, tabs "2", "0", "2" give ["2", "0"].
                if (!lstTab.contains(defList.get(i).getTab())) {
                    lstTab.add(defList.get(i).getTab());
                }
            }
            List<ConfigTabFromData.ItemsBean.ItemBeanX> layerItems = items.getItem();
            L.e("getIconArray", "path:xml/" + layoutconfig);
            L.e("getIconArray", "lenght:" + lst.size());

            for (int j = 0; j < layerItems.size(); j++) {
                ConfigTabFromData.ItemsBean.ItemBeanX itemBeanX = layerItems.get(j);
                L.e("getIconArray", "Node:" + j + ",Title:" + itemBeanX.getTitle() + ",Icon:" + itemBeanX.getIcon());
                LayoutNode node = new LayoutNode();
                node.setTitle(itemBeanX.getIcon());
                node.setIcon(itemBeanX.getIcon());
                node.setLog(itemBeanX.getLog());
                node.setNextUrl(itemBeanX.getNexturl());
                node.setEdit(Boolean.parseBoolean(itemBeanX.getEdit()));
                node.setDelete(Boolean.parseBoolean(itemBeanX.getDelete()));
                // Each layer gets tips parsed from its string, and its layer index is its position
                // in the config.
                node.setTips(Integer.parseInt(itemBeanX.getTips()));
                node.setLayer(j);
                lstLayer.add(node);
            }

            // For each tab string, the layer with that index contributes its item list to
            // randomList, and the index is added to randomTabList at the same position. With ["2",
            // "0"], randomList holds the items of layer 2 and then layer 0, and randomTabList
            // holds [2, 0].
            for (int i = 0; i < lstTab.size(); i++) {
                for (int j = 0; j < lstLayer.size(); j++) {
                    if (lstTab.get(i).equals("" + j)) {
                        L.e("getIconArray11", "TabPos:" + j);
                        randomList.add(getDataImageTab(lstLayer.get(j)));
                        randomTabList.add(j);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstLayer;
    }

    private float startX, startY, endX, endY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getAction();
        // On down and up, the strip scrolls to the selected tab at selectItem × 80 dp. For
        // example, tab 3 at 160 px per 80 dp scrolls to 480. Other actions go to the gesture
        // detector.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            int posX = DisplayUtil.dip2px(getApplication(), 80) * (selectItem);
            horizontalScrollView.smoothScrollTo(posX, 0);
            return super.onTouchEvent(event);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Parallel lists: randomList holds the node choices per tab, and randomTabList holds the page
     * index used as the tab position for the same entry.
     */
    private ArrayList<ArrayList<DataNode>> randomList = new ArrayList<>();
    private ArrayList<Integer> randomTabList = new ArrayList<>();

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position, long id) {
        RecycleAdapter recycleAdapter = (RecycleAdapter) adapter;
        recycleAdapter.setSelect(position);
        recycleAdapter.notifyDataSetChanged();
        // Clicking the already selected item again makes isPreSel true, which a color item treats
        // as removing its color.
        Boolean isPreSel = recycleAdapter.getSelect() == recycleAdapter.getPreSelect();
        DataNode data = (DataNode) recycleAdapter.getItem(position);
        dataCru = data;
        int type = recycleAdapter.getType();
        int tabPos = recycleAdapter.getTabPos();
        if (bgIsSongClick) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
        L.e("onItemClick1", position + "," + data.toString());
        L.e("onItemClick2", position + ",Type:" + recycleAdapter.getType() + ",TabPos:" + tabPos
                + ",Tips:" + data.getTips()
                + ",Icon:" + recycleAdapter.getIcon(position)
        );
        L.e("onItemClick3", position + ",Select:" + recycleAdapter.getSelect()
                + ",PreSelect:" + recycleAdapter.getPreSelect()
                + ",EnabledDelete:" + recycleAdapter.isEnabledDelete()
                + ",DoublePress:" + isPreSel
                + ",pageSelectedIndex:" + pageSelectedIndex
        );

        // Before any change, positions are synced into list and a cloned copy is pushed onto
        // listActions as a snapshot.
        ArrayList<PeopleInfo> temp = new ArrayList<>();
        face.getMoveInfo(list);
        for (int i = 0; i < list.size(); i++) {
            temp.add(list.get(i).clone());
        }
        listActions.add(temp);
        if (type == 1) {
            // In an image tab, the first item flagged isPs leaves for MengActivity1 after an
            // interstitial. A locked item opens the unlock dialog and remembers its position. Any
            // other item is added.
            if (data.isPs && position == 0) {
                QZAdMobleAdsUtils.showInterstitial(MengActivity2.this, new QZInterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        toNextActivity(MengActivity2.this, MengActivity1.class);
                        setResult(13);
                        finish();
                        QZAdMobleAdsUtils.loadInterstitial(MengActivity2.this);
                    }
                });
            } else if (data.isLock()) {
                unlockPosition = position;
                showUnLock();
            } else {
                onItemClickImage(false, data, position, pageSelectedIndex);
            }
        } else if (type == 2) {
            onItemClickColor(isPreSel, data, position, pageSelectedIndex);
        }
    }

    private void showUnLock() {
		// The dialog is told whether a rewarded ad is loaded. Its buttons are handled by
		// UnLockSelect using dataCru.
		Dia_UnLock_Select dia=new Dia_UnLock_Select(this, QZAdMobleAdsUtils.isLoaded(this,null));
        dia.setResBitmap(CmecyTools.readBitMap(this, dataCru.getLog()));
        dia.setOnClickListener(new UnLockSelect());
        dia.setCanceledOnTouchOutside(false);
		dia.show();
    }
	
	private class UnLockSelect implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (bgIsSongClick) {
				soundPool.play(soundId, 1, 1, 0, 0, 1);
			}
			switch (view.getId()) {
				case R.id.ads:
					QZAdMobleAdsUtils.rewardAdShow(MengActivity2.this, rewardAdListener);
					break;
				case R.id.key:
					// Unlocking with a key spends one coin from the "Coins" preference. With fewer
					// than 1 coin, nothing happens and the dialog stays as it is.
					coinNum = SPUtils.getFloat(getApplicationContext(), "Coins", 0);
					if (coinNum >= 1) {
						coinNum -= 1;
						SPUtils.putFloat(getApplicationContext(), "Coins", coinNum);
						unLockNoSound();
						unLock();
						showUnLockAlert(R.mipmap.dialog_ads_key_tips);
					}
					break;
				default:
					break;
			}
		}
	}

    private void onItemClickImage(Boolean isDelImg, DataNode data, int position, int pageSelectedIndex) {
        isEdited = true;
        L.e("onItemClick9", position + "," + pageSelectedIndex + "," + data.toString());
        // Both callers shown pass false, so items are added. The delete branch removes the item's
        // scenes and clears the grid selection.
        if (data.getDeleteAdd()) {
            if (isDelImg) {
                //del
                delDataNodeToSences(data, position, pageSelectedIndex);
            } else {
                //add
                L.e("onItemClick9", position + "," + data.toString());
                System.out.println("data.getType()==1");
                addDataNodeToSences(data, position, pageSelectedIndex);
            }

        } else {
            addDataNodeToSences(data, position, pageSelectedIndex);
        }
    }

    private void onItemClickColor(Boolean isPreSel, DataNode data, int position, int pageSelectedIndex) {
        // The first color item opens the custom color dialog. "clear.png" or a second click on the
        // same item sets a null color, and a second click also clears the grid selection.
        if (position == 0) {
            Dia_col dia = new Dia_col(MengActivity2.this, pageSelectedIndex);
            dia.setOnSelectColorChange(this);
            dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (bgIsSongClick) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                }
            });
            dia.show();
            return;
        }
        if (data.getLog().endsWith("/clear.png")) {
            setColor(null, null, null, data.getSenceNode(), 0, pageSelectedIndex);
        } else {
            if (isPreSel) {
                setColor(null, null, null, data.getSenceNode(), 0, pageSelectedIndex);
                initGridViewState(pageSelectedIndex);
            } else {
                setColor(data.getColorNode(), data.getColorNodes(), data.getLog(), data.getSenceNode(), 0, pageSelectedIndex);
            }

        }
    }

    private void delDataNodeToSences(DataNode data, int position, int pageSelectedIndex) {
        // Removes the item's own scene and then each sub-item's scene on this page, then clears
        // the grid selection.
        deleteSences(data.getTips(), pageSelectedIndex);
        ArrayList<DataNode> subNodes = data.getDataNode();
        L.e("onItemClick4", position + ",list:" + (subNodes == null));
        if (subNodes != null && subNodes.size() > 0) {
            L.e("onItemClick4", position + ",list:" + subNodes.size());
            for (int j = 0; j < subNodes.size(); j++) {
                DataNode itemDef = subNodes.get(j);
                deleteSences(itemDef.getTips(), pageSelectedIndex);
                L.e("onItemClick4", position + "," + itemDef.getTips() + "," + itemDef.toString());
            }
        }
        initGridViewState(pageSelectedIndex);
    }

    private void addDataNodeToSences(DataNode data, int position, int pageSelectedIndex) {
        // The item and its sub-items share one time stamp. A "clear" item then deletes every scene
        // that face reports for its tips, page and time.
        long time = System.currentTimeMillis();
        if (data.getIcon() != null && data.getIcon().length() > 0) {
            addSences(data.getIcon(), data.getColorNode(), data.getTips(), pageSelectedIndex, time);
            ArrayList<DataNode> subNodes = data.getDataNode();
            if (subNodes != null && subNodes.size() > 0) {
                for (int j = 0; j < subNodes.size(); j++) {
                    DataNode itemDef = subNodes.get(j);
                    addSences(itemDef.getIcon(), itemDef.getColorNode(), itemDef.getTips(), pageSelectedIndex, time);
                    L.e("onItemClick4", position + "," + itemDef.toString());
                }
            }
        }
        if ("icon/clear.png".equals(data.getLog())) {
            ArrayList<Integer> lst = face.getSence(data.getTips(), pageSelectedIndex, time);
            for (int i = 0; i < lst.size(); i++) {
                deleteSences(lst.get(i), pageSelectedIndex);
            }
        }
    }

    private void initGridViewState(int pageSelectedIndex) {
        // The current page must be an ImageViewFragment, since its adapter's selection is cleared
        // here.
        ImageViewFragment frg = (ImageViewFragment) viewPageAdapter.getItem(pageSelectedIndex);
        RecycleAdapter adapter = frg.getAdapter();
        adapter.setSelect(-1);
        adapter.notifyDataSetChanged();
    }

    private ArrayList<DataNode> getDataImageTab(LayoutNode node) {
        ArrayList<DataNode> lstImage = new ArrayList<>();
        //添加底部加号位置
        if (node.getTips() == 0) {
            DataNode nodeAdd = getDataNode(node);
            nodeAdd.setLog("icon/f_add_dir.png");
            nodeAdd.setIcon(AddIconString);
            nodeAdd.setType(1);
            lstImage.add(nodeAdd);
        }
        //添加资源
        if (BaseApplication.getAppContext().containsKey(node)) {//Cash
            lstImage.addAll(BaseApplication.getAppContext().getImageItem(node));
        } else {
            try {
                L.e("getData", "Node:" + node.getNextUrl());
                String configjson = AssetUtils.getStringFromAssets(this, node.getNextUrl());
                if (configjson.contains("body")) {
                    L.e("getIconArray", "body:" + configjson.length());
                }
                List<ConfigImageFromData.ItemsBean> lst = ConfigImageFromData
                        .objectFromData(configjson).getItems();
                L.e("getIconArray", "lenght:" + lst.size());
                for (int i = 0; i < lst.size(); i++) {
                    ConfigImageFromData.ItemsBean itemGropImage = lst.get(i);
                    DataNode nodeGroup = getDataNode(node);
                    ArrayList<Integer> sence = new ArrayList<>();
                    sence.addAll(itemGropImage.getColor());
                    nodeGroup.setLog(itemGropImage.getLog());
                    nodeGroup.setIcon(itemGropImage.getIcon());
                    nodeGroup.setTips(itemGropImage.getTips());
                    // "" + value accepts either a Boolean true or the string "true" as locked.
                    nodeGroup.setLock("true".equals("" + itemGropImage.getIslock()));
                    nodeGroup.setColorNode(sence);
                    nodeGroup.setType(1);
                    List<ConfigImageFromData.ItemsBean.ItemBean> subItems = itemGropImage.getItem();
                    if (subItems != null && subItems.size() > 0) {
                        ArrayList<DataNode> nodes = new ArrayList<>();
                        for (int j = 0; j < subItems.size(); j++) {
                            ConfigImageFromData.ItemsBean.ItemBean itemImage = subItems.get(j);
                            ArrayList<Integer> itemSence = new ArrayList<>();
                            itemSence.addAll(itemImage.getColor());
                            DataNode nodeImage = getDataNode(node);
                            nodeImage.setIcon(itemImage.getIcon());
                            nodeImage.setTips(itemImage.getTips());
                            nodeImage.setColorNode(itemSence);
                            nodeImage.setEdit(itemImage.isEdit());
                            nodeImage.setType(1);
                            nodes.add(nodeImage);
                        }
                        nodeGroup.setDataNode(nodes);
                    }
                    lstImage.add(nodeGroup);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (node.getTips() == 0) {
            lstImage.addAll(getAddedBgList(node));
        }
        return lstImage;
    }

    private ArrayList<DataNode> getAddedBgList(LayoutNode node) {
        ArrayList<DataNode> lstImage = new ArrayList<>();
        String path = Utils.getMyBgPath(this);
        // The folder is created if missing. Each file in it becomes an item whose log and icon are
        // the file path and whose nextUrl is "addBg".
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        L.e("getData", "Node:" + path);
        File[] tempList = new File(path).listFiles();
        if (tempList != null && tempList.length > 0) {
            for (int i = 0; i < tempList.length; i++) {
                DataNode nodeImage = getDataNode(node);
                nodeImage.setLog(tempList[i].getPath());
                nodeImage.setIcon(tempList[i].getPath());
                nodeImage.setNextUrl("addBg");
                nodeImage.setType(1);
                lstImage.add(nodeImage);
            }
        }
        return lstImage;
    }

    private DataNode getDataNode(LayoutNode node) {
        DataNode nodeGroup = new DataNode();
        nodeGroup.setNextUrl(node.getNextUrl());
        nodeGroup.setEdit(node.getEdit());
        nodeGroup.setTips(node.getTips());
        nodeGroup.setDelete(node.getDelete());
        // Negative tips mark a color tab (type 2). All other values give an image tab (type 1).
        nodeGroup.setType(node.getTips() < 0 ? 2 : 1);
        return nodeGroup;
    }

    /**
     * listActions holds undo snapshots pushed by onItemClick. Both lists are cleared whenever a
     * new scene is built or loaded.
     */
    private ArrayList<ArrayList<PeopleInfo>> listActions = new ArrayList<>();
    private ArrayList<ArrayList<PeopleInfo>> listActionPres = new ArrayList<>();
    /**
     * unlockPosition holds the grid position of the item waiting for an unlock. coinNum caches the
     * coin balance while one is spent.
     */
    private int unlockPosition = 0;
    private float coinNum = 0;

    private void unLockNoSound() {
        // The unlock is stored by the item's log name and time. onResume reads these names back
        // later, converting ".png" to ".jpeg". The item is unlocked in memory and the visible grid
        // is refreshed.
        UnLock2DataSupport data = new UnLock2DataSupport();
        data.setName(dataCru.getLog());
        data.setUnLockTime(System.currentTimeMillis());
        data.save();
        dataCru.setLock(false);
        ((ImageViewFragment) viewPageAdapter.getItem(pageSelectedIndex)).notifyDataSetChanged();
    }

    private void unLock() {
        // Applies the unlocked item as if it had been clicked, using the remembered position, then
        // plays the unlock sound.
        onItemClickImage(false, dataCru, unlockPosition, pageSelectedIndex);
        soundPool.play(soundIdUnLocked, 1, 1, 0, 0, 1);
    }

    private void showUnLockAlert(int tipid) {
        Dia_UnLock_ADS dia = new Dia_UnLock_ADS(MengActivity2.this);
        dia.setResBitmap(CmecyTools.readBitMap(MengActivity2.this, dataCru.getLog()));
        dia.setCanceledOnTouchOutside(false);
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (bgIsSongClick) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                // Dismissing the alert clears the reward flag, so a later ad close cannot unlock
                // the item again.
                rewardedVideoAdState=false;
            }
        });
        dia.show();
    }
    /**
     * Set by onRewarded. onRewardAdClosed checks it to finish the unlock, then clears it.
     */
    private Boolean rewardedVideoAdState=false;
    QZRewardAdListener rewardAdListener;
	private boolean rewardState=false;
    private void initLsn(){
        // Reward flow: onRewarded records the unlock and sets the flag. onRewardAdClosed loads the
        // next ad and, if the flag is set, applies the item and shows the alert 200 ms later on
        // the main looper.
        rewardAdListener = new QZRewardAdListener() {
            @Override
            public void onRewardedLoaded() {
                L.e("HWPay", "onRewardedLoaded");
            }

            @Override
            public void onRewardAdFailedToLoad(int code) {
                L.e("HWPay", "onRewardAdFailedToLoad:" + code);
            }

            @Override
            public void onRewardAdOpened() {
                L.e("HWPay", "onRewardAdOpened");
            }

            @Override
            public void onRewardAdFailedToShow(int code) {
                L.e("HWPay", "onRewardAdFailedToShow:" + code);
                ToastUtils.showLongToastSafe(MengActivity2.this, R.string.adsRewardShowFailed);
            }

            @Override
            public void onRewardAdClosed() {
                L.e("HWPay", "onRewardAdClosed");
                QZAdMobleAdsUtils.loadRewardAd(MengActivity2.this, rewardAdListener);
                if (rewardedVideoAdState) {
                    unLock();
                    new Handler(MengActivity2.this.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUnLockAlert(R.mipmap.dialog_ads_key_tips);
                        }
                    }, 200);
                }
                rewardedVideoAdState = false;
            }

            @Override
            public void onRewarded(Object reward) {
                // reward success
                L.e("HWPay", "onRewarded:" + reward.toString());
                T.showLong(MengActivity2.this, "onRewarded");
                rewardedVideoAdState = true;
                unLockNoSound();
            }
        };
    }

    /**
     * Empty override; pointer capture changes need no handling here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
