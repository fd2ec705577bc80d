/*
 * Runs a points lottery as a three-reel slot machine animation. Pressing the button disables it
 * and sends the lottery request for the gift id from the launching intent. The reply code decides
 * whether the reels spin to a matching or a mixed stop, or whether the button is re-enabled at
 * once with a login screen or a message. When the third reel, which spins longest, stops, the
 * lights stop, the button returns and a LotteryDialog is shown, set up with the gift name only
 * when all three reels show the same symbol.
 */
package com.garviDor.suzhou001.ui.points;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class SlotMachineActivity extends BackActivity {
	private String mLotteryId;
	private String mLotteryName;

	private ProgressDialog mProgressDialog;
	
	/**
	 * The button stays disabled until the request fails or, after a spin, until the third reel
	 * stops.
	 */
	View.OnClickListener wheelStartListener = new View.OnClickListener() {
		public void onClick(View v) {
			mix.setImageResource(R.drawable.btn_award_wait);
			mix.setEnabled(false);
			new LotteryTask(mLotteryId).execute();
		}
	};
	private AnimationDrawable anim;
	private ImageView barWave;  //灯
	private TextView resultTipstv;
	private ImageButton mix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slot_machine_layout);
		setTitle(R.string.lottery);
		// The gift id is what LotteryTask sends; the gift name goes to the status text and to the
		// dialog on a match.
		mLotteryId = getIntent().getStringExtra("com.garviDor.suzhou001.gift_id");
		mLotteryName = getIntent().getStringExtra("com.garviDor.suzhou001.gift_name");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.wait_lottery));
		initWheel(R.id.slot_1);
		initWheel(R.id.slot_2);
		initWheel(R.id.slot_3);
		resultTipstv = (TextView)findViewById(R.id.pwd_status);
		barWave = (ImageView)findViewById(R.id.bar_wave);
		mix = (ImageButton)findViewById(R.id.btn_mix);
		//获得动画效果，灯的闪烁
		anim = (AnimationDrawable)barWave.getBackground();
		resultTipstv.setText(mLotteryName);
		
		mix.setOnClickListener(wheelStartListener);
	}

	private void updateStatus() {
		// When all three reels match, the dialog is first given true and the gift name through
		// setLotteryDialog; otherwise it is shown as constructed.
		if(test()) {
			LotteryDialog dialog = new LotteryDialog(this,R.style.lottery_dialog);
			dialog.setLotteryDialog(true,mLotteryName);
			dialog.show();
		} else {
			LotteryDialog dialog = new LotteryDialog(this,R.style.lottery_dialog);
			dialog.show();
		}
	}

	private void initWheel(int id) {
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new SlotMachineAdapter(this));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		// Disabled so the reels cannot be turned by hand; only the scroll calls from win and lose
		// move them.
		wheel.setEnabled(false);
	}

	// Wheel scrolled flag
	private boolean wheelScrolled = false;

	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			// Set while a reel scrolls, so changedListener stays silent during the spin.
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false; 
			System.out.println("轮子---->" + wheel.getCurrentItem());
			// slot_3 gets the longest duration in both win and lose, so its stop marks the end of
			// the whole spin.
			if(wheel.getId() == R.id.slot_3) {
				 anim.stop();
				 mix.setImageResource(R.drawable.btn_award);
				 mix.setEnabled(true);
				 updateStatus();
			 }
		}
	};
	
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				System.out.println("轮子item---->" + wheel.getCurrentItem());
			}
		}
	};

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	private boolean test() {
		// The && short-circuits, so the third reel is read only when the second matches the first.
		int value = getWheel(R.id.slot_1).getCurrentItem();  //获取其值
		// 其他两个轮值与第一轮值进行比较
		return testWheelValue(R.id.slot_2, value)&& testWheelValue(R.id.slot_3, value);  //是否中奖
	}

	private boolean testWheelValue(int id, int value) {
		return getWheel(id).getCurrentItem() == value;
	}
 
	private void mixWheel(int id, int round, int time) {
		WheelView wheel = getWheel(id);
		wheel.scroll(round, time);
	}
	
	private void reset() {
		// Every spin starts from item 0, so where a reel stops depends only on its scroll
		// distance.
		getWheel(R.id.slot_1).setCurrentItem(0);
		getWheel(R.id.slot_2).setCurrentItem(0);
		getWheel(R.id.slot_3).setCurrentItem(0);
	}

	private void win(){
		anim.start();
		reset();
		// Each reel has three symbols and starts at item 0. Because 30, 60 and 90 are multiples of
		// 3, scrolling 30 + r, 60 + r or 90 + r items stops on item r. With r = 2, all three reels
		// stop on the third symbol and test() reports a match.
		int r = (int)(Math.random()*3);   //0 - 2

		mixWheel(R.id.slot_1,30 + r,3000);//调用上面写的方法
		mixWheel(R.id.slot_2,60 + r,5000);
		mixWheel(R.id.slot_3,90 + r,7000);
	}
	
	private void lose() {
		anim.start();
		reset();
		int r1 = (int)(Math.random()*3);
		int r2 = (int)(Math.random()*3);
		int r3 = (int)(Math.random()*3);
		// When the first two draws match, r3 is redrawn until it differs, so the three stops are
		// never all equal. For example, r1 = r2 = 1 keeps redrawing r3 until it is 0 or 2.
		if(r1 == r2){
			while(r1 == r3){
				r3 = (int)(Math.random()*3);
			}
		}
		mixWheel(R.id.slot_1,30 + r1,3000);
		mixWheel(R.id.slot_2,60 + r2,5000);
		mixWheel(R.id.slot_3,90 + r3,7000);
	}
	
	class LotteryTask extends AsyncTask<Void, Void, PointsServiceCenter.Result> {
		private String giftId;

		public LotteryTask(String giftId) {
			this.giftId = giftId;
		}

		@Override
		protected PointsServiceCenter.Result doInBackground(Void... params) {
			PointsServiceCenter.Result ret = null;
			try {
				ret = PointsServiceCenter.lottery(giftId);
			} catch (XmlParseException e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(PointsServiceCenter.Result result) {
			// The spinner is closed before any branch, so it never stays over the reels or the
			// login screen.
			mProgressDialog.cancel();
			if (result != null) {
				if ("0".equals(result.getCode())) { // 成功
					 win();
				} else if ("31".equals(result.getCode())) { // 失败 一奖也没中
					 lose();
				} else if ("4".equals(result.getCode())) { // 未登录
					Intent intent = new Intent(SlotMachineActivity.this, PointsLoginActivity.class);
					startActivity(intent);
					mix.setImageResource(R.drawable.btn_award);
					mix.setEnabled(true);
				}else{
					MyToast.show(result.getMessage());
					mix.setImageResource(R.drawable.btn_award);
					mix.setEnabled(true);
				}
			} else {
				MyToast.show(getString(R.string.lottery_fail));
				mix.setImageResource(R.drawable.btn_award);
				mix.setEnabled(true);
			}
		}
	}

	// Wheel adapter
	private class SlotMachineAdapter extends AbstractWheelAdapter {
		
		// Image size
		private int IMAGE_WIDTH = 97;
		private int IMAGE_HEIGHT = 90;
		
		ViewGroup.LayoutParams params = null;
		
		// Slot machine symbols
		private final int items[] = new int[] {
				R.drawable.icon1,
				R.drawable.icon2,
				R.drawable.icon3 
			};
		
		// Cached images
		private List<SoftReference<Bitmap>> images;
        
        private Context context;
		
		public SlotMachineAdapter(Context context) {
            this.context = context;
            // Reel images are sized at 65 by 60 dp, converted to pixels; these replace the field
            // defaults before params and the bitmaps are built from them.
            IMAGE_WIDTH = Utils.dip2px(context, 65);           
            IMAGE_HEIGHT = Utils.dip2px(context, 60);
            params = new ViewGroup.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);
            // create empty images cache
            images = new ArrayList<SoftReference<Bitmap>>(items.length);
            // All three bitmaps are loaded up front behind soft references, which the garbage
            // collector may clear under memory pressure.
            for (int id : items) {
                images.add(new SoftReference<Bitmap>(loadImage(id)));
            }
		}

		/**
		 * Loads image from resources
		 */
		private Bitmap loadImage(int id) {
			Bitmap AvatarBmp = BitmapFactory.decodeResource(context.getResources(), id);
	        Bitmap AvatarBitmap = Bitmap.createScaledBitmap(AvatarBmp, IMAGE_WIDTH, IMAGE_HEIGHT, true);
	        // The full-size decode is recycled once the scaled copy exists, so only the scaled
	        // bitmap is kept.
	        AvatarBmp.recycle();
			return AvatarBitmap;
		}
		
		@Override
		public int getItemsCount() {
			return items.length;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;
			if (cachedView != null) {
				img = (ImageView) cachedView;
			} else {
				img = new ImageView(context);
			}
			img.setLayoutParams(params);
			SoftReference<Bitmap> bitmapRef = images.get(index);
			Bitmap bitmap = bitmapRef.get();
			// A cleared bitmap is decoded and scaled again, and its slot gets a new soft
			// reference.
			if (bitmap == null) {
				bitmap = loadImage(items[index]);
				images.set(index, new SoftReference<Bitmap>(bitmap));
			}
			img.setImageBitmap(bitmap);
			return img;
		}
	}
}
