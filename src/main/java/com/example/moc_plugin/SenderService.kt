/*
 * Runs as a foreground service that sends one shipping note through LocationOpenApi.send and
 * schedules the next send as an exact alarm, or cancels that alarm. Callers build the start intent
 * with newIntent. onStartCommand copies the vehicle, driver and note number into fields, then
 * takes one of two paths. It either sends the note and, on success, arms an AlarmReceiver
 * broadcast after the interval the SDK returns, or it rebuilds a matching PendingIntent and
 * cancels it. Both paths match because they share the request code and data URI.
 */
package com.example.moc_plugin

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import com.hdgq.locationlib.LocationOpenApi
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnSendResultListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SenderService : Service() {

    private val CHANNEL_ID_STRING = "channel_id"
    /**
     * These three fields are overwritten by every start command and read later by the asynchronous
     * send callback, so a newer command can replace them before an earlier send replies.
     */
    private var vehicleNumber: String? = null
    private var driverName: String? = null
    private var shippingNoteNumberTmp: String? = null

    override fun onCreate() {

        super.onCreate()
        // Below Android O no channel is created and startForeground is not called, so the service
        // runs without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID_STRING,
                    "Demo Cargo",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
            val nb: Notification.Builder = Notification.Builder(
                applicationContext,
                CHANNEL_ID_STRING
            )

            // The notification uses id 1 and sets no content beyond its channel.
            startForeground(1, nb.build())
        }
    }
    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        vehicleNumber = intent?.getStringExtra("vehicleNumber")
        driverName = intent?.getStringExtra("driverName")
        // A sticky restart after the process died brings no intent, and so no note to report.
        shippingNoteNumberTmp = intent?.getStringExtra("shippingNoteNumber") ?: return super.onStartCommand(intent, flags, startId)
        // The last four characters of the shipping note number serve as the alarm request code
        val alarmRequestCode = shippingNoteNumberTmp!!.substring((shippingNoteNumberTmp!!.length - 4), shippingNoteNumberTmp!!.length);
        // The intent is non-null here because of the earlier return, and a missing flag defaults
        // to sending.
        val isCancel = intent?.getBooleanExtra("isCancel", false);
        Log.d("send======>failure", shippingNoteNumberTmp.toString())
        if (isCancel == false) {

            // The emitter is completed only through the SDK callback: onNext carries the interval
            // and onError the failure message, and onComplete is never called.
            Observable.create {
                var shippingNoteInfo = ShippingNoteInfo()
                shippingNoteInfo.shippingNoteNumber = shippingNoteNumberTmp;
                shippingNoteInfo.serialNumber = "0000"
                LocationOpenApi.send(MocPlugin.get_context(), vehicleNumber, driverName, "", arrayOf(shippingNoteInfo), object :
                    OnSendResultListener {
                    override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                        // 等待下次发送 间隔
                        val interval = (data?.get(0) as ShippingNoteInfo).interval;
                        it.onNext(interval)
                        Log.d("send======>success", "sdk send 接口调用成功" + " 下次执行时间为：" + interval)
                    }

                    override fun onFailure(errorCode: String?, msg: String?, data: MutableList<ShippingNoteInfo>?) {
                        Log.d("send======>failure", "code = " + errorCode + " msg = " + msg + " data = " + data)
                        it.onError(Exception(msg))
                    }
                })
            }.subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Long) {
                    Log.d("send======>success", "开启定时任务时间间隔为：" + t)

                    Log.d("send======>success", "：shippingNoteNumberTmp" + shippingNoteNumberTmp)

                    val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                    val triggerAtTime =
                        SystemClock.elapsedRealtime() + t;
                    val intent = Intent(this@SenderService, AlarmReceiver::class.java)
                    //传输数据
                    intent.putExtra("shippingNoteNumber", shippingNoteNumberTmp)
                    intent.putExtra("vehicleNumber", vehicleNumber)
                    intent.putExtra("driverName", driverName)

                    // The note number is set as the data URI so alarms for different notes stay
                    // distinct, since PendingIntent matching ignores extras.
                    intent.data = Uri.parse(shippingNoteNumberTmp)
                    // From Android S on, a PendingIntent must declare its mutability, so
                    // FLAG_IMMUTABLE is passed.
                    if( android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.S)
                    {
                        val pendingIntent =
                            PendingIntent.getBroadcast(this@SenderService, Integer.parseInt(alarmRequestCode), intent, PendingIntent.FLAG_IMMUTABLE)
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent)
                    }else {
                        val pendingIntent =
                            PendingIntent.getBroadcast(this@SenderService, Integer.parseInt(alarmRequestCode), intent, 0)
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent)
                    }
                }
                // On failure, nothing is rescheduled, so periodic sending stops until the service
                // is started again.
                override fun onError(e: Throwable) {

                    Log.d("send异常", "sdk send 接口调用异常：" + e +" 明细")

                }

                override fun onComplete() {

                }
            })

        } else {

            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            // No extras are needed here because cancel matches on component, data and request
            // code, and these equal the scheduled alarm's.
            val intent = Intent(this, AlarmReceiver::class.java)
            intent.data = Uri.parse(shippingNoteNumberTmp)
            if( android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
                val pendingIntent =
                    PendingIntent.getBroadcast(this, Integer.parseInt(alarmRequestCode), intent, PendingIntent.FLAG_IMMUTABLE)
                Log.i("Alarm", "闹钟已经取消")
                // 取消闹钟
                alarmManager.cancel(pendingIntent)
            }else{
                val pendingIntent =
                    PendingIntent.getBroadcast(this, Integer.parseInt(alarmRequestCode), intent, 0)
                Log.i("Alarm", "闹钟已经取消")
                // 取消闹钟
                alarmManager.cancel(pendingIntent)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Packs the four extras that onStartCommand reads. When isCancel is true, only the note
         * number affects the outcome.
         */
        fun newIntent(
            context: Context,
            vehicleNumber: String,
            driverName: String,
            shippingNoteNumber: String,
            isCancel: Boolean
        ): Intent {

            var intent = Intent(context, SenderService::class.java)
            intent.putExtra("vehicleNumber", vehicleNumber)
            intent.putExtra("driverName", driverName)
            intent.putExtra("shippingNoteNumber", shippingNoteNumber)
            intent.putExtra("isCancel", isCancel)
            return intent
        }
    }
}
