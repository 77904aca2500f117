/*
 * Shows a dialog for timing a loading or unloading addition: with no start record it offers to
 * begin, and once a record exists it counts elapsed seconds and offers to finish. newInstance
 * packs the record and the unload flag into arguments, which onCreate reads back. onStart and
 * updateTime derive the starting seconds from the record's timestamp and start a self-reposting
 * runnable on the dialog's handler, which onStop cancels. Button presses go to the listener, which
 * the host must assign because it is not kept in the arguments.
 */
package com.cyrivel.muniu.fragment.dialog

import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.cyrivel.muniu.R
import com.cyrivel.muniu.entity.AdditionTime

class AdditionTimeDialog : DialogFragment(), View.OnClickListener {
    private var additionTime: AdditionTime? = null
    /**
     * True switches the icon and label to the unload variant in onStart and is passed back in both
     * listener calls.
     */
    private var isUnload: Boolean = false
    private var handler: Handler = Handler()

    // Shows the elapsed time as minutes and seconds, ticking once per second
    private var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Whole minutes and leftover seconds; for example, a timeDiff of 125 shows 2 and 5.
            val minute = timeDiff / 60
            val second = timeDiff % 60

            view!!.findViewById<TextView>(R.id.txtTimeDiff).text = activity!!.getString(R.string.minute_second, minute, second)

            // The count advances by one per tick rather than rereading the clock, so after each
            // tick timeDiff is one above the value just shown.
            timeDiff++
            handler.postDelayed(this, 1000)
        }
    }
    private var timeDiff: Long = 0L

    var listener: AdditionTimeDialogListener? = null

    companion object {
        private const val TIME = "time"
        private const val ISUNLOAD = "isUnload"

        fun newInstance(additionTime: AdditionTime?, isUnload: Boolean): AdditionTimeDialog {
            val dialog = AdditionTimeDialog()
            val args = Bundle()
            args.putParcelable(TIME, additionTime)
            args.putBoolean(ISUNLOAD, isUnload)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar)

        additionTime = arguments?.getParcelable(TIME)
        isUnload = arguments?.getBoolean(ISUNLOAD) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.dialog_addition_time, container, false)
        view?.apply {
            findViewById<ImageView>(R.id.imgDismiss)?.setOnClickListener(this@AdditionTimeDialog)
            findViewById<Button>(R.id.btnTime)?.setOnClickListener(this@AdditionTimeDialog)
        }
        return view!!
    }

    override fun onStart() {
        super.onStart()

        if (isUnload) {
            view!!.findViewById<ImageView>(R.id.imgAddition).setImageResource(R.drawable.unload_goods)
            view!!.findViewById<TextView>(R.id.txtAddition).setText(R.string.time_unload_goods)
        }

        if (additionTime != null) {
            view!!.findViewById<Button>(R.id.btnTime).setText(R.string.finish_time)
            val timeMillis = System.currentTimeMillis()
            // Seconds since the record's start; a record made 90500 ms ago gives 90.
            timeDiff = (timeMillis - additionTime!!.timeMillis) / 1000
            // The runnable reposts itself until onStop clears it. Each onStart recomputes timeDiff
            // from the clock, so time spent stopped is still counted. A tick already pending is
            // replaced, so only one runs.
            handler.removeCallbacks(timeRunnable)
            handler.post(timeRunnable)
        }

        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        // Width is four fifths of the screen, so 1080 px becomes 864, while the height keeps the
        // window's current value.
        dialog.window!!.setLayout(metrics.widthPixels * 4 / 5, dialog.window!!.attributes.height)
    }

    override fun onStop() {
        super.onStop()
        // Removes every pending tick, stopping the counter until the next onStart.
        handler.removeCallbacksAndMessages(null)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        // Skips a second show while this instance is already attached, so it is not added twice.
        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgDismiss -> {
                dismiss()
            }

            R.id.btnTime -> {
                if (additionTime == null) {
                    listener?.onTimeAddition(isUnload)
                } else {
                    // Reports the running count, which is the value the next tick would display.
                    listener?.onEndTimeAddition(isUnload, timeDiff)
                }
            }
        }
    }

    /**
     * Switches an open dialog into the finishing state without recreating it; the view must
     * already exist or the non-null assertion throws.
     */
    fun updateTime(additionTime: AdditionTime) {
        this.additionTime = additionTime
        view!!.findViewById<Button>(R.id.btnTime).setText(R.string.finish_time)
        val timeMillis = System.currentTimeMillis()
        timeDiff = (timeMillis - additionTime.timeMillis) / 1000
        handler.removeCallbacks(timeRunnable)
        handler.post(timeRunnable)
    }

    interface AdditionTimeDialogListener {
        fun onTimeAddition(isUnload: Boolean)
        fun onEndTimeAddition(isUnload: Boolean, timeDiff: Long)
    }
}
