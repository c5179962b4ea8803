/*
 * Shows one page of the welcome guide: a page number from 0 to 5 picks the asset image
 * welcomeN.png, which Universal Image Loader loads into the page. Only page 5 wires its start text
 * to hand control back to the host WelcomeActivity. The number goes in through newInstance, is
 * stored in the arguments, and is read back in onCreate before onCreateView uses it.
 */
package com.belvaren.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *@msg 引导页
 */

@SuppressLint("ValidFragment")
public class InitFragment extends Fragment {

	/**
	 * Defaults to 0, so a fragment with no "type" argument shows the first image.
	 */
	private int type = 0;
	private TextView img_entry;
	private ImageView img;
	
	private ImageLoader iml;
	
	/**
	 * Used when the system recreates the fragment; the page number then comes only from the saved
	 * arguments.
	 */
	public InitFragment() {
	}
	
	public static InitFragment newInstance(int index)
	{
		InitFragment i = new InitFragment(index);
		return i;
	}
	
	public InitFragment(int i) {
		type = i;
		// kept in the arguments too, so a fragment that the system rebuilds shows the same page
		Bundle args = new Bundle();
		args.putInt("type", i);
		setArguments(args);
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments override the field, and are null only when the no-argument constructor was
		// used without setArguments.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		// The loader is a process-wide singleton, and displayImage works only after it has been
		// configured with init.
		iml = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.init_layout, null);
		img = (ImageView) view.findViewById(R.id.init_fragment_img);
		img_entry = (TextView) view.findViewById(R.id.init_fragment_start);
		// Any value outside 0 to 5 falls to default, which leaves the image view as inflated and
		// wires no start click.
		switch (type) {
		case 0:
			iml.displayImage("assets://welcome0.png", img);
			break;
		case 1:
			iml.displayImage("assets://welcome1.png", img);
			break;
		case 2:
			iml.displayImage("assets://welcome2.png", img);
			break;
		case 3:
			iml.displayImage("assets://welcome3.png", img);
			break;
		case 4:
			iml.displayImage("assets://welcome4.png", img);
			break;
		case 5:
			iml.displayImage("assets://welcome5.png", img);
			// The cast requires the host activity to be a WelcomeActivity; any other host throws
			// ClassCastException on the tap.
			img_entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((WelcomeActivity)getActivity()).loadMainUI();
				}
			});
			break;
		default:
			break;
		}
		return view;
	}
}
