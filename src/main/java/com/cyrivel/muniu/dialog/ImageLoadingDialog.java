/*
 * Shows full-screen images that the user can swipe through. It opens on the given index, and
 * tapping any image dismisses it.
 */
package com.cyrivel.muniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.adapter.GalleryFullAdapter;

public class ImageLoadingDialog extends Dialog {
	private Window window;
	private Gallery gallery;
	private GalleryFullAdapter adapter;
	private String[] Images;
	private int position;
	private Context context;

	/**
	 * Values are only stored here; onCreate uses them when the dialog is first shown.
	 */
	public ImageLoadingDialog(Context context, String[] Images, int position) {
		super(context, R.style.ImageloadingDialogStyle);
		this.context = context;
		this.Images = Images;
		this.position = position;
	}

	private ImageLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_imageloading);		
		gallery = (Gallery) findViewById(R.id.gallery);
		adapter = new GalleryFullAdapter(context, Images);
		gallery.setAdapter(adapter);
		// Opens at the image at index position.
		gallery.setSelection(position);	
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				dismiss();//点击后退出查看大图
			}			
		});
		window = getWindow();
		// The enter and exit animation comes from the AnimHead style.
		window.setWindowAnimations(R.style.AnimHead);
	}
}
