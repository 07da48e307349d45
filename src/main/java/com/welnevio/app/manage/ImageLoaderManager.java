/*
 * Routes image loads into ImageViews through Universal Image Loader, using either a shared default
 * option set or options the caller supplies. One eagerly created instance holds the default
 * options. They are built on first request and reused afterwards, so every default-style load
 * shows the same placeholder avatar while loading, on failure and for an empty URI, and caches to
 * both memory and disk.
 */
package com.welnevio.app.manage;

import android.widget.ImageView;

import com.welnevio.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderManager {
    private DisplayImageOptions defaultOption;
    /**
     * Created during class initialization, so getInstance never returns null.
     */
    static ImageLoaderManager instance = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return instance;
    }

    /**
     * 加载图片，使用默认配置
     * @param iv
     * @param url
     */
    public void disPlayImage(ImageView iv, String url) {
        this.disPlayImage(iv, url, this.getDefaultOption());
    }

    /**
     * 加载图片，可以使用自定义配置
     * @param iv
     * @param url
     * @param options
     */
    public void disPlayImage(ImageView iv, String url, DisplayImageOptions options) {
        // Universal Image Loader must be initialized with a configuration through ImageLoader.init
        // before this call, otherwise displayImage throws.
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    /**
     * 图片默认配置
     * @return
     */
    public DisplayImageOptions getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.bg_defult_avat)
                    // 当uri为null,或者link错误时，显示的图片
                    .showImageOnLoading(R.mipmap.bg_defult_avat)
                    // 加载过程中显示的图片
                    .showImageForEmptyUri(R.mipmap.bg_defult_avat)
                    // uri为null,显示的图片
                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)
                    // 设置下载的图片是否缓存在SD卡中
                    .build();
        }
        return defaultOption;
    }
}
