/*
 * Bottom-anchored dialog that lists strings in a RecyclerView and reports the row the user taps.
 * newInstance copies the list into the arguments. onCreateDialog builds the AlertDialog once and
 * caches it in mDialog, wiring the adapter so that a tap dismisses the dialog and then calls the
 * listener with the item and its index. onStart stretches the window to the display width each
 * time the dialog starts. The listener is not kept in the arguments, so setListener has to be
 * called on the instance being shown.
 */
package com.cyrivel.muniu.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.adapter.AdapterSingleChoice;
import com.cyrivel.muniu.recyclerview.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog extends DialogFragment implements View.OnClickListener {

    private static final String ITEMS = "items";

    private AdapterSingleChoice mAdapter;
    private Dialog mDialog;
    /**
     * Optional callback; when it is null a tap only dismisses the dialog.
     */
    private SingleChoiceDialogListener mListener;

    public SingleChoiceDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If onCreateDialog runs again on the same instance, the cached dialog is returned and the
        // view and adapter are not rebuilt.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_bottom_popup);

            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_single_choice, null);
            builder.setView(view);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), R.drawable.divider_1h_color));

            // Expects the arguments Bundle that newInstance sets.
            ArrayList<String> items = getArguments().getStringArrayList(ITEMS);
            mAdapter = new AdapterSingleChoice(items);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setListener(new AdapterSingleChoice.AdapterSingleChoiceListener() {
                @Override
                public void onItemClick(int position) {
                    // Dismisses first, then reports the item that position indexes in the
                    // adapter's own list.
                    dismiss();
                    if (mListener != null) {
                        mListener.onChosen(mAdapter.getItems().get(position), position);
                    }
                }
            });

            view.findViewById(R.id.txtCancel).setOnClickListener(this);

            mDialog = builder.create();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the window to the bottom edge and requests full width when the dialog is
            // first built.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Keeps the current height from the window attributes and sets the width to the display's
        // pixel width; for example, a 1080-pixel-wide screen gives a width of 1080.
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtCancel) {
            dismiss();
        }
    }

    public interface SingleChoiceDialogListener {
        void onChosen(String item, int position);
    }

    public void setListener(SingleChoiceDialogListener mListener) {
        this.mListener = mListener;
    }

    public static SingleChoiceDialog newInstance(List<String> items) {
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
        Bundle bundle = new Bundle();
        // The Bundle stores an ArrayList<String>, so any List is copied into one; a null list
        // throws here.
        bundle.putStringArrayList(ITEMS, new ArrayList<>(items));
        singleChoiceDialog.setArguments(bundle);
        return singleChoiceDialog;
    }
}
