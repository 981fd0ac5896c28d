// Stand-in for the hss01248 image loader library: the loader interface that ImageLoader hands on to.
package com.hss01248.image.interfaces;

import android.content.Context;

public interface ILoader {

    void init(Context context, int cacheSizeInM);

    void clearAllMemoryCaches();

    void trimMemory(int level);
}
