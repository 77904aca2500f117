/*
 * Dialog fragment that shows a titled image, loaded by Glide into a PhotoView. newInstance packs
 * the title and url into the arguments Bundle, and onCreateView reads them back. Tapping the photo
 * or the close area dismisses the dialog. show is guarded so that an instance already added is not
 * shown a second time.
 */
package com.cyrivel.muniu.fragment.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivel.muniu.GlideApp;
import com.cyrivel.muniu.R;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when it is called before the dialog is created, which is why
        // it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_image_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image, container, false);
        Bundle bundle = getArguments();
        // Without arguments the view is returned with no title, no image and no dismiss handlers
        // wired.
        if (bundle != null) {
            // A missing title falls back to an empty string, so the TextView is cleared rather
            // than left with its layout text.
            String title = bundle.getString("title", "");
            ((TextView) view.findViewById(R.id.title)).setText(title);

            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            String url = bundle.getString("url");
            GlideApp.with(this).load(url).into(photoView);

            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    dismiss();
                }
            });

            view.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Alpha 0 makes the window background fully transparent, so only the inflated layout is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the call while the fragment is already attached, so the same instance is not added
        // to the manager twice.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    public static ImageDialog newInstance(String title, String url) {

        ImageDialog imageDialog = new ImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        imageDialog.setArguments(bundle);
        return imageDialog;
    }
}
