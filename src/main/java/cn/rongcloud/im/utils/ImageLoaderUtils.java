package cn.rongcloud.im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.log.SLog;

import java.io.InputStream;

/**
 * Shows portraits. Nothing is fetched over the network: a local file or content uri is decoded,
 * anything else (empty, http...) shows the default portrait.
 */
public class ImageLoaderUtils {
    private static final String TAG = "ImageLoaderUtils";

    public static void displayUserPortraitImage(String url, SelectableRoundedImageView imageView) {
        if (imageView == null) {
            return;
        }
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : decodeLocal(imageView.getContext(), url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.base_default_portrait);
        }
    }

    private static Bitmap decodeLocal(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        try {
            if (scheme == null && url.startsWith("/")) {
                return BitmapFactory.decodeFile(url);
            }
            if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            SLog.d(TAG, "portrait not loaded: " + url + " " + e);
        }
        return null;
    }
}
