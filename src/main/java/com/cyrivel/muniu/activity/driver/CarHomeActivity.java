/*
 * Shows the driver home tab with three entry tiles and, for contract drivers, a switch that starts
 * and stops Baidu trace location gathering. init builds the trace objects through initBDTrace
 * before anything uses them. It then starts the trace service, schedules a single-thread poll
 * every 60 seconds and, if the saved switch is on, starts gathering after a short delay. The
 * shared trace listener's callbacks update the switch view and the saved switch value, and
 * register or unregister a wake-lock-holding TrackReceiver on the application context. A
 * provider-change receiver stops gathering when GPS is turned off.
 */
package com.cyrivel.muniu.activity.driver;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.MainTabBaseActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.protocol.ProAllConfig;
import com.cyrivel.muniu.receiver.TrackReceiver;
import com.cyrivel.muniu.util.ShareUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CarHomeActivity extends MainTabBaseActivity implements
        View.OnClickListener {

    /**
     * Passed with every location permission request and matched in onRequestPermissionsResult to
     * tell its result apart.
     */
    public static final int REQUEST_LOCATION_PERMISSION_CODE = 10;
    // 轨迹服务
    private Trace mTrace;
    // 轨迹服务客户端
    private LBSTraceClient mTraceClient;
    // 服务端Notification
    private NotificationManager notificationManager;
    // 设备电源信息
    private PowerManager powerManager;
    private View titleView;
    private TitleBarManager titleBarManager;
    private RelativeLayout car_home_left, car_home_middle, car_home_right;
    private List<ProAllConfig.MainAd> list = new ArrayList<>();
    private LinearLayout car_home_layout;
    private RelativeLayout lytLocation;
    private TextView txtLocation;
    /**
     * 跟踪接收器
     */
    private TrackReceiver trackReceiver;
    // 监听器
    private OnTraceListener traceListener;
    // 查询监听
    private OnEntityListener entityListener;
    // 请求标识
    private LocRequest locRequest;
    // 轨迹服务监听器
    private OnTrackListener trackListener;
    // 设置线程池大小
    private ScheduledThreadPoolExecutor executor;
    // 查询线程
    private Runnable locRunnable;

    /**
     * Gives each LatestPointRequest its own sequence number; incrementAndGet makes the first poll
     * 1, the next 2, and so on, and is atomic because the poll runs on the executor thread.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();

    @Override
    protected int setLayout() {
        return R.layout.tab_car_home_layout;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_back_layout().setVisibility(View.GONE);
        titleBarManager.getTitle_bar_title().setText(
                getResources().getString(R.string.car_tab_home));
        // Ads are copied only when both the config and its ad list exist; otherwise the list stays
        // empty.
        if (null != MuniuApplication.getInstance().allConfigData
                && null != MuniuApplication.getInstance().allConfigData.main_ad) {
            list.clear();
            list.addAll(MuniuApplication.getInstance().allConfigData.main_ad);
        }
        car_home_layout = (LinearLayout) findViewById(R.id.car_home_layout);
        lytLocation = (RelativeLayout) findViewById(R.id.lytLocation);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        car_home_middle = (RelativeLayout) findViewById(R.id.car_home_middle);
        car_home_left = (RelativeLayout) findViewById(R.id.car_home_left);
        car_home_right = (RelativeLayout) findViewById(R.id.car_home_right);

        // A selected location view means gathering is off: the click handler starts gathering when
        // selected and stops it otherwise, and the gather callbacks flip this state.
        lytLocation.setSelected(true);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 初始化轨迹服务
        initBDTrace();
        // 开始采集
        if (MuniuApplication.getInstance().curUserInfo.isContractDriver()) {
            // Only contract drivers see the switch, start the trace service and get a polling
            // task; for other users the client is built but never started and executor stays null.
            lytLocation.setVisibility(View.VISIBLE);
            mTraceClient.startTrace(mTrace, traceListener);
            executor = new ScheduledThreadPoolExecutor(1);
            // With an initial delay of 0 the first poll runs at once, then 60 seconds after each
            // previous run ends, on the executor's thread rather than the UI thread.
            executor.scheduleWithFixedDelay(locRunnable, 0, 60, TimeUnit.SECONDS);
            // The saved switch decides whether gathering resumes; the post runs startBDTrace on
            // the UI thread 300 ms later instead of inside init.
            if (ShareUtil.getLocationSwitch(this)) {
                // 上传用户定位
                lytLocation.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startBDTrace();
                    }
                }, 300);
            } else {
                lytLocation.setSelected(true);
                txtLocation.setText(R.string.location_have_closed);
            }

        }
        // Registered here and unregistered in onDestroy, so the pair must stay together.
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mGPSStatusListener, filter);
    }

    @Override
    protected void setListener() {
        lytLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view state is not changed here; it changes only when the start or stop
                // gather callback reports success.
                if (lytLocation.isSelected()) {
                    startBDTrace();
                } else {
                    stopBDTrace();
                }
            }
        });

        car_home_middle.setOnClickListener(this);
        car_home_left.setOnClickListener(this);
        car_home_right.setOnClickListener(this);
    }

    /**
     * Reacts to any provider change by checking GPS. When GPS is off it stops gathering, which
     * through onStopGatherCallback marks the switch off and saves false. Turning GPS back on does
     * not restart gathering.
     */
    private BroadcastReceiver mGPSStatusListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    // 关闭采集
                    stopBDTrace();
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGPSStatusListener);
        // The polling thread ends with the screen that started it.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    @Override
    public void onClick(View v) {
        // Completeness is checked before authorization; both show the same dialog but lead to
        // different screens, and either case returns before any tile navigation.
        if (!MuniuApplication.getInstance().isInfoCompelete()) {
            Intent intent = new Intent(this, CarMeInfoActivity.class);
            MainShowDialog.ShowDialog(this, "信息未审核", "个人信息未完善,请到相关公司审核信息",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(intent);
                        }
                    });
            return;
        } else if (!MuniuApplication.getInstance().isInfoAuth()) {
            Intent intent = new Intent(this, CarAuthListActivity.class);
            MainShowDialog.ShowDialog(this, "信息未审核", "个人信息未完善,请到相关公司审核信息",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(intent);
                        }
                    });
            return;
        }
        // Each tile id picks the target screen: middle opens the truck market list, left the order
        // list, right the buy screen.
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.car_home_middle:
                intent.setClass(this, CarTruckMarketListActivity.class);
                break;
            case R.id.car_home_left:
                intent.setClass(this, CarOrderListActivity.class);
                break;
            case R.id.car_home_right:
                intent.setClass(this, CarBuyActivity.class);
                break;
        }
        startActivity(intent);
    }

    // 上传用户定位
    private void startBDTrace() {
        // Three outcomes: GPS off shows a dialog offering to switch it on; missing fine-location
        // permission requests it, with a rationale dialog first if the user refused before;
        // otherwise gathering starts. The permission path continues in onRequestPermissionsResult.
        LocationManager manager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final String permissionGPS = Manifest.permission.ACCESS_FINE_LOCATION;
        // 判断用户Gps是否打开定位服务
        if (!gps) {
            MainShowDialog.ShowDialog(this, "定位服务未开启",
                    "请先开启您的GPS定位服务", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent GPSIntent = new Intent();
                            GPSIntent.setClassName("com.android.settings",
                                    "com.android.settings.widget.SettingsAppWidgetProvider");
                            GPSIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
                            GPSIntent.setData(Uri.parse("custom:3"));
                            // If the pending intent was cancelled, the stack trace is printed and
                            // nothing else happens.
                            try {
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(CarHomeActivity.this, 0, GPSIntent, 0);
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if (ActivityCompat.checkSelfPermission(this, permissionGPS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionGPS)) {
                // 用户曾拒绝过定位权限申请
                MainShowDialog.ShowDialog(this, "提示",
                        "需要开启定位权限进行轨迹上传", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(CarHomeActivity.this, new String[]{permissionGPS},
                                        REQUEST_LOCATION_PERMISSION_CODE);
                            }
                        });
            } else {
                // 第一次申请权限，无需弹窗
                ActivityCompat.requestPermissions(CarHomeActivity.this, new String[]{permissionGPS},
                        REQUEST_LOCATION_PERMISSION_CODE);
            }
        } else {
            mTraceClient.startGather(traceListener);
        }
    }

    private void stopBDTrace() {
        // The result arrives in onStopGatherCallback, which updates the switch and the saved
        // value.
        mTraceClient.stopGather(traceListener);
    }

    private void initBDTrace() {
        // Built before the Trace so it can be attached to it; tapping it opens CarTabActivity.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "bdtrace");
        Intent notificationIntent = new Intent(this, CarTabActivity.class);
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.mipmap.app_icon);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        @SuppressWarnings("deprecation")
        Notification notification = builder.setContentIntent(intent)
                // 设置通知栏显示的图标
                .setLargeIcon(bm)
                // 设置通知栏标题
                .setContentTitle(getString(R.string.app_name))
                // 设置通知栏显示的图标
                .setSmallIcon(R.mipmap.app_icon)
                // 设置通知内容
                .setContentText(getString(R.string.trace_service_is_running))
                // 设置通知时间
                .setWhen(System.currentTimeMillis())
                .build();
        // Replaces the defaults so that only the default sound is used.
        notification.defaults = Notification.DEFAULT_SOUND;// 设置为默认的声音
        // 服务ID，entity
        mTrace = new Trace(149710L, MuniuApplication.getInstance().curUserInfo.u_account);
        // The same account and service id are reused by the latest-point query in the polling
        // task.
        mTrace.setNotification(notification);
        // 初始化轨迹服务客户端
        mTraceClient = new LBSTraceClient(getApplicationContext());
        // 定位请求
        locRequest = new LocRequest(149710L);
        // 设置位置采集和打包周期
        mTraceClient.setInterval(10, 60);
        // One listener is shared by startTrace, startGather and stopGather, so all their results
        // come back through these callbacks.
        traceListener = new OnTraceListener() {
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                // Besides 0, code 11004 is also treated as stopped and releases the power
                // receiver.
                if (errorNo == 0 || 11004 == errorNo) {
                    // 轨迹服务停止成功
                    unregisterPowerReceiver();
                }
            }

            @Override
            public void onStartTraceCallback(int errorNo, String message) {

                // Zero, or any code of 10003 or higher, registers the power receiver.
                if (errorNo == 0 || 10003 <= errorNo) {
                    // 开启服务成功
                    registerReceiver();
                }
            }

            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                // On 0 or 13003 the switch shows off and false is saved; any other code only shows
                // the message and leaves the state as it was.
                if (errorNo == 0 || 13003 == errorNo) {
                    lytLocation.setSelected(true);
                    txtLocation.setText(R.string.location_have_closed);
                    ShareUtil.setLocationSwitch(CarHomeActivity.this, false);
                } else {
                    showToastMsg(message);
                }
            }

            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                // On 0 or 12003 the switch shows on and true is saved. On 12002 the trace service
                // is started again, but gathering is not retried here, so the user must tap again.
                if (errorNo == 0 || 12003 == errorNo) {
                    lytLocation.setSelected(false);
                    txtLocation.setText(R.string.location_have_opened);
                    ShareUtil.setLocationSwitch(CarHomeActivity.this, true);
                } else if (12002 == errorNo) {
                    mTraceClient.startTrace(mTrace, traceListener);
                    showToastMsg(message);
                } else {
                    showToastMsg(message);
                }
            }

            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {

            }

            @Override
            public void onInitBOSCallback(int errorNo, String message) {

            }

            @Override
            public void onBindServiceCallback(int errorNo, String message) {

            }
        };
        trackListener = new OnTrackListener() {

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
            }
        };

        // 定位监听器
        entityListener = new OnEntityListener() {
            @Override
            public void onReceiveLocation(TraceLocation location) {
            }
        };

        // 查询线程
        locRunnable = new Runnable() {
            @Override
            public void run() {
                // With network and the saved switch on, it asks for the latest point, denoised and
                // filtered at a 100 radius threshold. Otherwise it falls back to a real-time
                // location query with the shared locRequest.
                boolean networkConnected = NetUtil.isNetworkAvailable(CarHomeActivity.this);
                if (networkConnected && ShareUtil.getLocationSwitch(CarHomeActivity.this)) {
                    // 请求标识
                    LatestPointRequest request = new LatestPointRequest(
                            mSequenceGenerator.incrementAndGet(), 149710L,
                            MuniuApplication.getInstance().curUserInfo.u_account);
                    // 设置需要纠偏
                    ProcessOption processOption = new ProcessOption();
                    // 是否需要去噪
                    processOption.setNeedDenoise(true);
                    // 精度过滤值(定位精度大于filterRadius的过滤掉)
                    processOption.setRadiusThreshold(100);
                    request.setProcessOption(processOption);

                    // 查询纠偏后实时位置
                    mTraceClient.queryLatestPoint(request, trackListener);
                } else {
                    mTraceClient.queryRealTimeLoc(locRequest, entityListener);
                }
            }
        };
    }

    // 动态增加权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty or denied results only show a toast. A grant starts gathering directly, since
        // startBDTrace reached the permission request only after finding GPS on.
        if (requestCode == REQUEST_LOCATION_PERMISSION_CODE) {
            if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToastLongMsg("定位权限未开启");
            } else {
                mTraceClient.startGather(traceListener);
            }
        }
    }

    private void registerReceiver() {
        // A new partial wake lock and receiver are made on each successful trace start, replacing
        // the field; the one it replaces is unregistered first.
        unregisterPowerReceiver();
        // The partial wake lock is handed to TrackReceiver, which owns it from here on.
        PowerManager.WakeLock wakeLock = powerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "track upload");

        trackReceiver = new TrackReceiver(wakeLock);

        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Besides screen and unlock events, the receiver also listens for the trace SDK's GPS
        // status broadcast.
        filter.addAction("com.baidu.trace.action.GPS_STATUS");

        // Registered on the application context, so it stays registered after the activity ends.
        // It is removed by the stop-trace callback or by the next trace start.
        MuniuApplication.getInstance().registerReceiver(trackReceiver,filter);
    }
    /**
     * 反注册Power设备接收器
     */
    private void unregisterPowerReceiver() {
        // Guards against a stop callback arriving before any start has registered a receiver, and
        // against unregistering the same receiver twice.
        if (null != trackReceiver) {
            MuniuApplication.getInstance().unregisterReceiver(trackReceiver);
            trackReceiver = null;
        }
    }
}
