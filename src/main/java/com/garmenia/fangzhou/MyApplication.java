/*
 * Acts as the app-wide Application object. On start it registers a connectivity receiver, stores
 * itself as the shared instance, and sets up push messaging, file and image caches and the default
 * image display options. Login state lives in the "LoginPref" preferences: login() and
 * loginhttpMan() post the saved credentials and write the returned uid and token back, and
 * loginXmpp() then reads them again to open the XMPP session. Many small methods send fixed-action
 * broadcasts or set unread flags in the same preferences so screens can refresh. tongzhi() chooses
 * between a status-bar notification and an in-app sound and vibration, depending on whether
 * another app is on top.
 */
package com.garmenia.fangzhou;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.and.base.BaseApplication;
import com.and.base.util.FileCacheUtil;
import com.and.base.util.ImageLoadUtil;
import com.garmenia.fangzhou.actionParser.APLoginParse;
import com.garmenia.fangzhou.actionParser.APshortvcard;
import com.garmenia.fangzhou.adapter.ContactsAdapter;
import com.garmenia.fangzhou.bean.PlazanotifyBean;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.sqlite.ISQLiteDBService;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.search.util.BitmapLRUCache;
import com.garmenia.fangzhou.utils.ConnectionChangeReceiver;
import com.garmenia.fangzhou.utils.DES;
import com.garmenia.fangzhou.utils.Dlog;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fangzhou.utils.SysTermTools;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends BaseApplication {
	/**
	 * Holds the most recent request built by login() or getShortVcard(); each call replaces it
	 * before handing it to the thread pool.
	 */
	private AsyncHttpPost httpPost;
	/**
	 * Set to this object by init() during onCreate, and read through getInstance().
	 */
	private static MyApplication instance = null;
	private PreferenceUtils preferences;
	/**
	 * Cached current user, filled lazily from preferences by getUserBean() or replaced through
	 * setUserBean() when getShortVcard() gets a reply.
	 */
	private UserBean userBean;
	private String uname;
	private String upwd;
	private String uid;
	private String token;
	private String pwd;

	public static ContactsAdapter contactsAdapter;

	/**
	 * Static map shared across the process; this class only creates it.
	 */
	public static HashMap<String, String> offlineGroup_map = new HashMap<String, String>();
	public static ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * Holds the parsed fields of the last successful login reply.
	 */
	private HashMap<String, String> mMap;
	public static DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private BitmapLRUCache cache = new BitmapLRUCache();
	public ISQLiteDBService sqliteDBService;
	ConnectionChangeReceiver myReceiver;
	NotificationManager manager;// 通知管理
	Notification notification;// 通知

	public double Lat;
	public double Lng;

	public void onCreate() {
		super.onCreate();
		// Registered on the Application itself, so connectivity changes are received independently
		// of any activity.
		registerReceiver();// 网络监听
		// Must run before anything calls getInstance(); otherwise getInstance() would build a
		// separate object instead of returning this one.
		init();
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
		FileCacheUtil.init("DaHai");
		ImageLoadUtil.init(this);
		// Configures the ImageLoader singleton, which the static imageloader field also refers to.
		initImageLoader(getApplicationContext());

		BitmapFactory.Options op = new BitmapFactory.Options();
		// A sample size of 4 decodes each displayed image at a quarter of its width and height, so
		// a 2000x1600 source becomes 500x400, one sixteenth of the pixels.
		op.inSampleSize = 4;
		// The same placeholder drawable is used while loading, for empty URIs and on failure.
		// RGB_565 stores 2 bytes per pixel instead of 4, so the 500x400 example takes 400,000
		// bytes.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defelt)
				.showImageForEmptyUri(R.drawable.defelt)
				.showImageOnFail(R.drawable.defelt).cacheInMemory()
				.cacheOnDisc().decodingOptions(op)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	// 监听网络变化
	private void registerReceiver() {
		// Listens for the system connectivity-change broadcast; the receiver object is kept in
		// myReceiver.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver(); // 实例化广播监听
		registerReceiver(myReceiver, filter); // 注册

	}

	private void init() {
		instance = this;

	}

	/**
	 * 取得对象
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		// Returns the object stored by init() in onCreate; a new instance is constructed only when
		// that has not happened yet.
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * token验证
	 */
	public void setToken(String token) {
		// The value set here lasts only until the next getPerferceMap() or isLogined() call,
		// because both overwrite the fields from preferences.
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * 取得当前用户的对象
	 * 
	 * @return
	 */
	public UserBean getUserBean() {

		// Preferences are read only on first use. After that the cached object is returned even if
		// preferences change, until setUserBean() replaces it.
		if (userBean == null) {
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
			userBean = new UserBean();

			String username = preferences.getString("username", "");
			String smallhead = preferences.getString("smallhead", "");
			String uid = preferences.getString("uid", "");
			userBean.setSmallAvatar(smallhead);
			// Stores the id with setUid(), whereas getUserbean() uses setUserId() for the same
			// preference value.
			userBean.setUid(uid);
			userBean.setName(username);

		}
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	/**
	 * 取得配置文件
	 * 
	 * @return
	 */
	public Map<String, String> getPerferceMap() {

		// Re-reads LoginPref on every call and, as a side effect, refreshes the uname, upwd, uid
		// and token fields.
		preferences = PreferenceUtils.getInstance(getApplicationContext(),"LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd", "");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		String nickName = preferences.getString("Login_nickname", "");

		// Renames keys: Login_uname becomes uname, Login_upwd becomes upwd and Login_nickname
		// becomes nickname; uid and token keep their names.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uname", uname);
		map.put("upwd", upwd);
		map.put("uid", uid);
		map.put("token", token);
		map.put("nickname", nickName);

		return map;
	}

	// 判断用户是否登录
	public boolean isLogined() {
		// Reuses the preferences handle if another method has already opened it.
		if (preferences == null) {
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
		}
		uid = preferences.getString("uid", "");
		// Being logged in means only that a non-empty uid is stored; the token is not checked.
		return !TextUtils.isEmpty(uid);
	}

	// 调用xmpp登陆方法
	public void loginXmpp() {

		// Each getPerferceMap() call re-reads preferences, so this branch runs only once a login
		// has stored a non-empty uid there.
		if (getInstance().getPerferceMap().get("uid") != null&& !getInstance().getPerferceMap().get("uid").isEmpty()) {

			// Port 5222 is the standard XMPP client port; the host comes from NetTools.BaseImUrl.
			XmppData mXmppData = new XmppData(NetTools.BaseImUrl, "5222", "ai",
					50);
			mXmppData.setUsername(getInstance().getPerferceMap().get("uid"));
			mXmppData.setToken(getInstance().getPerferceMap().get("token"));
			DeviceInfo deviceId = new DeviceInfo();
			// The stored session token also serves as the device uuid.
			deviceId.setUuid(getInstance().getPerferceMap().get("token"));
			mXmppData.setDevInfo(deviceId);
			XmppMSGManager.getInstence().xmppLogin(getApplicationContext(),mXmppData);
			  //取消通知
	        NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE); 
	        // Clears every notification this app has posted, including the one tongzhi() shows.
	        nManager.cancelAll();
		} else {
			// Without a stored uid, the host activity's loginout() is called instead.
			ActHost.instance.loginout();
		}

	}

	// 判断网络
	public static boolean isNetworkAvailable(Context context) {
		// 拿到系统的连接服务
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED; a connecting or suspended network
		// does not count.
		if (cm != null) { // 是否已经连接网络
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 新版本登陆 登陆完后连接xmpp
	 */
	public void login() {
		// The preferences are opened here because the success callback below writes through this
		// field.
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		Map<String, String> map = SysTermTools
				.getPhoneInfo(getApplicationContext());
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// The username and password sent here come from the Login_uname and Login_upwd
		// preferences.
		requestparam.add(new RequestParameter("username", getInstance()
				.getPerferceMap().get("uname")));
		try {
			// The password is sent DES-encrypted. If encryption throws, the passwd parameter is
			// omitted and the request is still sent.
			requestparam.add(new RequestParameter("passwd", DES.encryptDES(
					getInstance().getPerferceMap().get("upwd"), "CHANGEME")));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		requestparam.add(new RequestParameter("downfrom", "tengxun"));
		requestparam.add(new RequestParameter("os", "android_user"));
		requestparam.add(new RequestParameter("sdkversion", map.get("sdkVersion")));
		requestparam.add(new RequestParameter("version", preferences.getString("versoin", "")));
		requestparam.add(new RequestParameter("model", map.get("model")));  
		// This token is the device's JPush registration id, not the session token stored after
		// login.
		requestparam.add(new RequestParameter("token", JPushInterface.getRegistrationID(getApplicationContext())));
		requestparam.addAll(NetTools.getRequestBaseParams(getApplicationContext()));
		// APLoginParse turns the reply into the HashMap passed to onSuccess; the request runs on
		// DefaultThreadPool and the callbacks report its outcome.
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				getApplicationContext(), new APLoginParse(),
				NetTools.makeUrl("login.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object data) {
						Dlog.i("info", "login success");
						mMap = null;
						mMap = (HashMap<String, String>) data;

						// uid and token must be stored before initAppData(), because loginXmpp()
						// and getShortVcard() read them back from preferences rather than from
						// mMap.
						preferences.put("uid", mMap.get("uid"));
						preferences.put("token", mMap.get("token"));
						preferences.put("refresh_token", mMap.get("refresh_token"));
						initAppData();
					}

					private void initAppData() {
						loginXmpp();
						getShortVcard();
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "login fail==" + e.toString());
					}

					@Override
					public void onError(Object data) {
						Dlog.i("info", "login onError==" + data.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);

	}

	/**
	 * 旧版本登录
	 */
	public void loginhttpMan() {
		// Older login path using HttpRestClient; it posts form parameters and parses the JSON
		// reply itself.
		Map<String, String> map = SysTermTools.getPhoneInfo(getApplicationContext());
		RequestParams requestParams = new RequestParams();
		// getmap supplies the device, time and sign values added at the end.
		Map<String, String> map_all =NetTools.getmap(this);
		requestParams.put("username", getInstance().getPerferceMap().get("uname"));
		// Reads the version through the preferences field, which must already have been opened by
		// an earlier call such as isLogined() or login().
		requestParams.put("version", preferences.getString("versoin", ""));
		requestParams.put("token", JPushInterface.getRegistrationID(getApplicationContext()));
		requestParams.put("os", "android");
		try {
			requestParams.put("passwd", DES.encryptDES(
					getInstance().getPerferceMap().get("upwd"), "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestParams.put("role", "user");
		requestParams.put("downfrom", "tengxun");
		requestParams.put("sdkversion ", map.get("sdkVersion"));
		requestParams.put("model", map.get("model"));
		requestParams.put("device", map_all.get("device"));
		
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.postHttpHuaShangha(getApplicationContext(),
				"login.action", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							JSONObject obj = json;
							// A result of "1" means success; any other value clears the saved
							// username and password.
							if (obj.getString("result").equals("1")) {
								mMap = new HashMap<String, String>();
								JSONObject data;
								try {
									// If a data field is missing, the JSONException is caught here
									// and the keys after it are left out of mMap.
									data = obj.getJSONObject("data");
									mMap.put("name", data.getString("name"));
									mMap.put("uid", data.getString("uid"));
									mMap.put("token", data.getString("token"));
									mMap.put("refresh_token", data.getString("refresh_token"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								preferences.put("Login_nickname", mMap.get("name")); 
								preferences.put("uid", mMap.get("uid")); 
								preferences.put("token", mMap.get("token")); 
								preferences.put("refresh_token", mMap.get("refresh_token"));
								// Resets the database service and binds it to the new uid before
								// fetching the instance, so sqliteDBService belongs to the
								// logged-in user. loginXmpp() then runs with the freshly stored
								// uid and token.
								SQLiteDBService.clear();
								SQLiteDBService.initLoginUserId(mMap.get("uid"));
								sqliteDBService      = SQLiteDBService.getInstence();
								loginXmpp();

							} else {
								// 登录失败时清空保存的用户名和密码
								preferences.put("Login_uname", (""));
								preferences.put("Login_upwd", "");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONArray errorResponse) {
						super.onFailure(e, errorResponse);
					}

				});
	}

	/**
	 * 获取登录人简单信息
	 */
	public UserBean getShortVcard() {
		// Posts the stored uid and token together with the base parameters; APshortvcard parses
		// the reply into a UserBean.
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("token", getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(getApplicationContext()));
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				getApplicationContext(), new APshortvcard(),
				NetTools.makeUrl("shortvcard.action"), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object data) {
						Dlog.i("info", "APshortvcard==" + data);
						if (data != null) {
							// A non-null reply replaces the cached user, so later getUserBean()
							// calls return the server data instead of the preference values.
							userBean = (UserBean) data;
							Log.e("/** 获取个人简单信息 */","/** 获取个人简单信息 */"+">>>>>"+data.toString());
							Log.e("/** 获取个人简单信息 */","/** 获取个人简单信息 */"+"*/>>>>>"+userBean.getUserId()+"名字"+userBean.getName()+ "图片网址》》》》"+userBean.getAvatar());
							MyApplication.getInstance().setUserBean(userBean);
						}

					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "APshortvcard==" + e.toString());
					}

					@Override
					public void onError(Object data) {
						Dlog.i("info", "APshortvcard==" + data.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);

		// The request is asynchronous, so this returns the user cached before the call, not the
		// result of this request.
		return userBean;
	}

	public void notifyOrder() {
		// Each broadcast method here sends an intent with only a fixed action string; whatever
		// receivers are registered for that action react to it.
		Intent intent = new Intent();
		intent.setAction("ordernotify");
		sendBroadcast(intent);
	}

	// 被踢出
	public void beiti() {
		Intent intent = new Intent();
		intent.setAction("beitifangzhou");
		sendBroadcast(intent);
	}

	// 刷新单聊消息
	public void updatechat() {
		Intent intent = new Intent();
		intent.setAction("updatechat");
		sendBroadcast(intent);
	}

	// 刷新群聊消息
	public void updategroupchat() {
		Intent intent = new Intent();
		intent.setAction("updategroupchat");
		sendBroadcast(intent);
	}

	// 刷新群成员列表
	public void updategroupmember() {
		Intent intent = new Intent();
		intent.setAction("updatemember");
		sendBroadcast(intent);

	}

	// 推送退出群组刷新接口
	public void grouplistflush() {
		Intent intent = new Intent();
		intent.setAction("grouplistflush");
		sendBroadcast(intent);

	}

	// 被删除
	public void beishan() {
		Intent intent = new Intent();
		intent.setAction("beishan");
		sendBroadcast(intent);
	}

	// 消息未读
	public void isnoread() {
		Intent intent = new Intent();
		// The isnoread extra carries the fixed string "3". isnoreadquanzi() sends the same action
		// and value plus a cicle extra, so receivers can tell the two apart.
		intent.putExtra("isnoread", "3");
		intent.setAction("isnoread");
		sendBroadcast(intent);
	}

	// 通知注销
	public void FinishHome() {
		Intent intent = new Intent();
		intent.setAction("finish");
		sendBroadcast(intent);
	}

	// 消息未读
	public void isnoreadquanzi() {
		Intent intent = new Intent();
		intent.putExtra("isnoread", "3");
		intent.putExtra("cicle", "cicle");
		intent.setAction("isnoread");
		sendBroadcast(intent);
	}

	// 刷新订单
	public void flushorder() {
		Intent intent = new Intent();
		intent.setAction("flushorder");
		sendBroadcast(intent);
	}

	// 后台推送通知
	public void isnoreadpreferences() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		// Unread flags are stored as the strings "1" and "0" under redfriend and redcicle. This
		// method and noreadpreferencesfriend() both set redfriend to "1".
		preferences.put("redfriend", "1");
	}

	// 后台推送通知
	public void noreadpreferences() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		// Sets redcicle to "0", while noreadpreferencescicle() sets it to "1".
		preferences.put("redcicle", "0");
	}

	// 后台推送好友消息清除红点
	public void readpreferencesfriend() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		preferences.put("redfriend", "0");
	}

	// 后台推送通知
	public void noreadpreferencesfriend() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		preferences.put("redfriend", "1");
	}

	// 圈子未读标记
	public void noreadpreferencescicle() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		preferences.put("redcicle", "1");
	}

	/** 动态界面最新的通知 发着改变标题 */
	public void isplazanotify(PlazanotifyBean plazanotifyBean, boolean isRead) {

		// The read flag is always saved, but the avatar and count are saved only for an unread
		// notice. Marking a notice read therefore keeps the last unread values in preferences.
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		preferences.put("plaza_notify_isread", isRead);
		if (!isRead) {
			preferences.put("plaza_notify_avatar", plazanotifyBean.getAvatar());
			preferences.put("plaza_notify_number", plazanotifyBean.getNumber());

		}

		Intent intent = new Intent();
		// plazanotifyBean is dereferenced only when isRead is false; here it is just attached to
		// the broadcast.
		intent.putExtra("plazanotify", plazanotifyBean);
		intent.putExtra("isRead", isRead);
		intent.setAction("action.reciver.dynamicnotify");

		sendBroadcast(intent);
	}

	// 中奖广播

	public void lottery(String string, String title, String listtitle) {
		Intent intent = new Intent();
		intent.putExtra("win", string);
		intent.putExtra("title", title);
		// The listtitle argument travels under the key desc.
		intent.putExtra("desc", listtitle);
		intent.setAction("lottery");
		sendBroadcast(intent);
	}

	public void upcontactslist() {
		Intent intent = new Intent();// 创建Intent对象
		intent.setAction("upcontactslist");
		getApplicationContext().sendBroadcast(intent);

	}

	public void voiceHand() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),"LoginPref");
		// Both sound and vibration default to on when the user has never set them.
		boolean on_off = preferences.getBoolean("set_have_voice", true);
		boolean zhendong = preferences.getBoolean("set_have_vibrate", true);
		if (on_off) {
			try {
				// Any exception from playing the sound is caught, so the vibration below still
				// runs.
				ring();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (zhendong) {
			// Vibrates for 500 milliseconds.
			playVibator(getApplicationContext(), 500);
		}
	}

	public static void playVibator(Context context, long timelong) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(timelong);

	}

	// 握手音
	private MediaPlayer ring() throws Exception, IOException {
		// Plays the system's default notification sound.
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDataSource(MyApplication.this, alert);
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// With the notification stream muted, the player is neither prepared nor started, and the
		// unprepared player is returned.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.prepare();
			// The player releases itself when the sound finishes.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();
		}
		return mMediaPlayer;
	}

	// 开启通知
	public void tongzhi(String title, String name) {
		// When another app is on top, a status-bar notification is posted; while this app is on
		// top, only voiceHand()'s sound and vibration are played.
		if (getInstance().isApplicationBroughtToBackground(getApplicationContext())) {
			if (notification == null) {
				addNotification(title, name);
			} else {
				// Every notification uses R.drawable.logo as its id, so this cancel removes the
				// previous one before a new one is posted.
				manager.cancel(R.drawable.logo);
				addNotification(title, name);
			}
		} else {
			voiceHand();
		}
	}

	private void addNotification(String title, String name) {
		// Rebuilds the notification on each call and keeps it in the notification field, which
		// tongzhi() checks to decide whether to cancel first.
		manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);// 取得系统服务
		notification = new Notification(); // 实例化对象
		notification.icon = R.drawable.logo; // 设置通知图标
		notification.tickerText = name; // 设置指示内容
		
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		boolean on_off = preferences.getBoolean("set_have_voice", true);
		boolean zhendong = preferences.getBoolean("set_have_vibrate", true);

		if (on_off) {
			notification.defaults = Notification.DEFAULT_SOUND;
			// -1 is Notification.STREAM_DEFAULT, the default stream for notification sound.
			notification.audioStreamType = -1;
		}
		Intent intent=new Intent(getApplicationContext(), ActHost.class);
		intent.putExtra("islogin", false);
		// NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP removes
		// any activities above an existing ActHost, so a tap returns to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 通知被点击后自动消失
		
		if (zhendong) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// The pattern gives off and on times in milliseconds: wait 0, vibrate 100, pause 200,
			// vibrate 300.
			long[] vibrate = { 0, 100, 200, 300 };
			notification.vibrate = vibrate;
		}

	
		// With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
		PendingIntent pendingIntent =   PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		// The fixed title shown is 消息通知 and the title argument becomes the content text; name
		// appears only as the ticker text.
		notification.setLatestEventInfo(getApplicationContext(), "消息通知", title, pendingIntent);
		manager.notify(R.drawable.logo, notification); // 将此通知消息发送至系统的通知栏中

	}

	/**
	 * Unlike getUserBean(), this builds a fresh object from preferences on every call and never
	 * caches it.
	 */
	public UserBean getUserbean() {

		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		UserBean userbean = new UserBean();
		String username = preferences.getString("username", "");
		String smallhead = preferences.getString("smallhead", "");
		String uid = preferences.getString("uid", "");
		userbean.setSmallAvatar(smallhead);
		userbean.setUserId(uid);
		userbean.setName(username);

		return userbean;
	}

	/**
	 * Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and outHeight
	 * without allocating pixels, and the second decodes with a sample size aimed at 480x800.
	 */
	public Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Images within the requested size keep a sample size of 1. For a 1080x1920 photo and a
		// 480x800 request, heightRatio is round(2.4)=2 and widthRatio is round(2.25)=2, giving 2.
		// For 3000x4000, the ratios are 5 and 6, and the smaller value 5 is chosen, so neither
		// side drops far below the request.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height/(float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 这个是判断app处于前台还是后台
	 * 
	 * @param context
	 * @return
	 */
	public boolean isBackground(Context context) {
		// Finds this app's process by package name and returns true only when its importance is
		// IMPORTANCE_BACKGROUND. Any other level counts as foreground, and a missing process gives
		// false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 移动端缓存.
	 * 
	 * @return
	 */
	public BitmapLRUCache getBitmapLRUCache() {
		return cache;
	}

	/**
	 * app是否是在后台运行
	 * 
	 * @param context
	 * @return true 表示栈顶不是本应用，处于后台，否则为false
	 */
	public boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is inspected. The result is true when its top activity belongs to
		// another package, and false when it is this app or when no task is reported.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Images are cached on disk under universalimageloader/Cache, with file names taken from
		// the MD5 of each image URI.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "universalimageloader/Cache");
		// Decoded images kept in memory are limited to 480x800. Three loader threads run at
		// NORM_PRIORITY - 2, which is priority 3, and LIFO order loads the most recently requested
		// image first. The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes and keeps only one
		// size per URI. Downloads give up after 5 s when connecting or 30 s when reading.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))  //2M
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024) 	//50M
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
