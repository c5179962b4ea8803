/*
 * Copies a LinHotBean into a NewsBeanOld, the item type that ShareHelper.share takes. It prefers
 * the caller's text and image and the bean's static link when they are present.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.util.ShareHelper;

/**
 * Shares a page of the middle version (a LinHotBean) with util.ShareHelper; a null platform opens the share menu.
 */
public class ShareUtil {

    public static void share(Activity activity, String platform, LinHotBean bean, String tag, String text, String image) {
        NewsBeanOld item = new NewsBeanOld();
        item.setTitle(bean.getArticleTitle());
        // A null text or image argument falls back to the bean's description or title image. An
        // empty string is kept as it is.
        item.setDescription(text != null ? text : bean.getDescription());
        // A null or empty static link falls back to the plain link.
        item.setLink(TextUtils.isEmpty(bean.getStaticlink()) ? bean.getLink() : bean.getStaticlink());
        item.setThumbnail(image != null ? image : bean.getTitleImage());
        ShareHelper.share(activity, platform, item);
    }
}
