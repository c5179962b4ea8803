/*
 * Binds a list of FaceBean entries to RecyclerView rows through BaseQuickAdapter. The multi-type
 * delegate maps every item to type 0, which is registered to the szb_face_item layout. convert
 * then fills each row with the item's date path, its name and its page picture.
 */
package com.belvaren.xmwb.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.SzbFaceBeanNew;
import com.belvaren.xmwb.util.ImageLoader;

import java.util.List;

/**
 * 特版的适配器
 */

public class FaceListAdapter extends BaseQuickAdapter {

    private Context context;

    public FaceListAdapter(Context context, List<SzbFaceBeanNew.FaceBean> data) {
        super(data);
        this.context = context;
        mData = data;
        // resolveItemType returns 0 for every item, so adding another row style means returning a
        // new type here and registering its layout below.
        setMultiTypeDelegate(new MultiTypeDelegate<SzbFaceBeanNew.FaceBean>() {
            @Override
            protected int getItemType(SzbFaceBeanNew.FaceBean news) {
                return resolveItemType(news);
            }

            protected int resolveItemType(SzbFaceBeanNew.FaceBean news) {
                return 0;
            }
        });

        //绑定layout对应的ItemType
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.szb_face_item);


    }


    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The raw Object is cast, so the data list must hold only FaceBean items or binding throws
        // ClassCastException.
        bindFaceItem(holder, (SzbFaceBeanNew.FaceBean) item);
    }

    protected void bindFaceItem(BaseViewHolder holder, SzbFaceBeanNew.FaceBean faceBean) {
        holder.setText(R.id.item_time, faceBean.getDatePath()).setText(R.id.item_title, faceBean.getName());
        ImageLoader.loadImage(context, faceBean.getPagePicUrl(), (ImageView) holder.getView(R.id.face_item_iv));
    }

}
