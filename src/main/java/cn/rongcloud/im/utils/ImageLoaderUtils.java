package cn.rongcloud.im.utils;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;

/**
 * Shows portraits. No image loader is served here and nothing is fetched over the network, so
 * every portrait shows the default one.
 */
public class ImageLoaderUtils {

    public static void displayUserPortraitImage(String url, SelectableRoundedImageView imageView) {
        imageView.setImageResource(R.drawable.base_default_portrait);
    }
}
