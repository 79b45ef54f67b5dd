/*
 * Runs the main screen. The start button launches a CheckSelectionThread, and ProgressHandler
 * turns the messages it receives into progress-dialog and text updates. Message code -1 with args
 * 0,0 shows a preparing dialog, and -1 with args 100,100 ends the run. A positive code names a
 * task step, with arg1 as progress and arg2 as maximum, while -1,-1 advances progress by one. The
 * inter-thread fields are shared by the handler and the worker. The menu opens a market search or
 * a donation payment, and Back goes to the home screen.
 */
package zsj.android.adminSMS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gfan.sdk.payment.PaymentInfo;
import com.gfan.sdk.payment.PaymentsActivity;

public class adminSMS extends Activity{
	// main-thread member vars...
	public TextView progressText;
	public Button b_start;
	/**
	 * A single dialog is reused for the preparing, progress and finished states.
	 */
	public ProgressDialog myProgressDialog = null;
	// inter-thread member vars...
	public String hintText;
	/**
	 * These mirror the dialog's values so that refreshHintText can show them in progressText.
	 */
	public int progress=0;
	public int progressMax=0;
	/**
	 * Set when a run starts, and cleared either by a second button press or by the finish message.
	 */
	public boolean isRunning;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		PaymentsActivity.init(this);
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setContentView(R.layout.main);

		progressText = findViewById(R.id.progresstext);

		b_start = findViewById(R.id.b_start);
		b_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A second press only clears the flag; nothing here interrupts a thread that is
				// already running.
				if (isRunning==false) {
					isRunning = true;
					new CheckSelectionThread(adminSMS.this).start();
				} else {
					isRunning = false;
				}
			}
		});
	}

	/**
	 * The no-argument constructor binds to the looper of the creating thread, while the Looper
	 * overload lets the caller choose one.
	 */
	public class ProgressHandler extends Handler {

		public ProgressHandler() {
			super();
		}

		public ProgressHandler(Looper looper) {
			super(looper);
		}

		/**
		 * The text changes only while the view is shown.
		 */
		public void refreshHintText() {
			if (progressText.isShown())
				progressText.setText("[" + progress + "/" + progressMax + "]  "
						+ hintText);
		}

		@Override
		public void handleMessage(Message msg) {
			// The preparing dialog cannot be cancelled and starts at 0/0 until the first step
			// message arrives.
			if (msg.what == -1 && msg.arg1 == 0 && msg.arg2 == 0) {
				// prepare...
				myProgressDialog
						.setTitle(getString(R.string.progress_title_start));
				myProgressDialog
						.setMessage(getString(R.string.progress_msg_prepare));
				myProgressDialog.setCancelable(false);
				myProgressDialog.show();
				myProgressDialog.setProgress(0);
				myProgressDialog.setMax(0);
				progress = 0;
				progressMax = 0;
			} else {
				// start
				if (msg.what > 0 && myProgressDialog.isShowing()) {
					myProgressDialog.setCancelable(true);
					myProgressDialog.cancel();
				}
				// finish
				if (msg.what == -1 && msg.arg1 == 100 && msg.arg2 == 100) {
					isRunning = false;
					myProgressDialog
							.setTitle(getString(R.string.progress_title_over));
					myProgressDialog
							.setMessage(hintText);
					myProgressDialog.setCancelable(true);
					myProgressDialog.setCanceledOnTouchOutside(true);
					myProgressDialog.show();
				} else {
					// arg1 == 0 marks the start of a step, and codes 1 to 10 each pick the label
					// string of the matching option.
					if (msg.what == 0x01 && msg.arg1 == 0)
						hintText = getString(R.string.cb_bak);
					if (msg.what == 0x02 && msg.arg1 == 0)
						hintText = getString(R.string.cb_restore);
					if (msg.what == 0x03 && msg.arg1 == 0)
						hintText = getString(R.string.cb_reorder);
					if (msg.what == 0x04 && msg.arg1 == 0)
						hintText = getString(R.string.cb_delunco);
					if (msg.what == 0x05 && msg.arg1 == 0)
						hintText = getString(R.string.cb_deldup);
					if (msg.what == 0x06 && msg.arg1 == 0)
						hintText = getString(R.string.cb_delold);
					if (msg.what == 0x07 && msg.arg1 == 0)
						hintText = getString(R.string.cb_clear);
					if (msg.what == 0x08 && msg.arg1 == 0)
						hintText = getString(R.string.cb_delphone);
					if (msg.what == 0x09 && msg.arg1 == 0)
						hintText = getString(R.string.cb_keepphone);
					if (msg.what == 0x0a && msg.arg1 == 0)
						hintText = getString(R.string.cb_delkeyword);
					// An arg2 of -1 leaves the maximum unchanged. For example, code 5 with args
					// 0,40 sets the deduplication label, a maximum of 40 and a progress of 0,
					// which shows "[0/40]  " followed by the label.
					if (msg.what > 0 && msg.arg2 >= 0) {
						myProgressDialog.setMax(msg.arg2);
						progressMax = msg.arg2;
					}

					if (msg.what > 0 && msg.arg1 >= 0) {
						myProgressDialog.setProgress(msg.arg1);
						progress = msg.arg1;
					}
					// When progress has reached the maximum, the maximum is raised first so the
					// bar never passes it. For example, 40/40 becomes 41/41.
					if (msg.what > 0 && msg.arg1 == -1 && msg.arg2 == -1) {
						// when progress run away, increase its max...
						if (myProgressDialog.getProgress() == myProgressDialog
								.getMax())
							myProgressDialog
									.setMax(myProgressDialog.getMax() + 1);
						if (progress == progressMax)
							progressMax++;
						myProgressDialog.incrementProgressBy(1);
						progress++;
					}
					this.refreshHintText();
				}
			}
		}
	}

	//add menu options
	public boolean onCreateOptionsMenu(Menu menu){
		// Item ids 1 and 2 are the ones handled in onOptionsItemSelected.
		menu.add(Menu.NONE,1,Menu.NONE,R.string.rate);
		menu.add(Menu.NONE,2,Menu.NONE,R.string.donate);
        return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case 1:
            Uri uri = Uri.parse("market://search?q=3D0F649A840D6922D383D34F70112E4A");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Launch failures, such as having no market app, are printed instead of crashing the
            // activity.
            try{
                startActivity(it);
            }catch(Exception e){
                e.printStackTrace();
            }
            break;
		case 2:
			Intent intent = new Intent(adminSMS.this, PaymentsActivity.class);
			PaymentInfo info = new PaymentInfo("捐赠", "捐赠给开发者表示感谢", 100, "all");
			// The payment details are passed under the extra key that PaymentsActivity reads.
			intent.putExtra("com.mappn.sdk.paymentinfo", info);
			startActivityForResult(intent, 0);
			
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back opens the home screen and returns true, so the default handling never finishes this
		// activity and a running task keeps going.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
