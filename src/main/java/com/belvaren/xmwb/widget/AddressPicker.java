/*
 * Each show call builds a fresh Dialog with a ListView of the choices' values. A tap dismisses the
 * dialog and passes the chosen value and the field's view id to the single listener set on the
 * picker. The dialog is built on the passed context, and its height is heightRatio times the
 * activity's screen height.
 */
package com.belvaren.xmwb.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvaren.xmwb.common.entity.TypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a list of choices (areas, ...) for a field: a dialog of heightRatio of the screen's height lists the
 * choices; the one picked goes to the listener with the id of the field it was opened for.
 */
public class AddressPicker {

    public interface OnSelectListener {
        void onSelected(String selectValue, int tvId);
    }

    private final Activity activity;
    private final float heightRatio;
    private OnSelectListener listener;

    public AddressPicker(Activity activity, float heightRatio) {
        this.activity = activity;
        this.heightRatio = heightRatio;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show(Context context, final View field, List<TypeEntity> choices) {
        final List<String> values = new ArrayList<String>();
        // Only the values are shown and returned, so two choices with the same value look and
        // report alike; an empty list gives an empty dialog.
        for (TypeEntity t : choices) {
            values.add(t.getValue());
        }
        final Dialog dialog = new Dialog(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, values));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes even when no listener is set.
                dialog.dismiss();
                if (listener != null) {
                    // field is captured as final, so the id is that of the view passed to this
                    // show call; a view without an id reports View.NO_ID.
                    listener.onSelected(values.get(position), field.getId());
                }
            }
        });
        dialog.setContentView(list);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A 1920-pixel-tall screen with heightRatio 0.5 gives 960; the cast truncates toward zero,
        // and the width keeps the dialog's default.
        lp.height = (int) (dm.heightPixels * heightRatio);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
