/*
 * Wraps a channel implementation behind the IChannelAPI contract: loadChannelImp fills _channelAPI
 * by reflection, and almost every method then forwards to its user API or pay API. init sets up
 * the retry manager and device info, may ask for the read-phone permission, then initChannel sends
 * an activation request and runs the channel's init, whose success sets isInit. Until isInit is
 * set, many accessors and onLoginRsp throw EvdelixRuntimeException. buy first creates an order on
 * the server over HTTP, then passes the returned order number and callback URL to the channel's
 * pay API. Most lifecycle hooks are posted to the UI thread and skipped while _channelAPI is null,
 * so loadChannelImp must have set _channelAPI before init reaches toInit, which dereferences it
 * unchecked.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.net_retry.callback.IRetryBeforeListener;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IChannelAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.AgentPermissionSwitchUtil;
import com.evdelix.union.dl_common.utils.IPermissionCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PermissionTools;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can override or read the protected members (mActivity, _channelAPI, isInit,
 * initChannel, toInit, requestActive); the public methods are called by the game with its current
 * Activity.
 */
public class BaseChannelEntrance implements IChannelAPI {
	
	protected static final String TAG  = "BaseChannelEntrance";
	
	protected Activity mActivity;

	/**
	 * Methods that check this for null do nothing while it is null; the others dereference it
	 * directly. It stays null when loadChannelImp cannot find or invoke the channel class.
	 */
	protected ChannelAPI _channelAPI = null;
	
    /**
     * sdk是否初始化
     */
    protected boolean isInit = false;

	public static final String CHANGE_UNION_USER_ID_ON_LOGIN_RESP = "CHANGE_UNION_USER_ID_ON_LOGIN_RESP";

    @Override
	public void init(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {

		LogUtil.d("BaseChannelEntranceAgentSDK init test");
        mActivity = activity;

        // Every retry model is only logged before it is retried.
        EvdelixRetryManager.getInstance().init(activity, new IRetryBeforeListener() {
            @Override
            public void onBefore(EvdelixRetryModel model) {
                LogUtil.d("onBefore==>"+model.toString());
            }
        });

        // DeviceInfo is set up here and released in onDestroy.
        DeviceInfo.getInstance().init(activity);

        LogUtil.d(PERMISSION_CAN_REQUEST+":"+PreferenceUtil.getBoolean(activity,PERMISSION_CAN_REQUEST,true));
        // Asks only when the stored flag and the IMEI switch are both true. With no stored value,
        // getBoolean yields true and the switch alone decides; if either is false, init goes ahead
        // without asking.
        if(PreferenceUtil.getBoolean(activity,PERMISSION_CAN_REQUEST,true)&&AgentPermissionSwitchUtil.imeiPermissionSwitch(activity)) { //开关
            //申请权限
            PermissionTools.getInstance().requestReadPhonePermission(activity, new IPermissionCallback() {
                @Override
                public void onPermissionSuccess() {
                    LogUtil.d("requestReadPhonePermission onPermissionSuccess");
                    // A granted permission and a denied one lead to the same init.
                    // isRequestPermission turns true only after initChannel returns, so onResume
                    // and onPause are ignored until then.
                    initChannel(activity,isDebug,cb);
                    isRequestPermission = true;
                }

                @Override
                public void onPermissionFail() {
                    LogUtil.d("requestReadPhonePermission onPermissionFail");
                    // A denial does not block init; the channel starts exactly as on success.
                    initChannel(activity,isDebug,cb);
                    isRequestPermission = true;
                }
            });
        }else{
            initChannel(activity,isDebug,cb); //直接初始化
            // Same order as the callbacks: the flag is set after initChannel.
            isRequestPermission = true;
        }

	
	}

	/**
	 * 真正去 init
	 * @param isDebug
	 * @param cb
	 */
	protected void initChannel(Activity activity,boolean isDebug, IDispatcherCb cb){
		//请求激活
		requestActive();
		//渠道初始化
		toInit(activity, isDebug, cb);
	}

	/**
	 * Runs the channel's init; a success (code 0) marks the SDK as initialised.
	 */
	protected void toInit(Activity activity, boolean isDebug, final IDispatcherCb cb) {
		// The wrapper sets isInit before it tells the caller, so code inside the caller's callback
		// can already use the guarded accessors. Any non-zero retCode leaves isInit false and is
		// passed on unchanged, with its data.
		_channelAPI.getUserAPI().init(activity, isDebug, new IDispatcherCb() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				if (retCode == 0) {
					isInit = true;
				}
				cb.onFinished(retCode, data);
			}
		});
	}

    /**
     * 请求激活
     */
    protected void requestActive() {

        //激活用户
        Map<String, Object> params = new HashMap<>();

        // Sends an empty parameter map and only logs the result. initChannel calls toInit straight
        // after this without waiting, so activation success or failure never affects init.
        RequestManager.request(UnionUrl.ACTIVE_URL, params, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(int code, String error) {
                LogUtil.d("init onFail code:" +code+",error"+error);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    LogUtil.d("init onSuccess" + json.toString());
                }
            }
        });
    }

	
	/**
	 * The accessors below throw when isInit is false. toInit sets it once the channel's init
	 * succeeds.
	 */
	@Override
	public boolean isLogined() {
		if(!isInit){
			throw new EvdelixRuntimeException("invoke isLogined, sdk not init");
		}
		return _channelAPI.getUserAPI().isLogined();
	}

	@Override
	public String getToken() {
		if(!isInit){
			throw new EvdelixRuntimeException("invoke getToken, sdk not init");
		}
		return _channelAPI.getUserAPI().getToken();
	}

	@Override
	public String getPayToken() {
		if(!isInit){
			throw new EvdelixRuntimeException("invoke getPayToken, sdk not init");
		}
		return _channelAPI.getPayAPI().getPayToken();
	}

	@Override
	public boolean onLoginRsp(String rsp) {
		if(!isInit){
			throw new EvdelixRuntimeException("invoke onLoginRsp, sdk not init");
		}

		// The channel sees the response rewritten by transformLoginRsp, not the raw server string.
		return _channelAPI.getUserAPI().onLoginRsp(transformLoginRsp(rsp));
	}



	/**
	 * Reduces the response to {"code":"0","loginInfo":{"uid","token"}} and drops every other
	 * field. Example: loginInfo {uid:"ab123", token:"t", prefix:"ab"} yields uid "123", token "t".
	 * Any failure falls back to the original string unchanged; that includes invalid JSON, or a
	 * missing loginInfo, where optJSONObject returns null and the next call throws.
	 */
	private String transformLoginRsp(String rsp){
        String ret;
        try {
            JSONObject rspObj = new JSONObject(rsp);

            JSONObject loginInfo = rspObj.optJSONObject("loginInfo");

            String cpUserId = loginInfo.optString("uid");

            String token = loginInfo.optString("token");

            String prefix = loginInfo.optString("prefix");

            LogUtil.d("transformLoginRsp cpUserId -> " + cpUserId + " prefix->" + prefix);

            // Only a leading match is removed. A uid equal to the prefix becomes "", and an empty
            // prefix leaves the uid as it is.
            if (!TextUtils.isEmpty(prefix) && cpUserId.startsWith(prefix)) {
                int len = prefix.length();
                cpUserId = cpUserId.substring(len);
                LogUtil.d("transformLoginRsp -> " + len + " cpUserId->" + cpUserId);
            }

            JSONObject data = new JSONObject();
            JSONObject loginInfos = new JSONObject();
            loginInfos.put("uid", cpUserId);
            loginInfos.put("token", token);
            // code is stored as the string "0", not as a number.
            data.put("code", "0");
            data.put("loginInfo", loginInfos);
            ret = data.toString();
        } catch (Exception e) {
            ret = rsp;
            e.printStackTrace();
        }
        return ret;
    }


	@Override
	public void login(final Activity activity,final IDispatcherCb cb,final IAccountActionListener accountActionListener) {
		// Reports a game action with code 13 and empty data before the channel login starts.
		DataReportManager.reportGameActionData(13, "");
        realLogin(activity,cb,accountActionListener);
    }

	public void realLogin(final Activity activity,final IDispatcherCb cb,final IAccountActionListener accountActionListener){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LogUtil.d("BaseChannelEntrance  login");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The login result reaches the caller unchanged, with both retCode and
						// data.
						_channelAPI.getUserAPI().login(activity,new IDispatcherCb() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                cb.onFinished(retCode,data);
                            }
                        },new ActionListenerAdapter() {
                            // On a channel-side logout, the channel's user info is marked as
                            // logged out before the game's listener is told.
                            @Override
                            public void onAccountLogout() {
                                // 真正登出
                                if ( _channelAPI.getUserAPI().getUserInfo() != null) {
									LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();

                            }
                        });
					}
				});

			}
		});
	}

	/**
	 * Failures report retCode 11 with a msg: an HTTP error, a null body, a missing order_sn or
	 * callback_url, or a JSON error. Once an order exists, the channel's pay result is forwarded
	 * with its own code.
	 */
	public void buy(final Activity activity,String tradeSn, final String roleUid, final String roleName, final String roleLevel, final String serverId, final String serverName, final String productName, final String productID, final String productDes, final int productCount, final int realPayMoney, String clientExtra, final String clientExtraData, final String extraData, final IDispatcherCb cb) {
		if(!isInit){
			throw new EvdelixRuntimeException("invoke buy, sdk not init");
		}

		// The dialog is modal and cannot be cancelled. Both HTTP callbacks dismiss it before they
		// report anything.
		final ProgressDialog progressDialog = ProgressDialog.show(activity,null,"生成订单中……",true,false);
		if(activity == null||_channelAPI == null){
			LogUtil.d("activity or _channelAPI is null");
		}

        Map<String,Object> params = new HashMap<>();
        // user_id is the channel's current uid, read through getUid.
        params.put("user_id",getUid());
        params.put("game_role_id",roleUid);
        params.put("game_role_name",roleName);
        params.put("server_id",serverId);
        params.put("server_name",serverName);
        params.put("goods_id",productID);
        params.put("goods_name",productName);
        params.put("trade_sn",tradeSn);
        // realPayMoney goes out as an int, and clientExtra is sent as callback_url. The server's
        // returned callback_url then replaces it for the channel call.
        params.put("amount",realPayMoney);
        params.put("callback_url",clientExtra);
        params.put("game_role_level",roleLevel);

        // extra_data is sent only when it is non-null and non-empty.
        if(!TextUtils.isEmpty(extraData)){
            params.put("extra_data",extraData);
        }

        // optString gives "" for a missing zoneId or zoneName, so both keys are sent whenever role
        // info exists.
        if (_channelAPI.getUserAPI().getCurRoleInfo() != null) {
            params.put("zone_id", _channelAPI.getUserAPI().getCurRoleInfo().optString("zoneId"));
            params.put("zone_name", _channelAPI.getUserAPI().getCurRoleInfo().optString("zoneName"));
        }

        RequestManager.request(UnionUrl.PAY_ORDER_ULR, params, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(int code, String error) {
                LogUtil.e("下单结果："+error);
                progressDialog.dismiss();

                try {
                    JSONObject data = new JSONObject();
                    // Example: error "timeout" with code 500 gives msg "timeout,code :500".
                    data.put("msg",error+",code :" + code);
                    cb.onFinished(11, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                progressDialog.dismiss();
                JSONObject jdata = new JSONObject();
                try {
                    LogUtil.d("请求独代下单结果：" + data);

                    if (data != null) {
                        String order_sn = data.optString("order_sn");
                        String callbackUrl = data.optString("callback_url");

                        // Both values are needed by the channel's buy, so either one missing ends
                        // the purchase here with code 11.
                        if (TextUtils.isEmpty(order_sn) || TextUtils.isEmpty(callbackUrl)) {

                            jdata.put("msg", "order_sn 或者 callback_url 为空");

                            cb.onFinished(11, jdata);
                            return;
                        }

                        //下单成功
                        _channelAPI.getPayAPI().buy(activity, order_sn, roleUid, roleName, roleLevel, serverId, serverName, productName, productID, productDes, productCount, realPayMoney, callbackUrl, clientExtraData, extraData, new IDispatcherCb() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                // The channel's data is dropped; only retCode reaches the caller.
                                cb.onFinished(retCode, null);

                            }
                        });

                    } else {
                        //下单失败
                        jdata.put("msg", "支付失败");

                        cb.onFinished(11, jdata);
                    }
                } catch (JSONException e) {
                    // jdata may be empty or may hold a msg already put there before the exception.
                    cb.onFinished(11, jdata);
                }


            }
        });

    }
	
	@Override
	public void logout(final Activity activity,final IDispatcherCb cb) {
		if(!isInit){
			throw new EvdelixRuntimeException("invoke logout, sdk not init");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                _channelAPI.getUserAPI().logout(activity,new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        // Only retCode 22 counts as a completed logout that clears the logged-in
                        // flag. Every code, 22 or not, is forwarded with its data.
                        if (retCode == 22) {
                            if ( _channelAPI.getUserAPI().getUserInfo() != null) {
                                _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                            }
                        }
                        cb.onFinished(retCode,data);
                    }
                });

			}
		});
	}

	@Override
	@Deprecated
	public boolean switchAccount(final Activity activity,final IDispatcherCb cb) {
		// The init check runs inside the posted task on the UI thread, so its exception is not
		// thrown to this caller. The method returns true before the task runs.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isInit){
					throw new EvdelixRuntimeException("invoke switchAccount, sdk not init");
				}
				_channelAPI.getUserAPI().switchAccount(activity,cb);
			}
		});


		return true;
	}

	@Override
	public boolean isSupportSwitchAccount() {
		if(!isInit){
			throw new EvdelixRuntimeException("invoke isSupportSwitchAccount, sdk not init");
		}

		return _channelAPI.getUserAPI().isSupportSwitchAccount();
	}

	@Override
	public void onResume(final Activity activity) {
		// Ignored until init has finished its permission step; see isRequestPermission.
		if(!isRequestPermission){
			return;
		}

        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					// The channel's resume result is ignored.
					_channelAPI.getUserAPI().onResume(activity,new IDispatcherCb(){
						@Override
						public void onFinished(int retCode, JSONObject data) {

						}
					});
				}
			}
		});
	}

	@Override
	public void onPause(final Activity activity) {
		if(!isRequestPermission){
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onPause(activity);
				}
			}
		});
	}
    @Override
    public void onDestroy(final Activity activity) {
        // Device info is released at once, before the channel's onDestroy is posted.
        DeviceInfo.getInstance().onDestroy(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onDestroy(activity);
				}
			}
		});
	}

    /**
     * 通过反射加载渠道实现
     */
    public void loadChannelImp() {

        // Looks up a class by fixed name and calls its public static no-arg instantialize method.
        // The result is cast to ChannelAPI; a result of another type throws ClassCastException,
        // which is not caught here.
        try {
            Class<?> clazz = Class.forName("com.evdelix.union.dl_base.channelapi.Instantializer");
			Method method = clazz.getMethod("instantialize");
			_channelAPI = (ChannelAPI) method.invoke(null);
            LogUtil.d("ChannelInterface load real channel implement");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        }
    }

	@Override
	public void exit(final Activity activity,final IDispatcherCb cb) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					// Exit goes to the ChannelAPI itself, not to its user API.
					_channelAPI.exit(activity,cb);
				}
			}
		});
	}

	@Override
	public DLUserInfo getUserInfo() {
		// This class always returns null; the user info used elsewhere is read from the channel's
		// user API.
		return null;
	}

	@Override
	public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onConfigurationChanged(activity,newConfig);
				}
			}
		});
	}

	@Override
	public void onActivityResult(final Activity activity,final  int requestCode, final int resultCode, final Intent data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.onActivityResult(activity, requestCode, resultCode, data);
				}
			}
		});

	}

	@Override
	public void onApplicationEvent(int eventId, Object... params) {
		// Runs on the caller's thread; unlike the Activity hooks, it is not posted.
		if(_channelAPI != null){
			_channelAPI.onApplicationEvent(eventId, params);
		}
	}

	@Override
	public JSONObject getCurRoleInfo() {
		// This class always returns null. buy reads role info straight from the channel's user API
		// instead.
		return null;
	}

	@Override
	public void onStart(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onStart(activity);
				}
			}
		});

	}

	@Override
	public void onNewIntent(final Activity activity,final  Intent intent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onNewIntent(activity, intent);
				}
			}
		});
	}

	@Override
	public void onStop(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onStop(activity);
				}
			}
		});

	}

	@Override
	public void onSaveInstanceState(final Activity activity,final  Bundle outState) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_channelAPI.getUserAPI().onSaveInstanceState(activity, outState);
			}
		});


	}

	@Override
	public void onCreate(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onCreate(activity);
				}

			}
		});
	}

	@Override
	public void onRestart(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onRestart(activity);
				}
			}
		});
	}

	@Override
	public void uploadUserData(final Activity activity, final HashMap<String, Object> params) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads action from the params. With isInit false, actions below 6 throw and 6 or
				// higher are forwarded anyway. Example: action 3 before init throws, action 7 goes
				// through, and a missing action reads as 0 and throws.
				int action = new JSONObject(params).optInt("action");
				if(!isInit && action < 6){
					throw new EvdelixRuntimeException("invoke uploadUserData, sdk not init");
				}
				// A new JSONObject is built from params again for the channel.
				_channelAPI.getUserAPI().uploadUserData(activity, new JSONObject(params));
			}
		});
		
	}

    @Override
    public void uploadUserData(Activity activity, JSONObject data) {
    }

    @Override
	public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                //请求权限回调
                PermissionTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                _channelAPI.getUserAPI().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
		LogUtil.d("BaseChannelEntrance onWindowFocusChanged hasFocus = " + hasFocus);
		// cb is not used; the two-argument overload posts the change to the UI thread.
		onWindowFocusChanged(activity,hasFocus);
	}

	@Override
	public void handleExtraEvent(Activity activity, String eventType, String[] args) {
	    // From here on, several calls reach the channel on the caller's thread, with no init or
	    // null check.
	    _channelAPI.getUserAPI().handleExtraEvent(activity,eventType,args);
	}

	@Override
	@Deprecated
	public void realName(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_channelAPI.getUserAPI().realName(activity);
			}
		});

	}

	@Override
	public void realName(final Activity activity, final IDispatcherCb dispatcherCb) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_channelAPI.getUserAPI().realName(activity,dispatcherCb);
			}
		});
	}

	@Override
	public boolean hasCertified() {
		// hasCertified, getUid and chatCheck all read the channel's user API directly.
		return _channelAPI.getUserAPI().hasCertified();
	}

	@Override
	public String getUid() {
		return _channelAPI.getUserAPI().getUid();
	}

	@Override
	public void chatCheck(String content, IDispatcherCb cb) {
		_channelAPI.getUserAPI().chatCheck(content,cb);
	}

	/**
	 * 打开用户中心
	 */
	@Override
	public void openUserCenter(final Activity activity, final IDispatcherCb callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_channelAPI.getUserAPI().openUserCenter(activity, callback);
			}
		});

	}

	/**
	 * 打开小游戏
	 */
	@Override
	@Deprecated
	public void openMiniGame(IDispatcherCb cb) {
		_channelAPI.getUserAPI().openMiniGame(cb);
	}

	@Override
	public void openMiniGame(Map<String, Object> params, IDispatcherCb cb) {
		_channelAPI.getUserAPI().openMiniGame(params, cb);
	}

	@Override
	public void onResume(Activity activity, IDispatcherCb cb){
		// cb is not used, so the isRequestPermission gate of onResume(Activity) applies here too.
		onResume(activity);
	}

	@Override
	public void getOAID(Activity activity, IDispatcherCb cb){
		_channelAPI.getUserAPI().getOAID(activity, cb);
	}

	@Override
	public void showRewordAd(IDispatcherCb cb) {
		_channelAPI.getUserAPI().showRewordAd(cb);
	}
	
	@Override
	public int getUserAge() {
		return _channelAPI.getUserAPI().getUserAge();
	}

	@Override
	public void buy(Activity activity, String tradeSn,
					String roleUid, String roleName, String roleLevel, String serverId, String serverName,
					String productName, String productID, String productDes, int productCount,
					int realPayMoney, String clientExtra, String extraData, IDispatcherCb cb) {


		// Calls the full buy with an empty clientExtraData; all other arguments are passed through
		// in the same order.
		buy(activity,tradeSn,roleUid,roleName,roleLevel,serverId,serverName,productName,productID,productDes,productCount,realPayMoney,clientExtra,"",extraData,cb);
	}

	@Override
	public String getGameId() {
		// These identifiers come from UnionSdkInfo, not the channel, so they do not depend on
		// isInit or _channelAPI.
		return UnionSdkInfo.getInstance().getGameId();
	}

	@Override
	public String getGameChannelId() {
		return UnionSdkInfo.getInstance().getGameChannelId();
	}

	@Override
	public String getChannelID() {
		return UnionSdkInfo.getInstance().getChannelId();
	}

	@Override
	public String getGameName() {
		// The game name is the app name known to DeviceInfo.
		return DeviceInfo.getInstance().getAppName();
	}


	@Override
	public String getGameVersion() {
		return UnionSdkInfo.getInstance().getVersionName();
	}

	@Override
	public void initCfg(){
	}

	@Override
	public String getZeusUserId() {
		// This class always returns null.
		return null;
	}

	@Override
	public void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The channel gets a null callback here.
				_channelAPI.getUserAPI().onWindowFocusChanged(activity,hasFocus,null);
			}
		});

	}

    /**
     * 是否请求过一次权限
     */
    private boolean isRequestPermission = false;
    /**
     * Preference key read in init, with a default of true. When it is stored as false, init skips
     * the permission request.
     */
    public static final String PERMISSION_CAN_REQUEST = "permission_can_request";
}
