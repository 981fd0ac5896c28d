/*
 * Caches the child views of one RecyclerView item for RecycleAdapter. Every item has img_icon.
 * Person items also get the edit-control container and the delete and edit buttons. Image and
 * color items get the ad badge. Fields for the other mode stay null.
 */
package com.lorvotor.sweetgirl.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotor.sweetgirl.R;

public class ViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imageView;
    protected ImageView imageAds = null;
    protected RelativeLayout relativeLayout = null;
    protected ImageView imageDel = null;
    protected ImageView imageEdit = null;

    public ViewHolder(View itemView,RecycleAdapter.ItemType pType) {
        super(itemView);

        imageView = itemView.findViewById(R.id.img_icon);
        switch (pType) {
            case ITEM_TYPE_PERSON:
                relativeLayout =  itemView.findViewById(R.id.relativeLayout);
                imageDel = itemView.findViewById(R.id.img_del);
                imageEdit = itemView.findViewById(R.id.img_edit);
                break;
            case ITEM_TYPE_IMAGE:
            case ITEM_TYPE_COLOR:
                imageAds = itemView.findViewById(R.id.img_ads);
                break;
        }
    }
}
