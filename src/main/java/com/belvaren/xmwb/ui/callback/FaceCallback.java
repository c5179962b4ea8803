/*
 * Listener that receives either a list of face entries or an error message string.
 */
package com.belvaren.xmwb.ui.callback;

import com.belvaren.xmwb.model.bean.SzbFaceBeanNew;

import java.util.List;

public interface FaceCallback {
    void onFacesLoaded(List<SzbFaceBeanNew.FaceBean> list);
    void onFaceError(String errorMsg);
}
