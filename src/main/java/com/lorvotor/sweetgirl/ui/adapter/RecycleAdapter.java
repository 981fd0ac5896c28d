/*
 * Binds a list of DataNode items into a RecyclerView in one of three modes fixed at construction:
 * person items (saved images with delete and edit controls), image icons (with a lock badge), or
 * color swatches. Callers seed a wanted selection through one of the setSelect overloads.
 * onBindViewHolder then marks the matching item with the selected background and records it in
 * select and preSelect. Every bound item view gets its position as a tag and this adapter as click
 * listener, so onClick and onLongClick read the position back from the tag and either handle
 * delete and edit themselves or forward to the registered listeners.
 */
package com.lorvotor.sweetgirl.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.activity.MengActivity1;
import com.lorvotor.sweetgirl.utils.AdaptScreenUtils;
import com.lorvotor.sweetgirl.utils.L;
import com.lorvotor.sweetgirl.utils.Utils;
import com.qz.unionads.QZAdMobleAdsUtils;
import com.qz.unionads.listener.QZInterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 各式列表适配
 *
 */
public class RecycleAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    public int getTabPos() {
        return TabPos;
    }
    public int getType() {
        return Type;
    }
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_COLOR = 2;
    /**
     * Written only by getSelect(list, icon): true when the matched icon changes under the current
     * style pair's replacement.
     */
    public static Boolean isToggle = false;
    /**
     * Copy of MengActivity1.listTitleStyle with "s/" turned into "b/", built on the first lookup.
     * Being static, it keeps that content for every later adapter.
     */
    private static List<List<String>> listTitleStyleTemp = null;
    private ArrayList<DataNode> photos = new ArrayList<>();
    private int Type = TYPE_IMAGE, TabPos = 0;
    private Context context;
    private OnItemClickListener onItemClick = null;
    private OnItemLongClickListener onItemLongClick = null;

    /**
     * select and preSelect use -1 for "none yet", which lets onBindViewHolder still claim a
     * selection from the init values.
     */
    private int screenW, viewW, viewH, select = -1, preSelect = -1;
    private String initIcon = null;
    private List<Integer> initColorFrom = null;
    private List<List<Integer>> initColorFroms = null;
    private int initSence = -1;

    public enum ItemType {ITEM_TYPE_PERSON,ITEM_TYPE_IMAGE, ITEM_TYPE_COLOR,};
    private ItemType itemType;

    public RecycleAdapter(Context context, ItemType itemType, int type, int TabPos, ArrayList<DataNode> photos_) {
        this.context = context;
        this.itemType = itemType;
        this.photos = photos_;
        this.Type = type;
        this.TabPos = TabPos;
        screenW = new AdaptScreenUtils(context).getW();
        // Item size is 115/480 of the screen width, for example 1080 * 115 / 480 = 258 pixels with
        // integer division.
        viewW = screenW * 115 / 480;
        viewH = screenW * 115 / 480;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnItemLongClick(OnItemLongClickListener onItemLongClick) {
        this.onItemLongClick = onItemLongClick;
    }

    public interface OnItemClickListener {
        public void onItemClick(RecyclerView.Adapter adapter, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, int position, long id);
    }

    @Override
    public int getItemCount() {
        // Counts zero for a null list, while getCount below reads the list directly.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public ItemType getItemViewType() {
        return itemType;
    }

    public void setChildWidth(int viewW_, int viewH_) {
        viewW = viewW_;
        viewH = viewH_;
        viewW = screenW * viewW_ / 480;
        viewH = screenW * viewH_ / 480;
    }

    public void setLoadImageList(ArrayList<DataNode> photos) {
        L.e(this.getClass().toString(), "setLoadImageList:-->" + photos.size());
        clearCache();
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void clearCache() {
    }

    public String getIcon(int Id) {
        return photos.get(Id).getIcon();
    }

    /**
     * Resolves the selection at once by icon; the static getSelect returns 0 when nothing matches,
     * so the first item is chosen then.
     */
    public void setSelect(String initIcon) {
        select = -1;
        this.initIcon = initIcon;
        select = getSelect(photos, initIcon);
    }

    /**
     * Only stores the wanted colors and scene; select stays -1 so the color branch of
     * onBindViewHolder can claim the matching item when it is bound.
     */
    public void setSelect(List<Integer> initColorFrom, List<List<Integer>> initColorFroms, int initSence) {
        select = -1;
        this.initColorFrom = initColorFrom;
        this.initColorFroms = initColorFroms;
        this.initSence = initSence;
    }

    /**
     * Keeps the old selection in preSelect so callers can refresh both the previously and newly
     * selected items.
     */
    public void setSelect(int Id) {
        preSelect = select;
        select = Id;
    }

    public String getIcon() {
        return initIcon;
    }

    /**
     * Resolves the selection lazily from initIcon and falls back to item 0.
     */
    public int getSelect() {
        if (select < 0) {
            select = getSelect(photos, initIcon);
            if (select < 0)
                select = 0;
        }
        return select;
    }

    public int getPreSelect() {
        return preSelect;
    }

    /**
     * Reads the delete flag of the last item in the list.
     */
    public Boolean isEnabledDelete() {
        return photos.get(getCount() - 1).getDelete();
    }

    public int getCount() {
        return photos.size();
    }

    public Object getItem(int Id) {
        return photos.get(Id);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = null;
        switch (itemType) {
            case ITEM_TYPE_PERSON:
                mView = LayoutInflater.from(context).inflate(R.layout.puzzle_ps, parent, false);
                break;
            case ITEM_TYPE_IMAGE:
            case ITEM_TYPE_COLOR:
                mView = LayoutInflater.from(context).inflate(R.layout.puzzle_img, parent, false);
                break;
        }
        // The holder looks up only the child views that exist in the layout chosen for this item
        // type.
        return new ViewHolder(mView,itemType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag set here is the only source of the position for onClick and onLongClick, so it
        // must be refreshed on every bind of a recycled view.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.itemView.setTag(position);
        String url = photos.get(position).getLog();
        switch (itemType) {
            case ITEM_TYPE_PERSON:
                // Item 0 in person mode is a fixed entry: its delete/edit controls are hidden and
                // its image is loaded from its log URL instead of a local file. A recycled view of
                // item 0 gets its controls shown again for a user-added item.
                if (position == 0){
                    holder.relativeLayout.setVisibility(View.GONE);
                }else{
                    // user-added items can be deleted or edited
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    holder.imageDel.setTag(position);
                    holder.imageEdit.setTag(position);
                    holder.imageDel.setOnClickListener(this);
                    holder.imageEdit.setOnClickListener(this);
                }
                if (position == 0){
                    Utils.DisplayImage(url, holder.imageView);
                }else{
                    String icon = photos.get(position).getIcon();
                    holder.imageView.setImageURI(Uri.fromFile(new File(icon)));
                }
                break;
            case ITEM_TYPE_IMAGE:
                if (Type == TYPE_IMAGE) {
                    String itemIcon = photos.get(position).getIcon();
                    if (photos.get(position).isLock()) {
                        holder.imageAds.setImageResource(R.mipmap.video_ads);
                        holder.imageAds.setVisibility(View.VISIBLE);
                    } else
                        holder.imageAds.setVisibility(View.GONE);
                    Utils.DisplayImage(url, holder.imageView);
                    // The first bound item whose icon is contained in initIcon becomes (or, when
                    // setSelect(String) already chose it, stays) the selection; the init fields
                    // are then cleared so later binds cannot move it.
                    if ((select == -1 || select == position) && itemIcon != null && initIcon != null && initIcon.contains(itemIcon)) {
                        select = preSelect = position;
                        initColorFrom = null;
                        initIcon = null;
                        initSence = -1;
                    }
                } else if (Type == TYPE_COLOR) {
                    List<Integer> colorFrom = photos.get(position).getColorNode();
                    List<List<Integer>> colorFroms = photos.get(position).getColorNodes();
                    List<Integer> sence = photos.get(position).getSenceNode();
                    // These icon paths are drawn as images; any other entry is shown as a solid
                    // color whose first three colorNode values are red, green and blue.
                    if (url.endsWith("/clear.png") || url.endsWith("/s00.png") || url.startsWith("icon/color/mc")) {
                        Utils.DisplayImage(url, holder.imageView);
                    } else {
                        List<Integer> itemColor = photos.get(position).getColorNode();
                        ColorDrawable color = new ColorDrawable(Color.rgb(itemColor.get(0), itemColor.get(1), itemColor.get(2)));
                        holder.imageView.setImageDrawable(color);
                    }
                    // A color item is selected only while nothing is selected yet. Its scene list
                    // must contain initSence, and its colors must match either directly or through
                    // all three colorNodes lists.
                    if (select == -1 && sence.contains(initSence) && colorFrom != null && initColorFrom != null) {
                        if (equalList(colorFrom, initColorFrom) || equalList(colorFrom, initColorFrom, colorFroms, initColorFroms)) {
                            select = preSelect = position;
                            initColorFrom = null;
                            initIcon = null;
                            initSence = -1;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs after any selection claim above, so an item chosen during this bind already shows
        // the selected background.
        if (select == position) {
            holder.imageView.setBackgroundResource(R.drawable.puzzle_item_bg_select);
        } else {
            holder.imageView.setBackgroundResource(R.drawable.puzzle_item_bg);
        }
    }

    /**
     * Matches when both lists have the same size and every element of dest occurs in source, so
     * order is ignored: [255,0,0] matches [0,0,255]. A first element of -1 never matches.
     */
    private boolean equalList(List<Integer> source, List<Integer> dest) {
        if (source.size() != dest.size()) {
            return false;
        }
        return source.containsAll(dest) && (source.get(0) != -1);
    }

    /**
     * Compares the nested color lists pairwise, but only when both sides hold exactly three lists.
     * Otherwise it returns false.
     */
    private boolean equalList(List<Integer> source, List<Integer> dest, List<List<Integer>> sources, List<List<Integer>> dests) {
        if (sources != null && dests != null) {
            Boolean isEqual = false;
            if (sources.size() == 3 && dests.size() == 3) {
                isEqual = equalList(sources.get(0), dests.get(0)) && equalList(sources.get(1), dests.get(1)) && equalList(sources.get(2), dests.get(2));
            }
            return isEqual;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Item views, delete buttons and edit buttons all share this listener, so the view id
        // tells them apart. Any id other than the two buttons counts as a plain item click.
        switch (v.getId()) {
            case R.id.img_del:
                delBtn(position);
                break;
            case R.id.img_edit:
                editBtn(position);
                break;
            default:
                if (onItemClick != null) {
                    onItemClick.onItemClick(this, v, (Integer) v.getTag(), getItemId((Integer) v.getTag()));
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The event is consumed whenever a listener is set, whatever the listener returns.
        if (onItemLongClick != null) {
            onItemLongClick.onItemLongClick(this, v, (Integer) v.getTag(), getItemId((Integer) v.getTag()));
            return true;
        }
        return false;
    }

    /**
     * Item 0 is the fixed entry and cannot be edited. For other items the icon path travels as
     * "Key" in an intent that is returned as result code 13 rather than started. The hosting
     * activity finishes only after the interstitial ad is closed, and context must be a
     * BaseActivity for the cast.
     */
    public void editBtn(final int position) {
        if (position > 0) {
            DataNode model = photos.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("Key", model.getIcon());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.putExtra("fromMain", true);
            intent.setClass(context, MengActivity1.class);
            QZAdMobleAdsUtils.showInterstitial((BaseActivity) context, new QZInterstitialAdListener() {
                @Override
                public void onAdClosed() {
                    ((Activity) context).setResult(13, intent);
                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * The item leaves the list only when its backing file exists. A missing file leaves both the
     * list and the display unchanged.
     */
    public void delBtn(int position) {
        DataNode dataNode = photos.get(position);
        String path = dataNode.getIcon();
        File file = new File(path);
        if(file.exists()){
            file.delete();
            photos.remove(photos.get(position));
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first item whose icon the given string contains, or 0 when none
     * does. Items with a null icon are skipped.
     */
    private static int getSelect(ArrayList<DataNode> list, String itemIcon) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIcon() == null || itemIcon == null) {
                continue;
            }

            // Without title styles the lookup is a plain containment test.
            if (MengActivity1.listTitleStyle == null || MengActivity1.listTitleStyle.size() <= 0) {
                if (itemIcon.contains(list.get(i).getIcon()))
                    return i;
            } else {
                if (listTitleStyleTemp == null) {
                    listTitleStyleTemp = new ArrayList<List<String>>();
                    for (int k = 0; k < MengActivity1.listTitleStyle.size(); k++) {
                        List<String> stylePair = MengActivity1.listTitleStyle.get(k);
                        List<String> bStylePair = new ArrayList<String>();
                        bStylePair.add(stylePair.get(0).replace("s/", "b/"));
                        bStylePair.add(stylePair.get(1).replace("s/", "b/"));
                        listTitleStyleTemp.add(bStylePair);
                    }
                }

                for (int k = 0; k < listTitleStyleTemp.size(); k++) {
                    List<String> pair = listTitleStyleTemp.get(k);
                    // With styles, an item also matches when both strings, after swapping the
                    // pair's first path part for its second, still contain each other.
                    if (itemIcon.contains(list.get(i).getIcon()) || itemIcon.replace(pair.get(0), pair.get(1)).contains(list.get(i).getIcon().replace(pair.get(0), pair.get(1)))) {
                        // If the swap leaves itemIcon containing its original text, the icon
                        // lacked the first part and isToggle becomes false. Otherwise it becomes
                        // true.
                        if (itemIcon.replace(pair.get(0), pair.get(1)).contains(itemIcon))
                            isToggle = false;

                        if (!itemIcon.replace(pair.get(0), pair.get(1)).contains(itemIcon))
                            isToggle = true;
                        return i;
                    }

                }
            }

        }
        return 0;
    }
}
