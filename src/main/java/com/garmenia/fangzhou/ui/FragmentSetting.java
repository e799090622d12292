/*
 * Settings screen that keeps the vibrate and sound switches in preferences, shows and clears the
 * image disk cache, checks the installed version against the server, opens the password, feedback
 * and about screens, and logs the user out. onCreateView inflates the layout and calls initView,
 * which reads the switch states, shows or hides rows by login state, measures the cache and
 * registers this fragment as the click listener. click then dispatches by view id. initView also
 * assigns the "LoginPref" preferences that the update and logout callbacks read later. A
 * successful logout or a reset-password result of 2 both finish this activity and the host, then
 * start the login screen.
 */
package com.garmenia.fangzhou.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.BaseFragment;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.find.ChangePass;
import com.garmenia.fangzhou.ui.personal.son_page.AboutActivity;
import com.garmenia.fangzhou.ui.personal.son_page.SuggestActivity;
import com.garmenia.fangzhou.ui.reset_password.ActResetPassword;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fangzhou.utils.Utils;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.service.BackgroundService;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetting extends BaseFragment{
	private RelativeLayout layoutChangPasswd;
	private RelativeLayout layoutCheckVersion;
	private RelativeLayout layoutClearCache;
	private RelativeLayout layoutFeedback;
	private RelativeLayout layoutAboutus;
	private ImageView ivVibrate;
	private ImageView ivVoice;
	private Button btnLogout;
	private TextView tvCurrVersion;
	private String currVersion,
			version;
	private TitleBarView titleBarView;
	/**
	 * Both default to on; initView overwrites them from the "set_have_vibrate" and
	 * "set_have_voice" preferences, and click keeps them equal to what it writes back.
	 */
	private boolean isVibrate=true,
			isVoice=true;
	/**
	 * Preferences named "LoginPref", set in initView; updata and loginout depend on it being
	 * assigned first.
	 */
	private PreferenceUtils preferences;
	private String uid, pwd, token, upwd;
	private RelativeLayout layout_forget_pass;
	private TextView loginTextView;
	private TextView cache_size;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// baseView has to be set before initView, because every findViewById there goes through
		// it.
		baseView = inflater.inflate(R.layout.fragment_setting, null);
		initView();
		return baseView;
	}

	@Override
	protected void initView() {
		initTitleView();
		isVibrate = PreferenceUtils.getInstance(getActivity()).getBoolean("set_have_vibrate", true);
		isVoice = PreferenceUtils.getInstance(getActivity()).getBoolean("set_have_voice", true);
		// Logged in, the switches, the change-password row and the logout button show; logged
		// out, only the login prompt does.
		if (MyApplication.getInstance().isLogined()) {
			baseView.findViewById(R.id.loginLayout).setVisibility(View.GONE);
			baseView.findViewById(R.id.switchLayout).setVisibility(View.VISIBLE);			
			baseView.findViewById(R.id.layout_change_passwd).setVisibility(View.VISIBLE);
			baseView.findViewById(R.id.btn_log_out).setVisibility(View.VISIBLE);
		}else {
			baseView.findViewById(R.id.loginLayout).setVisibility(View.VISIBLE);
			baseView.findViewById(R.id.switchLayout).setVisibility(View.GONE);
			baseView.findViewById(R.id.layout_change_passwd).setVisibility(View.GONE);
			baseView.findViewById(R.id.btn_log_out).setVisibility(View.GONE);		
		}
		loginTextView=(TextView) baseView.findViewById(R.id.loginText);
		ivVibrate=(ImageView) baseView.findViewById(R.id.iv_switch_vibrate);
		ivVoice=(ImageView) baseView.findViewById(R.id.iv_switch_voice);
		tvCurrVersion=(TextView) baseView.findViewById(R.id.tv_current_version);
		cache_size = (TextView) baseView.findViewById(R.id.cache_size);
		// The size shown is the sum over the ImageLoader disk cache folder; if measuring throws,
		// the catch below leaves the size text as the layout set it.
		File directory = ImageLoader.getInstance().getDiskCache().getDirectory();
		try {
			long fileSize = getFileSize(directory);
			Log.i("safsa","AbsolutePath-"+directory.getAbsolutePath()+"  Path-"+directory.getPath()+"  size-"+fileSize);
			
			cache_size.setText(Utils.FormetFileSize(fileSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		layoutChangPasswd=(RelativeLayout) baseView.findViewById(R.id.layout_change_passwd);
		layoutCheckVersion=(RelativeLayout) baseView.findViewById(R.id.layout_check_version);
		layout_forget_pass=(RelativeLayout) baseView.findViewById(R.id.layout_forget_pass);
		layoutClearCache=(RelativeLayout) baseView.findViewById(R.id.layout_clear_cache);
		layoutFeedback=(RelativeLayout) baseView.findViewById(R.id.layout_feed_back);
		layoutAboutus=(RelativeLayout) baseView.findViewById(R.id.layout_about_us);
		btnLogout=(Button) baseView.findViewById(R.id.btn_log_out);

		// setSwitch takes "off" as true, so the stored flag is negated: isVibrate true passes
		// false, and the image shows switch_on.
		setSwitch(ivVibrate, !isVibrate);
		setSwitch(ivVoice, !isVoice);
		PackageManager packageManager = getActivity().getPackageManager();  
		 PackageInfo packageInfo = null;
		 try {
			packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		// currVersion becomes "V " plus the manifest versionName, e.g. "V 2.0.5"; the about screen
		// receives this same string.
		this.currVersion=String.format("V %s", packageInfo.versionName);
		tvCurrVersion.setText(currVersion);
		
		ivVibrate.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
		layoutChangPasswd.setOnClickListener(this);
		layoutClearCache.setOnClickListener(this);
		layoutCheckVersion.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
		layoutAboutus.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		layout_forget_pass.setOnClickListener(this);
	}
	
	/**
	 * Walks the tree recursively, adding file lengths and descending into subfolders; a folder
	 * holding 3 files of 100 bytes and one subfolder with a 50 byte file gives 350. Exceptions
	 * propagate to the caller.
	 */
	public long getFileSize(File f) throws Exception
	{
	long size = 0;
	File flist[] = f.listFiles();
	for (int i = 0; i < flist.length; i++)
	{
	if (flist[i].isDirectory())
	{
	size = size + getFileSize(flist[i]);
	}
	else
	{
	size = size + flist[i].length();
	}
	}
	return size;
	}
	private void initTitleView() {
		LinearLayout layoutBack=(LinearLayout) baseView
				.findViewById(R.id.sdfsdf);
		// The back area in the title finishes the host activity instead of popping a fragment.
		layoutBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			getActivity().finish();
			break;
		case R.id.iv_switch_vibrate:
			// The image is set from the old value before the flag flips: if isVibrate is true the
			// switch shows off, then isVibrate becomes false and is saved.
			setSwitch(ivVibrate, isVibrate);
			// Equivalent to plain negation; the result is persisted under the same key initView
			// reads.
			isVibrate = !isVibrate?true:false;
			PreferenceUtils.getInstance(getActivity()).put("set_have_vibrate",isVibrate);
			break;
		case R.id.iv_switch_voice:
			setSwitch(ivVoice, isVoice);
			isVoice = !isVoice?true:false;
			PreferenceUtils.getInstance(getActivity()).put("set_have_voice",isVoice);
			break;
		case R.id.loginText:
			Intent intent=new Intent();
			intent.setClass(getActivity(), ActLogin.class);
			startActivity(intent);
			// Finishing here stops the settings screen from staying under the login screen.
			getActivity().finish();
			break;
		case R.id.layout_change_passwd:
			startActivity(new Intent(getActivity(),ChangePass.class));
			break;
		case R.id.layout_check_version:
			updata();			
			break;
		case R.id.layout_clear_cache:
			clearCache();
			break;
		case R.id.layout_feed_back:
			startActivity(new Intent(getActivity(),SuggestActivity.class));
			break;
		case R.id.layout_forget_pass:
			Intent intent2=new Intent(getActivity(),ActResetPassword.class);
			// Request code 1 is the one onActivityResult checks to react to the reset-password
			// result.
			startActivityForResult(intent2, 1);
			break;
		case R.id.layout_about_us:
			Intent intentUs = new Intent(getActivity(),AboutActivity.class);
			intentUs.putExtra("currVersion", this.currVersion);
			startActivity(intentUs);
			break;
		case R.id.btn_log_out:
			// The sheet holds a single item; choosing it starts the server logout and also calls
			// the XMPP log-off right away, before the server replies.
			new ActionSheetDialog(getActivity())
			.builder()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("退出账号", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							loginout();
							XmppMSGManager.getInstence().xmppLogOff();
						}
			})													
		.show();
			
			break;
		default:
			break;
		}
	}
	
	private void clearCache() {
		// The dialog content is sized to 80% of screen width by getScreenLocation and full height.
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clear_cache, null);
		final Dialog dialogCache=new Dialog(getActivity(), R.style.confirm_dialog); 
		dialogCache.setCanceledOnTouchOutside(true);
		dialogCache.setCancelable(true);
	    dialogCache.setContentView(v, new LinearLayout.LayoutParams(getScreenLocation(getActivity()),
			    LinearLayout.LayoutParams.FILL_PARENT)); 
	    dialogCache.show();
	    Button btnConfirm=(Button) v.findViewById(R.id.btn_dialog_confirm);
	    Button btnCancel=(Button) v.findViewById(R.id.btn_dialog_cancel);
	    btnConfirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clearing runs on the UI thread before the dismiss; the toast follows 1000 ms
				// later.
				confirmClear(getActivity());
				dialogCache.dismiss();
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						// The application context is used so the toast does not depend on the
						// dismissed dialog.
						Toast.makeText(MyApplication.getInstance(), "清理完成", Toast.LENGTH_SHORT).show();
					}
				}, 1000);
			}
		});
	    btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialogCache.dismiss();
			}
		});
	    
	}

	protected void confirmClear(Context context) {
		// After the ImageLoader disk cache is cleared, the label is set to a fixed zero text
		// instead of being measured again.
		ImageLoader.getInstance().clearDiskCache();
		cache_size.setText("0.00B");
	}
	/**
	 * 根据指定目录进行删除其目录中的子文件
	 * 
	 * @param directory
	 */
	private static void deleteFilesByDirectory(File directory) {
		// Only direct children are removed; File.delete fails on a non-empty subfolder, which then
		// stays.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
	/**
	 * true shows the off image and false the on image, the reverse of what the flag names suggest.
	 */
	private void setSwitch(ImageView v,boolean b){
		if (b) {
			v.setImageResource(R.drawable.switch_off);
		}else {
			v.setImageResource(R.drawable.switch_on);
		}
	}
	private void updata() {
			// The request carries the uid and token from the application preference map, plus
			// device, time and sign from NetTools.getmap, and os "android_user".
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(getActivity());
			requestParams.put("uid", MyApplication.getInstance()
					.getPerferceMap().get("uid"));
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance()
					.getPerferceMap().get("token"));
			requestParams.put("os", "android_user");
			HttpRestClient.getHttpHuaShangha(getActivity(), "newversion.action",
					requestParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								// Only a result of "1" is acted on; any other result ends the
								// callback without a message.
								String res = response.getString("result");
								if ("1".equals(res)) {
									JSONObject obj = response
											.getJSONObject("data");
									String new_version = obj
											.getString("new_version");
									// The installed version is read from the "versoin" key with
									// "1" as default.
									version=preferences.getString("versoin", "1");
				// Dots are stripped and the digits compared as numbers: server "2.1.0" becomes 210
				// and stored "2.0.5" becomes 205, so 210 > 205 opens the download link in a
				// viewer.
				if(Double.valueOf(new_version.replaceAll("\\.", ""))>Double.valueOf(version.replaceAll("\\.", ""))){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(obj
							.getString("download"));
					intent.setData(content_url);
					startActivity(intent);
				}else{
					ShowToast("你安装的已经是最新版本", getActivity());
				}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing "result", "data", "new_version" or "download" field
								// lands here and shows a request-failed toast.
								ShowToast("请求失败!", getActivity());
							}
						}
						
						@Override
						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							try {
								// The error body's "error" object supplies msg and code, shown
								// joined, e.g. msg plus "1001".
								JSONObject obj1 = errorResponse
										.getJSONObject("error");
								String err_code = obj1.getString("code");
								String msg = obj1.getString("msg");
								ShowToast(  msg+err_code, getActivity());
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});

		}
	/***************************************************************************
	 * 
	 * 显示Toast提示
	 * 
	 * @param msg
	 *            显示的字符串
	 * @param context
	 ***************************************************************************/
	private static void ShowToast(Object msg, Context context) {
		// Prefixing "" turns any object, null included, into text before the toast.
		Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
	}

	private void loginout() {
				RequestParams requestParams=new RequestParams();  
				Map<String,String> map_all=NetTools.getmap(getActivity());
				requestParams.put("uid",MyApplication.getInstance().getPerferceMap().get("uid"));
				requestParams.put("device",map_all.get("device"));
				requestParams.put("time",map_all.get("time"));
				requestParams.put("sign",map_all.get("sign"));
				requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
		// Local credentials are cleared only in onSuccess; on failure nothing here changes stored
		// state or closes screens.
		HttpRestClient.postHttpHuaShangha(getActivity(), "logout.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						//xmpp退出登录
						XmppMSGManager.getInstence().xmppLogOff();				
						// Blanking the stored name, password, uid, token and refresh token before
						// the login screen opens keeps login from reusing the old session.
						preferences.put("Login_uname", "");
						preferences.put("Login_upwd", "");
						preferences.put("uid", "");
						preferences.put("token", "");
						preferences.put("refresh_token", "");
						getActivity().finish();
						// ActHost.instance is finished as well as this activity so the main screen
						// does not remain behind login.
						ActHost.instance.finish();
						Intent intent2 = new Intent(getActivity(),ActLogin.class);
						// CLEAR_TOP with NEW_TASK starts login as the root of a task, since this
						// activity is already finishing.
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent2);
						  // The background service is stopped last, after the login screen is
						  // requested.
						  Intent intent=new Intent(getActivity(), BackgroundService.class);    
				          getActivity().stopService(intent); 
					};
				});
	}

	 public static int getScreenLocation(Context context)
	    {
	        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	        // Returns 80% of screen width in pixels, truncated: 1080 px wide gives 864.
	        return (int) (metrics.widthPixels * 0.8);
	    }

	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 from the reset-password screen with result code 2 goes to login;
		// this path closes the screens but does not clear the stored credentials itself.
		if (requestCode==1&&resultCode==2) {
			getActivity().finish();
			ActHost.instance.finish();
			Intent intent2 = new Intent(getActivity(), ActLogin.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
		}
	}
}
