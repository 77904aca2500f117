/*
 * Builds a confirm and cancel alert whose title and message come from the arguments set by
 * newInstance, and forwards each button press to the listener.
 */
package com.cyrivel.muniu.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

import com.cyrivel.muniu.R

class PromptDialog : DialogFragment() {

    /**
     * When null, both buttons only close the dialog, since AlertDialog buttons dismiss it by
     * default.
     */
    var listener: PromptDialogListener? = null

    companion object {
        val TITLE = "title"
        val CONTENT = "content"

        fun newInstance(title: String, content: String): PromptDialog {
            val dialog = PromptDialog()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(CONTENT, content)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // A missing or empty title leaves the alert without a title bar.
        val title = arguments!!.getString(TITLE, "")
        if (title.isNotEmpty()) {
            builder.setTitle(title)
        }
        // A missing content argument falls back to an empty message.
        builder.setMessage(arguments!!.getString(CONTENT, ""))
                .setPositiveButton(R.string.confirm, { dialog, _ ->
                    listener?.onPositiveClick()
                })
                .setNegativeButton(R.string.cancel, { dialog, which ->
                    listener?.onNegativeClick()
                })

        return builder.create()
    }

    interface PromptDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }
}
