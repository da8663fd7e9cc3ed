/*
 * Plays recorded video from devices for one calendar day, with one record player per
 * device/channel entry shown in a single-window or four-window surface. On start, each player
 * searches the day's files with a seq of its index plus SEQ_VALUE. searchResult stores each answer
 * in mRecordInfo and loads it into PlayBackByTimeModel, which backs the horizontal timeline
 * adapter, and then seeks that player. Timeline gestures turn pixel offsets into minutes and
 * seconds in the model and post handler message 0 to seek the selected player. Progress callbacks
 * scroll the timeline back unless isScroll marks a drag in progress. calendar holds the chosen
 * day, and mSurface.getSelectedId() indexes mRecordPlayers throughout.
 */
package com.mobile.myeye.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.R;
import com.mobile.myeye.adapter.HorizontalListViewAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.dialog.DeviceListDialog;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.media.playback.DevRecordPlayer;
import com.mobile.myeye.media.playback.RecordPlayer;
import com.mobile.myeye.media.playback.SearchFile;
import com.mobile.myeye.model.PlayBackByTimeModel;
import com.mobile.myeye.widget.NewMultiWinLayout;
import com.mobile.myeye.widget.SwitchFishEyeView;
import com.mobile.myeye.xinterface.MultiWinClickListener;
import com.mobile.myeye.xinterface.OnPageChangeListener;
import com.mobile.utils.TimeUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.dialog.PasswordErrorDlg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemotePlayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, NewMultiWinLayout.OnMultiWndListener, SearchFile.OnSearchResultListener,
		RecordPlayer.OnPlayInfoListener, com.mobile.myeye.xinterface.OnPlayStateListener, MultiWinClickListener, HorizontalListView.OnScrollListener, OnPageChangeListener, XMMediaPlayer.OnShowErrorPwdListener {
	private static final String TAG = "zyy ";
	/**
	 * Offset added to a player's index to form its search seq; searchResult and searchError
	 * subtract it to get the index back, e.g. player 2 searches with seq 10002.
	 */
	private static final int SEQ_VALUE = 10000;
	/**
	 * One player per window; the index matches mPlayInfos and the window id returned by
	 * mSurface.getSelectedId().
	 */
	private RecordPlayer mRecordPlayers[];
	/**
	 * Search result per player index, kept so onSelectedWnd can reload the timeline on a window
	 * switch without searching again; searchFile clears it.
	 */
	private Map<Integer, char[][]> mRecordInfo;// 录像信息
	private HorizontalListViewAdapter mAdapter;
	private NewMultiWinLayout mSurface; // 自定义的替代SurfaceView
	private FrameLayout mCursorLayout; // 光标布局
	private FrameLayout mLayout;// 在播放区域考虑的容器
	private RadioGroup switchTimeType;
	private HorizontalListView mHorizontalListView;// 通过自定义横向滑动条
	/**
	 * True while a finger drags the timeline; onPlayInfo ignores progress then so playback does
	 * not pull the timeline away. Cleared by handler message 1 or in OnFingerGoScreen.
	 */
	private boolean isScroll = false;
	private DatePickerDialog mDatePickerDialog;// 选择时间的对话框
	private Calendar calendar;// 日历对象
	private TextView mTimePicker, mShowCurrentPosition, mControlSpeed;
	private ImageView mSWitchWindows;// 切换多窗口
	private int mCount, mScreenWidth;// 表示一屏幕的宽度
	private DeviceListDialog mDeviceListDialog;// 设备列表
	// Handle信息
	private Handler mHandler;
	private PlayBackByTimeModel mModel; // 跟时间有关的数据模块
	private List<PlayInfo> mPlayInfos;// 需要播放的设备信息和通道信息
	private long LastTime;
	/**
	 * Toggled between 1 and 4 by the switch_window button.
	 */
	private int CurrentWindowsCount = 1;// 表示当前的窗口数
	private SwitchFishEyeView mFishEyeView;
	private FrameLayout.LayoutParams mLayoutParams;
	private HashMap<String, PlayInformation> mPlayInformation;// 记录播放信息
	/**
	 * Id of the view last tapped or double-tapped; a second single tap on the same view toggles
	 * pause.
	 */
	private int mLastSelected = -1;// 最后选择的窗口
	@Override
	public void MyOnCreate(Bundle bundle) {
		setContentView(R.layout.remote_activity);
		mPlayInfos = new ArrayList<>();
		// Only this one entry is added, so mCount is 1 and one window and one player are created
		// at start.
		mPlayInfos.add(new PlayInfo(DataCenter.Instance().nOptChannel,DataCenter.Instance().strOptDevID));// 获取上一个界面的通道和设备信息
		mCount = mPlayInfos.size();// 计算个数
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm != null) {
			mScreenWidth = dm.widthPixels;
		}
		initView();
		initData();
	}


	@Override
	public void setListener() {
		// Needs mRecordPlayers and mSurface from initData, so it can only run after MyOnCreate;
		// the fish-eye control is bound to the selected player and placed at the bottom-left of
		// the play area.
		mFishEyeView = new SwitchFishEyeView(this);
		mFishEyeView.setCurrentPlayer(mRecordPlayers[mSurface.getSelectedId()]);
		mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		mLayout.addView(mFishEyeView, mLayoutParams);
	}
	private void initView() {
		mSurface = findViewById(R.id.mywndviews);
		switchTimeType = findViewById(R.id.switch_time_type);
		mSWitchWindows = findViewById(R.id.switch_window);
		switchTimeType.setOnCheckedChangeListener(this);
		mCursorLayout = findViewById(R.id.banner_fl);
		mTimePicker = findViewById(R.id.time_pick);
		mLayout = findViewById(R.id.fl);
		mShowCurrentPosition = findViewById(R.id.tv_tip);
		adjustPlaySpeed = findViewById(R.id.control_speed_bar);
		// The timeline is built in code and inserted at child index 0, so the FrameLayout draws it
		// beneath the banner's other children.
		mHorizontalListView = new HorizontalListView(this, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mHorizontalListView.setLayoutParams(lp);
		mCursorLayout.addView(mHorizontalListView,0);
		mHorizontalListView.setOnScrollListener(this);
		mDeviceListDialog = new DeviceListDialog();
		mControlSpeed = findViewById(R.id.play_speed);
	}
	private void initData() {
		// Message 0 seeks the selected player to the model's time, 1 ends progress suppression
		// after a drag, 2 restores sensor rotation. removeMessages drops queued copies of the same
		// message, so a burst of posts leads to one seek.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 设置时间
					mHandler.removeMessages(msg.what);
					seekToTime();
					break;
				case 1:
					mHandler.removeMessages(msg.what);
					isScroll = false;
					break;
				case 2://恢复跟随传感器旋转屏幕
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				default:
					break;
				}
			};
		};
		calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 for display; the same +1 is applied wherever
		// a month goes to the SDK.
		mTimePicker.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
		// No date-set listener; the chosen date is read from the picker in
		// timePickerDialogListener on the positive button.
		mDatePickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, FunSDK.TS("Yes"), timePickerDialogListener);
		mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, FunSDK.TS("Cancel"), timePickerDialogListener);
		// getWindowsCount(1) gives one window.
		mSurface.setViewCount(getWindowsCount(mCount));// 设置窗口数
		mSurface.setMultiWinClickListener(this);
		mRecordPlayers = new RecordPlayer[mCount];
		mRecordInfo = new HashMap<>(4);//用于存放录像信息的map集合
		// Each player gets a find request for the whole calendar day (only year, month and day are
		// set), stream type 0 and its entry's channel.
		if (mPlayInfos != null && mPlayInfos.size() > 0) {
			for (int i = 0; i < mPlayInfos.size(); i++) {
				H264_DVR_FINDINFO mFindInfo = new H264_DVR_FINDINFO();
				mFindInfo.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
				mFindInfo.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
				mFindInfo.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
				mFindInfo.st_6_StreamType = 0;
				mFindInfo.st_0_nChannelN0 = mPlayInfos.get(i).getChannel();// 设置通道
				mRecordPlayers[i] = new DevRecordPlayer(this, 1, null, mFindInfo, mPlayInfos.get(i).getDevId(),mPlayInfos.get(i).getChannel());
				mRecordPlayers[i].setOnSearchResultListener(this);
				mRecordPlayers[i].setOnPlayInfoListener(this);
				mRecordPlayers[i].setOnPlayStateListener(this);
				mRecordPlayers[i].setShowErrorPwdListener(this);
			}
		}
		mSurface.bindingPlayer(mRecordPlayers);
		mSurface.setOnMultiWndListener(this);
		mSurface.setOnPageChangeListener(this);
		mModel = new PlayBackByTimeModel();
		// The adapter holds mModel.mList, so mModel.setData followed by notifyDataSetChanged
		// redraws the timeline.
		mAdapter = new HorizontalListViewAdapter(this, mModel.mList, mScreenWidth, mModel.mCount, mModel.mTimeUnit);
		mHorizontalListView.setAdapter(mAdapter);
		mHorizontalListView.setScrollParameter(getScrollParameter());
	}
	/**
	 * 跳转到指定时间去播放
	 * 
	 * @param seq
	 *            根据seq确定哪一个player需要去跳转
	 */
	private void seekToTime(int seq) {
		// The selected day at 00:00:00 is converted by FunSDK.ToTimeType, then mModel.getTimes()
		// is added; updateTime treats that value as seconds into the day.
		int[] times = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0 };
		int startTime = FunSDK.ToTimeType(times) + mModel.getTimes();
		for (int i = 0; i < mRecordPlayers.length; i++) {
			// Only the player whose index plus SEQ_VALUE equals seq is moved; the others keep
			// playing where they are.
			if (seq == i + SEQ_VALUE) {
				mRecordPlayers[i].seekToTime(mModel.getTimes(), startTime);
			}
		}
		updateTime(mModel.getTimes());
	}

	/**
	 * 跳转到一个精确的时刻去播放
	 */
	private void seekToTime() {
		// Same as the seq version but always targets the selected window; handler message 0 calls
		// this after timeline gestures.
		int[] times = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0 };
		int startTime = FunSDK.ToTimeType(times) + mModel.getTimes();
		mRecordPlayers[mSurface.getSelectedId()].seekToTime(mModel.getTimes(), startTime);
		updateTime(mModel.getTimes());
	}

	/**
	 * 根据传输进来的时间来计算以何种格式显示
	 * 
	 * @param times
	 */
	public void updateTime(long times) {
		// Example: times 3725 gives second 5, minute 62, hour 1, minutes 2. With mScreenWidth
		// 1080, mCount 6 and mTimeUnit 10, a cell is 180 px, unitLength is 6, surplus is (2 +
		// 5/60) * 180 / 10 = 37, and the timeline scrolls to 1117.
		mModel.mSecond = (int) (times % 60);
		int minute = (int) (times / 60);
		int hour = (int) (times / 3600);
		int minutes = (int) (times % 3600 / 60);
		mModel.setTotalTime((int) times);
		// Each timeline cell spans mTimeUnit minutes and is mScreenWidth / mCount pixels wide;
		// whole cells give unitLength and the remainder gives the pixel surplus.
		int unitLength = minute / mModel.mTimeUnit;
		int surplus = (int) ((minute % mModel.mTimeUnit + mModel.mSecond / 60f) * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
		mHorizontalListView.scrollTo((mScreenWidth / mModel.mCount) * unitLength + surplus);
		String time = TimeUtils.formatTimes(hour, minutes, mModel.mSecond);
		mShowCurrentPosition.setText(time);
	}

	/**
	 * 设置当前时间
	 * 
	 * @param times
	 */

	public void updateTime(String[] times) {
		// Expects at least three strings: hour, minute, second. The second string is cut to its
		// first two characters, so a shorter string throws, and non-digits make parseInt throw;
		// onPlayInfo checks only the length.
		String hour = times[0];
		String minute = times[1];
		String second = times[2];
		second = times[2].substring(0, 2);
		mModel.mSecond = Integer.parseInt(second);
		// mMinutes counts minutes since midnight, e.g. "01", "02", "05" gives 62 minutes and total
		// time 3725 seconds.
		mModel.mMinutes = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
		mModel.setTotalTime(mModel.mMinutes * 60 + mModel.mSecond);
		int unitLength = mModel.mMinutes / mModel.mTimeUnit;
		int surplus = (int) ((mModel.mMinutes % mModel.mTimeUnit + mModel.mSecond / 60f) * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
		mHorizontalListView.scrollTo((mScreenWidth / mModel.mCount) * unitLength + surplus);
		String time = TimeUtils.formatTimes(hour, minute, second);
		mShowCurrentPosition.setText(time);
	}

	private void searchFile() {
		// The progress dialog is hidden again in searchResult.
		APP.ShowProgess(FunSDK.TS("Search_File"));
		int Year = calendar.get(Calendar.YEAR);
		int Month = calendar.get(Calendar.MONTH);
		int Day = calendar.get(Calendar.DAY_OF_MONTH);
		int[] time = new int[] { Year, Month + 1, Day };
		for (int i = 0; i < mRecordPlayers.length; i++) {
			mRecordPlayers[i].searchFileByTime(time, i + SEQ_VALUE);
		}
		// Results come back through searchResult and repopulate this map for the new day.
		mRecordInfo.clear();//每换一次要清空录像信息
	}

	protected void onResume() {
		super.onResume();
		// Each player whose play state reads 1 is passed to pausePlayBack.
		DataCenter.Instance().clearShowErrorPwd();
		for(RecordPlayer recordPlayer : mRecordPlayers) {
			if(recordPlayer.getPlayState(0) == 1) {
				pausePlayBack(recordPlayer);
			}
		}
		if (mSurface.isSingleWnd()) {
			// mFishEyeView is created in setListener, so this depends on setListener having run.
			mFishEyeView.setFishShow(DataCenter.Instance().strOptDevID, DataCenter.Instance().nOptChannel);
		}
	}

	public void pausePlayBack(XMMediaPlayer xmMediaPlayer) {
		// The record icon is reset before pausing when the player is recording.
		if (xmMediaPlayer.isRecord(0)) {
			// 停止录像
			SetImageButtonSrc(R.id.record_video, R.drawable.btn_record);
		}
		xmMediaPlayer.pause(0);
	}


	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so returning to it fetches the current
		// day's files again.
		searchFile();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Each player is released with destroy(0) before the activity itself.
		for (RecordPlayer recordPlayer : mRecordPlayers) {
			recordPlayer.destroy(0);
		}
		super.onDestroy();
	}

	private DialogInterface.OnClickListener timePickerDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// DatePicker months are zero-based like Calendar's, so they compare and set
				// directly.
				int year = mDatePickerDialog.getDatePicker().getYear();
				int month = mDatePickerDialog.getDatePicker().getMonth();
				int day = mDatePickerDialog.getDatePicker().getDayOfMonth();
				mTimePicker.setText(year + "-" + (month + 1) + "-" + day);
				// Picking the day already shown only updates the label; no new search is made.
				if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
					break;
				}
				// A new day destroys every player's current playback and searches all of them
				// again.
				calendar.set(year, month, day);
				for (int i = 0; i < mRecordPlayers.length; i++) {
					mRecordPlayers[i].destroy();
				}
				searchFile();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				mDatePickerDialog.cancel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 判断是否需要多窗口模式
	 *
	 */

	private int getWindowsCount(int count) {
		// 1 gives one window, anything up to 4 (including 0 or a negative count) gives four, and
		// more than 4 gives 0.
		int retCount;
		if (count == 1) {
			retCount = 1;
		} else if (count <= 4) {
			retCount = 4;
		} else
			retCount = 0;
		return retCount;
	}

	/**
	 * 录像回放的点击事件处理
	 */

	public void OnClicked(int id) {
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		// Going to four windows builds one player per mPlayInfos entry in a four-window layout;
		// going back builds a player for only the first entry.
		case R.id.switch_window: {
			if (CurrentWindowsCount == 1) {// 多窗口切换
				setMultiWindows(mPlayInfos, 4);// 4个通道
				mSWitchWindows.setImageResource(R.drawable.remote_playback_single);
				CurrentWindowsCount = 4;
				setFourWindows();
			} else {// 单窗口切换
				setMultiWindows(mPlayInfos, 1);// 一个通道
				mSWitchWindows.setImageResource(R.drawable.remote_playback_four);
				CurrentWindowsCount = 1;
				setSingleWindow();
			}
		}
			break;
		case R.id.time_pick:
			if (!mDatePickerDialog.isShowing())
				mDatePickerDialog.show();
			break;
		// The buttons map to speed values -3 to 3, each step doubling the shown rate, e.g. 8x is 3
		// and -8x is -3; only the selected player is changed.
		case R.id.negative_speed_8:
			controlPlaySpeed(-3);
			mControlSpeed.setText("-8x");
			break;
		case R.id.negative_speed_4:
			mControlSpeed.setText("-4x");
			controlPlaySpeed(-2);
			break;
		case R.id.negative_speed_2:
			mControlSpeed.setText("-2x");
			controlPlaySpeed(-1);
			break;
		case R.id.positive_speed_1:
			mControlSpeed.setText("1x");
			controlPlaySpeed(0);
			break;
		case R.id.positive_speed_2:
			mControlSpeed.setText("2x");
			controlPlaySpeed(1);
			break;
		case R.id.positive_speed_4:
			mControlSpeed.setText("4x");
			controlPlaySpeed(2);
			break;
		case R.id.positive_speed_8:
			mControlSpeed.setText("8x");
			controlPlaySpeed(3);
			break;
		case R.id.control_play:
			// pause(0) is used as a toggle; the state read right after it decides the icon, and
			// state 1 also closes voice.
			mRecordPlayers[mSurface.getSelectedId()].pause(0);
			if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 1) {
				if (mRecordPlayers[mSurface.getSelectedId()].isVoice(0)) {
					mRecordPlayers[mSurface.getSelectedId()].closeVoice(0);
					SetImageViewSrc(R.id.voice_switch, R.drawable.btn_voice_normal);
				}
				SetImageViewSrc(R.id.control_play, R.drawable.btn_play_highlighted);
			} else {
				SetImageViewSrc(R.id.control_play, R.drawable.btn_play_normal);
			}
			break;
		case R.id.voice_switch:
			if (mRecordPlayers[mSurface.getSelectedId()].isVoice(0)) {
				mRecordPlayers[mSurface.getSelectedId()].closeVoice(0);
				SetImageViewSrc(R.id.voice_switch, R.drawable.btn_voice_normal);
			} else {
				mRecordPlayers[mSurface.getSelectedId()].openVoice(0);
				SetImageViewSrc(R.id.voice_switch, R.drawable.btn_voice_selected);
			}
			break;
		case R.id.play_speed:
			// 调整播放速度
			if (mSurface.isSingleWnd()) {
				if (adjustPlaySpeed.getVisibility() == View.GONE) {
					adjustPlaySpeed.setVisibility(View.VISIBLE);
				} else {
					adjustPlaySpeed.setVisibility(View.GONE);
				}
			} else {
				adjustPlaySpeed.setVisibility(View.GONE);
			}
			break;
		case R.id.capture_picture:
			// 拍照
			if(mRecordPlayers[mSurface.getSelectedId()].capture(0, MyEyeApplication.PATH_PHOTO) != null){
				Toast.makeText(this,FunSDK.TS("Catch_image_success")+":"+MyEyeApplication.PATH_PHOTO,Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.record_video:
			montage();
			break;
		}

	}

	/**
	 * 录像相关
	 */
	private void montage() {
		// Stopping is refused until at least 4000 ms have been recorded, and the button icon stays
		// as it is.
		if (mRecordPlayers[mSurface.getSelectedId()].isRecord(0)) {// 正在录像，则停止
			// 最小录像时间为4s
			if (mRecordPlayers[mSurface.getSelectedId()].getRecordTime() < 4000) {
				Toast.makeText(this, FunSDK.TS("Record_Time_Too_Short"), Toast.LENGTH_SHORT).show();
				return;
			}
			String filename = mRecordPlayers[mSurface.getSelectedId()].stopRecord(0);
			Toast.makeText(this, FunSDK.TS("Record_success") + filename, Toast.LENGTH_SHORT).show();
		} else {// 不在录像，播放状态为0时开始录像
			// Recording starts only when the play state is 0. If startRecord fails, the icon is
			// not updated; in any other state no start is attempted, but the icon is refreshed.
			if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 0
					&& !mRecordPlayers[mSurface.getSelectedId()].startRecord(0,MyEyeApplication.PATH_VIDEO)) {
				return;
			}
		}
		updateMotageUI(mRecordPlayers[mSurface.getSelectedId()]);
	}

	private void updateMotageUI(XMMediaPlayer recordPlayer) {
		if (recordPlayer.isRecord(0)) {
			// 录像中
			SetImageButtonSrc(R.id.record_video, R.drawable.btn_recording);
		} else {
			// 未录像
			SetImageButtonSrc(R.id.record_video, R.drawable.btn_record);
		}
	}

	public int OnFunSDKResult(Message msg, MsgContent ex) {

		// SDK results are not handled here and always return 0.
		return 0;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hours selects 60-minute cells and minutes selects 10-minute cells; both are skipped
		// while no search data is loaded, then the timeline re-scrolls to the current position.
		switch (checkedId) {
		case R.id.hours:
			if (mModel.mList.size() != 0) {
				changeInterval(60);
				updateTime(mModel.getTimes());
			}
			break;
		case R.id.minutes:
			if (mModel.mList.size() != 0) {
				changeInterval(10);
				updateTime(mModel.getTimes());
			}
			break;
		}
	}

	@Override

	public void onSingleWnd(int id, boolean isSingleWnd) {

	}

	@Override
	public boolean onSelectedWnd(int id, boolean selected) {
		if (selected) {
			DataCenter.Instance().strOptDevID = mPlayInfos.get(id).getDevId() ;
			DataCenter.Instance().nOptChannel = mPlayInfos.get(id).getChannel();

			if (mRecordPlayers[id].getPlayState(0) != 0) {
				SetImageViewSrc(R.id.control_play, R.drawable.btn_play_highlighted);
			} else {
				if(mRecordPlayers[id].isVoice(0)){
					SetImageButtonSrc(R.id.voice_switch,R.drawable.btn_voice_selected);
				}else{
					mRecordPlayers[id].closeVoice(0);
					SetImageButtonSrc(R.id.voice_switch,R.drawable.btn_voice_normal);
				}
				SetImageViewSrc(R.id.control_play, R.drawable.btn_play_normal);
			}
			if(mRecordInfo.get(id) != null) {
				System.out.println(TAG+mSurface.getSelectedId());
				mModel.setData(mRecordInfo.get(id));
				mAdapter.notifyDataSetChanged();
			}

			updateMotageUI(mRecordPlayers[id]);
		} else {
			mRecordPlayers[id].closeVoice(0);
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(View v, MotionEvent e) {
		// The first tap on a view only records its id; a further tap on the same view toggles
		// pause and updates the play icon.
		if(v.getId() == mLastSelected)
		{
				mRecordPlayers[mSurface.getSelectedId()].pause(0);
				if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 1) {
					SetImageViewSrc(R.id.control_play, R.drawable.btn_play_highlighted);
				} else {
					SetImageViewSrc(R.id.control_play, R.drawable.btn_play_normal);
				}
                return true;
		}else {
			mLastSelected = v.getId();
			return false;
		}

	}

	@Override
	public boolean onDoubleTap(View v, MotionEvent e) {
		// Copies the selected player's device and channel into DataCenter, then drops the fish-eye
		// control in multi-window mode or rebuilds it for the selected player in single-window
		// mode.
		DataCenter.Instance().strOptDevID = mRecordPlayers[mSurface.getSelectedId()].GetOptDevSN();//设置设备和通道
		DataCenter.Instance().nOptChannel = mRecordPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel();
		if(mFishEyeView != null && mFishEyeView.isShown()){
			mFishEyeView.touchOutSideHidden();
		}
		if(!mSurface.isSingleWnd()) {
			adjustPlaySpeed.setVisibility(View.GONE);
			mLayout.removeView(mFishEyeView);
		}else{
            rebuildFishEyeView();
		}

        mLastSelected = v.getId();

		return false;
	}

	@Override
	public void searchResult(Object object, int seq) {
		APP.HideProgess();
		if (object != null) {
			mRecordInfo.put(seq - SEQ_VALUE,(char[][]) object);
			mModel.setData((char[][]) object);
			mAdapter.notifyDataSetChanged();
			seekToTime(seq);
		} else {
			mModel.clearData();
			mAdapter.notifyDataSetChanged();
			Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void searchError(Message msg, MsgContent ex) {
		// Code -11301 is handled as a password error: the dialog saves the entered password
		// locally for that device and repeats the search for the same player with the same seq.
		// Every other code goes to ErrorManager.
		if(msg.arg1 == -11301) {
			PlayInfo playInfo = mPlayInfos.get(ex.seq - SEQ_VALUE );
			final SDBDeviceInfo devInfo = DataCenter.Instance().GetDBDeviceInfo(playInfo.getDevId());
			final PasswordErrorDlg dialog = PasswordErrorDlg.getInstance(RemotePlayActivity.this);
			dialog.setErrorTips(G.ToString(devInfo.st_1_Devname), FunSDK.TS("forget_password_error_dialog_tip"));
			dialog.setInputText("");
			dialog.setTextTitle(FunSDK.TS("input_password"));
			dialog.setTextCancel(FunSDK.TS("Cancel"));
			dialog.setTextConfirm(FunSDK.TS("OK"));
			dialog.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss(false);
				}
			});
			dialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss(true);
					String PassWord = dialog.getInputText();
					FunSDK.DevSetLocalPwd(G.ToString(devInfo.st_0_Devmac), G.ToString(devInfo.st_4_loginName), PassWord);
					int Year = calendar.get(Calendar.YEAR);
					int Month = calendar.get(Calendar.MONTH);
					int Day = calendar.get(Calendar.DAY_OF_MONTH);
					int[] time = new int[] { Year, Month + 1, Day };
					mRecordPlayers[ex.seq - SEQ_VALUE].searchFileByTime(time, ex.seq);
				}
			});
			dialog.setOnDismissListener(new PasswordErrorDlg.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog, boolean isOK) {

				}
			});
			dialog.setCancelable(true);
			dialog.show();

			dialog.onDestroy();
		}else {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		}
	}


	@Override
	public void onPlayInfo(String[] videoStringTime, String[] videoIntTime, MsgContent ex) {
		// Only progress from the selected player, matched by its play handle, moves the timeline,
		// and only while no drag is in progress.
		if (!isScroll && videoIntTime.length >= 3 && ex.sender == mRecordPlayers[mSurface.getSelectedId()].getlPlayHandle()) {
			updateTime(videoIntTime);
		}
	}

	@Override
	public void onState(int mode, int chn, int state) {
		// In state 0 the selected player's channel is checked for 360 or 180 fish-eye mode to show
		// the matching VR controls; in state 1, while recording, the record icon is reset.
		if (state == 0) {
			if (mRecordPlayers[mSurface.getSelectedId()].isFishSW360(chn)) {
				mFishEyeView.show360VR();
			} else if (mRecordPlayers[mSurface.getSelectedId()].isFishSW180(chn)) {
				mFishEyeView.show180VR();
			}
		}
		if (state == 1 && mRecordPlayers[mSurface.getSelectedId()].isRecord(chn)) {
			// 停止录像
			SetImageButtonSrc(R.id.record_video, R.drawable.btn_record);
		}
	}

	private LinearLayout adjustPlaySpeed; // 调整播放速度

	/**
	 * Changes the minutes per cell, rebuilds the adapter's data and recomputes how many pixels
	 * stand for 15 seconds.
	 */
	public void changeInterval(int interval) {
		mModel.changeInterval(interval);
		mAdapter.onUpdate(mModel.mList, mModel.mCount, interval);
		mHorizontalListView.setScrollParameter(getScrollParameter());
		mAdapter.notifyDataSetChanged();
	}

	public void savePlayInformation(HashMap<String, PlayInformation> mp) {
		this.mPlayInformation = mp;
	}

	public HashMap<String, PlayInformation> getPlayInformation() {
		return this.mPlayInformation;
	}

	/**
	 * Destroys every current player and sets the window count from state (0 uses getWindowsCount).
	 * It then builds new players, only the first entry when state is 1, rebinds them and searches
	 * again; mPlayInfos needs at least playDevCount entries.
	 */
	public void setMultiWindows(List<PlayInfo> mPlayInfos, int state) {

		this.mPlayInfos = mPlayInfos;
		for (RecordPlayer recordPlayer : mRecordPlayers) {
			recordPlayer.destroy(0);
		}

		switch (state) {
		case 0:
			mSurface.setViewCount(getWindowsCount(mPlayInfos.size()));
			break;
		case 1:
			mSurface.setViewCount(1);
			break;
		case 4:
			mSurface.setViewCount(4);
			break;
		default:
			break;
		}
		int playDevCount = state == 1 ? 1 : mPlayInfos.size();
		mRecordPlayers = new RecordPlayer[playDevCount];
		for (int i = 0; i < playDevCount; i++) {
			H264_DVR_FINDINFO mFindInfo = new H264_DVR_FINDINFO();
			mFindInfo.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
			mFindInfo.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
			mFindInfo.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
			mFindInfo.st_6_StreamType = 0;
			mFindInfo.st_0_nChannelN0 = mPlayInfos.get(i).getChannel();// 设置通道
			mRecordPlayers[i] = new DevRecordPlayer(this, 1, null, mFindInfo, mPlayInfos.get(i).getDevId(),mPlayInfos.get(i).getChannel());
			mRecordPlayers[i].setOnSearchResultListener(this);
			mRecordPlayers[i].setOnPlayInfoListener(this);
			mRecordPlayers[i].setOnPlayStateListener(this);
			mRecordPlayers[i].setShowErrorPwdListener(this);
		}
		mSurface.bindingPlayer(mRecordPlayers);
		mSurface.setOnMultiWndListener(this);
		searchFile();
	}

	/**
	 * Shows the device list only if it is not already added, and calls pause(0) on each player.
	 */
	public void OnClickEvents() {
		if (!mDeviceListDialog.isAdded()) {
			mDeviceListDialog.show(getSupportFragmentManager(), "mDeviceListDialog");
			for (RecordPlayer player : mRecordPlayers) {
				player.pause(0);
			}
		}
	}

	public void controlPlaySpeed(int speed) {
		mRecordPlayers[mSurface.getSelectedId()].setPlaySpeed(speed);
	}

	@Override
	public void onScrolled() {
		if (mHorizontalListView.getChildCount() != 0) {
			int mFirstVisibleItem = mHorizontalListView.getFirstVisiblePosition();
			int offsetLeft = mHorizontalListView.getChildAt(0).getLeft() * -1;
			int seconds = offsetLeft * mModel.mCount * mModel.mTimeUnit * 60 / mScreenWidth;
			mModel.mMinutes = mFirstVisibleItem * mModel.mTimeUnit + seconds / 60;
			mModel.mSecond = seconds % 60;
			mShowCurrentPosition.setText(TimeUtils.formatTimes(mModel.getTimes()));
		}
	}

	@Override
	public void OnFingerGoScreen() {
		// Seeks only when DataCenter.mFileMap marks the minute under the cursor true. isScroll is
		// then cleared 500 ms later so progress updates resume after the seek; otherwise it is
		// cleared at once with no seek.
		if (DataCenter.Instance().mFileMap.size() > mModel.mMinutes && DataCenter.Instance().mFileMap.get(mModel.mMinutes) != null
				&& DataCenter.Instance().mFileMap.get(mModel.mMinutes)) {
			mHandler.sendEmptyMessage(0);
			mHandler.sendEmptyMessageDelayed(1, 500);
		} else {
			isScroll = false;
		}
	}

	@Override
	public void OnFingerMove() {
		// Same offset-to-time conversion as onScrolled without updating the label; setting
		// isScroll keeps onPlayInfo from moving the timeline during the drag.
		if (mHorizontalListView.getChildCount() != 0) {
			isScroll = true;
			int mFirstVisibleItem = mHorizontalListView.getFirstVisiblePosition();
			int offsetLeft = mHorizontalListView.getChildAt(0).getLeft() * -1;
			int seconds = offsetLeft * mModel.mCount * mModel.mTimeUnit * 60 / mScreenWidth;
			mModel.mMinutes = mFirstVisibleItem * mModel.mTimeUnit + seconds / 60;
			mModel.mSecond = seconds % 60;
		}
	}

	@Override
	public void OnDown() {

	}

	@Override
	public void OnFling(boolean forward) {
		// 1 / (pixels per 15 s / 15) is seconds per pixel. If the last reported position is
		// further ahead of the cursor than that, the cursor's time is used. With a scroll
		// parameter of 0 the bound is infinite and the reported position is kept. The result moves
		// 15 s forward or back, and a seek is posted.
		long past_times = mModel.getTotalTime();
		if (past_times - mModel.getTimes() > 1 / (getScrollParameter() / 15)) {
			past_times = mModel.getTimes();
		}
		if (forward) {
			mModel.mMinutes = (int) (past_times + 15) / 60;
			mModel.mSecond = (int) (past_times + 15) % 60;
		} else {
			mModel.mMinutes = (int) (past_times - 15) / 60;
			mModel.mSecond = (int) (past_times - 15) % 60;
		}
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Pixels the timeline moves for 15 seconds, e.g. a 180 px hour cell gives 180 / 3600 * 15 =
	 * 0.75; the cell width is integer-divided first, and any unit other than 60 or 10 gives 0.
	 */
	public float getScrollParameter() {
		float eachUintWidth = mScreenWidth / mModel.mCount;
		float scrollBy;
		if (mModel.mTimeUnit == 60) {
			scrollBy = eachUintWidth / 3600 * 15;
		} else if (mModel.mTimeUnit == 10) {
			scrollBy = eachUintWidth / 60 / 10 * 15;
		} else {
			scrollBy = 0;
		}
		return scrollBy;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait shows the top bar and bottom controls and puts the fish-eye control
		// bottom-left; landscape hides them for full-screen and centres the control vertically on
		// the left.
		if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			findViewById(R.id.top_window).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			setLayoutParams(1);
		} else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			findViewById(R.id.top_window).setVisibility(View.GONE);
			findViewById(R.id.bottom).setVisibility(View.GONE);
			setLayoutParams(0);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Back in landscape forces portrait instead of leaving; message 2 restores sensor rotation
		// one second later so the device does not flip straight back.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setLayoutParams(1);
			mHandler.sendEmptyMessageDelayed(2, 1000);//延迟1秒恢复跟随传感器旋转
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 0 means landscape and 1 portrait; does nothing before mFishEyeView exists.
	 */
	public void setLayoutParams(int isPortrait) {
		if (mFishEyeView != null) {
			switch (isPortrait) {
			case 0:
				mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
				mFishEyeView.setLayoutParams(mLayoutParams);
				break;
			case 1:
				mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
				mFishEyeView.setLayoutParams(mLayoutParams);
				break;
			}
		}
	}

	public void setFourWindows(){
		adjustPlaySpeed.setVisibility(View.GONE);
		mLayout.removeView(mFishEyeView);
	}

	public void setSingleWindow(){
			rebuildFishEyeView();
	}

	public void initFishEyeLayout(){
		// The new control is bound to the selected player but not added to the layout here;
		// rebuildFishEyeView adds it.
		mFishEyeView = new SwitchFishEyeView(this,mRecordPlayers[mSurface.getSelectedId()]);
		mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
				, Gravity.START | Gravity.BOTTOM);
		mFishEyeView.setLayoutParams(mLayoutParams);
	}


	@Override
	public void onPageScrollStateChanged(int lastPageId, int currentPageId)
	{
		// The new page is selected before the old one is deselected; deselecting closes the old
		// window's voice.
		RemotePlayActivity.this.onSelectedWnd(currentPageId,true);//设置当前的为选中状态
		RemotePlayActivity.this.onSelectedWnd(lastPageId,false);//设置上一个为未选中状态

		if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 1) {
			SetImageViewSrc(R.id.control_play, R.drawable.btn_play_highlighted);
		} else {
			SetImageViewSrc(R.id.control_play, R.drawable.btn_play_normal);
		}

		if(mSurface.isSingleWnd()){
			rebuildFishEyeView();
		} else{
			mLayout.removeView(mFishEyeView);
		}
	}

	private void rebuildFishEyeView(){

		// The control is always removed before being added, so it is never added twice; it is
		// replaced when its bound player is not the selected one, as after setMultiWindows creates
		// new players.
		mLayout.removeView(mFishEyeView);
		if (!mFishEyeView.getPlayer().equals(mRecordPlayers[mSurface.getSelectedId()])) {
			initFishEyeLayout();
			mLayout.addView(mFishEyeView);
		}else{
			mLayout.addView(mFishEyeView);
		}
		mFishEyeView.setFishShow(mRecordPlayers[mSurface.getSelectedId()].GetOptDevSN()
				,mRecordPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
	}

	@Override
	public void onShowErrorPwd(String devSn) {
			// Each player on the reported device is stopped and started again, then DataCenter's
			// pending password-error state is cleared; a null devSn does nothing.
			if (devSn != null) {
				for (RecordPlayer recordPlayer : mRecordPlayers) {
					if (devSn.equals(recordPlayer.GetOptDevSN())) {
						recordPlayer.stop(0);
						recordPlayer.start(0);
					}
				}
				DataCenter.Instance().clearShowErrorPwd();
			}
	}
}
