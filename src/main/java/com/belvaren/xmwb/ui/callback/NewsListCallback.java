/*
 * Listener that receives a news list with the next id and an int flag, or an int error code.
 */
package com.belvaren.xmwb.ui.callback;

import com.belvaren.xmwb.model.bean.NewsBeanOld;

import java.util.List;

public interface NewsListCallback {
    void onNewsLoaded(List<NewsBeanOld> newsList, String nextId, int flag);

    void onErrorCode(int errorCode);
}
