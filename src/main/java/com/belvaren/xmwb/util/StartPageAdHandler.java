/*
 * Acts on a tap on the start page ad according to its link type. Type 1 opens the in-app article
 * page with a NewsBeanOld built from the ad fields. Type 2 opens the same web activity on the raw
 * link. Type 3 starts MainActivity and then hands the link to an external viewer. A null entity or
 * any other type does nothing.
 */
package com.belvaren.xmwb.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.bean.StartPageADEntity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;

public class StartPageAdHandler {

    private StartPageADEntity adEntity;
    private Activity activity;
    public StartPageAdHandler(Activity activity, StartPageADEntity adEntity) {
        this.activity = activity;
        this.adEntity = adEntity;
    }

    public void onAdClick() {
        if (adEntity != null) {
            Intent intent = new Intent();
            switch (adEntity.getAdLinkType()) {
                case 1:// 内链
                    // Type 1 does nothing at all when the link is null; the description is fixed
                    // text rather than an ad field.
                    if (null != adEntity.getAdLink()) {
                        NewsBeanOld newsBean = new NewsBeanOld();
                        newsBean.setContentBodyId(adEntity.getAdBodyid());
                        newsBean.setTitle(adEntity.getAdTitle());
                        newsBean.setImage(adEntity.getLivePic());
                        newsBean.setLink(adEntity.getAdLink());
                        newsBean.setUnixtime(adEntity.getAdUnixtime());
                        newsBean.setIsLiveFlag(adEntity.getIsLiveFlag());
                        newsBean.setLiveUrl(adEntity.getLiveUrl());
                        newsBean.setDescription("飞入寻常百姓家");
                        intent.putExtra("ispush", "true");
                        intent.putExtra("Extra_Name_Info", newsBean);
                        intent.setClass(activity, XMH5WebActivity.class);
                        activity.startActivity(intent);
                        ActivityTransitions.applyForwardTransition(activity);
                    }
                    break;
                case 2:// 外链
                    // Type 2 passes the link without a null check, together with flags that mark
                    // it as a non-detail ad page.
                    intent.setClass(activity, XMH5WebActivity.class);
                    intent.putExtra("not_detail_url", adEntity.getAdLink());
                    intent.putExtra("not_detail_news", true);
                    intent.putExtra("ad_tag", 1);
                    activity.startActivity(intent);
                    ActivityTransitions.applyForwardTransition(activity);
                    break;
                case 3:
                    // MainActivity is started before the link check, so it opens even when the
                    // link is null and nothing else follows.
                    activity.startActivity(new Intent(activity, MainActivity.class));

                    // 以下固定写法
                    String adLink = adEntity.getAdLink();
                    if (null == adLink) {
                        break;
                    }
                    // url非http开头处理 开始
                    intent.setAction("android.intent.action.VIEW");
                    if (!adLink.startsWith("http")) {
                        adLink = "http://" + adLink;
                    }
                    LogUtils.printTagged("client_url", adLink);
                    Uri content_url = Uri.parse(adLink);
                    intent.setData(content_url);
                    // This implicit VIEW intent is resolved by the system, and unlike types 1 and
                    // 2 no transition animation is applied.
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
