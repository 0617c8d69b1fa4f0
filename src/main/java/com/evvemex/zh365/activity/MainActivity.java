/*
 * Main screen built on a sliding menu. On create it restores the logged-in user from local storage
 * when the application holds none. It then places the main menu fragment in the content frame and
 * the settings fragment in the menu behind it. Canvas transformers zoom and fade both layers as
 * the menu opens. Open and close listeners stop and restart the recommended-course image timer. A
 * back press while the menu is closed goes through a two-press check that sends the user to the
 * home screen.
 */
package com.evvemex.zh365.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LoginDao;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.fragment.MainMenuFragment;
import com.evvemex.zh365.fragment.SettingFragment;
import com.evvemex.zh365.slidingmenu.SlidingFragmentActivity;
import com.evvemex.zh365.slidingmenu.SlidingMenu;
import com.evvemex.zh365.utils.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SlidingFragmentActivity {

	private boolean isExit; // 判斷是否要再點擊一次退出

	private MyApplication mMyApplication;
	private UserInfo mUserInfo;
	private LoginDao mLoginDao;
	private Intent intent;
	private boolean isError;
	public MainMenuFragment mMainMenuFragment;
	private SettingFragment mSettingFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		isError = intent.getBooleanExtra("is_error", false);
		mMyApplication = (MyApplication) getApplication();
		mLoginDao = new LoginDao(this);
		mUserInfo = mMyApplication.getUserInfo();
		// Restoring happens only when the application has no user, a current login is stored, and
		// the launch was not flagged "is_error". Login type 1 loads stored user 1. Any other type
		// loads user 2 as a third-party login and records its source name.
		if (mUserInfo == null && mLoginDao.isHasCurrentLogin() && !isError) {
			int loginType = mLoginDao.getCurrentLogin();
			if (loginType == 1) {
				mUserInfo = mLoginDao.getUserInfo(1);
				mMyApplication.setLoginType(1);
			} else {
				mUserInfo = mLoginDao.getUserInfo(2);
				mMyApplication.setLoginType(2);
				mMyApplication.setThirdLoginName(mUserInfo.getUserFrom());
			}
			// The session id is copied into the application object so that other screens can read
			// it from there.
			mMyApplication.setSessionId(mUserInfo.getSessionId());
		}
		mMyApplication.setIsExit(false);
		initSlidingMenu();
	}

	private void initSlidingMenu() {
		getSlidingMenu().setMode(0);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(1);
		getSlidingMenu()
				.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.0f);
		getSlidingMenu().setBehindScrollScale(0.25f);
		// The screen starts with the menu closed and the content showing.
		getSlidingMenu().showContent(true);
		setContentView(R.layout.content_frame);
		mMainMenuFragment = new MainMenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mMainMenuFragment).commit();
		mSettingFragment = new SettingFragment();
		Bundle bundle = new Bundle();
		// The settings fragment gets the user through its arguments, and that value is null when
		// nothing was restored.
		bundle.putSerializable("user_info", mUserInfo);
		mSettingFragment.setArguments(bundle);
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_content, mSettingFragment).commit();

		getSlidingMenu().setBehindCanvasTransformer(
				new SlidingMenu.CanvasTransformer() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void transformCanvas(Canvas canvas, float percentOpen) {
						// The menu grows as it opens: at percentOpen 0 the scale is 0.75, at 0.5
						// it is 0.875, and at 1 it is 1.0.
						float scale = (float) (percentOpen * 0.25 + 0.75);
						if (Build.VERSION.SDK_INT >= 11) {
							canvas.scale(scale, scale, -canvas.getWidth() / 2,
									canvas.getHeight() / 2);
							// The background tint moves from opaque black to transparent as the
							// menu opens, so the menu fades in from black.
							getSlidingMenu()
									.getBackground()
									.setColorFilter(
											ColorUtils
													.evaluate(
															percentOpen,
															0xff000000,
															0x00000000),
											PorterDuff.Mode.SRC_OVER);
							// The settings view's alpha equals percentOpen, so it is invisible
							// when closed and fully opaque when open.
							mSettingFragment.getCurrentView().setAlpha(percentOpen);
						}
					}
				});
		getSlidingMenu().setAboveCanvasTransformer(
				new SlidingMenu.CanvasTransformer() {
					@Override
					public void transformCanvas(Canvas canvas, float percentOpen) {
						// The content shrinks from 1.0 when closed to 0.72 when fully open,
						// pivoting on its left edge at mid-height.
						float scale = (float) (1 - percentOpen * 0.28);
						canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
					}
				});

		
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				// Pauses the recommended-course image timer while the menu is open; onClosed
				// restarts it.
				mMainMenuFragment.mRecommendCourseFragment.stopImageTimerTask();
			}
		});
		
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				mMainMenuFragment.mRecommendCourseFragment.startImageTimerTask();
			}
		});
	}
	
	public void Exit() {
		// The first press sets the flag, shows a toast and schedules a reset after 2000 ms. A
		// second press inside that window starts the home screen instead of finishing this
		// activity.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
			Timer Exit = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			};
			Exit.schedule(task, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while the menu is closed; with the menu showing, the superclass
		// handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {
			Exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Context MainActivity() {
		return null;
	}
}
