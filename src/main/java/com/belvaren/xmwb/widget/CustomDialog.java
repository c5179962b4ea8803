/*
 * Wraps Dialog around any layout resource, with an optional close button and message text found by
 * fixed ids. Every constructor passes through the three-argument one, which sets the content view.
 * The two-argument form adds only the dim level and a transparent background. The four-argument
 * form also looks up the tip text and close button and decides cancelability. setMessage and
 * onClick act only on views found there.
 */
package com.belvaren.xmwb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvaren.xmwb.R;

public class CustomDialog extends Dialog implements View.OnClickListener{

	private ImageButton closeBtn;
	private TextView infotip;
	
	public CustomDialog(Context context, int layout){
        this(context, layout, R.style.Theme_Dialog);
        Window window = this.getWindow();
    	WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.25f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);//注意去除背景色
    }

    public CustomDialog(Context context, int layout, boolean isclose, boolean idmode){
        this(context, layout, R.style.Theme_Dialog);
        
        infotip = (TextView) this.findViewById(R.id.load_infotip_id);
        closeBtn = (ImageButton) this.findViewById(R.id.btn_dialog_close);
        
        // The idmode flag picks the starting cancelability: true keeps the dialog open on back key
        // or outside taps.
        if(idmode){
        	this.setCancelable(false);
        }else{
        	this.setCancelable(true);
        }
        
        if(closeBtn != null){
        	// A visible close button forces the dialog non-cancelable whatever idmode said, e.g.
        	// isclose=true with idmode=false still ends non-cancelable.
        	if(isclose){
        		closeBtn.setVisibility(View.VISIBLE);
        		closeBtn.setOnClickListener(this);
        		this.setCancelable(false);
        	}else{
        		closeBtn.setVisibility(View.GONE);
        	}
        }
        
        Window window = this.getWindow();
    	WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.25f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);//注意去除背景色
        
    }

    public CustomDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
    }
    
    public void setMessage(String msg) {
        // infotip is null after the two-argument constructor, for a layout without
        // load_infotip_id, or after release, and the call then does nothing.
        if(infotip != null){
            infotip.setText(msg);
        }
    }
    
    /**
     * Drops the views this dialog holds, before it is dismissed for good.
     */
    public void release() {
        infotip = null;
        closeBtn = null;
    }

    public void dialogClose(){
    	
    	// cancel(), unlike hide(), also fires any cancel listener before dismissing.
    	this.cancel();
    	
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_dialog_close:
				this.cancel();
				break;
		}
	}

}
