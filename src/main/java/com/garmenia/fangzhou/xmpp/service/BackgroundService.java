/*
 * Runs as a started Android service that checks the server for a newer app version and reacts to a
 * kicked-offline broadcast. onCreate loads the "LoginPref" preferences and registers two
 * receivers, one for connectivity changes and one for the kick action; onDestroy unregisters each
 * on the context it was registered with. Each onStartCommand posts a version request, and when the
 * server reports a higher version it shows a system-level dialog that opens the download link. A
 * second download path streams an APK to external storage from mdownApkRunnable, reports progress
 * through mHandler into a notification, and on completion offers to install or delete the file.
 * Most of the XMPP notify callbacks it implements do nothing.
 */
package com.garmenia.fangzhou.xmpp.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.ChatMessage;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.ActLogin;
import com.garmenia.fangzhou.ui.base.IXmppNotify;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.fangzhou.xmpp.pojo.LocalData;
import com.garmenia.fangzhou.xmpp.utils.android.net.ALNetworkReceiver;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundService extends Service implements IXmppNotify {
	private TextView marquee;

	private String uid, pwd, token, upwd, version;

	private XmppData data;
	private int id;

	/**
	 * Message codes for mHandler: DOWN_UPDATE refreshes the notification's progress, and DOWN_OVER
	 * shows the install dialog.
	 */
	private static final int DOWN_UPDATE = 0;
	private static final int DOWN_OVER = 1;
	/**
	 * Set by initview and again from the version-check response; mdownApkRunnable reads it as the
	 * URL to fetch.
	 */
	private String apkDownloadPath;
	private String savePath, saveFileName;
	/**
	 * Raw percentage computed from the bytes read so far; handmsg, not this field, is what gets
	 * displayed.
	 */
	private int progress;
	private Button install, start;
	private boolean isbeiti = false;
	Dialog dialog1 = null, dialogupdata = null, dialogqueding = null;

	private ALNetworkReceiver mConnectionReceiver = new ALNetworkReceiver();
	private KickReceiver mKickReceiver = new KickReceiver();

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkDownloadPath);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				Log.e("test", file.exists() + "");
				// mkdir creates only the last directory level, so the external storage root must
				// already exist.
				if (!file.exists()) {
					Log.e("test1", file.exists() + "");
					file.mkdir();
					Log.e("test2", file.exists() + "");
				}
				String apkFile = saveFileName;
				Log.e("test3", apkFile);
				File ApkFile = new File(apkFile);
				// FileOutputStream opens without append, so each download overwrites any earlier
				// APK at the same path.
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				// Reads 1024-byte chunks; for example, with a length of 2048000 and a count of
				// 1024000, progress = 50.
				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					if (handmsg < progress) {
						handmsg++;
						mHandler.sendEmptyMessage(DOWN_UPDATE);

					}

					// End of stream is checked before writing, so DOWN_OVER is sent after the last
					// real chunk has been written.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("test", e.getMessage());
			}
		}
	};

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs it, so the
	 * notification and dialog work below runs on that thread rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// The bar's maximum is 100, and handmsg is read when the message is handled, so it
				// may already be ahead of the value it had when sent.
				view.setProgressBar(R.id.download_progressbar, 100, handmsg,
						false);
				view.setTextViewText(R.id.download_progress_text,
						new StringBuilder().append(handmsg).append("%")
								.toString());// 设置进度百分比
				nn.contentView = view;
				// R.drawable.logo doubles as the notification id; cancel at the OK button must use
				// the same id to remove it.
				nm.notify(R.drawable.logo, nn);
				super.handleMessage(msg);
				break;
			case DOWN_OVER:
				ShowToast("下载完成", getApplicationContext());
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getApplicationContext());
				builder.setTitle("下载完成");
				builder.setMessage("确定安装吗？");
				// "OK" sits in the negative-button slot; it clears the progress notification and
				// then hands the APK to the installer.
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								nm.cancel(R.drawable.logo);// 取消通知
								installApk();
							}
						});
				// "cancle" sits in the positive slot; it deletes the whole savePath directory, not
				// just the APK.
				builder.setPositiveButton("cancle",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								// 关闭对话框并删除已下载的APK

								dialogupdata.dismiss();
								if (deleteAllFilesOfDir(new File(savePath))) {
									ShowToast("存放目录和APK已删除",
											getApplicationContext());
								} else {
									ShowToast("删除失败，请检查路径，并手动删除",
											getApplicationContext());
								}
							}

						});

				// The dialog is built once and reused, so later DOWN_OVER messages keep the first
				// builder's listeners.
				if (dialogupdata == null)
					dialogupdata = builder.create();
				dialogupdata.setCanceledOnTouchOutside(false);
				dialogupdata.setCancelable(false);
				// The system-alert window type lets a dialog built from the application context
				// appear from a service, which has no activity window.
				dialogupdata.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				if (!dialogupdata.isShowing())
					dialogupdata.show();
				break;

			default:
				break;
			}
		}
	};

	private PreferenceUtils preferences;

	int num = 1;
	/**
	 * Starting at 1 means the first progress update fires only once progress exceeds 1.
	 */
	int handmsg = 1;

	private NotificationManager nm = null;
	private Notification nn = null;
	private RemoteViews view = null;
	private AlertDialog dlg = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("onStartCommand", "onStartCommand");
		// Every start request triggers a fresh version check, while onCreate runs once per service
		// instance.
		updata();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param msg
	 */
	private static void ShowToast(Object msg, Context context) {
		Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			ShowToast("要安装的文件不存在，请检查路径", getApplicationContext());
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Returns false only when the path does not exist, and true otherwise, whatever the individual
	 * deletes did. Children are deleted first because File.delete removes a directory only when it
	 * is empty.
	 */
	public static boolean deleteAllFilesOfDir(File path) {
		if (!path.exists())
			return false;
		if (path.isFile()) {
			path.delete();
			return true;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i]);
		}
		path.delete();
		return true;
	}

	private void initService() {
		// 网络连接状态改变广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, filter);

		// 账号被踢下线广播接收
		IntentFilter kickFilter = new IntentFilter("beitifangzhou");

		// Registered on the application context, so onDestroy must unregister it on that same
		// context.
		getApplicationContext().registerReceiver(mKickReceiver, kickFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mConnectionReceiver);
		getApplicationContext().unregisterReceiver(mKickReceiver);
	}

	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState,
			XmppConnectionState lastState) {

	}

	@Override
	public void XmppLoginedEvent(LocalData data) {
	}

	@Override
	public void XmppLogoutEvent() {
	}

	@Override
	public void XmppConnectionLostEvent(String errorMessage) {
	}

	@Override
	public void XmppAuthFailedEvent(String errorMessage) {
	}

	@Override
	public void XmppOnConflictEvent() {
		// Uses the application context because the service has no activity to anchor the toast.
		Toast.makeText(getApplicationContext(), "账号冲突被踢下线", Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public void XmppOnMessageReceipt() {
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(
			com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.Message msg,
			ChatMessage cmsg) {

	}

	@Override
	public String XmppGetItemName() {
		return null;
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {

	}

	@Override
	public void XmppOnGroupMessageReceipt() {

	}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {

	}

	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

	}

	@Override
	public void ReciverGroupChatNotify(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {

	}

	@Override
	public void sendGroupAddMemberBack(IQ iq) {

	}

	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {

	}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {

	}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {

	}

	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {

	}

	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {

	}

	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {

	}

	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {

	}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {

	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {

	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {

	}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before initService so the kick receiver finds it set when it clears the
		// credentials.
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		initService();
		System.out.println(">>>>>>>>>>>>>serviece的oncerewate");
	}

	/**
	 * Must run before mdownApkRunnable or installApk, since both read the paths set here.
	 */
	private void initview(String path) {

		nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nn = new Notification();
		apkDownloadPath = path;

		// APK保存在SD卡上创建目录
		savePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/NotificationDemo";
		saveFileName = savePath + "/NotificationDemo.apk";

	}

	class KickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites the stored login name, password, uid and both tokens with empty strings
			// instead of removing the keys.
			preferences.put("Login_uname", "");
			preferences.put("Login_upwd", "");
			preferences.put("uid", "");
			preferences.put("token", "");
			preferences.put("refresh_token", "");
			// CLEAR_TOP drops the activities above ActHost. The static ActHost.instance is then
			// finished, and ActLogin opens in a new task carrying the "beiti" extra.
			Intent hostIntent = new Intent(getApplicationContext(), ActHost.class);
			hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			hostIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(hostIntent);
			ActHost.instance.finish();

			Intent loginIntent;

			loginIntent = new Intent(getApplicationContext(), ActLogin.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			loginIntent.putExtra("beiti", "beiti");
			startActivity(loginIntent);
		}
	}

	/***
	 * 检查版本号
	 * 
	 * 
	 * ***/

	private void updata() {

		// Combines uid and token from the app's stored preference map, device, time and sign from
		// NetTools.getmap, and a fixed os value.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);

		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		requestParams.put("os", "android_user");

		HttpRestClient.getHttpHuaShangha(this, "newversion.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// 如果服务器升级，弹出对话框
						super.onSuccess(response);

						try {
							final JSONObject obj = response
									.getJSONObject("data");

							String new_version = obj.getString("new_version");

							version = getVerName(getApplicationContext());

							// Dots are stripped and the rest compared as numbers. Server "2.1.0"
							// becomes 210 and installed "2.0.9" becomes 209, so 210 > 209 shows
							// the dialog; equal versions show nothing.
							if (Double.valueOf(new_version.replaceAll("\\.", "")) > Double
									.valueOf(version
											.replaceAll("\\.", ""))) {// 检查更新

								apkDownloadPath = obj.getString("download");
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getApplicationContext());
								builder.setTitle("有更新");
								builder.setMessage("确定更新吗？");
								// "OK" in the negative slot opens the download URL with
								// ACTION_VIEW, handing it to whatever app handles the link rather
								// than to mdownApkRunnable.
								builder.setNegativeButton("OK",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {

												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_VIEW);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												Uri content_url;
												try {
													content_url = Uri
															.parse(obj.getString("download"));
													intent.setData(content_url);
													startActivity(intent);
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										});
								builder.setPositiveButton("cancle",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {

												// 关闭对话框

												dialogqueding.dismiss();
											}

										});

								// Same build-once reuse as dialogupdata; the cancel listener
								// dismisses this stored dialog.
								if (dialogqueding == null)
									dialogqueding = builder.create();
								dialogqueding.setCanceledOnTouchOutside(false);
								dialogqueding.setCancelable(false);
								dialogqueding
										.getWindow()
										.setType(
												WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								if (!dialogqueding.isShowing())
									dialogqueding.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * 获取当前版本号
	 */
	public int getVerCode(Context context) {
		// Stays -1 when the package lookup fails.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.garmenia.fangzhou", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取当前版本名称
	 */
	public String getVerName(Context context) {
		// Stays an empty string when the package lookup fails; updata compares this value against
		// the server's version.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.garmenia.fangzhou", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}

}
