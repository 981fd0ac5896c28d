package com.lorvotor.sweetgirl.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.utils.CmecyTools;
import com.lorvotor.sweetgirl.utils.DisplayUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Grid adapter over image file paths; bitmaps are decoded on worker threads at a third of the
 * screen width and kept in a map keyed by path.
 */
public class PhotoAdapter extends BaseAdapter {

    private int pre_pos = -1;
    private Context context;
    private String[] pathRes;
    private LayoutInflater mInflater;
    private int wantW = 300;
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String,Bitmap>();
    /**
     * The map is also held by the strong field bitmapCache, so this soft reference is never cleared
     * while the adapter lives and get() never returns null.
     */
    private SoftReference<HashMap<String,Bitmap>> softReference = new SoftReference<HashMap<String,Bitmap>>(bitmapCache);
    private View viewPos;

    public PhotoAdapter(Context context, String[] pathRes) {
        super();
        this.context = context;
        this.pathRes = pathRes;
        this.mInflater = LayoutInflater.from(context);
        // Decode target width: a 1080-pixel-wide screen gives 360 pixels per cell.
        wantW = DisplayUtil.getScreenWidth(context) / 3;
        // Preselects the first item; with an empty array pre_pos stays -1 and no cell is
        // highlighted.
        if (pathRes.length > 0)
            this.pre_pos = 0;
    }

    public void setSelect(int pos, View view) {
        // Clears the highlight from the previously selected view before marking the new one.
        if (pre_pos > -1 && viewPos != null) {
            ((ImageView) viewPos).setBackgroundResource(R.drawable.photo3_item_bg);
        }

        ImageView background = (ImageView) view;
        background.setBackgroundResource(R.drawable.photo3_item_bg_select);
        this.pre_pos = pos;
        viewPos = view;
    }

    public void setSelect(int pos) {
        this.pre_pos = pos;
    }

    @Override
    public int getCount() {
        return pathRes.length;
    }

    @Override
    public Object getItem(int location) {
        try {
            return pathRes[location];
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPaths(String[] pathRes) {
        this.pathRes = pathRes;
        // Clamps the selection into the new range; an empty array leaves pre_pos at -1.
        if (pre_pos >= pathRes.length) {
            pre_pos = pathRes.length - 1;
        }
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo, parent, false);
        }

        final ImageView background = convertView.findViewById(R.id.background);
        if (viewPos == null)
            viewPos = background;
        final ImageView imageView = convertView.findViewById(R.id.ZQImageViewRoundOval);
        // The path is taken at bind time, so a later setPaths cannot change what the worker
        // decodes; the view's tag marks the path it shows now.
        final String path = pathRes[position];
        imageView.setTag(path);
        // A path missing from the cache starts a new decode thread on each bind until its first
        // decode finishes, so fast scrolling can start several threads for one path.
        if (!softReference.get().containsKey(path)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 初始化图片资源
                    final Bitmap bmp = CmecyTools.decodeFile(path, wantW);
                    // The map is filled and the bitmap set from the UI thread via post, since
                    // neither the map nor the views may be touched from the worker. A view
                    // rebound to another path meanwhile keeps that path's picture.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            softReference.get().put(path, bmp);
                            if (path.equals(imageView.getTag()))
                                imageView.setImageBitmap(bmp);
                        }
                    });
                }
            }).start();
        } else {
            imageView.setImageBitmap(softReference.get().get(path));
        }
        // Recycled views carry the previous background, so both branches are needed.
        if (pre_pos != position) {
            background.setBackgroundResource(R.drawable.photo3_item_bg);
        } else {
            background.setBackgroundResource(R.drawable.photo3_item_bg_select);
        }
        return convertView;
    }
}
