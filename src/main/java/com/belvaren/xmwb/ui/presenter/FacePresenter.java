/*
 * Loads the set of newspaper front-page entries and hands them to the FaceCallback. The caller's
 * progress bar is shown first. When a network is available, a JSON request goes through
 * HttpClientUtils; otherwise the bar is hidden and a toast asks the user to check the network,
 * with no callback. The response is parsed into one SzbFaceBeanNew, whose six sections are
 * flattened into a list.
 */
package com.belvaren.xmwb.ui.presenter;

import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.model.bean.SzbFaceBeanNew;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.FaceCallback;
import com.belvaren.xmwb.util.HttpClientUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FacePresenter extends BasePresenter<FaceCallback> {

    public FacePresenter(FaceCallback view) {
        super(view);
    }

    public void loadFaces(final ProgressBar bar) {

        bar.setVisibility(View.VISIBLE);

        if (NetworkUtils.isNetworkConnected(UiUtils.getAppContext())) {
            // The request reads the "data" field of the response. The null argument means no
            // request parameters are sent.
            HttpClientUtils.getInstance().getJson(ApiUrls.ipadPageUrl, null, "data",
                    new HttpClientUtils.HttpCallback() {
                        @Override
                        public void onSuccess2(String val) {
                            LogUtils.printAssert("val==" + val);

                            Gson gson = new Gson();
                            // A response that parses to null leaves the list empty, but
                            // onFacesLoaded is still called.
                            SzbFaceBeanNew sfbn = gson.fromJson(val, SzbFaceBeanNew.class);

                            List<SzbFaceBeanNew.FaceBean> list = new ArrayList<>();

                            // Sections are added in a fixed order and missing ones are skipped. If
                            // only two of the six are present, the list has two entries in that
                            // same relative order.
                            if (sfbn != null) {
                                if (sfbn.getXmwb() != null)
                                    list.add(sfbn.getXmwb());
                                if (sfbn.getXmzk() != null)
                                    list.add(sfbn.getXmzk());
                                if (sfbn.getSports() != null)
                                    list.add(sfbn.getSports());
                                if (sfbn.getHome() != null)
                                    list.add(sfbn.getHome());
                                if (sfbn.getXmwbzone() != null)
                                    list.add(sfbn.getXmwbzone());
                                if (sfbn.getCampus() != null)
                                    list.add(sfbn.getCampus());
                            }

                            view.onFacesLoaded(list);
                        }

                        @Override
                        public void onFailure2(String val) {
                            view.onFaceError(val);
                            // On failure the bar is hidden after the error has been passed to the
                            // view. The success path leaves the bar's visibility to the caller.
                            bar.setVisibility(View.GONE);
                        }
                    });
        } else {
            bar.setVisibility(View.GONE);
            UiUtils.showCustomToast(UiUtils.getAppContext(), "请检查您的网络", R.mipmap.failed_alert);
        }

    }
}
