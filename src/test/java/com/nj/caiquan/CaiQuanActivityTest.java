/*
 * Drives CaiQuanActivity under Robolectric as a user would, through taps on the photos,
 * options-menu picks, answers to the 请设置 dialog and back-key presses. A game starts once that
 * dialog is confirmed. untilOver then sleeps and idles the main looper until the static
 * CaiQuanActivity.isRunning flag drops. checkGame rebuilds the expected result line, tally and
 * final dialog from the round toasts that ShadowToast recorded. The tests read this shared static
 * state, and every test that starts a game waits for it to end before checking.
 */
package com.nj.caiquan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adview.AdViewLayout;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaiQuanActivityTest {
	/**
	 * Indexed by outcome for the player: 0 win, 1 draw, 2 loss; MARK at the same index is what the
	 * result line gains for that round.
	 */
	private static final String[] ROUND = {"恭喜您，您打败了手机！！！", "还可以，和手机打个平手！！！", "很抱歉，您被手机打败了！！！"};
	private static final String[] MARK = {" 【赢】 ", " 【平】 ", " 【负】 "};

	/**
	 * setupActivity creates, starts and resumes the activity, so its views and menu are ready for
	 * the calls that follow.
	 */
	private static CaiQuanActivity start() {
		return Robolectric.setupActivity(CaiQuanActivity.class);
	}

	/** Picks a menu item as the options panel does, from the menu that the activity inflates. */
	private static void menu(CaiQuanActivity activity, int id, String title) {
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		// Checking the title ties the id to the label the user sees before the item is picked.
		assertEquals(title, menu.findItem(id).getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	/** The 请设置 dialog that a tap or a menu game opens, checked and answered. */
	private static void answer(int button, String win, String lose) {
		// Reads the most recently shown dialog, so the click or menu pick that opens it must come
		// just before this call.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请设置", shadowOf(dialog).getTitle().toString());
		// The fields come prefilled with the current tasks, so callers can check the defaults or
		// tasks saved by an earlier game.
		assertEquals(win, ((TextView) dialog.findViewById(R.id.windo)).getText().toString());
		assertEquals(lose, ((TextView) dialog.findViewById(R.id.losedo)).getText().toString());
		click(dialog, button);
	}

	/** The dialog hands a button's click to its listener through the main looper. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Running the queued work here makes the click's effect visible to the caller's next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while the game's timers run in real time, until the game is over. */
	private static void untilOver() throws InterruptedException {
		// Caps the wait at 1000 checks of 50 ms, about 50 s of sleep, so a game that never ends
		// fails the assertion below instead of hanging.
		for (int i = 0; i < 1000 && CaiQuanActivity.isRunning; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the game ends", CaiQuanActivity.isRunning);
	}

	/** Checks every round's toast, the round results, the final tally and the task that the final dialog names. */
	private static void checkGame(CaiQuanActivity activity, int rounds, String win, String lose) {
		// One toast per round; toasts from an earlier game stay counted until ShadowToast.reset.
		assertEquals(rounds, ShadowToast.shownToastCount());
		int m = 0, p = 0;
		String results = "猜拳结果：";
		for (int k = 1; k <= rounds; k++) {
			int r = 0;
			while (r < 3 && !ShadowToast.showedToast("第" + k + "局：" + ROUND[r])) r++;
			assertTrue("toast of round " + k, r < 3);
			results += MARK[r];
			// p counts player wins and m phone wins, while draws add to neither; rounds won,
			// drawn, lost give 猜拳结果： 【赢】  【平】  【负】 with m = p = 1.
			p += r == 0 ? 1 : 0;
			m += r == 2 ? 1 : 0;
		}
		assertEquals(results, ((TextView) activity.findViewById(R.id.resultTxt)).getText().toString());
		String tally = "手机【" + m + "】 玩家【" + p + "】";
		String end = m > p ? " 您被打败了！" : m < p ? " 您太牛X了！" : " 打平再猜吧！";
		assertEquals("最终结果：" + tally + end, ((TextView) activity.findViewById(R.id.FinalDo)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最终结果", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith(tally));
		// Only the tally at the start and this ending are checked: the lose task when the phone
		// leads, the win task when the player leads.
		assertTrue(message, message.endsWith(m > p ? "输了，那就" + lose : m < p ? " 赢了，那就" + win : " 平手，那就再猜一次吧！"));
		// A finished game leaves the phone photo clickable, so a tap can start another round.
		assertTrue("photos unlocked", activity.findViewById(R.id.mainPhoto).isClickable());
	}

	@Test
	public void opensFullScreenWithPhotosResultsAndBanner() {
		CaiQuanActivity activity = start();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		for (int id : new int[] {R.id.mainLayout, R.id.mainPhoto, R.id.selfPhoto, R.id.resultTxt, R.id.FinalDo}) {
			assertNotNull(activity.findViewById(id));
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner is expected as the content frame's last child, added after the layout and
		// held to the bottom by its FrameLayout gravity.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdViewLayout);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		// The static task fields start with these defaults, which the dialog prefills.
		assertEquals("睡觉", CaiQuanActivity.WinnerDo);
		assertEquals("起床", CaiQuanActivity.LoseDo);
	}

	@Test
	public void tapPlaysOneRoundScoredByTheHandsShown() throws InterruptedException {
		CaiQuanActivity activity = start();
		ImageView phone = activity.findViewById(R.id.mainPhoto), player = activity.findViewById(R.id.selfPhoto);
		// A tap on either photo opens the 请设置 dialog; here the phone's, in cancelPlaysNothing the
		// player's.
		phone.performClick();
		answer(AlertDialog.BUTTON_POSITIVE, "睡觉", "起床");
		assertTrue(CaiQuanActivity.isRunning);
		untilOver();
		checkGame(activity, 1, "睡觉", "起床");
		// Hold beats scissors, scissors beat paper, paper beats hold.
		int[] phoneHands = {R.drawable.hold, R.drawable.scissors, R.drawable.paper};
		int[] playerHands = {R.drawable.hold2, R.drawable.scissors2, R.drawable.paper2};
		int a = 0, b = 0;
		while (phoneHands[a] != shadowOf(phone.getDrawable()).getCreatedFromResId()) a++;
		while (playerHands[b] != shadowOf(player.getDrawable()).getCreatedFromResId()) b++;
		// The player wins (0) when the phone's hand follows the player's. Player hold b = 0
		// against phone scissors a = 1 gives (0 + 1) % 3 = 1 = a. Equal hands draw (1), and
		// anything else is a loss (2).
		int r = a == b ? 1 : (b + 1) % 3 == a ? 0 : 2;
		assertTrue(ShadowToast.showedToast("第1局：" + ROUND[r]));
	}

	@Test
	public void cancelPlaysNothing() throws InterruptedException {
		CaiQuanActivity activity = start();
		activity.findViewById(R.id.selfPhoto).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE, "睡觉", "起床");
		// Waits and idles so that any work posted after the cancel has run before the checks.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CaiQuanActivity.isRunning);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("", ((TextView) activity.findViewById(R.id.resultTxt)).getText().toString());
	}

	@Test
	public void menuGamesPlayThreeThenFiveRoundsAndWaitForARunningGame() throws InterruptedException {
		CaiQuanActivity activity = start();
		menu(activity, R.id.SanJuLiangSheng, "三局两胜");
		answer(AlertDialog.BUTTON_POSITIVE, "睡觉", "起床");
		// Kept so the next pick, made while a game runs, can be shown to open no new dialog.
		Dialog asked = ShadowAlertDialog.getLatestAlertDialog();
		menu(activity, R.id.WuJuSanSheng, "五局三胜");
		assertSame("no game asked for while one runs", asked, ShadowAlertDialog.getLatestAlertDialog());
		untilOver();
		checkGame(activity, 3, "睡觉", "起床");
		// Drops the first game's three toasts so checkGame counts only the second game's five.
		ShadowToast.reset();
		menu(activity, R.id.WuJuSanSheng, "五局三胜");
		answer(AlertDialog.BUTTON_POSITIVE, "睡觉", "起床");
		untilOver();
		checkGame(activity, 5, "睡觉", "起床");
	}

	@Test
	public void typedTasksAreSavedWhenTheGameEndsAndComeBack() throws InterruptedException {
		CaiQuanActivity activity = start();
		activity.findViewById(R.id.mainPhoto).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.windo)).setText("唱歌");
		((TextView) dialog.findViewById(R.id.losedo)).setText("洗碗");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// Confirming does not store the typed tasks; the preferences gain them only when the game
		// ends.
		assertNull(activity.getPreferences(Activity.MODE_PRIVATE).getString("windo", null));
		untilOver();
		checkGame(activity, 1, "唱歌", "洗碗");
		assertEquals("唱歌", activity.getPreferences(Activity.MODE_PRIVATE).getString("windo", null));
		assertEquals("洗碗", activity.getPreferences(Activity.MODE_PRIVATE).getString("losedo", null));
		// A new activity's dialog shows the tasks from the finished game; the negative button
		// closes it without playing.
		start().findViewById(R.id.selfPhoto).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE, "唱歌", "洗碗");
	}

	/** Picks a menu item and opens the screen that it starts; returns the screen's text. */
	private static String screenText(CaiQuanActivity activity, int id, String title, Class<? extends Activity> screen) {
		menu(activity, id, title);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the started intent itself, and its content frame's first child
		// is read as its text view.
		ViewGroup content = Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void helpAndAboutOpenTheirScreens() {
		CaiQuanActivity activity = start();
		assertEquals(activity.getString(R.string.help), screenText(activity, R.id.Help, "帮助", GameHelp.class));
		assertEquals(activity.getString(R.string.about_us), screenText(activity, R.id.About, "关于", AboutUs.class));
	}

	@Test
	public void exitFinishes() {
		CaiQuanActivity activity = start();
		menu(activity, R.id.Exit, "退出");
		assertTrue(activity.isFinishing());
	}

	@Test
	@SuppressWarnings("removal")
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		CaiQuanActivity activity = start();
		// Only down events are sent, so the toasts and the exit below follow from presses alone.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 2300 ms is past the 2 s window, so this press counts as a first press again and shows a
		// second toast.
		Thread.sleep(2300);
		activity.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse("a press after 2 s asks again", activity.isFinishing());
		final int[] status = {-1};
		// Allows every other permission check but turns System.exit into a SecurityException that
		// records the status, so the exit can be seen without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			// This press comes right after the second, within 2 s, so it is expected to exit with
			// status 0.
			activity.dispatchKeyEvent(back);
			fail("System.exit was not called");
		} catch (SecurityException expected) {
		} finally {
			// Cleared in finally so a failed assertion does not leave later tests under this
			// manager.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// Finishing is already set though the exit threw, so finish runs before System.exit.
		assertTrue(activity.isFinishing());
	}
}
