/*
 * Plays a three-gesture game of the player against the phone over one, three or five rounds, then
 * shows the tally and the task text for the winner or loser. A tap or menu choice calls
 * TimeToCount, whose dialog starts a five-second round timer. Each round tick goes to handler,
 * which starts a 100 ms draw timer feeding drawHandler, and drawHandler flashes random pictures
 * and scores the last pair. A zero tick ends each phase: drawHandler shows the round marks, and
 * handler shows the final dialog and saves the texts.
 */
package com.nj.caiquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewLayout;

import java.util.Timer;
import java.util.TimerTask;

public class CaiQuanActivity extends Activity {
	/**
	 * Winner and loser texts are loaded by Init, edited in the start dialog and written back when
	 * a game ends.
	 */
	public static String WinnerDo = "";
	public static String LoseDo = "";
	/**
	 * Set from the start dialog's confirm until the final result or onDestroy; the menu starts no
	 * new game while it is set.
	 */
	public static boolean isRunning = false;
	/**
	 * Number counts down the rounds left and Total holds the game length, so Total-Number names
	 * the round just played: with Total 3 the first tick reads 3 and leaves Number at 2, labeling
	 * that round 1.
	 */
	public static int Number = 1;
	public static int Total = 1;
	/**
	 * Holds a heading plus one mark per round, shown in resultTxt after each draw ends.
	 */
	private static String resultString = "";
	
	public static int MobileScore = 0;
	public static int SelfScore = 0;
	
	/**
	 * Both lists use the same order, so index k is the same gesture on each side, which the win
	 * test relies on.
	 */
	private int[] ids;
	private int[] selfIds;
	private ImageView mainPhoto,selfPhoto;
	
	private TextView resultTxt;
	private TextView finalDo;
	
	private Timer timer;
	private Timer MultiTimer;
	private Handler handler;
	private View.OnClickListener Runlisten;
	private boolean isExit;	
	Timer tExit = new Timer();
	/**
	 * A TimerTask can be scheduled only once. Once it has run, this flag makes onKeyDown
	 * schedule a new one.
	 */
	private static Boolean hasTask = false;
	TimerTask task = new TimerTask(){
	    public void run() {
	        isExit = false;
	        hasTask = true;
	    }
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		// Init runs before the views exist because it only reads preferences.
		Init();		

		ids=new int[] {R.drawable.hold,R.drawable.paper,R.drawable.scissors};
		selfIds=new int[] {R.drawable.hold2,R.drawable.paper2,R.drawable.scissors2};
		
		setContentView(R.layout.main);
		
		AdViewLayout adviewLayout = new AdViewLayout(this, "YOUR_ADVIEW_SDK_KEY");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addContentView(adviewLayout, layoutParams);
        
		isExit=false;
		resultTxt = findViewById(R.id.resultTxt);
		finalDo = findViewById(R.id.FinalDo);
		// Each picture gets half the screen height minus 70, e.g. 330 on an 800-pixel-high
		// display.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		mainPhoto=findViewById(R.id.mainPhoto);
		selfPhoto=findViewById(R.id.selfPhoto);
		mainPhoto.setMaxHeight(height/2-70);
		mainPhoto.setMinimumHeight(height/2-70);
		selfPhoto.setMaxHeight(height/2-70);
		selfPhoto.setMinimumHeight(height/2-70);
		
		final Handler drawHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what counts down from 20 each round: positive values flash two random pictures,
				// 1 also scores that final pair, and 0 stops the draw timer.
				if (msg.what>0) {
					int i=(int) (Math.random()*10);
					mainPhoto.setImageResource(ids[i%3]);
					int j=(int)(Math.random()*10);
					selfPhoto.setImageResource(selfIds[j%3]);
					if(msg.what == 1){						
						// The player wins when their index is one past the phone's, wrapping:
						// phone 0 against player 1 wins, phone 2 against player 0 wins; equal
						// indexes draw, anything else loses.
						if ((i%3+1)%3 == j%3) {
							resultString +=" 【赢】 ";
							SelfScore += 1;
							Toast.makeText(getApplicationContext(), "第"+(Total-Number)+"局：恭喜您，您打败了手机！！！", Toast.LENGTH_SHORT).show();
						} else if (i%3 == j%3) {
							resultString +=" 【平】 ";
							Toast.makeText(getApplicationContext(), "第"+(Total-Number)+"局：还可以，和手机打个平手！！！", Toast.LENGTH_SHORT).show();
						} else {
							resultString +=" 【负】 ";
							MobileScore += 1;
							Toast.makeText(getApplicationContext(), "第"+(Total-Number)+"局：很抱歉，您被手机打败了！！！", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					MultiTimer.cancel();
					resultTxt.setText(resultString);
				}
			}
		};
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A positive tick starts that round's draw; the 0 tick after the last round ends
				// the game.
				if (msg.what >0 ) {
					//lock the photo view
					mainPhoto.setClickable(false);
					selfPhoto.setClickable(false);
					//Start the timer
					MultiTimer = new Timer();					
					// Twenty ticks 100 ms apart make a two-second draw, inside the 5000 ms gap
					// between rounds, so one draw ends before the next starts.
					MultiTimer.schedule(new TimerTask(){
						int i = 20;
						public void run() {
							Message msg = new Message();
							msg.what = i--;
							drawHandler.sendMessage(msg);
						}
					}, 100,100);
				} else {
					timer.cancel();
				    finalDo.setText("最终结果：手机【"+MobileScore+"】 玩家【"+SelfScore+"】");
					AlertDialog.Builder builder = new AlertDialog.Builder(CaiQuanActivity.this);
					builder.setTitle("最终结果");
					// The higher score picks which text the dialog shows; equal scores ask for
					// another try.
					if (MobileScore >SelfScore) {
						finalDo.setText(finalDo.getText()+" 您被打败了！");
						builder.setMessage("手机【"+MobileScore+"】 玩家【"+SelfScore+"】"+"输了，那就"+LoseDo);
					}else if (MobileScore <SelfScore) {
						finalDo.setText(finalDo.getText()+" 您太牛X了！");
						builder.setMessage("手机【"+MobileScore+"】 玩家【"+SelfScore+"】 赢了，那就"+WinnerDo);
					}else {
						finalDo.setText(finalDo.getText()+" 打平再猜吧！");
						builder.setMessage("手机【"+MobileScore+"】 玩家【"+SelfScore+"】 平手，那就再猜一次吧！");
					}
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
					builder.create().show();
					
					//Save the setting
					SharedPreferences settings = getPreferences(MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("windo", WinnerDo);
					editor.putString("losedo", LoseDo);
					editor.commit();
					
					//unlock the photo view
					mainPhoto.setClickable(true);
					selfPhoto.setClickable(true);
					
					isRunning=false;
				}
			}			
		};

		Runlisten = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				    TimeToCount(1);   
			}
		};
		mainPhoto.setOnClickListener(Runlisten);
		selfPhoto.setOnClickListener(Runlisten);		
	}
	private void Init() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		WinnerDo = settings.getString("windo", "睡觉");
		LoseDo = settings.getString("losedo", "起床");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	private void TimeToCount(int count) {
		// Scores and counters reset before the dialog shows, so cancelling still clears the
		// previous tally.
		resultString="猜拳结果：";
		MobileScore = 0;
		SelfScore = 0;
    	Number = count;
    	Total = count;
    	final View DialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);   
        TextView windo = DialogView.findViewById(R.id.windo);
		windo.setText(WinnerDo);
        TextView losedo = DialogView.findViewById(R.id.losedo);
        losedo.setText(LoseDo);
        AlertDialog dlg = new AlertDialog.Builder(this)   
        					.setTitle("请设置")
        					.setView(DialogView)
        					.setPositiveButton("确定开始", new DialogInterface.OnClickListener(){
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							isRunning=true;
        							// Reads the possibly edited texts back from the dialog before
        							// the timer starts.
        							TextView windo = DialogView.findViewById(R.id.windo);
        							WinnerDo = windo.getText().toString();
        							TextView losedo = DialogView.findViewById(R.id.losedo);
        							LoseDo = losedo.getText().toString();
        				    		timer=new Timer();	
	        						// The first tick comes after 100 ms and later ones 5000 ms
	        						// apart; each sends Number and then decrements it, so count
	        						// rounds send count down to 1, then 0.
	        						timer.schedule(new TimerTask(){
	        							public void run() {
	        								Message msg = new Message();
	        								msg.what=Number--;
	        								handler.sendMessage(msg);
	        							}
	        						}, 100,5000);	
        						}
        					})
        					.setNegativeButton("取消", new DialogInterface.OnClickListener(){
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        						}
        					}).create();
        dlg.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.SanJuLiangSheng:			
			// Ignored during a game, since TimeToCount would reset the scores under the live
			// timers.
			if (!isRunning) {
				TimeToCount(3);
			}
			break;
		case R.id.WuJuSanSheng:
			if (!isRunning) {
				TimeToCount(5);
			}
			break;
		case R.id.Help:
			intent.setClass(this, GameHelp.class);
			startActivity(intent);
			break;
		case R.id.About:
			intent.setClass(this, AboutUs.class);
			startActivity(intent);
			break;
		case R.id.Exit:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		// A running game stops with the screen, so its timers post nothing to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		if (MultiTimer != null) {
			MultiTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		isRunning = false;
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("TabHost_Index.java onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A first back press opens a two-second window; a second press inside it finishes the
			// activity and ends the process.
			if(!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次后退键退出应用程序", Toast.LENGTH_SHORT).show();
				if(hasTask){
					task = new TimerTask(){
						public void run() {
							isExit = false;
						}
					};
				}
				tExit.schedule(task, 2000);
			}else{
				finish();
				System.exit(0);
			}
		}
		return false;
	}
}
