/*
 * Runs the start-up splash screen. It fades in a container, then opens the main tab screen and
 * closes itself a moment later. A server-supplied splash ad may be shown during this time.
 * SplashAdTask fetches the ad list on a background thread and hands it to the DownBitmapFile
 * thread. That thread caches each image on external storage, writes per-index keys into the
 * "mainsplashad" preferences and posts DOWN_IMG_FINISHER. The handler then calls showAd, which
 * rotates through the cached ads. solvivoAdSpf must be opened, as splashAD does, before showAd or
 * either worker runs, because they all read or write through it.
 */
package com.solvivo.Calculator.app.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.PreferenceConstants;
import com.solvivo.Calculator.app.SolvivoConstants;
import com.solvivo.Calculator.app.entity.AdInfo;
import com.solvivo.Calculator.app.entity.CityInfo;
import com.solvivo.Calculator.app.entity.Query;
import com.solvivo.Calculator.app.entity.ResultMsg;
import com.solvivo.Calculator.app.net.Apn;
import com.solvivo.Calculator.app.net.HttpApi;
import com.solvivo.Calculator.app.utils.ShareUtils;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.TimeUtils;
import com.solvivo.Calculator.app.utils.Utils;
import com.solvivo.Calculator.app.utils.UtilsLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面之前闪屏动画
 */
public class MainSplashActivity extends FragmentBaseActivity{
	private FrameLayout fl_container;
	private Button bt_next;
	private RelativeLayout daoyin;
	private TextView splash_title;
	private TextView splash_describ;
	private TextView onlyone;
	private SurfaceView videoview;
	private boolean animEnd = false;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private NetworkInfo info;
	/**
	 * Formats the "ADdateNew" timestamp written after each ad refresh; splashAD later compares it
	 * against the current time to decide whether the cache is still fresh.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
	/**
	 * Sent once the splash should end, either by the timer after the fade or at once by a tap. The
	 * handler treats it as the signal to finish.
	 */
	public static final int ANIMATION_END_MSG = 1;
	/** 表示图片广告下载完毕标识 */
	public final static int DOWN_IMG_FINISHER = 12;
	/** 标记广告是否已经跳出，不自动进入搜房网主页 */
	private boolean isJumpAd = false;
	/** 当前正显示的广告 */
	private AdInfo showingAdInfo = new AdInfo();
	/** 广告页面的最短显示时间 */
	private long adDuration = 2000;
	/** 用来标记当前界面是否是从后台切回前台显示的 */
	private boolean fromBack = false;
	/** 判断是否正在显示广告动画 */
	private boolean isShowingAd = false;
	/** 判断是否要更新广告信息 */
	private boolean isNeedToLoad = false;
	private AudioManager mgr;
	private String tName;
	private String adCity;
	private String cn_city;
	private String version;
	private String jsonstr;
	/** 该广告信息的缓存 */
	private SharedPreferences solvivoAdSpf;
	@SuppressWarnings("unused")
	private ConnectivityManager connectMgr;
	private MediaPlayer mediaPlayer;
	public static boolean isFromFangjia = false;
	private static String DECODE = "gbk";
	private boolean isClear=true;
	private int downloadLength;
	private int filelength;
	private int max = 0;
	private int current = 0;

	/**
	 * Loads the layout, initializes Apn, binds the views and starts the fade. The view fields must
	 * be assigned before registListenerAndAnimation, which attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_new);
		sharedPreferences = getSharedPreferences(PreferenceConstants.SHORTCUT, Context.MODE_PRIVATE);
		Apn.init();
		videoview = (SurfaceView) findViewById(R.id.video_view);
		fl_container = (FrameLayout) findViewById(R.id.fl_container);
		bt_next = (Button) findViewById(R.id.bt_next);
		daoyin = (RelativeLayout)findViewById(R.id.daoyin);
		splash_title = (TextView)findViewById(R.id.splash_title);
		splash_describ = (TextView)findViewById(R.id.splash_describ);
		onlyone = (TextView)findViewById(R.id.onlyone);
		fetchIntents();
		registListenerAndAnimation();
	}

	private void initConfig() {
	}

	private void fetchIntents() {
	}

	/**
	 * Wires the three exits from the splash: the fade ending, a tap on the ad container and a tap
	 * on the next button. Every exit ends by posting ANIMATION_END_MSG to the handler.
	 */
	private void registListenerAndAnimation() {
		// Fades from 10% to full opacity over 3000 ms. The listener on this animation drives the
		// normal, untouched exit.
		final AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(3000);// 设置渐鲜效果时间
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				intent.setClass(mContext, MainTabActivity.class);
				startActivity(intent);// 开始跳转到主界面
				// A daemon Timer delays the end message by adDuration (2000 ms). The main tab
				// screen therefore opens first, and this activity finishes about two seconds after
				// the fade completes.
				Timer timer = new Timer(true);
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						handler.obtainMessage(ANIMATION_END_MSG).sendToTarget();
					}
				};
				timer.schedule(timerTask, adDuration);
			}
		});
		fl_container.startAnimation(animation);
		// A tap counts only when an ad with a non-empty ReturnType other than "3" is showing. Such
		// a tap marks isJumpAd and stops any playing video.
		fl_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showingAdInfo != null && !StringUtils.isNullOrEmpty(showingAdInfo.ReturnType) && !"3".equals(showingAdInfo.ReturnType)) {
					isJumpAd = true;
					if(videoview!=null&&mediaPlayer!=null){
						mediaPlayer.stop();
					}
					// Clearing the listener stops onAnimationEnd from starting the main screen and
					// scheduling a second end message once this tap has already ended the splash.
					animation.setAnimationListener(null);
					handler.obtainMessage(ANIMATION_END_MSG).sendToTarget();
				}
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "ok" flag in the SHORTCUT preferences records that a shortcut was already
				// requested. The launcher query runs only while that flag is unset.
				if (!sharedPreferences.getBoolean("ok", false)) {
					if (!IfaddShortCut()) {
						addShortCut();
					}
				}
				// Same early exit as the container tap: drop the fade listener, then end the
				// splash at once.
				animation.setAnimationListener(null);
				handler.obtainMessage(ANIMATION_END_MSG).sendToTarget();
			}
		});
	}
	/**
	 * Reads the number of stored ads and forwards it to showAd(int). This is the entry point the
	 * handler uses after a download finishes.
	 */
	private void showAd() {
		int adCount = solvivoAdSpf.getInt("ADcount",0);
			showAd(adCount);
	}
	/**
	 * The video plays only after its surface exists. surfaceCreated expects showAd to have already
	 * built mediaPlayer and set its data source, and surfaceDestroyed stops playback when the
	 * surface goes away.
	 */
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				mediaPlayer.setDisplay(videoview.getHolder());
				mediaPlayer.prepareAsync();
				// The prepared listener is set right after the asynchronous prepare. Playback
				// starts only when preparation completes, and the seek returns the video to its
				// first frame.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
						mediaPlayer.seekTo(0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	};
	/**
	 * Shows one ad per call. The isShowingAd guard keeps a second call, such as one from a later
	 * download message, from showing another ad on the same screen.
	 */
	private void showAd(int adCount) {
		if (!isShowingAd) {
			// 标记已经加载广告图
			isShowingAd = true;
			int adShowPrev = solvivoAdSpf.getInt("AdShowPrev",0);
			// Rotates through the stored ads, wrapping to 0. With adCount 3: AdShowPrev 0 gives 1,
			// and AdShowPrev 2 gives 3 >= 3, so 0. With adCount 0, index 0 is read and every
			// lookup returns its empty default.
			int num = adShowPrev+1 >= adCount ? 0 : adShowPrev+1;
			String adUrl = solvivoAdSpf.getString("ADSrc"+num,"");
			String videoUrl = solvivoAdSpf.getString("ADVideoSrc"+num,"");
			String iscomplete = solvivoAdSpf.getString("IsComplete"+num,"");
			String title = solvivoAdSpf.getString("title"+num,"");
			String describ = solvivoAdSpf.getString("describ"+num,"");
			showingAdInfo.ReturnType = solvivoAdSpf.getString("ADType"+num,"");
			// Only ReturnType "1", "2" or "3" reveals the next button. Other ads leave it in its
			// layout state.
			if("1".equals(showingAdInfo.ReturnType)||"2".equals(showingAdInfo.ReturnType)||"3".equals(showingAdInfo.ReturnType)){
				bt_next.setVisibility(View.VISIBLE);
			}
			showingAdInfo.ClickUrl = solvivoAdSpf.getString("ADClickUrl"+num,"");
			showingAdInfo.newcode = solvivoAdSpf.getString("ADNewCode"+num,"");
			showingAdInfo.ADcity = solvivoAdSpf.getString("ADCity"+num,"");
			boolean isGif  = solvivoAdSpf.getBoolean("ADIsGIF"+num, false);
			// Rebuilds the cache file name the same way DownBitmapFile created it: the URL's
			// hashCode plus ".gif" or ".jpg". The lookup therefore finds the file only if the
			// stored URL is unchanged.
			String imagePath = SolvivoConstants.SD_PATH
					+ "/soufuncalculator/res/cache/splash_ads" + File.separator
					+ adUrl.hashCode() + (isGif ? ".gif" : ".jpg");
			String videoPath = SolvivoConstants.SD_PATH
					+ "/soufuncalculator/res/cache/splash_ads" + File.separator
					+ videoUrl.hashCode() + ".mp4";
			// The video path is taken only when no reload is pending, a video URL is stored and
			// IsComplete is not "false". An empty IsComplete still counts as complete.
			if (!isNeedToLoad&&!StringUtils.isNullOrEmpty(videoUrl)&&!"false".equals(iscomplete)) {
				// 视频已缓存完整时播放视频广告
				try {
					// With both title and description present, the two-line caption is used. With
					// only one present, it goes into the single-line view. With neither, the
					// caption block is left as it was.
					if (!StringUtils.isNullOrEmpty(title)&&!StringUtils.isNullOrEmpty(describ)) {
						daoyin.setVisibility(View.VISIBLE);
						splash_title.setText(title);
						splash_describ.setText(describ);
					} else if (!StringUtils.isNullOrEmpty(title)&&StringUtils.isNullOrEmpty(describ)) {
						daoyin.setVisibility(View.VISIBLE);
						splash_title.setVisibility(View.GONE);
						splash_describ.setVisibility(View.GONE);
						onlyone.setVisibility(View.VISIBLE);
						onlyone.setText(title);
					}else if (StringUtils.isNullOrEmpty(title)&&!StringUtils.isNullOrEmpty(describ)) {
						daoyin.setVisibility(View.VISIBLE);
						splash_title.setVisibility(View.GONE);
						splash_describ.setVisibility(View.GONE);
						onlyone.setVisibility(View.VISIBLE);
						onlyone.setText(describ);
					}
					findViewById(R.id.fl_container_video).setVisibility(View.VISIBLE);
					videoview.setVisibility(View.VISIBLE);
					// The callback is registered before mediaPlayer is assigned below. This works
					// because surfaceCreated fires later, after the now-visible view is laid out,
					// not during addCallback.
					videoview.getHolder().addCallback(callback);
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(videoPath);
				}  catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Without a usable video, the video frame is hidden. A caption is shown only for
				// GIF ads, not for plain images.
				findViewById(R.id.fl_container_video).setVisibility(View.GONE);
				videoview.setVisibility(View.GONE);
				if (isGif) {
					if (!StringUtils.isNullOrEmpty(title)&&!StringUtils.isNullOrEmpty(describ)) {
						daoyin.setVisibility(View.VISIBLE);
						splash_title.setVisibility(View.VISIBLE);
						splash_describ.setVisibility(View.VISIBLE);
						onlyone.setVisibility(View.GONE);
						splash_title.setText(title);
						splash_describ.setText(describ);
					} else if (!StringUtils.isNullOrEmpty(title)&&StringUtils.isNullOrEmpty(describ)) {
						daoyin.setVisibility(View.VISIBLE);
						splash_title.setVisibility(View.GONE);
						splash_describ.setVisibility(View.GONE);
						onlyone.setVisibility(View.VISIBLE);
						onlyone.setText(title);
					}else if (StringUtils.isNullOrEmpty(title)&&!StringUtils.isNullOrEmpty(describ)) {
						daoyin.setVisibility(View.VISIBLE);
						splash_title.setVisibility(View.GONE);
						splash_describ.setVisibility(View.GONE);
						onlyone.setVisibility(View.VISIBLE);
						onlyone.setText(describ);
					}
				}
			}
			// Saves the index just shown so that the next launch advances to the following ad.
			SharedPreferences.Editor editor = solvivoAdSpf.edit();
			editor.putInt("AdShowPrev", num);
			editor.commit();
		}
	}
	/**
	 * Every message runs the end check below, not only ANIMATION_END_MSG. Once animEnd is true,
	 * any later message, such as DOWN_IMG_FINISHER, also reaches finish().
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case ANIMATION_END_MSG:
				animEnd = true;
				break;
			case DOWN_IMG_FINISHER:
				showAd();
				break;
			default:
				break;
			}

			if (animEnd) {
				Intent startIntent = getIntent();
				// Forwarding and the update check happen only when version is non-empty and equals
				// Apn.version. Otherwise the activity simply finishes.
				if(!StringUtils.isNullOrEmpty(version)
						&& Apn.version.equals(version)){
					Intent newIntent = new Intent();
			
					// Handles a "waptoapp" deep link. Its data is split into an optional trailing
					// cookie and a URL-encoded JSON payload, and both are passed on as extras.
					if (startIntent!=null&&startIntent.getData()!=null&&"waptoapp".equals(startIntent.getData().getHost())) {
						String cookie;
						try {
							String intentData = startIntent.getData().toString();
							String host;
							// The prefix length is later used to cut off the scheme and host. The
							// matching prefix must be chosen so the substring starts exactly at
							// the payload.
							if (intentData.contains("soufunandroid://waptoapp/")) {
								host = "soufunandroid://waptoapp/";
							} else {
								host = "solvivo://waptoapp/";
							}
							if (intentData.contains("{")) {
								if (intentData.contains("}/")) {
									cookie = intentData.substring(intentData.lastIndexOf("/") + 1);
									newIntent.putExtra("cookie", cookie);
								}
								// Everything after the prefix is kept, including any trailing
								// cookie segment, and then URL-decoded into jsonstr. A link
								// without "{" starts nothing.
								jsonstr = intentData.substring(host.length());
								jsonstr = URLDecoder.decode(jsonstr);
								newIntent.putExtra("from", "waptoapp");
								newIntent.putExtra("jsonstr", jsonstr);
								startActivity(newIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Without a deep link, the plain intent is started only for a fresh
						// launch, not when fromBack marks a return from the background.
						if (!fromBack) {
							startActivity(newIntent);
						}
					}
					if(isJumpAd){
						if("1".equals(showingAdInfo.ReturnType)){
						}
						if("2".equals(showingAdInfo.ReturnType)){
						}
					}
					checkForUpDate();
				}
				// Runs whether or not the version check passed, so the splash always closes once
				// animEnd is set.
				finish();
			}
		};
	};
	/**
	 * Decides between reusing the cached ads and marking a refresh with isNeedToLoad. It also
	 * opens solvivoAdSpf, which showAd and both download workers depend on.
	 */
	private void splashAD(){
		// 获取选中城市
		solvivoAdSpf = getSharedPreferences("mainsplashad", Context.MODE_APPEND);
		CityInfo cityInfo = new ShareUtils(this).getEntryForShare(
				"cityinfo", CityInfo.class);
		adCity = solvivoAdSpf.getString("ADcity","");
		String adDate = solvivoAdSpf.getString("ADdateNew","");
		UtilsLog.log("CacheTime", "oldTime" + adDate);
		UtilsLog.log("CacheTime", "nowTime" + sdf.format(new Date()));
		
		// 若当前已经有选中的城市
		if (cityInfo != null&&!StringUtils.isNullOrEmpty(cityInfo.cn_city)) {
			// cn_city is kept in a field because SplashAdTask sends it as the "city" parameter and
			// both workers store it under "ADcity".
			cn_city = cityInfo.cn_city;
			boolean adIsCorrect = solvivoAdSpf.getBoolean("ADisCorrect", false);
			String vedioiscorrect = solvivoAdSpf.getString("VedioisCorrect", "");
			// 如果广告动画跟当前选择的城市相符，并且没有超过1小时，直接读取
			if (!TimeUtils.isMoreThanHours(adDate,1) && cn_city.equals(adCity) && adIsCorrect) {
				// A fresh, matching cache with zero ads still triggers a reload. This is the state
				// left by a server reply with count "0".
				int adCount = solvivoAdSpf.getInt("ADcount",0);
				// 当将广告链接下载成功后才显示广告图
				if (adCount>0) {
					showAd(adCount);
				
					if (!StringUtils.isNullOrEmpty(vedioiscorrect)
							&& "false".equals(vedioiscorrect)) {
					}
				} else {
					isNeedToLoad = true;// 标记需要加载广告
				}
			} else {
				isNeedToLoad = true;// 标记需要加载广告
			}
		}
	}
	/**
	 * Sets the analytics agent's session continuation interval to 1000 ms and refreshes its online
	 * configuration.
	 */
	private void initUmengTJ() {
		MobclickAgent.setSessionContinueMillis(1000);
		MobclickAgent.updateOnlineConfig(mContext);
	};
	/**
	 * Consumes the back key, so the user cannot leave the splash with it. All other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(
				keyCode, event);
	}

	/**
	 * Releases the player and clears the field so that no later callback can use a released
	 * MediaPlayer.
	 */
	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * 添加快捷方式
	 */
	// 添加刚才创建的快捷方式到桌面
	private void addShortCut() {
		// 广播通知Launcher创建快捷方式
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// The "duplicate" extra set to false asks the launcher not to add a second icon with the
		// same name.
		shortcut.putExtra("duplicate", false);

		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The shortcut relaunches this splash activity as a launcher MAIN entry, matching a normal
		// app start.
		Intent respondIntent = new Intent(this, this.getClass());
		respondIntent.setAction(Intent.ACTION_MAIN);
		respondIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		respondIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		respondIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, respondIntent);
		// 发送广播。OK
		sendBroadcast(shortcut);
		// Sets the flag as soon as the broadcast is sent. The next-button handler then skips both
		// the launcher query and this request from now on.
		sharedPreferences.edit().putBoolean("ok", true).commit();
	}

	// **判断桌面是否有快捷键**/
	private boolean IfaddShortCut() {
		// Detects an existing shortcut by querying the launcher's favorites provider for a row
		// whose title equals the app name. Any query failure leaves the cursor null and yields
		// false.
		boolean isInstallShortcut = false;
		ContentResolver cr = getContentResolver();
		String AUTHORITY;
		// Below API level 8 the older launcher authority is used; from level 8 on, the launcher2
		// authority is used.
		if (Build.VERSION.SDK_INT < 8) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		Cursor c = null;
		try {
			c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
					"title=?", new String[] { getString(R.string.app_name) }, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One or more matching rows means a shortcut exists. The cursor is closed on both
		// outcomes.
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * Requests the start-screen ad list from HttpApi in the background. On the UI thread it then
	 * either launches the downloader or records an empty result.
	 */
	private class SplashAdTask extends AsyncTask<Void, Void, Query<AdInfo>> {
		@Override
		protected Query<AdInfo> doInBackground(Void... params) {
			Query<AdInfo> adListQuery = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getAdList");
			map.put("city", cn_city);
			// The screen size is sent as width "X" height, for example "720X1280".
			map.put("resolution",getWindowManager().getDefaultDisplay().getWidth() + "X"+ getWindowManager().getDefaultDisplay().getHeight());
			map.put("adtype", "1");
			map.put("phonetype", "android");
			map.put("location", "start");
			try {
				// A failed request is only logged, so null is returned and onPostExecute does
				// nothing.
				adListQuery = HttpApi.getQueryBeanAndList(map, AdInfo.class,
						"PlaceInfo", ResultMsg.class, "root");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return adListQuery;

		}

		@Override
		protected void onPostExecute(final Query<AdInfo> result) {
			super.onPostExecute(result);
			// A non-empty list is processed only when external storage is readable. An empty list
			// stores a zero-ad cache only when the bean's count is "0".
			if (result != null) {
				if(result.getList().size()>0){
					if(Utils.checkSDCardRead()){
						File folderPath = new File(SolvivoConstants.SD_PATH
								+ "/soufuncalculator/res/cache/splash_ads");
						// 缓存文件过多时清空目录
						if (folderPath.isDirectory() && folderPath.listFiles().length>10) {
							// Clears the whole cache folder once it holds more than 10 files. Old
							// ads are deleted wholesale, and the new list re-downloads only what
							// it needs.
							File[] files = folderPath.listFiles();
							for (int i = 0; i < files.length; i++) {
								files[i].delete();
							}
						}
						
						final ArrayList<AdInfo> adListNew = result.getList();
						if (adListNew.size() > 0) {
							// 创建缓存目录
							File file = new File(SolvivoConstants.SD_PATH
									+ "/soufuncalculator/res/cache/splash_ads");
							if (!file.exists()) {
								file.mkdirs();
							}
							// The shared editor is created and cleared here, on the UI thread,
							// before the downloader starts. DownBitmapFile writes every key
							// through this same editor and commits it at the end.
							editor = solvivoAdSpf.edit();
							editor.clear();
							// Runs on a plain thread because downloads block. Its results reach
							// the UI only through the handler message it posts.
							new DownBitmapFile(adListNew).start();
						}
					}
				}else{
					// A list with no entries arrives with a ResultMsg bean. A count of "0" resets
					// the cache to zero ads for the current city with a fresh timestamp.
					ResultMsg bean = (ResultMsg) result.getBean();
					if(bean!=null&&"0".equals(bean.count)){
						SharedPreferences.Editor editor = solvivoAdSpf.edit();
						editor.clear();
						editor.putInt("ADcount", 0);
						editor.putString("ADcity", cn_city);
						editor.putString("ADdateNew", sdf.format(new Date()));
						editor.commit();
					}
				}
			}
		}
	}

	/**
	 * Downloads each ad image not already cached and records the ads that succeeded under
	 * contiguous indexes. The editor field must already be prepared by onPostExecute.
	 */
	private class DownBitmapFile extends Thread {
		private ArrayList<AdInfo> adList;

		private DownBitmapFile(ArrayList<AdInfo> adUrlList) {
			super();
			this.adList = adUrlList;
		}

		@Override
		public void run() {
			super.run();
			try {
				int errorNum = 0;
				// Preference keys count only the ads that are stored. With 3 ads where item 1
				// fails to save, keys 0 and 1 are written, ADcount becomes 2 and ADisCorrect
				// becomes false.
				for (int i = 0; i < adList.size(); i++) {
					// 标示该链接是否是动画，不是则为图片
					boolean isGif = StringUtils.isNullOrEmpty(adList.get(i).gifSrc)?false:true;
					String imageSrc = isGif?adList.get(i).gifSrc:adList.get(i).Src;
					String videoUrl = adList.get(i).videoUrl;
					// The path matches the one showAd builds, so an image already on disk is
					// reused without a download but is still recorded.
					String adPath = SolvivoConstants.SD_PATH
							+ "/soufuncalculator/res/cache/splash_ads" + File.separator
							+ imageSrc.hashCode() + (isGif?".gif":".jpg");
					File file = new File(adPath);
					if (!file.exists()){
						URL imageUrl = new URL(imageSrc);
						HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
						con.setConnectTimeout(10000);
						con.setReadTimeout(10000);
						con.setDoInput(true);
						con.connect();
						// A response other than 200 saves no file and counts as an error too.
						if (con.getResponseCode() != HttpURLConnection.HTTP_OK
								|| !this.saveFile(con.getInputStream(), adPath)) {
							errorNum++;
							continue;
						}
					}
					// Subtracting the failures so far keeps the indexes gap-free. This matters
					// because showAd reads indexes 0 to ADcount-1.
					int n = i - errorNum;
					editor.putString("ADSrc"+n, imageSrc);
					editor.putString("ADType"+n, adList.get(i).ReturnType);
					editor.putString("ADClickUrl"+n, adList.get(i).ClickUrl);
					editor.putString("ADNewCode"+n, adList.get(i).newcode);
					editor.putString("ADCity"+n,adList.get(i).ADcity);
					editor.putBoolean("ADIsGIF"+n,isGif);
					if (!StringUtils.isNullOrEmpty(adList.get(i).title)) {
						editor.putString("title"+n, adList.get(i).title);
					}
					if (!StringUtils.isNullOrEmpty(adList.get(i).describ)) {
						editor.putString("describ"+n, adList.get(i).describ);
					}
				}
				// ADisCorrect is true only with no failures. splashAD treats false as stale and
				// triggers another load even within the hour.
				editor.putInt("ADcount",adList.size()-errorNum);
				editor.putBoolean("ADisCorrect", errorNum==0);
				editor.putString("ADcity", cn_city);
				editor.putString("ADdateNew", sdf.format(new Date()));
				editor.commit();
				// Posting DOWN_IMG_FINISHER makes the handler call showAd on the UI thread. The
				// message is not sent if an exception escapes the loop, and the editor is then
				// left uncommitted.
				handler.sendEmptyMessage(DOWN_IMG_FINISHER);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 保存文件到指定路径
		public boolean saveFile(InputStream is, String mFilePath) {
			// Copies the stream to the file in 1024-byte chunks and returns true only after both
			// streams close. On an IOException it deletes any partial file and returns false,
			// which the caller counts as an error.
			boolean success = false;
			try {
				FileOutputStream fos = new FileOutputStream(new File(mFilePath));
				byte[] buff = new byte[1024];
				int length = 0;
				while ((length = is.read(buff)) != -1) {
					fos.write(buff, 0, length);
				}
				is.close();
				fos.close();
				success = true;
			} catch (IOException e) {
				File file = new File(mFilePath);
				if (file.exists()&&file.isFile()) {
					file.delete();
				}
			}
			return success;
		}
	}

}
