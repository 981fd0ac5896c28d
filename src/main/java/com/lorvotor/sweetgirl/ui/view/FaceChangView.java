/*
 * Builds one picture by painting layered bitmaps onto a single 600 by 600 ARGB bitmap, one layer
 * per scene number, and passes the result to a DrawListener. Callers add, recolour, move and
 * remove layers through the public methods, which store per-layer data in the list of ViewDate
 * entries, and most of them then call onDraw, which repaints the whole canvas in ascending scene
 * order. Static settings from the two setInitSencePos overloads are shared by every instance. They
 * say which scenes are eyes, which scenes are tinted with masks or HSB-shifted colours, and which
 * tabs hold groups of images that share a time value and move together. A Handler loop cycles
 * deleyPos through two delays so that the eye layers blink. The touch methods convert positions
 * with the scale that setShowView sets.
 */
package com.lorvotor.sweetgirl.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import co.ib.ttt.ibdec;

import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.data.ImageInfo;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.utils.AssetUtils;
import com.lorvotor.sweetgirl.utils.L;
import com.lorvotor.sweetgirl.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** 按场景顺序把各图层合成到一张位图上 */
public class FaceChangView {
	/**
	 * Picks the direction of the eye-white name swap in teShu: when true, "c.png" becomes "b.png";
	 * when false, "b.png" becomes "c.png".
	 */
	public static final Boolean EyeIsXiaoYeNameMode = false;//眼睛的小页名称的表示模式
	/**
	 * Scene numbers of the eye white and the eye pupil; the defaults 9 and 10 hold only until
	 * setInitSencePos replaces them, and because they are static every instance sees the new
	 * values.
	 */
	private static int YanBaiSencePos = 9;
	public static int YanZhuSencePos = 10;
	//彩色场景的位置
	protected static List<Integer> coloursImageSencePos = new ArrayList<Integer>();
	/**
	 * Blink delays in milliseconds, indexed by deleyPos. The handler first advances deleyPos and
	 * then waits deley[deleyPos]: the blink frame at index 1 stays up for 300 ms and the normal
	 * frame at index 0 for 2000 ms.
	 */
	private long[] deley = new long[]{2000, 300};
	/**
	 * When this is 1 and no snapshot is being taken, onDraw paints the eye white with its paired
	 * image and skips the pupil. teShu resets it to 0 whenever a pupil layer is loaded.
	 */
	private int deleyPos = 0;
	private Context context;
	/**
	 * Highest scene number that onDraw paints; addSence raises it to any larger scene it receives,
	 * so no added layer falls outside the paint loop.
	 */
	private int SenceMax = 25;
	public static final int imageYuanW = 600, imageYuanH = 600;
	public static final int moveY = 0;
	/**
	 * Static target size of the output and background; each constructor call resets it to 600 by
	 * 600, and getWantW and getWantH report it.
	 */
	private static int wantW = imageYuanW;
    private static int wantH = imageYuanH;
	/**
	 * Every layer in insertion order. Within one scene number, a later entry is painted on top,
	 * which is why setLcationStart moves a selected group to the end.
	 */
	private ArrayList<ViewDate> list;
	/**
	 * Last colour settings stored per scene number by the setColors methods; addSence reads it so
	 * that a layer added later for that scene gets the same colouring.
	 */
	private HashMap<Integer, ColorDate> colorTabMap = new HashMap<Integer, ColorDate>();
	/** 值场景list*/
	protected static ArrayList<Integer> listFairbChange = new ArrayList<Integer>();
	/** 染相同颜色场景list*/
	protected static ArrayList<Integer> listFairbChangeHsb = new ArrayList<Integer>();
	/** 多图片tab的list*/
	private static ArrayList<Integer> listTabSenceMoreThanOne = new ArrayList<Integer>();
	/** 多图片场景的list*/
	private static ArrayList<List<Integer>> listTabSenceSenceMoreThanOne = new ArrayList<List<Integer>>();
	/** 多图片场景的list合成为一个集合*/
	private static ArrayList<Integer> listTabSenceSenceMoreThanOneAll = new ArrayList<Integer>();
	/**
	 * Single paint shared by every draw call; intiViewData resets its shader and colour filter
	 * before each layer, because drawBitmap leaves a shader set on it.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * bitmap is the output that every redraw overwrites and that the getters return; bitmapBg is
	 * the optional background painted first.
	 */
	private Bitmap bitmapBg, bitmap;
	/**
	 * When false, onDraw clears the canvas to transparent instead of painting the background; only
	 * getNoBgBitmap flips it, and only for one draw.
	 */
	private Boolean bitmapBgIsShow = true;
	/**
	 * Held around the flag toggles in getBitmap and getNoBgBitmap and around the handler's redraw,
	 * so a blink tick cannot run in the middle of a snapshot.
	 */
	private Object drawLock = new Object();
	private Canvas canvas;
	/**
	 * Zero-filled buffer the size of the output, allocated on first use; writing it into the
	 * bitmap makes every pixel fully transparent.
	 */
	private int[] pixels;
	/**
	 * Tab numbers of clothes and body; -1 until the setters run, so no tab matches them and the
	 * body handling stays off.
	 */
	private int clothesTab = -1;
	private int bodysTab = -1;

	private DrawListener drawListener;
	/**
	 * Time value of the selected group: set by setLcationStart on a hit and by addSence for a new
	 * entry in a multi-image tab. It is read by deleteClickSence and the drag methods.
	 */
	private long clickTime;

	/**
	 * With userShader false, the shader path in onDraw is taken only for scenes in the tinting
	 * lists or for layers whose listTos has three colours; userSrcDrc enables the mask branch of
	 * drawBitmap.
	 */
	private final Boolean userShader = false, userSrcDrc = true;
	/**
	 * Scratch reference to the layer that onDraw is currently examining.
	 */
	private ViewDate drawTemp = null;
	/**
	 * Rectangles kept across draws and reset inside drawBitmap, so the mask path allocates none of
	 * them per frame.
	 */
	private final RectF saveRectF = new RectF();
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final Rect paddedDstRect = new Rect();

	/**
	 * Must run on a thread that has a Looper, because the handler field is built with the
	 * no-argument Handler constructor, which binds to the constructing thread's Looper; the blink
	 * redraws then also run on that thread.
	 */
	public FaceChangView(Context context) {
		list = new ArrayList<ViewDate>();
		this.context = context;
		wantW = imageYuanW;
		wantH = imageYuanH;
		// The output bitmap and the canvas over it are created once and reused by every later
		// draw.
		this.bitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);


		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		canvas = new Canvas(bitmap);
		// Starts the blink loop 1500 ms after construction. The message code is ignored by
		// MyHandler, and every later tick reschedules itself until stopBlink.
		handler.sendEmptyMessageDelayed(300, 1500);
	}

	/**
	 * 初始化这个类需要的数据，需要在调用方法之前调用
	 *
	 * @param YanBaiSencePos 眼白的场景的位置
	 * @param YanZhuSencePos 眼珠的场景的位置
	 * @param coloursImageSencePos 彩色场景的位置
	 * @param listFairbChange 值场景list
	 * @param listFairbChange2 染相同颜色场景list
	 */
	public static void setInitSencePos(int YanBaiSencePos, int YanZhuSencePos, List<Integer> coloursImageSencePos, List<Integer> listFairbChange, List<Integer> listFairbChange2){
		// Must be called before drawing. It replaces the static values that all instances share,
		// and it copies the list contents, so later changes to the caller's lists do not reach
		// this class.
		FaceChangView.YanBaiSencePos = YanBaiSencePos;
		FaceChangView.YanZhuSencePos = YanZhuSencePos;
		FaceChangView.listFairbChange.clear();
		FaceChangView.listFairbChange.addAll(listFairbChange);
		FaceChangView.listFairbChangeHsb.clear();
		FaceChangView.listFairbChangeHsb.addAll(listFairbChange2);
		FaceChangView.coloursImageSencePos.clear();
		FaceChangView.coloursImageSencePos.addAll(coloursImageSencePos);
	}

	/**
	 * 设置多图片tab的list、多图片场景的list
	 * @param listTabSenceMoreThanOne 多图片tab的list
	 * @param listTabSenceSenceMoreThanOne 多图片场景的list
	 */
	public static void setInitSencePos(List<Integer> listTabSenceMoreThanOne, List<List<Integer>> listTabSenceSenceMoreThanOne){
		// Stores the tab numbers whose layers come in timed groups and, for each group, its list
		// of scenes; the first scene of each group list decides where the whole group is painted
		// in onDraw.
		FaceChangView.listTabSenceMoreThanOne.clear();
		FaceChangView.listTabSenceMoreThanOne.addAll(listTabSenceMoreThanOne);
		FaceChangView.listTabSenceSenceMoreThanOne.clear();
		FaceChangView.listTabSenceSenceMoreThanOne.addAll(listTabSenceSenceMoreThanOne);
		// Merges every group's scenes into one list that onDraw and isMoreImageSence check. This
		// list is not cleared here, so a repeated call adds the scenes again; the contains checks
		// give the same answers either way.
		for (int i = 0; i < listTabSenceSenceMoreThanOne.size(); i++) {
			FaceChangView.listTabSenceSenceMoreThanOneAll.addAll(listTabSenceSenceMoreThanOne.get(i));
		}
	}

	/**
	 * Tries fileName as a file path first. If that yields nothing and BaseApplication.isDec is
	 * set, paths containing "icon/color/mc" are read from assets and all other paths go to
	 * ibdec.getTrustBitmap. Without that flag, the asset is read. Failed reads print the exception
	 * and return null.
	 */
	private Bitmap getBitmap(String fileName){
		Bitmap b = BitmapFactory.decodeFile(fileName);
		if(b == null){
			if(BaseApplication.isDec){
				if(fileName != null && fileName.indexOf("icon/color/mc") != -1){
					try (InputStream in = context.getAssets().open(fileName)) {
						b = BitmapFactory.decodeStream(in);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}else {
					b = ibdec.getTrustBitmap(context, fileName);
				}
			}else{
				try (InputStream in = context.getAssets().open(fileName)) {
					b = BitmapFactory.decodeStream(in);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		return b;
	}
	/**
	 * Decodes into the passed bitmap's memory through inBitmap when the file exists. When it does
	 * not exist, canBeReused true takes the same fallback as the one-argument overload, without
	 * options, while false reads the asset with the reuse options. If a read throws, the passed
	 * bitmap comes back unchanged.
	 */
	private Bitmap getBitmap(Bitmap bitma,String fileName, Boolean canBeReused){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inBitmap=bitma;
		options.inSampleSize = 1;
		File file = new File(fileName);
		if(file.exists()) {
			bitma=  BitmapFactory.decodeFile(fileName, options);
		}else if(canBeReused){
			if(BaseApplication.isDec){
				if(fileName != null && fileName.indexOf("icon/color/mc") != -1){
					try (InputStream in = context.getAssets().open(fileName)) {
						bitma = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					bitma = ibdec.getTrustBitmap(context, fileName);
				}
			}else {
				try (InputStream in = context.getAssets().open(fileName)) {
					bitma = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			try (InputStream in = context.getAssets().open(fileName)) {
				bitma = BitmapFactory.decodeStream(in,null,options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitma;
	}
	private ArrayList<ViewDate> deleteClickSenceList = new ArrayList<ViewDate>();
	/**
	 * Flipping bitmapSave for one draw makes onDraw skip the blink frame, so the snapshot always
	 * shows open eyes. The returned object is the shared output, which later draws overwrite.
	 */
	public synchronized Bitmap getBitmap() {
		synchronized (drawLock) {
			bitmapSave = !bitmapSave;
			onDraw();
			bitmapSave = !bitmapSave;
		}
		return bitmap;
	}
	/**
	 * Paints one frame without the background: onDraw clears the canvas instead, so areas that no
	 * layer covers stay transparent. The flag is then restored for later draws.
	 */
	public synchronized Bitmap getNoBgBitmap() {
		synchronized (drawLock) {
			bitmapBgIsShow = !bitmapBgIsShow;
			onDraw();
			bitmapBgIsShow = !bitmapBgIsShow;
		}
		return bitmap;
	}

	public void setBackground(String fileName) {
		// Passes false so that a missing file is read from assets into the old background's
		// memory.
		bitmapBg = getBitmap(bitmapBg, fileName, false);
		// Rescales when the width or the height differs from the target, which is 600 by 600
		// plus moveY.
		if(bitmapBg != null && (bitmapBg.getWidth() != wantW || bitmapBg.getHeight() != wantH + moveY)){
			bitmapBg = Utils.zoomBitmap(bitmapBg, wantW, wantH + moveY);
		}
		onDraw();
	}

	/** 语义：获取集合中的场景是否在显示列表中，如果在其中一个就返回true*/
	public Boolean containsSences(List<Integer> sences){
		// Returns true as soon as any displayed entry's scene equals any of the given scene
		// numbers; an empty list returns false.
		Boolean contains = false;
		for (int i = 0; i < list.size(); i++) {
			for(int j = 0; j < sences.size(); j++) {
				if(list.get(i).sencePos == sences.get(j)) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}

	/**
	 * The only public path that adds a layer; it adds the layer and repaints.
	 */
	public void addSenceDraw(String fileName, List<Integer> colors, int sencePos, int tabPos, long time) {
		addSence(fileName, colors, sencePos, tabPos, time);
		onDraw();
	}

	/**
	 * True when the tab's layers come in timed groups, as configured by the second
	 * setInitSencePos.
	 */
	public Boolean isMoreImageTab(int tabPos){
		if(listTabSenceMoreThanOne.contains(tabPos)){
			return true;
		}
		return false;
	}
	public Boolean isMoreImageSence(List<Integer> sences){
		// True when every given scene belongs to some group; an empty list also gives true, which
		// sends callers to the time-matching branches.
		if(listTabSenceSenceMoreThanOneAll.containsAll(sences)){
			return true;
		}
		return false;
	}
	/**
	 * Set only while getBitmap draws; it blocks the blink frame during the snapshot.
	 */
	private Boolean bitmapSave = false;
	/**
	 * 给多图片场景的图片染色
	 * 逻辑：如果其中一个场景存在，则把所有场景修改为一样的颜色值
	 */
	public void setColors2(List<Integer> listTo, List<List<Integer>> listTos, String clsImgPath, List<Integer> senceList, int tabPos, int sencePos, long time) {
		L.e("setColors", "listTo："+(listTo == null) + "," + clsImgPath + "," + (senceList == null) + "," + senceList + "," + tabPos + "," + sencePos + "," + time + "," + isMoreImageSence(senceList));
		// Building ColorDate loads the two mask bitmaps right away, and the same object is then
		// stored for every listed scene.
		ColorDate colorDate = new ColorDate(listTo, listTos, clsImgPath);
		for (int i = 0; i < senceList.size(); i++) {
			colorTabMap.put(senceList.get(i), colorDate);
		}
		for (int j = 0; j < list.size(); j++) {
			L.e("addEditPeople3", "listTo："+isMoreImageSence(senceList));
			// Outside groups, every layer in a listed scene gets the colours. For group scenes,
			// only layers whose time equals the passed time are changed, so other copies of the
			// same group keep their own colours.
			if(!isMoreImageSence(senceList)){
				if(senceList != null && senceList.contains(list.get(j).sencePos)) {
					list.get(j).listTo = listTo;
					list.get(j).listTos = listTos;
					list.get(j).clsBit = colorDate.clsBit;
					list.get(j).clsBit2 = colorDate.clsBit2;
					// The colour matrix needs both the layer's own base colour and the target. If
					// either is missing, the matrix is dropped, and the layer is drawn untinted
					// unless the shader path applies.
					if(list.get(j).listFrom != null && list.get(j).listTo != null){
						list.get(j).colors = getColors(list.get(j).listFrom, list.get(j).listTo);
					}else{
						list.get(j).colors = null;
					}
				}
			}else{
				if(time == list.get(j).time && senceList.contains(list.get(j).sencePos)) {
					list.get(j).listTo = listTo;
					list.get(j).listTos = listTos;
					list.get(j).clsBit = colorDate.clsBit;
					list.get(j).clsBit2 = colorDate.clsBit2;
					L.e("addEditPeople33", "listTo："+list.get(j).listTo+","+clsImgPath+","+list.get(j).listFrom);
					if(list.get(j).listFrom != null && list.get(j).listTo != null){
						list.get(j).colors = getColors(list.get(j).listFrom, list.get(j).listTo);
					}else{
						list.get(j).colors = null;
					}
				}
			}
		}
		onDraw();
	}
	public void setColors(List<Integer> listTo, List<List<Integer>> listTos, String clsImgPath, List<Integer> senceList, int tabPos, int tempTabPos, long time) {
		L.e("setColors", "listTo："+(listTo == null) + "," + clsImgPath + "," + (senceList == null));
		ColorDate colorDate = new ColorDate(listTo, listTos, clsImgPath);
		for (int i = 0; i < senceList.size(); i++) {
			colorTabMap.put(senceList.get(i), colorDate);
		}
		for (int j = 0; j < list.size(); j++) {
			// Checks the tab one below tempTabPos; for example, tempTabPos 5 checks tab 4. If that
			// tab holds groups, the time of its last entry in list order selects which layers are
			// recoloured, whatever their scene.
			int lastTabPos = tempTabPos - 1;
			if(isMoreImageTab(lastTabPos)){
				// If the tab has no entries, timeTemp stays 0 and only layers whose time is 0
				// match.
				long timeTemp = 0;
				for (int k = 0; k < list.size(); k++) {
					if(list.get(k).tabPos == lastTabPos){
						timeTemp = list.get(k).time;
					}
				}
				if(timeTemp == list.get(j).time){
					list.get(j).listTo = listTo;
					list.get(j).listTos = listTos;
					list.get(j).clsBit = colorDate.clsBit;
					list.get(j).clsBit2 = colorDate.clsBit2;
					if(list.get(j).listFrom != null && list.get(j).listTo != null){
						list.get(j).colors = getColors(list.get(j).listFrom, list.get(j).listTo);
					}else{
						list.get(j).colors = null;
					}
				}
			}else{
				if(senceList != null && senceList.contains(list.get(j).sencePos)) {
					list.get(j).listTo = listTo;
					list.get(j).listTos = listTos;
					list.get(j).clsBit = colorDate.clsBit;
					list.get(j).clsBit2 = colorDate.clsBit2;
					if(list.get(j).listFrom != null && list.get(j).listTo != null){
						list.get(j).colors = getColors(list.get(j).listFrom, list.get(j).listTo);
					}else{
						list.get(j).colors = null;
					}
				}
			}
		}
		onDraw();
	}
	/**
	 * 给多图片场景的图片染色
	 * 逻辑：如果其中一个场景存在，则把所有场景修改为一样的颜色值
	 */
	public void setColors(List<Integer> listTo, List<List<Integer>> listTos, String clsImgPath, List<Integer> senceList, int tabPos, int sencePos) {
		L.e("setColors", "listTo："+(listTo == null) + "," + clsImgPath + "," + (senceList == null) + "," + senceList + "," + listTabSenceSenceMoreThanOneAll + "," + isMoreImageSence(senceList));
		ColorDate colorDate = new ColorDate(listTo, listTos, clsImgPath);
		for (int i = 0; i < senceList.size(); i++) {
			colorTabMap.put(senceList.get(i), colorDate);
		}
		for (int j = 0; j < list.size(); j++) {
			if(!isMoreImageSence(senceList)){
				if(senceList != null && senceList.contains(list.get(j).sencePos)) {
					list.get(j).listTo = listTo;
					list.get(j).listTos = listTos;
					list.get(j).clsBit = colorDate.clsBit;
					list.get(j).clsBit2 = colorDate.clsBit2;
					if(list.get(j).listFrom != null && list.get(j).listTo != null){
						list.get(j).colors = getColors(list.get(j).listFrom, list.get(j).listTo);
					}else{
						list.get(j).colors = null;
					}
				}
			}else{
				// Picks the time of the last entry, in list order, that lies in one of the listed
				// scenes, and recolours only the layers of that group in those scenes.
				long time = 0;
				for(int k = 0; k < list.size(); k++){
					if(senceList.contains(list.get(k).sencePos)){
						time = list.get(k).time;
					}
				}
				if(time == list.get(j).time && senceList.contains(list.get(j).sencePos)) {
					list.get(j).listTo = listTo;
					list.get(j).listTos = listTos;
					list.get(j).clsBit = colorDate.clsBit;
					list.get(j).clsBit2 = colorDate.clsBit2;
					if(list.get(j).listFrom != null && list.get(j).listTo != null){
						list.get(j).colors = getColors(list.get(j).listFrom, list.get(j).listTo);
					}else{
						list.get(j).colors = null;
					}
				}
			}
		}
		onDraw();
	}
	/** 获取染色图片的时间，没有则返回-1*/
	public long getColorsImageTime(List<Integer> senceList,int tabPos) {
		for (int j = 0; j < list.size(); j++) {
			int lastTabPos = tabPos - 1;
			// For ordinary tabs, returns the time of the first layer in a listed scene. For a
			// group tab (again tabPos - 1), returns the time of that tab's last entry once any
			// layer carries it.
			if(!isMoreImageTab(lastTabPos)){
				if(senceList != null && senceList.contains(list.get(j).sencePos)) {
					return list.get(j).time;
				}
			}else{
				long time = 0;
				for(int k = 0; k < list.size(); k++){
					if(list.get(k).tabPos == lastTabPos){
						time = list.get(k).time;
					}
				}
				if(list.get(j).time == time) {
					return time;
				}
			}
		}
		return -1;
	}
	/** 获取上一次移动的位置*/
	public void getMoveInfo(ArrayList<PeopleInfo> xuanduTempList) {
		// Copies committed drag offsets from layers into each PeopleInfo, matching group tabs by
		// time and others by scene; when several layers match, the last one in the list wins.
		for (int i = 0; i < xuanduTempList.size(); i++) {
			PeopleInfo person =  xuanduTempList.get(i);
			for(int j = 0; j < list.size(); j++) {
				ViewDate date =  list.get(j);
				if(isMoreImageTab(person.tabPos)) {
					if(person.time == date.time){
						person.movedX = date.movedX;
						person.movedY = date.movedY;
					}
				}else{
					if(person.sencePos == date.sencePos){
						person.movedX = date.movedX;
						person.movedY = date.movedY;
					}
				}
			}
		}
	}
	/** 设置上一次移动的位置*/
	public void setMoveInfo(ArrayList<PeopleInfo> xuanduTempList) {
		for (int i = 0; i < xuanduTempList.size(); i++) {
			PeopleInfo person =  xuanduTempList.get(i);
			for(int j = 0; j < list.size(); j++) {
				ViewDate date =  list.get(j);
				if(isMoreImageTab(person.tabPos)) {
					if(person.time == date.time){
						date.movedX = person.movedX;
						date.movedY = person.movedY;
					}
				}else{
					if(person.sencePos == date.sencePos){
						date.movedX = person.movedX;
						date.movedY = person.movedY;
					}
				}
			}
		}
	}
	/**
	 * onDraw checks for any layer on this tab to decide which body image to show.
	 */
	public void setClothesTab(int clothesTab) {
		this.clothesTab = clothesTab;
	}
	/**
	 * Body-tab layers get a paired image name from teShu, and onDraw shows that pair when no
	 * clothes are present.
	 */
	public void setBodysTab(int bodysTab) {
		this.bodysTab = bodysTab;
	}

	public long deleteClickSence() {
		if(deleteClickSenceList == null){
			deleteClickSenceList = new ArrayList<ViewDate>();
		}
		long time = clickTime;
		// Collects first and removes afterwards, so the list is not changed while it is being
		// scanned. Only the primary bitmap of each removed entry is recycled here.
		for (int j = list.size() - 1; j > -1; j--) {
			if(list.get(j).time == time) {
				deleteClickSenceList.add(list.get(j));
			}
		}
		for (int k = 0; k < deleteClickSenceList.size(); k++) {
			list.remove(deleteClickSenceList.get(k));
			recycleBitmap(deleteClickSenceList.get(k).bitmap);
		}
		deleteClickSenceList.clear();
		onDraw();
		return clickTime;
	}

	/**
	 * Removes every layer that matches both the scene and the tab, and recycles both its primary
	 * and its paired bitmap before the list drops it.
	 */
	public void deleteSence(int sencePos, int tabPos) {
		ArrayList<ViewDate> deleteList = new ArrayList<ViewDate>();
		for (int j = 0; j < list.size(); j++) {
			if(list.get(j).sencePos == sencePos && list.get(j).tabPos == tabPos) {
				list.get(j).imgInf = null;
				list.get(j).colors = null;
				recycleBitmap(list.get(j).bitmap);
				if(list.get(j).nextData != null){
					recycleBitmap(list.get(j).nextData.bitmap);
				}
				deleteList.add(list.get(j));
			}
		}
		for (int k = 0; k < deleteList.size(); k++) {
			list.remove(deleteList.get(k));
		}
		onDraw();
	}
	/** 语义：获取某个tab的所有场景*/
	public ArrayList<Integer> getSence(int sencePos, int tabPos) {
		// Returns the scene of every entry on the tab, in list order; duplicates are kept.
		ArrayList<Integer> senceReturn = new ArrayList<Integer>();
		for (int j = 0; j < list.size(); j++) {
			if(list.get(j).tabPos == tabPos) {
				senceReturn.add(list.get(j).sencePos);
			}
		}
		return senceReturn;
	}
	/** 语义：获取某个tab中除了这个时间外的所有场景*/
	public ArrayList<Integer> getSence(int sencePos, int tabPos, long time) {
		ArrayList<Integer> senceReturn = new ArrayList<Integer>();
		for (int j = 0; j < list.size(); j++) {
			// Same as above, but it leaves out entries whose time equals the given one, such as
			// the group being edited.
			if(list.get(j).tabPos == tabPos && list.get(j).time != time) {
				senceReturn.add(list.get(j).sencePos);
			}
		}
		return senceReturn;
	}

	private void addSence(String fileName, List<Integer> colors, int sencePos, int tabPos, long time) {
		// For example, with SenceMax 25 a scene 30 raises it to 30, while scene 25 leaves it
		// unchanged; the paint loop runs up to and including SenceMax.
		if(sencePos > SenceMax - 1)
			SenceMax = sencePos;
		Boolean find = false;
		L.e("addSence","inf.color==null_2:  "+sencePos +" : "+(colors == null));
		// Ordinary tabs keep one entry per tab and scene: a repeat add refreshes that entry's
		// file, bitmap, time and base colour. Group tabs never reuse an entry, so every add
		// appends another member distinguished by time.
		if(!listTabSenceMoreThanOne.contains(tabPos)){
			for (int j = 0; j < list.size(); j++) {
				if(list.get(j).tabPos == tabPos && list.get(j).sencePos == sencePos) {
					list.get(j).imgInf = null;
					teShu(list.get(j), fileName, sencePos, tabPos);
					Bitmap tempB = getBitmap(list.get(j).bitmap, fileName, true);
					list.get(j).fileName = fileName;
					list.get(j).bitmap = tempB;
					// Clearing scale makes intiViewData reload the position for the new file on
					// the next draw.
					list.get(j).scale = false;
					list.get(j).time = time;
					list.get(j).listFrom = colors;
					if(colorTabMap.get(sencePos) != null){
						list.get(j).listTo = colorTabMap.get(sencePos).listTo;
						list.get(j).listTos = colorTabMap.get(sencePos).listTos;
						list.get(j).clsBit = colorTabMap.get(sencePos).clsBit;
						list.get(j).clsBit2 = colorTabMap.get(sencePos).clsBit2;
					}
					// Without a stored target colour, the old colour matrix stays in place.
					if(list.get(j).listTo != null && list.get(j).listFrom != null){
						list.get(j).colors = getColors(list.get(j).listFrom, list.get(j).listTo);
					}
					L.e("onItemClick4", "setColor_colorTab:"+ (colorTabMap.get(tabPos) == null));
					find = true;
					break;
				}
			}
		}
		if(!find) {
			ViewDate inf = new ViewDate();
			teShu(inf, fileName, sencePos, tabPos);
			inf.sencePos = sencePos;
			inf.tabPos = tabPos;
			inf.fileName = fileName;
			inf.bitmap = getBitmap(fileName);
			inf.time = time;
			// A new group member becomes the selected group, so the next drag or deleteClickSence
			// acts on it. Stored per-scene colours are applied only to layers outside groups.
			if(listTabSenceMoreThanOne.contains(tabPos)){
				clickTime = inf.time;
			}else{
				if(colorTabMap.get(sencePos) != null){
					inf.listTo = colorTabMap.get(sencePos).listTo;
					inf.listTos = colorTabMap.get(sencePos).listTos;
					inf.clsBit = colorTabMap.get(sencePos).clsBit;
					inf.clsBit2 = colorTabMap.get(sencePos).clsBit2;
				}
			}
			inf.listFrom = colors;
			if(inf.listTo != null && inf.listFrom != null){
				inf.colors = getColors(inf.listFrom, inf.listTo);
			}
			L.e("onItemClick4", "setColor_colorTab:"+ (colorTabMap.get(tabPos) == null));
			list.add(inf);
		}
	}

	/** 特殊处理【设置变换效果的位置】*/
	private void teShu(ViewDate inf, String fileName, int sencePos, int tabPos) {
		//彩色场景
		if(coloursImageSencePos.contains(sencePos)){
			// Coloured scenes pair "_f0" with "_f1". This check comes first, so a scene in that
			// list that is also on the body tab or an eye uses this rule.
			String fileName2 =  fileName.replace("_f0", "_f1");
			init2Bitmap(inf, fileName2);
		}else if(tabPos == bodysTab){//身体需要设置成两张图
			String fileName2 =  fileName.replace("b_1.png", "f_1.png").replace("b.png", "f.png");
			// The body tab swaps b and f suffixes; otherwise it adds or removes a trailing r. For
			// example, "arm_b.png" pairs with "arm_f.png" and "leg_1.png" with "leg_1r.png".
			if(fileName.endsWith("b_1.png") || fileName.endsWith("b.png")){
				fileName2 =  fileName.replace("b_1.png", "f_1.png").replace("b.png", "f.png");
			}else if(fileName.endsWith("f_1.png") || fileName.endsWith("f.png")){
				fileName2 =  fileName.replace("f_1.png", "b_1.png").replace("f.png", "b.png");
			}else if(fileName.endsWith("_1.png") || (fileName.endsWith(".png")&& !fileName.endsWith("r.png"))){
				if(fileName.endsWith("_1.png")){
					fileName2 =  fileName.replace("_1.png", "_1r.png");
				}else{
					fileName2 =  fileName.replace(".png", "r.png");
				}
			}else if(fileName.endsWith("_1r.png") || fileName.endsWith("r.png")){
				fileName2 =  fileName.replace("_1r.png", "_1.png").replace("r.png", ".png");
			}
			init2Bitmap(inf, fileName2);
		}else if((sencePos == YanZhuSencePos ) || (sencePos == YanBaiSencePos)){
			L.e("teShu", "YanZhuSencePos:" +YanZhuSencePos+",YanBaiSencePos:"+YanBaiSencePos);
			String fileName2 =  fileName.replace("_f0.png", "_f1.png");
			if(sencePos == YanBaiSencePos){
				if(EyeIsXiaoYeNameMode){
					fileName2 =  fileName.replace("c.png", "b.png");
				}else{
					fileName2 =  fileName.replace("b.png", "c.png");
				}
				L.e("teShu", "YanBaiSencePos:"+fileName2);
			}else{
				L.e("teShu", "YanZhuSencePos:"+fileName2);
				deleyPos = 0;
			}
			init2Bitmap(inf, fileName2);
		}
	}

	/** 做彩色场景设置成两张图变换效果的命名*/
	private void init2Bitmap(ViewDate inf, String fileName2) {
		// Accepts the pair when it exists either as a file or as an asset. A missing pair recycles
		// and nulls the old paired bitmap but keeps the nextData object, which is why drawing code
		// checks nextData.bitmap.
		if(new File(fileName2).exists() || isFileExists(fileName2)){
			if(inf.nextData == null){
				inf.nextData = new ViewDate();
			}
			inf.nextData.fileName = fileName2;
			inf.nextData.bitmap = getBitmap(inf.nextData.bitmap, fileName2, true);
			// Position info is loaded for each new paired file.
			initImageInfo(inf.nextData);
		}else {
			if(inf.nextData != null){
				recycleBitmap(inf.nextData.bitmap);
				inf.nextData.bitmap = null;
				System.gc();
			}
		}
	}

	private  boolean isFileExists(String fileName){
		// Opening and closing the asset is the existence test; any exception counts as absent.
		AssetManager assetManager = context.getAssets();
		L.e("isFileExists:" + fileName);
		try {
			assetManager.open(fileName).close();
			L.e("isFileExists:" + fileName + "存在");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			L.e("isFileExists:" + fileName + "不存在");
			return false;
		}
	}

	/**
	 * Public way to repaint after changes made by methods that do not draw themselves, such as
	 * setMoveInfo.
	 */
	public void Draw(){
		onDraw();
	}

	public void clear() {
		// Recycles and drops every layer and every stored colour; the static scene settings and
		// the background stay.
		for (int j = 0; j < list.size(); j++) {
			list.get(j).imgInf = null;
			list.get(j).colors = null;
			recycleBitmap(list.get(j).bitmap);
			list.get(j).bitmap = null;
			if(list.get(j).nextData != null){
				recycleBitmap(list.get(j).nextData.bitmap);
				list.get(j).nextData.bitmap = null;
			}
		}
		colorTabMap.clear();
		list.clear();
		onDraw();
	}
	public void setDrawListener(FaceChangView.DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	private void setColorMatrixColors(ColorMatrix colorMatrix, float[] colors) {
		colorMatrix.set(colors);
	}

	/** 初始化位置信息*/
	private void initImageInfo(ViewDate inf) {
		// Sets scale to mark the position as loaded, then copies x, y, w and h for this file from
		// AssetUtils.getImgInfo into a new ImageInfo.
		if (inf == null) {
			return;
		}
		inf.scale = true;
		ImageInfo tempInfo = AssetUtils.getImgInfo(inf.fileName);
		inf.imgInf = new ImageInfo(tempInfo.x, tempInfo.y, tempInfo.w, tempInfo.h);
	}



	private void recycleBitmap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	private void initBitmap(Bitmap bitmap){
		// Called with the output bitmap; the zero buffer clears it to transparent so that no
		// earlier frame shows through.
		if(pixels == null){
			pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		}
		bitmap.setPixels(pixels,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
	}
	private synchronized void onDraw() {
		if (bitmap == null){
			return;
		}

		long starTime = System.currentTimeMillis();
		// Without this reset, a colour filter left from the previous layer of the last draw would
		// tint the background.
		if (bitmapBg != null && bitmapBgIsShow) {
			mPaint.setColorFilter(null);
			canvas.drawBitmap(bitmapBg, 0, 0, mPaint);
		}else{
			initBitmap(bitmap);
		}
		// Any layer on the clothes tab makes body layers use their primary image below.
		Boolean hasClothes = false;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).tabPos == clothesTab){
				hasClothes = true;
				break;
			}
		}
		L.e("HasClothes:"+hasClothes+","+clothesTab+","+bodysTab);
		// One matrix is reused for all layers; intiViewData overwrites it with each layer's
		// values.
		ColorMatrix colorMatrix = new ColorMatrix();

		// Scenes are painted in ascending number from 1 to SenceMax, so the scene number is the
		// z-order. Entries with a scene of 0 or less are never drawn. Within one scene, list order
		// decides which entry is on top.
		// The second pass draws the layers of the tabs that drawnLast names, on top of all others.
		for(boolean last : new boolean[]{false, true}) for(int i = 1; i <= SenceMax; i++){
			//多图片的场景
			if(listTabSenceSenceMoreThanOneAll.contains(i)){
				// A group is painted only when its first scene is reached: every layer with the
				// same tab and time is drawn there together, so the whole group sits at that
				// scene's depth.
				for(int m = 0; m < list.size(); m++){
					drawTemp = list.get(m);
					if(drawTemp.sencePos == i && drawTemp.bitmap != null && drawnLast(drawTemp.tabPos) == last){
						for(int k = 0; k < listTabSenceSenceMoreThanOne.size(); k++){
							if(drawTemp.sencePos == listTabSenceSenceMoreThanOne.get(k).get(0)){
								for(int j = 0; j < list.size(); j++){
									ViewDate tempViewDate = list.get(j);
									if(drawTemp.tabPos == tempViewDate.tabPos && drawTemp.time == tempViewDate.time) {
										intiViewData(colorMatrix, j);
										// Group members show their paired image when they have
										// one.
										ViewDate viewDate = tempViewDate.nextData != null ? tempViewDate.nextData : tempViewDate;
										if(viewDate == null || viewDate.bitmap == null){
											continue;
										}
										// Offsets are the drag in progress plus the committed
										// offset, multiplied by scale. For example, moved 20 and
										// moving 10 at scale 0.5 shift the layer by 15 pixels.
										float temMoveX =  (viewDate.moveingX + viewDate.movedX) * scale;
										float temMoveY = (viewDate.moveingY + viewDate.movedY) * scale;
										// The shader path paints through drawBitmap, which clears
										// the colour filter. That path applies masks or tint
										// colours instead of the colour matrix.
										if(userShader || listFairbChange.contains(viewDate.sencePos) || listFairbChangeHsb.contains(viewDate.sencePos) || (viewDate.listTos != null && viewDate.listTos.size() == 3) ){
											drawBitmap(viewDate.bitmap, mPaint, canvas, viewDate.imgInf.x + temMoveX, viewDate.imgInf.y + temMoveY,
													viewDate.listTo,viewDate.listTos,listFairbChange.contains(viewDate.sencePos) ? viewDate.clsBit : viewDate.clsBit2, listFairbChangeHsb.contains(viewDate.sencePos));
										}else{
											canvas.drawBitmap(viewDate.bitmap, viewDate.imgInf.x + temMoveX, viewDate.imgInf.y + temMoveY, mPaint);
										}
									}
								}
							}
						}
					}
				}
			}else{
				// Ordinary scenes: each matching entry is drawn in list order, so later entries
				// cover earlier ones in the same scene.
				for(int j = 0; j < list.size(); j++) {
					drawTemp = list.get(j);
					if (drawTemp.sencePos == i && drawTemp.bitmap != null && drawnLast(drawTemp.tabPos) == last) {
						intiViewData(colorMatrix, j);
						//眼白、眼珠
						if(drawTemp.sencePos == YanBaiSencePos || drawTemp.sencePos == YanZhuSencePos){
							ViewDate viewDate = null;
							// During the blink frame, the eye white shows its pair with the
							// owner's committed offset, while the pupil gets no image and is
							// skipped. Outside it, a recoloured pupil shows its pair.
							if(deleyPos == 1 && !bitmapSave){
								if(list.get(j).sencePos == YanBaiSencePos && drawTemp.nextData != null && drawTemp.nextData.bitmap != null){
									viewDate = drawTemp.nextData;
									viewDate.movedX = drawTemp.movedX;
									viewDate.movedY = drawTemp.movedY;
								}
							}else if(drawTemp.sencePos == YanZhuSencePos && drawTemp.colors != null){
								viewDate =  drawTemp.nextData != null ? drawTemp.nextData : drawTemp;
							}else{
								viewDate = drawTemp;
							}
							if(viewDate == null || viewDate.bitmap == null){
								continue;
							}
							float temMoveX =  (viewDate.moveingX + viewDate.movedX) * scale;
							float temMoveY = (viewDate.moveingY + viewDate.movedY) * scale;
							if(userShader || listFairbChange.contains(drawTemp.sencePos) || listFairbChangeHsb.contains(drawTemp.sencePos) || (list.get(j).listTos != null && list.get(j).listTos.size() == 3)){
								drawBitmap(viewDate.bitmap, mPaint, canvas, viewDate.imgInf.x + temMoveX, viewDate.imgInf.y + temMoveY,
										drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos) ? drawTemp.clsBit : drawTemp.clsBit2, listFairbChangeHsb.contains(drawTemp.sencePos));
							}else{
								canvas.drawBitmap(viewDate.bitmap, viewDate.imgInf.x + temMoveX, viewDate.imgInf.y + temMoveY, mPaint);
							}
						}else if(drawTemp.tabPos == bodysTab){//身体的贴图
							L.e("HasClothes:"+j+","+drawTemp.tabPos+","+drawTemp.sencePos+","+(drawTemp.nextData == null)+","+drawTemp.fileName);
							ViewDate viewDate;
							// Bodies with clothes present, or without a loaded paired image, use the
							// primary image. Otherwise the paired image is drawn, and it first
							// takes over the owner's tab, scene, time and colour data so the
							// colouring test below applies to it.
							if(hasClothes || (drawTemp.nextData == null) || (drawTemp.nextData.bitmap == null)){
								viewDate = drawTemp;
							}else{
								viewDate = drawTemp.nextData;
							}
							// When the primary image is chosen, these assignments copy the entry
							// onto itself.
							if(!hasClothes){
								viewDate.tabPos = drawTemp.tabPos;
								viewDate.sencePos = drawTemp.sencePos;
								viewDate.time = drawTemp.time;
								viewDate.listTos = drawTemp.listTos;
								viewDate.listTo = drawTemp.listTo;
								viewDate.clsBit = drawTemp.clsBit;
								viewDate.clsBit2 = drawTemp.clsBit2;
							}
							float temMoveX =  (viewDate.moveingX + viewDate.movedX) * scale;
							float temMoveY = (viewDate.moveingY + viewDate.movedY) * scale;
							if(userShader || listFairbChange.contains(viewDate.sencePos) || listFairbChangeHsb.contains(viewDate.sencePos) || (list.get(j).listTos != null && list.get(j).listTos.size() == 3)){
								drawBitmap(viewDate.bitmap, mPaint, canvas, viewDate.imgInf.x + temMoveX, viewDate.imgInf.y + temMoveY,
										viewDate.listTo,viewDate.listTos,listFairbChange.contains(viewDate.sencePos) ? viewDate.clsBit : viewDate.clsBit2, listFairbChangeHsb.contains(viewDate.sencePos));
							}else{
								canvas.drawBitmap(viewDate.bitmap, viewDate.imgInf.x + temMoveX, viewDate.imgInf.y + temMoveY, mPaint);
							}
						}else{
							float temMoveX =  (drawTemp.moveingX + drawTemp.movedX) * scale;
							float temMoveY = (drawTemp.moveingY + drawTemp.movedY) * scale;
							if(drawTemp.nextData != null){
								Boolean isNext = false;
								// Other layers show their paired image only when it is loaded and
								// the layer has a colour matrix.
								if(drawTemp.nextData != null && drawTemp.nextData.bitmap != null && drawTemp.colors != null){
									isNext = true;
								}
								if(userShader || listFairbChange.contains(drawTemp.sencePos) || listFairbChangeHsb.contains(drawTemp.sencePos) || (list.get(j).listTos != null && list.get(j).listTos.size() == 3)){
									drawBitmap(isNext ? drawTemp.nextData.bitmap : drawTemp.bitmap, mPaint, canvas, drawTemp.imgInf.x + temMoveX, drawTemp.imgInf.y + temMoveY,
											drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos) ? drawTemp.clsBit : drawTemp.clsBit2, listFairbChangeHsb.contains(drawTemp.sencePos));
								}else{
									canvas.drawBitmap(isNext ? drawTemp.nextData.bitmap : drawTemp.bitmap, drawTemp.imgInf.x + temMoveX, drawTemp.imgInf.y + temMoveY, mPaint);
								}
							}else{
								if(userShader || listFairbChange.contains(drawTemp.sencePos) || listFairbChangeHsb.contains(drawTemp.sencePos) || (list.get(j).listTos != null && list.get(j).listTos.size() == 3)){
									drawBitmap(drawTemp.bitmap, mPaint, canvas, drawTemp.imgInf.x + temMoveX, drawTemp.imgInf.y + temMoveY,
											drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos) ? drawTemp.clsBit : drawTemp.clsBit2, listFairbChangeHsb.contains(drawTemp.sencePos));
								}else{
									canvas.drawBitmap(drawTemp.bitmap, drawTemp.imgInf.x + temMoveX, drawTemp.imgInf.y + temMoveY, mPaint);
								}
							}

						}
					}
				}
			}
		}
		starTime = System.currentTimeMillis();
		canvas.save();
		canvas.restore();
		// The listener always receives the same output bitmap object, not a copy.
		if(drawListener != null){
			drawListener.onDraw(bitmap);
		}
	}
	/**
	 * 按颜色或遮罩图绘制图片
	 *
	 * @param bitmap
	 */
	private void drawBitmap(Bitmap bitmap,Paint paint, Canvas canvas, float left, float top, List<Integer> listTo, List<List<Integer>> listTos, Bitmap maskBitmap2, boolean isChangeHsb) {
		paint.setColorFilter(null);
		BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if(listTo != null && listTo.size() > 1){
			if(listTo.get(0) == listTo.get(1) && listTo.get(2) == listTo.get(0) && listTo.get(1) == listTo.get(2) && listTo.get(0) == -1){
				//去掉所有颜色
				if(userSrcDrc && maskBitmap2 != null && !maskBitmap2.isRecycled()) {
					saveRectF.set(0, 0,  bitmap.getWidth(), bitmap.getHeight());
					srcRect.set(0, 0, maskBitmap2.getWidth(), maskBitmap2.getHeight());
					dstRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
					// The image is drawn scaled into a rectangle one pixel larger on each side, so
					// the alpha that DST_IN uses extends one pixel past the image edge.
					paddedDstRect.set(-1, -1, bitmap.getWidth() + 1, bitmap.getHeight() + 1);
					canvas.translate(left, top);
					// The separate layer confines DST_IN to the mask, so pixels already on the
					// canvas keep their alpha.
					final int sc = canvas.saveLayer(saveRectF, paint, Canvas.ALL_SAVE_FLAG);
					canvas.drawBitmap(maskBitmap2, srcRect, dstRect, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawBitmap(bitmap, dstRect, paddedDstRect, paint);
					paint.setXfermode(null);
					canvas.restoreToCount(sc);
					canvas.translate(-left, -top);
					return;
				}else{
					int color1;
					int color2;
					int color3;
					// listTos must hold three colours here, spread left, middle and right across
					// the image width.
					if(!isChangeHsb){
						color1 = listGetColor(listTos.get(0));
						color2 = listGetColor(listTos.get(1));
						color3 = listGetColor(listTos.get(2));
					}else{
						color1 = listGetColorHsb(listTos.get(0));
						color2 = listGetColorHsb(listTos.get(1));
						color3 = listGetColorHsb(listTos.get(2));
					}
					ComposeShader composeShader = getComposeShader(color1, color2,  color3, bitmap);
					paint.setShader(composeShader);
				}
			}else{
				int color1;
				if(!isChangeHsb){
					color1 = listGetColor(listTo);
				}else{
					color1 = listGetColorHsb(listTo);
				}
				// Three equal stops give a flat colour. MULTIPLY scales each channel by it: with
				// (255,128,0), red stays, green is halved and blue drops to zero.
				int[] colors = new int[]{color1,color1,color1};
				LinearGradient linearGradient = new LinearGradient( 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(),
						colors, null , Shader.TileMode.MIRROR);
				ComposeShader composeShader = new ComposeShader(bitmapShader, linearGradient, PorterDuff.Mode.MULTIPLY);
				paint.setShader(composeShader);
			}
		}else{
			// With no target colour, the image is painted through a plain shader; the colour
			// filter was already cleared above.
			paint.setShader(bitmapShader);
		}
		paint.setAntiAlias(true);//设置抗锯齿
		// Translating first places the shader's origin at the layer's top-left, so the rectangle
		// covers exactly the image.
		canvas.translate(left, top);
		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		canvas.translate(-left, -top);
	}

	/**
	 * Reads the first three entries as red, green and blue.
	 */
	private int listGetColor(List<Integer> listTo) {
		return Color.rgb(listTo.get(0), listTo.get(1), listTo.get(2));
	}

	private int listGetColorHsb(List<Integer> listTo) {
		// Round trip through HSB that darkens and saturates the colour, for the scenes listed for
		// HSB tinting.
		float[] hsb = rgb2hsb(listTo.get(0), listTo.get(1), listTo.get(2));
		int[] rgb = hsb2rgb(hsb[0], hsb[1],  hsb[2]);
		return Color.rgb(rgb[0], rgb[1], rgb[2]);
	}
	private void intiViewData(ColorMatrix colorMatrix, int j) {
		// Clears the shader left by a drawBitmap call, then sets this layer's colour matrix as the
		// filter, or none.
		mPaint.setShader(null);
		if(list.get(j).colors != null){
			setColorMatrixColors(colorMatrix, list.get(j).colors);
			mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		}else{
			mPaint.setColorFilter(null);
		}
		// Position data is loaded once per file, on first draw. Coloured and eye scenes also load
		// it for their pair, which later draws read through nextData.imgInf.
		if(!list.get(j).scale){
			initImageInfo(list.get(j));
			//彩色场景和眼睛同时初始化nextData的位置信息
			if(coloursImageSencePos.contains(list.get(j).sencePos) || list.get(j).sencePos == YanBaiSencePos || list.get(j).sencePos == YanZhuSencePos){
				initImageInfo(list.get(j).nextData);
			}
		}
	}



	/**
	 * One drawable layer: its bitmap, file, scene and tab, position, colour matrix and targets,
	 * and drag offsets. The time value ties group members together, nextData holds the paired
	 * image, and the masks are clsBit for listFairbChange scenes and clsBit2 otherwise.
	 */
	private class ViewDate{
		Bitmap bitmap;
		String fileName;
		int sencePos, tabPos;
		ImageInfo imgInf;
		float[] colors;
		/**
		 * Marks that imgInf is loaded for the current file; it has nothing to do with resizing.
		 */
		Boolean scale = false;
		Boolean colorChange = true;
		/**
		 * moveing holds the drag in progress, replaced on each move; moved holds the total
		 * committed when each drag ends.
		 */
		float moveingX = 0, moveingY = 0, movedX = 0, movedY = 0;
		long time;
		List<Integer> listTo,listFrom;
		List<List<Integer>> listTos;
		ViewDate nextData;
		Bitmap clsBit, clsBit2;

		@Override
		public String toString() {
			return "[tabPos:"+ tabPos + ",sencePos:"+ sencePos + ",fileName:"+ fileName + ",time:"+ time + ",listTo:" + listTo+"]";
		}
	}
	/** 该tab的图层是否在其它图层之后绘制（子类覆盖）*/
	protected boolean drawnLast(int tabPos){
		return false;
	}
	/**
	 * Reports the static output width and height.
	 */
	public static int getWantW(){
		return wantW;
	}

	public static int getWantH(){
		return wantH;
	}

	/**
	 * Colour settings for one setColors call. Both mask bitmaps are loaded when it is built: the
	 * path as given and the path with ".png" changed to "_.png", so "m1.png" also loads "m1_.png".
	 * An empty path loads neither.
	 */
	private class ColorDate{
		List<Integer> listTo;
		List<List<Integer>> listTos;
		Bitmap clsBit,clsBit2;
		String clsPath;
		public ColorDate(List<Integer> listTo, List<List<Integer>> listTos, String clsPath){
			this.listTo = listTo;
			this.listTos = listTos;
			this.clsPath = clsPath;
			if(!TextUtils.isEmpty(clsPath)){
				clsBit = getBitmap(clsPath);
				clsBit2 = getBitmap(clsPath.replace(".png", "_.png"));
			}
		}
	}
	public interface DrawListener {
		void onDraw(Bitmap bitmap);
	}
	/**
	 * 渲染颜色
	 */
	private float[] getColors(List<Integer> colorsStart, List<Integer> colorsend) {
		//目标rgb值减去原始rgb值的差值
		int srcR = colorsStart.get(0);
		int srcG = colorsStart.get(1);
		int srcB = colorsStart.get(2);
		// Builds an identity matrix that adds the difference between target and base per channel.
		// For example, base (200,150,100) and target (220,100,100) add +20, -50 and 0, so a
		// base-coloured pixel becomes the target and other pixels shift by the same amounts.
		return new float[]{1, 0, 0, 0, colorsend.get(0) - srcR,
				0, 1, 0, 0, colorsend.get(1) - srcG,
				0, 0, 1, 0, colorsend.get(2) - srcB,
				//透明度保持不变
				0, 0, 0, 1, 0,
		};
	}

	private ComposeShader getComposeShader(int color1, int color2, int color3, Bitmap bitmap) {
		// Repeats the image and mirrors the horizontal gradient past its ends; MULTIPLY then tints
		// the image by position along the width.
		BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		LinearGradient linearGradient = new LinearGradient(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), new int[]{color1, color2, color3}, null, Shader.TileMode.MIRROR);
		return new ComposeShader(bitmapShader, linearGradient, PorterDuff.Mode.MULTIPLY);
	}


	/**
	 * 利用rgb值获取hsb值
	 *
	 * @param r
	 * @param g
	 * @param b
	 * @return
	 */
	private static float[] rgb2hsb(int r, int g, int b) {
		float hue;    /*色相*/
		float saturation; /*饱和度*/
		float bright; /*亮度*/
		int[] rgb = {r, g, b};
		// Sorts a copy, so max and min are found while r, g and b keep their order for the hue
		// test.
		Arrays.sort(rgb);
		int max = rgb[2];
		int min = rgb[0];
		//计算亮度
		bright = ((float) max) / 255f;
		//计算   饱和度
		saturation = max == 0 ? 0 : (((float) (max - min)) / ((float) max));
		//设置默认色相偏移量
		int offset = 0;
		//最大值处于色相环的offset位置，即offset的角度
		float data = 0f;
		//利用色相环计算出色相值
		//R->G->B->R
		if (max == r && g >= b) {
			// The red-max branches place the hue near 0 or 360. Green-max starts at 120 and
			// blue-max at 240. For example, pure red (255,0,0) gives hue 0, saturation 1 and
			// brightness 1. A grey (max == min) has no hue and gets 0.
			data = max == min ? 0 : ((float) 60 * (g - b)) / (max - min);
		} else if (max == r && g < b) {
			// For example, (255,0,51) gives data 60 × (0 − 51) / 255 = −12, and with offset 360
			// the hue is 348.
			offset = 360;
			data = 60 * ((float) (g - b)) / (float) (max - min);
		} else if (max == g) {
			// For example, pure green (0,255,0) gives data 0 and hue 120.
			offset = 120;
			data = (60 * ((float) (b - r)) / (float) (max - min));
		} else if (max == b) {
			offset = 240;
			data = (60 * ((float) (r - g)) / (float) (max - min));
		}
		//把相位值替换为计算出色相值
		hue = data + offset;
		return new float[]{hue, saturation, bright};
	}

	/**
	 * 通过色相和亮度还原rgb值
	 */
	private static int[] hsb2rgb(float hue, float saturation, float bright) {
		float r = 0;
		float g = 0;
		float b = 0;
		// The result is deliberately shifted: brightness drops by 0.1 and saturation rises by 0.1,
		// both kept within 0..1 so that no channel goes below zero.
		// For example, (200,100,100) gives hue 0, s 0.5 and b 0.784, which comes back as about
		// (174,69,69): darker and stronger.
		bright = Math.max(0, bright - 0.1f);
		saturation = Math.min(saturation, 0.9f);
		// Sector 0 to 5 of the hue circle; each sector decides which channel takes brightness, p,
		// q or t.
		int i = (int) ((hue / 60) % 6);
		//hue / 60得出来的小数部分就是f(H)
		float f = hue / 60 - i;
		//获取到p
		float p = bright * (1 - (saturation + 0.1f));
		//获取到q
		float q = bright * (1 - f * (saturation + 0.1f));
		//获取到t
		float t = bright * (1 - (1 - f) * (saturation + 0.1f));

		switch (i) {
			//第一个
			case 0:
				r = bright;
				g = t;
				b = p;
				break;
			//第二个
			case 1:
				r = q;
				g = bright;
				b = p;
				break;
			//第三个
			case 2:
				r = p;
				g = bright;
				b = t;
				break;
			//第四个
			case 3:
				r = p;
				g = q;
				b = bright;
				break;
			//第五个
			case 4:
				r = t;
				g = p;
				b = bright;
				break;
			//第六个
			case 5:
				r = bright;
				g = p;
				b = q;
				break;
		}
		// Channels are truncated, not rounded. Because brightness is at most 0.9, the brightest
		// channel is 0.9 × 255 = 229.5, which becomes 229.
		return new int[]{(int) (r * 255.0), (int) (g * 255.0), (int) (b * 255.0)};
	}

	/**
	 * 输入点击的x,y坐标
	 * 确定坐标是否在图片区域内
	 */
	private boolean clickIsImg(ViewDate viewDate, float x, float y) {
		// Hit box is the image's position plus the committed offset times scale, with the bitmap's
		// size; x and y must already be in output-bitmap coordinates.
		rectf.set(viewDate.movedX * scale + viewDate.imgInf.x, viewDate.movedY * scale + viewDate.imgInf.y, viewDate.movedX * scale + viewDate.imgInf.x + viewDate.bitmap.getWidth(), viewDate.movedY * scale + viewDate.imgInf.y + viewDate.bitmap.getHeight());
		L.i("Test", "区域大小：clickIsImg2:" + rectf.toShortString() + ",x:" + x + ",y:" + y + ",scale:" + scale + ",isClick:"+rectf.contains(x,  y));
		return rectf.contains(x, y);
	}

	private final RectF rectf = new RectF();
	/**
	 * Ratio of output height to view height, set once by setShowView. For example, a 600-pixel
	 * bitmap in a 1200-pixel view gives 0.5. Until it is set, it is 0, which removes drag offsets
	 * from drawing.
	 */
	protected float scale = 0;

	public boolean setLcationStart(int onTouch, int tabPos, float dx, float dy, float x, float y) {
		// A non-positive onTouch makes this a no-op. Later entries are tested first, so within a
		// scene the one drawn on top wins.
		if (onTouch <= 0)
			return false;
		for (int j = list.size() - 1; j >= 0; j--) {
			final ViewDate viewDate = list.get(j);
			if(viewDate.bitmap == null){
				continue;
			}
			if(isMoreImageTab(tabPos)){
				if(viewDate.tabPos == tabPos && clickIsImg(viewDate, x * scale, y * scale)){
					clickTime = viewDate.time;
					//把点中的一组图片移到最上层
					ArrayList<ViewDate> tempList = new ArrayList<ViewDate>();
					for (int k = 0; k < list.size(); k++) {
						if(clickTime == list.get(k).time){
							tempList.add(list.get(k));
						}
					}
					if(tempList.size() > 0){
						list.removeAll(tempList);
						list.addAll(tempList);
					}
					return true;
				}
				// Each miss on a group tab resets the selection to 0, so a touch that hits nothing
				// leaves no group selected.
				clickTime = 0;
			}else{
				if (viewDate.tabPos == tabPos && clickIsImg(viewDate, x * scale, y * scale)) {
					clickTime = viewDate.time;
					return true;
				}
			}
		}
		return false;
	}

	public void setLcationMove(int onTouch, int tabPos, float x, float y) {
		if (onTouch <= 0)
			return;
		// x and y replace the in-progress offset rather than add to it, so callers pass the total
		// drag since the start. Group tabs move only the selected group; other tabs move every
		// layer on the tab, along with its paired entry.
		for (int j = 0; j < list.size(); j++) {
			ViewDate viewDate = list.get(j);
			if(isMoreImageTab(tabPos)){
				if(viewDate.time == clickTime){
					viewDate.moveingX = x;
					viewDate.moveingY = y;
					if(viewDate.nextData != null){
						viewDate.nextData.moveingX = x;
						viewDate.nextData.moveingY = y;
					}
				}
			}else{
				if (viewDate.tabPos == tabPos) {
					viewDate.moveingX = x;
					viewDate.moveingY = y;
					if(viewDate.nextData != null){
						viewDate.nextData.moveingX = x;
						viewDate.nextData.moveingY = y;
					}
				}
			}
		}
		onDraw();
	}

	public void setLcationEnd(int onTouch, int tabPos, float x, float y) {
		if (onTouch <= 0)
			return;
		for (int j = 0; j < list.size(); j++) {
			ViewDate viewDate = list.get(j);
			if(isMoreImageTab(tabPos)){
				if(viewDate.time == clickTime){
					// Commits the drag: for example, moved 10 plus a drag of 25 becomes 35, and
					// the in-progress offset goes back to 0 for the next gesture.
					viewDate.movedX += viewDate.moveingX;
					viewDate.movedY += viewDate.moveingY;
					viewDate.moveingX = 0;
					viewDate.moveingY = 0;
					if(viewDate.nextData != null){
						viewDate.nextData.movedX += viewDate.nextData.moveingX;
						viewDate.nextData.movedY += viewDate.nextData.moveingY;
						viewDate.nextData.moveingX = 0;
						viewDate.nextData.moveingY = 0;
					}
				}
			}else{
				if (viewDate.tabPos == tabPos) {
					viewDate.movedX += viewDate.moveingX;
					viewDate.movedY += viewDate.moveingY;
					viewDate.moveingX = 0;
					viewDate.moveingY = 0;
					if(viewDate.nextData != null){
						viewDate.nextData.movedX += viewDate.nextData.moveingX;
						viewDate.nextData.movedY += viewDate.nextData.moveingY;
						viewDate.nextData.moveingX = 0;
						viewDate.nextData.moveingY = 0;
					}
				}
			}
		}
		onDraw();
	}
	private class MyHandler extends Handler{


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Advances the blink index cyclically, schedules the next tick with the matching
			// delay, then repaints under drawLock.
			deleyPos++;
			if(deleyPos >= deley.length){
				deleyPos = 0;
			}
			handler.sendEmptyMessageDelayed(1, deley[deleyPos]);
			synchronized (drawLock){
				onDraw();
			}
		}
	}
	/**
	 * Field initialisers run before the constructor body, so the handler exists when the
	 * constructor posts the first tick.
	 */
	private Handler handler = new MyHandler();
	/** Stops the blink loop; the screen that shows this view calls it when it is destroyed. */
	public void stopBlink() {
		// Removing every pending message ends the loop, because each tick schedules the next one.
		handler.removeCallbacksAndMessages(null);
	}
	public void setShowView(final ImageView showView) {
		// The listener posts to the ImageView, so the image is set on the view's thread. On the
		// first frame, scale is taken from the bitmap height divided by the view height.
		setDrawListener(new DrawListener() {
			@Override
			public void onDraw(final Bitmap bitmap) {
				showView.post(new Runnable() {
					@Override
					public void run() {
						showView.setImageBitmap(bitmap);
						if(scale == 0){
							scale = (bitmap.getHeight() * 1.0f) / showView.getHeight();
							L.e("scale为："+"("+showView.getHeight()+" , "+bitmap.getHeight()+" , "+scale+")");
						}
					}
				});
			}
		});
	}
	/**
	 * Sends, through L.e, the list size and each entry's file name, scene and tab.
	 */
	public void FCtesttestDebug(){
		L.e(""+getClass().toString(), "FCtesttestDebug() ");
		if(list!=null){
			L.e(""+getClass().toString(), "FCtesttestDebug() listSize="+list.size());
			for (int i = 0; i < list.size(); i++) {
				ViewDate date=	list.get(i);
				L.e(""+getClass().toString(), "FCtesttestDebug() list.get(" + i + ").fileName=" + date.fileName+
						"list.get(" + i + ").sencePos=" + date.sencePos+
						"list.get(" + i + ").tabPos=" + date.tabPos);
			}
		}
	}
}
