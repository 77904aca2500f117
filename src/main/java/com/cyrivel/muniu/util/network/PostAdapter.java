/*
 * Supplies no-op defaults for request callbacks and, on failure, shows a toast on the current
 * activity unless the request is one of a set of quiet protocol types; server code 101 instead
 * forces a delayed logout. It also re-authenticates with stored credentials through an
 * asynchronous login whose callback is an anonymous subclass of this class. A static flag blocks a
 * second relogin until the login fails, succeeds without a first-login prompt, or that prompt's
 * listener runs.
 */
package com.cyrivel.muniu.util.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.together.ForgetPasswordActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProAddressList;
import com.cyrivel.muniu.entity.protocol.ProAllBlackReson;
import com.cyrivel.muniu.entity.protocol.ProAllCars;
import com.cyrivel.muniu.entity.protocol.ProAllCertificate;
import com.cyrivel.muniu.entity.protocol.ProAllConfig;
import com.cyrivel.muniu.entity.protocol.ProAllMemos;
import com.cyrivel.muniu.entity.protocol.ProAllOrderCancelReason;
import com.cyrivel.muniu.entity.protocol.ProAllOrderStatus;
import com.cyrivel.muniu.entity.protocol.ProGPSSubmit;
import com.cyrivel.muniu.entity.protocol.ProUserInfo;
import com.cyrivel.muniu.entity.protocol.ProUserLogin;
import com.cyrivel.muniu.util.ActivityStackUtil;
import com.cyrivel.muniu.util.ShareUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses override only what they need; the main-thread exception handler is the only instance
 * method with a body.
 */
public class PostAdapter implements PostCallback {

	@Override
	public void onEnd(BaseProtocol pro) {
	}

	/**
	 * onStart and onStartWhileMainThread are not declared in PostCallback, so code holding only a
	 * PostCallback cannot call them.
	 */
	public void onStart(BaseProtocol pro) {
	}

	public void onStartWhileMainThread(BaseProtocol pro) {
	}

	@Override
	public void onEndWhileMainThread(BaseProtocol pro) {
	}

	@Override
	public void onProgress(long total, long cur) {
	}

	@Override
	public void onProgressWhileMainThread(long total, long cur) {
	}

	@Override
	public void onException(BaseProtocol pro) {
	}

	@Override
	public void onExceptionWhileMainThread(BaseProtocol pro) {
		// With no current activity there is nowhere to show a toast, so the error is dropped.
		final Activity act = ActivityStackUtil.getCurActivity();
		if(act == null) {
			return;
		}
		// These ten request types fail silently, with no toast and no logout.
		if(pro instanceof ProGPSSubmit) {
			return;
		}
		if(pro instanceof ProAllCertificate) {
			return;
		}
		if(pro instanceof ProAllCars) {
			return;
		}
		if(pro instanceof ProAllConfig) {
			return;
		}
		if(pro instanceof ProAllBlackReson) {
			return;
		}
		if(pro instanceof ProAllOrderStatus) {
			return;
		}
		if(pro instanceof ProAllMemos) {
			return;
		}
		if(pro instanceof ProAllOrderCancelReason) {
			return;
		}
		if(pro instanceof ProUserInfo) {
			return;
		}
		if(pro instanceof ProAddressList) {
			return;
		}
		
		
		// resp can be null; both branches below treat that as a plain error with the fallback
		// text.
		BaseProtocol.BaseResponse resp = pro.resp;
		// 101: the account was logged in elsewhere
		if(resp != null && resp.code == 101) {

                Toast.makeText(act, "该帐号被登录，您已被迫下线", Toast.LENGTH_LONG).show();

                // The one-second delay lets the long toast appear before the logout starts.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on a background thread without a Looper, so one is
                        // prepared for anything in doLogout that needs it; loop() then blocks this
                        // thread while processing its messages.
                        Looper.prepare();
                        CarMeActivity.doLogout(act);
                        Looper.loop();
                    }
                }, 1000);
		} else {
                // Shows the server's message when present, otherwise a fixed fallback text.
                Toast.makeText(act, resp != null && resp.msg != null ? resp.msg : "网络错误", Toast.LENGTH_SHORT).show();
            }


	}

	/**
	 * Static, so shared by every instance; true while a relogin is under way.
	 */
	private static boolean reloginFlag = false;

	public static void relogin(final Activity act) {
		if(reloginFlag) {
			return;
		}
		reloginFlag = true;
		
		// Drops the old session both in memory and in storage before logging in again.
		MuniuApplication.getInstance().session_id = null;
    	ShareUtil.setStringLocalValue(act, "login_userid_sessionid", null);
    	final String username = ShareUtil.getStringLocalValue(act, "login_userid_name");
    	final String pwd = ShareUtil.getStringLocalValue(act, "login_userid_pwd");
    	if(TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
    		CarMeActivity.doLogout(act);
    		return;
    	}
    	// The login payload is the username and password joined by a tab character.
    	ProUserLogin loginPro = new ProUserLogin(username + "\t" + pwd);
    	NetworkUtil.getInstance().requestASync(loginPro, new PostAdapter() {
    		@Override
    		public void onEndWhileMainThread(BaseProtocol pro) {
    			ProUserLogin.ProDriverLoginResp resp = (ProUserLogin.ProDriverLoginResp) pro.resp;
    			if(resp == null) {
    				return;
    			}
    	    	// Saves the new session id and keeps the username, but clears the stored password.
    	    	MuniuApplication.getInstance().session_id = resp.data.session_id;
    	    	ShareUtil.setStringLocalValue(act, "login_userid_name", username);
    	    	ShareUtil.setStringLocalValue(act, "login_userid_pwd", null);
    	    	ShareUtil.setStringLocalValue(act, "login_userid_sessionid", MuniuApplication.getInstance().session_id);
    			
    	        // When u_isfirst_login is 1, a password-change prompt is shown; the flag is then
    	        // cleared only inside the dialog listener, after ForgetPasswordActivity is started
    	        // and the current activity finished.
    	        if(resp.data.user_info.u_isfirst_login == 1) {
    	        	MainShowDialog.ShowDialog(act, "密码修改提示", "是否现在修改密码?", new View.OnClickListener() {
    		    		@Override
    		    		public void onClick(View v) {
    		    			Intent intent = new Intent(act, ForgetPasswordActivity.class);
    		    			act.startActivity(intent);
    		    			act.finish();
    		    			reloginFlag = false;
    		    		}
    		    	});
    	        } else {
    	        	reloginFlag = false;
    	        }
    		}
    		
    		@Override
    		public void onExceptionWhileMainThread(BaseProtocol pro) {
    			// A failed login falls back to logout and clears the flag so a later relogin can
    			// run.
    			CarMeActivity.doLogout(act);
    	    	reloginFlag = false;
    		}
    	});
	}

}
