/*
 * Process-wide application object that, in the main process only, creates shared services,
 * restores the saved session and keeps server reference data cached in public fields. A timer
 * calls getGlobalData every 30 seconds; it requests each catalog still null and fills it from the
 * async callback, so failed fetches retry on the next tick. Login results pass through
 * gotoMainPage, which stores the session, refreshes user config and opens the company or driver
 * tabs by user type; logout clears that state. generateRequest wraps any params in a BaseRequest
 * carrying the session, a random id and a shared user agent with push and location data.
 */
package com.cyrivel.muniu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.bdmap.LocationService;
import com.cyrivel.muniu.entity.BlackResonInfo;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.MemoInfo;
import com.cyrivel.muniu.entity.MyLocation;
import com.cyrivel.muniu.entity.UserAgent;
import com.cyrivel.muniu.entity.UserInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProAllBlackReson;
import com.cyrivel.muniu.entity.protocol.ProAllCars;
import com.cyrivel.muniu.entity.protocol.ProAllCertificate;
import com.cyrivel.muniu.entity.protocol.ProAllConfig;
import com.cyrivel.muniu.entity.protocol.ProAllMemos;
import com.cyrivel.muniu.entity.protocol.ProAllOrderCancelReason;
import com.cyrivel.muniu.entity.protocol.ProAllOrderStatus;
import com.cyrivel.muniu.entity.protocol.ProDriverRegister;
import com.cyrivel.muniu.entity.protocol.ProUserConfig;
import com.cyrivel.muniu.entity.protocol.ProUserInfo;
import com.cyrivel.muniu.entity.request.BaseRequest;
import com.cyrivel.muniu.receiver.LocationReceiver;
import com.cyrivel.muniu.receiver.PushMessageReceiver;
import com.cyrivel.muniu.util.ActivityStackUtil;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.MyLocationManager;
import com.cyrivel.muniu.util.PhoneMsgUtil;
import com.cyrivel.muniu.util.ReportedUtil;
import com.cyrivel.muniu.util.ShareUtil;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MuniuApplication extends MultiDexApplication {

    /**
     * Returns null until onCreate has run in the main process, and stays null in any other process
     * of the app because onCreate returns early there.
     */
    public static MuniuApplication getInstance() {
        return instance;
    }

    private static MuniuApplication instance;
    /**
     * Fixed pool of five worker threads; like handler and the other fields set in onCreate, it is
     * null outside the main process.
     */
    public  ExecutorService threadPool;
    /**
     * Created on the thread running onCreate, so posted work runs on the main looper.
     */
    public  Handler         handler;
    /**
     * Built once by initUserAgent with device details; generateRequest rewrites its push and
     * location fields before every request and attaches this same object.
     */
    private UserAgent       userAgent;

    private Context          context;
    private Timer            globalTimer;
    private Random           random;
    public  UserInfo         curUserInfo;
    /**
     * Empty before login. It is loaded from the login_userid_sessionid preference, replaced by
     * gotoMainPage when a reply carries a session, and set to null by logout. Checks use
     * TextUtils.isEmpty, so empty and null both mean no session.
     */
    public  String           session_id      = "";
    /**
     * Filled from the local cache first and then from the server in refreshUserConfig; null after
     * logout.
     */
    public  ProUserConfig.Data               userConfig;
    public  LocationService                  locationService;
    /**
     * This and each catalog field below stay null until their fetch returns usable data, and
     * getGlobalData only requests those still null.
     */
    public  ProAllCars.Data                  allTruckData;                                                                   // 所有车型
    public  ProAllConfig.Data                allConfigData;                                                                  // 所有设置信息
    public  List<CertInfo>                   allCompanyCertList;                                                             // 公司所有证件
    public  List<CertInfo>                   allDriverCertList;                                                              // 司机所有证件
    public  List<CertInfo>                   allCarCertList;                                                                 // 车辆所有证件
    public  List<BlackResonInfo>             allDriverBlackResons;                                                           // 所有黑名单原因：车主
    public  List<BlackResonInfo>             allCompanyBlackResons;                                                          // 所有黑名单原因：公司
    public  ProAllOrderStatus.Data           allOrderStatus;                                                                 // 所有订单状态
    public  ProAllOrderCancelReason.Data     allOrderCancelResons;                                                           // 所有取消原因
    public  List<MemoInfo>                   allCarMemoList;                                                                 // 所有代办：车主用
    public  List<MemoInfo>                   allCompanyMemoList;                                                             // 所有代办：公司用

    /**
     * Order matters: instance is set before anything that calls getInstance, and session_id is
     * read from preferences before refreshUserConfig, which does nothing when the session is
     * empty.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app also create this Application; they skip all setup, leaving
        // every field null.
        if (!CommonUtil.isInMainProcess(this)) {// 当前进程不是主进程直接返回
            return;
        }
        instance = this;
        threadPool = Executors.newFixedThreadPool(5);
        handler = new Handler();
        context = getApplicationContext();
        random = new Random();
        globalTimer = new Timer();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        ImageLoaderUtils.initImageLoader(getApplicationContext());
        SDKInitializer.initialize(context);
        locationService = new LocationService(getApplicationContext());
        session_id = ShareUtil.getStringLocalValue(this, "login_userid_sessionid");
        refreshUserConfig();
        initUserAgent();
        // Starts the periodic report alarm; reInitLocationTask restarts it and onTerminate stops
        // it.
        ReportedUtil.startReportedLogAlarm(context);
        // Runs on the Timer's own background thread: first call after 300 ms, then every 30 000
        // ms, so missing catalogs are retried until all are loaded.
        globalTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                getGlobalData();
            }
        }, 300, 1000 * 30l);
    }

    /**
     * 开始或重新时位置上传任务
     */
    public void reInitLocationTask() {
        // Stop is called before start so the alarm is started again from a stopped state.
        ReportedUtil.stopReportedLogAlarm(context);
        ReportedUtil.startReportedLogAlarm(context);
    }

    @Override
    public void onTerminate() {
        MyLocationManager.getInstance().destoryLocationManager();
        // The null check covers a process where onCreate returned early and no timer was created.
        if (globalTimer != null) {
            globalTimer.cancel();
            globalTimer = null;
        }
        ReportedUtil.stopReportedLogAlarm(context);
        super.onTerminate();
    }

    /**
     * Fills the fields that generateRequest leaves alone: app version, OS version, phone model and
     * screen resolution.
     */
    private void initUserAgent() {
        userAgent = new UserAgent();
        userAgent.setApp_ver(CommonUtil.getVersionName());
        userAgent.setPhone_ver(PhoneMsgUtil.getPhoneVertion());
        userAgent.setPhone_model(PhoneMsgUtil.getPhoneModel());
        userAgent.setPhone_screen(PhoneMsgUtil.obtainResolution(this));
    }

    public void sendLocationBroadcastReceiver(MyLocation myLocation) {
        // The action string must match what the location receivers register for; only this app
        // receives it.
        Intent locationIntent = new Intent(LocationReceiver.ACTION_LOCATION);
        locationIntent.setPackage(getPackageName());
        // Receivers read the position from the location extra; MyLocation must be Parcelable or
        // Serializable for this putExtra overload to compile.
        locationIntent.putExtra("location", myLocation);
        sendBroadcast(locationIntent);
    }

    /**
     * Sends one async request for each catalog that is still null, so a call after everything is
     * cached sends nothing. Each callback returns early on missing data or a missing list, leaving
     * the field null so the next 30 s tick asks again. If a request is still pending when the next
     * tick comes, the same catalog is requested twice and a later usable reply overwrites the
     * earlier one.
     */
    public void getGlobalData() {
        /* 司机证件类型 */
        if (allDriverCertList == null) {
            // Type 2 selects driver certificate types, matching the comment above; 1 and 3 below
            // select company and car types.
            ProAllCertificate prAllCert = new ProAllCertificate(2);
            NetworkUtil.getInstance().requestASync(prAllCert, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllCertificate.ProAllCertificateResp resp = (ProAllCertificate.ProAllCertificateResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.certificates == null) {
                        return;
                    }
                    allDriverCertList = resp.data.certificates;
                    // Reached only after the field is set; the early returns skip the base onEnd.
                    super.onEnd(pro);
                }
            });
        }
        /* 公司证件类型 */
        if (allCompanyCertList == null) {
            ProAllCertificate prAllCert = new ProAllCertificate(1);
            NetworkUtil.getInstance().requestASync(prAllCert, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllCertificate.ProAllCertificateResp resp = (ProAllCertificate.ProAllCertificateResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.certificates == null) {
                        return;
                    }
                    allCompanyCertList = resp.data.certificates;
                    super.onEnd(pro);
                }
            });
        }
        /* 车型 */
        if (allTruckData == null) {
            ProAllCars prAllCars = new ProAllCars();
            NetworkUtil.getInstance().requestASync(prAllCars, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllCars.ProAllCarsResp resp = (ProAllCars.ProAllCarsResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    // The car type response is stored whole, needing only data to be present.
                    allTruckData = resp.data;
                    super.onEnd(pro);
                }
            });
        }
        /* 车辆证件类型 */
        if (allCarCertList == null) {
            ProAllCertificate prAllCert = new ProAllCertificate(3);
            NetworkUtil.getInstance().requestASync(prAllCert, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllCertificate.ProAllCertificateResp resp = (ProAllCertificate.ProAllCertificateResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.certificates == null) {
                        return;
                    }
                    allCarCertList = resp.data.certificates;
                    super.onEnd(pro);
                }
            });
        }
        /* 全局设置 */
        if (allConfigData == null || Contants.IMAGE_HOST == null) {
            ProAllConfig prAllConfig = new ProAllConfig();
            NetworkUtil.getInstance().requestASync(prAllConfig, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllConfig.ProAllConfigResp resp = (ProAllConfig.ProAllConfigResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.host == null) {
                        return;
                    }
                    allConfigData = resp.data;
                    Contants.IMAGE_HOST = resp.data.host.img;
                }
            });
        }
        /* 车主黑名单原因 */
        if (allDriverBlackResons == null) {
            // Type 1 selects car owner blacklist reasons and type 2, below, company reasons, as
            // the comments above each block say.
            ProAllBlackReson prAllBlackRes = new ProAllBlackReson(1);
            NetworkUtil.getInstance().requestASync(prAllBlackRes, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllBlackReson.ProAllBlackResonResp resp = (ProAllBlackReson.ProAllBlackResonResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.black_reason == null) {
                        return;
                    }
                    allDriverBlackResons = resp.data.black_reason;
                    super.onEnd(pro);
                }
            });
        }
        /* 公司黑名单原因 */
        if (allCompanyBlackResons == null) {
            ProAllBlackReson prAllBlackRes = new ProAllBlackReson(2);
            NetworkUtil.getInstance().requestASync(prAllBlackRes, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllBlackReson.ProAllBlackResonResp resp = (ProAllBlackReson.ProAllBlackResonResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.black_reason == null) {
                        return;
                    }
                    allCompanyBlackResons = resp.data.black_reason;
                    super.onEnd(pro);
                }
            });
        }
        /* 所有订单状态 */
        if (allOrderStatus == null) {
            ProAllOrderStatus prAllOrdStatus = new ProAllOrderStatus();
            NetworkUtil.getInstance().requestASync(prAllOrdStatus, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllOrderStatus.ProAllOrderStatusResp resp = (ProAllOrderStatus.ProAllOrderStatusResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    allOrderStatus = resp.data;
                    super.onEnd(pro);
                }
            });
        }
        /* 所有取消原因 */
        if (allOrderCancelResons == null) {
            ProAllOrderCancelReason prAllOdrCcl = new ProAllOrderCancelReason();
            NetworkUtil.getInstance().requestASync(prAllOdrCcl, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllOrderCancelReason.ProAllOrderCancelReasonResp resp = (ProAllOrderCancelReason.ProAllOrderCancelReasonResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    allOrderCancelResons = resp.data;
                    super.onEnd(pro);
                }
            });
        }
        /* 代办内容:车主 */
        if (allCarMemoList == null) {
            // Memo type 1 is for car owners and 0, below, for companies.
            ProAllMemos prAllMemos = new ProAllMemos(1);
            NetworkUtil.getInstance().requestASync(prAllMemos, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllMemos.ProAllMemosResp resp = (ProAllMemos.ProAllMemosResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.contents == null) {
                        return;
                    }
                    allCarMemoList = resp.data.contents;
                    super.onEnd(pro);
                }
            });
        }
        /* 代办内容:公司 */
        if (allCompanyMemoList == null) {
            ProAllMemos prAllMemos = new ProAllMemos(0);
            NetworkUtil.getInstance().requestASync(prAllMemos, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProAllMemos.ProAllMemosResp resp = (ProAllMemos.ProAllMemosResp) pro.resp;
                    if (resp.data == null) {
                        return;
                    }
                    if (resp.data.contents == null) {
                        return;
                    }
                    allCompanyMemoList = resp.data.contents;
                    super.onEnd(pro);
                }
            });
        }
    }

    /**
     * Does nothing without a session. Otherwise the cached config is loaded at once so userConfig
     * is usable before the network answers. The reply's data then replaces both the field and the
     * cache, even when that data is null.
     */
    public void refreshUserConfig() {
        if (!TextUtils.isEmpty(session_id)) {
            userConfig = ShareUtil.getUserConfig(context);
            ProUserConfig proUserConfig = new ProUserConfig();
            NetworkUtil.getInstance().requestASync(proUserConfig, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol pro) {
                    ProUserConfig.ProUserConfigResp resp = (ProUserConfig.ProUserConfigResp) pro.resp;
                    userConfig = resp.getData();
                    ShareUtil.setUserConfig(context, userConfig);
                }
            });
        }
    }

    /**
     * 跳转首页
     */
    public void gotoMainPage(Activity act, ProDriverRegister.Data data) {
        // With no data or user_info the user goes back to LoginActivity. Otherwise u_type picks
        // the screen: 1 opens CompanyTabActivity, 2 or USERTYPE_CONTRACT_DRIVER opens
        // CarTabActivity, and any other value only shows a login failed toast. For example, u_type
        // 2 with a new session_id stores the session, refreshes config and opens CarTabActivity.
        if (data == null || data.user_info == null) {
            act.startActivity(new Intent(act, LoginActivity.class));
            return;
        }
        curUserInfo = data.user_info;
        // A reply without session_id keeps the previous session, which is still written back to
        // preferences below.
        if (!TextUtils.isEmpty(data.session_id)) {
            session_id = data.session_id;
            refreshUserConfig();
        }
        ShareUtil.setStringLocalValue(act, "login_userid_sessionid", session_id);
        if (data.user_info.u_type == 1) {
            act.startActivity(new Intent(act, CompanyTabActivity.class));
        } else if (data.user_info.u_type == 2 || data.user_info.u_type == UserInfo.USERTYPE_CONTRACT_DRIVER) {
            act.startActivity(new Intent(act, CarTabActivity.class));
        } else {
            Toast.makeText(act, "登录失败了", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 信息完善与否
     */
    public boolean isInfoCompelete() {
        // updateUserInfo only starts a request whose callback sets curUserInfo. Unless that
        // callback has already run, this check reads the user info held before the call; with no
        // user info the answer is false.
        updateUserInfo();
        if (curUserInfo == null) {
            return false;
        }
        // 已完成
        if (curUserInfo.u_iscomplete == 1) {
            return true;
        }
        return false;
    }

    /**
     * 信息认证与否
     */
    public boolean isInfoAuth() {
        // Same pattern as isInfoCompelete, testing u_isauth instead; a value other than 1, or no
        // user info, gives false.
        updateUserInfo();
        if (curUserInfo == null) {
            return false;
        }
        // 已认证
        if (curUserInfo.u_isauth == 1) {
            return true;
        }
        return false;
    }

    /**
     * Reloads session_id from preferences when it is empty or null, and sends nothing if it is
     * still empty. The reply is handled in onEndWhileMainThread, so curUserInfo changes there, not
     * during this call; a reply with data but no user_info sets it to null.
     */
    public void updateUserInfo() {
        if (TextUtils.isEmpty(session_id)) {
            session_id = ShareUtil.getStringLocalValue(getInstance(), "login_userid_sessionid");
        }
        if (TextUtils.isEmpty(session_id)) {
            return;
        }
        ProUserInfo proUserInfo = new ProUserInfo();
        NetworkUtil.getInstance().requestASync(proUserInfo, new PostAdapter() {

            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                ProUserInfo.ProUserInfoResp resp = (ProUserInfo.ProUserInfoResp) pro.resp;
                if (resp.data == null) {
                    return;
                }
                curUserInfo = resp.data.user_info;
            }
        });
    }

    /**
     * Clears session, user info and config both in memory and in preferences, including the saved
     * password key, before showing LoginActivity.
     */
    public void logout() {
        session_id = null;
        curUserInfo = null;
        userConfig = null;
        ShareUtil.setStringLocalValue(context, "login_userid_sessionid", null);
        ShareUtil.setStringLocalValue(context, "login_userid_pwd", null);
        ShareUtil.setUserConfig(context, null);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityStackUtil.cleanActivity(LoginActivity.class);
        MessageManager.getInstance().clearMsg();
    }

    /**
     * Each call takes a fresh random int as id, which may be negative or repeat, and the current
     * session_id, possibly empty or null. The single userAgent object is updated in place with the
     * latest push ids and location from the receivers' static fields. Any BaseRequest built
     * earlier that still holds it therefore sees the newest values.
     */
    public <T> BaseRequest<T> generateRequest(T t) {
        BaseRequest<T> baseRequest = new BaseRequest<T>();
        baseRequest.setId(random.nextInt());
        baseRequest.setSession(session_id);
        userAgent.setBaidu_channel_id(PushMessageReceiver.channelID);
        userAgent.setBaidu_user_id(PushMessageReceiver.userID);
        userAgent.setStd_lat(LocationReceiver.latitude);
        userAgent.setStd_lng(LocationReceiver.longitude);
        userAgent.setLl_time((long) LocationReceiver.time);
        baseRequest.setUserAgent(userAgent);
        baseRequest.setParams(t);
        return baseRequest;
    }
}
