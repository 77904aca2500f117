/*
 * Shows a frameless loading layout that the user cannot cancel; show adds it through its own
 * transaction and does nothing if it is already added.
 */
package com.cyrivel.muniu.fragment.dialog

import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrivel.muniu.R

class LoadingDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_loading, container, false)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        if (!isAdded) {
            val transaction = manager?.beginTransaction()
            transaction?.add(this, tag)
            // Allowing state loss lets show succeed after the host has saved its state, where a
            // plain commit would throw IllegalStateException.
            transaction?.commitAllowingStateLoss()
        }
    }
}
