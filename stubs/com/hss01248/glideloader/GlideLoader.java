// Stand-in for the hss01248 image loader library: the ILoader that hands on to Glide.
package com.hss01248.glideloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.hss01248.image.interfaces.ILoader;

public class GlideLoader implements ILoader {

    private Context context;

    @Override
    public void init(Context context, int cacheSizeInM) {
        this.context = context.getApplicationContext();
        // 内存缓存大小 cacheSizeInM 兆
        Glide.init(this.context, new GlideBuilder().setMemoryCache(new LruResourceCache(cacheSizeInM * 1024L * 1024L)));
    }

    @Override
    public void clearAllMemoryCaches() {
        Glide.get(context).clearMemory();
    }

    @Override
    public void trimMemory(int level) {
        Glide.get(context).trimMemory(level);
    }
}
