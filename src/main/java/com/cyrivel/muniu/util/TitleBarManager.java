/*
 * Looks up a title bar's views inside the root view it is given and makes the back area finish the
 * activity when tapped. The constructor runs init and then setListener. That order is needed
 * because the listener goes on the back layout that init finds. The getters and setters let
 * callers reach the views, for example to set the title text.
 */
package com.cyrivel.muniu.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;

public class TitleBarManager {

	private Activity activity;
	/**
	 * Root view searched by init; it must contain every id that init looks up.
	 */
	private View view;
	private RelativeLayout title_bar_contaner;
	private RelativeLayout title_bar_back_layout;
	private ImageView title_bar_back;
	private TextView title_bar_title;

	private RelativeLayout title_bar_choose;
	private TextView title_bar_choose_tv;



	
	



	public RelativeLayout getTitle_bar_choose() {
		return title_bar_choose;
	}



	public void setTitle_bar_choose(RelativeLayout title_bar_choose) {
		this.title_bar_choose = title_bar_choose;
	}



	public TextView getTitle_bar_choose_tv() {
		return title_bar_choose_tv;
	}



	public void setTitle_bar_choose_tv(TextView title_bar_choose_tv) {
		this.title_bar_choose_tv = title_bar_choose_tv;
	}



	/**
	 * If the root lacks R.id.title_bar_back_layout, findViewById returns null and setListener
	 * throws NullPointerException.
	 */
	public TitleBarManager(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		init();
		setListener();
	}

	/**
	 * Being public, a second call re-reads all six views from the same root and replaces any views
	 * set through the setters; it does not re-attach the back listener.
	 */
	public void init() {
		title_bar_contaner = (RelativeLayout) view.findViewById(R.id.title_bar);
		title_bar_back = (ImageView) view.findViewById(R.id.title_bar_back);
		title_bar_title = (TextView) view.findViewById(R.id.title_bar_title);
		title_bar_back_layout = (RelativeLayout) view.findViewById(R.id.title_bar_back_layout);
		title_bar_choose = (RelativeLayout)view.findViewById(R.id.title_bar_choose);
		title_bar_choose_tv = (TextView)view.findViewById(R.id.title_bar_choose_tv);
		

	}

	/**
	 * Only the back layout gets a listener; taps on it call finish on the held activity.
	 */
	private void setListener() {
		// back
		title_bar_back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		
	}

	public RelativeLayout getTitle_bar_contaner() {
		return title_bar_contaner;
	}

	public void setTitle_bar_contaner(RelativeLayout title_bar_contaner) {
		this.title_bar_contaner = title_bar_contaner;
	}

	public RelativeLayout getTitle_bar_back_layout() {
		return title_bar_back_layout;
	}

	/**
	 * Replacing the back layout does not move the click listener, which stays on the view init
	 * found.
	 */
	public void setTitle_bar_back_layout(RelativeLayout title_bar_back_layout) {
		this.title_bar_back_layout = title_bar_back_layout;
	}

	public ImageView getTitle_bar_back() {
		return title_bar_back;
	}

	public void setTitle_bar_back(ImageView title_bar_back) {
		this.title_bar_back = title_bar_back;
	}

	public TextView getTitle_bar_title() {
		return title_bar_title;
	}

	public void setTitle_bar_title(TextView title_bar_title) {
		this.title_bar_title = title_bar_title;
	}

}
