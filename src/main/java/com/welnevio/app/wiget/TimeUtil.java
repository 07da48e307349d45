/*
 * Counts down on a resend button. start makes the TextView unclickable and runs the timer, and
 * each tick shows the remaining seconds. When the timer ends the button becomes clickable again
 * and the optional listener runs. cancel stops early and puts back the resend text.
 */
package com.welnevio.app.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.welnevio.app.R;

/**
 * 定时工具类
 */
@SuppressLint("ResourceAsColor")
public class TimeUtil{
	private TextView tv;//开始点击的按钮
	private CountDownTimer countDownTimer;
	private Context mContext;//上下文,用来获取颜色和提示文字
	private OnFinishListener listener;//定时请求完成后的接口回调事件

	/**
	 * 构造方法
	 * @param context 上下文,用来获取颜色和提示文字
	 * @param tvSend 开始点击的按钮
	 * @param max 可重新发送的总时间
	 * @param interval
	 */
	public TimeUtil(final Context context,TextView tvSend, int max, int interval) {
		this.mContext = context;
		this.tv = tvSend;
		
		// max and interval are seconds converted to milliseconds. For max 60 and interval 1 this
		// gives 60000 ms in total with a tick every 990 ms.
		countDownTimer = new CountDownTimer(max*1000, interval*1000-10) {
			@Override
			public void onTick(long time) {
				tv.setTextColor(context.getResources().getColor(R.color.black));
				tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				// Adding 15 ms before integer division keeps a slightly short remainder on its
				// whole second: 59990 becomes 60005/1000, which is 60.
				tv.setText((time + 15) / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				// The text is not reset here, so it keeps the last tick's value unless the
				// listener changes it.
				tv.setClickable(true);
				if(listener!=null){
					listener.finish();
				}
				
			}
		};
	}
	
	//开始计时
	public void start()
	{
		tv.setClickable(false);
		countDownTimer.start();
	}
	
	//请求完成的接口回调
	public void setOnFinishListener(OnFinishListener listener)
	{
		this.listener = listener;
	}

	//关闭计时器
	public void cancel()
	{
		countDownTimer.cancel();
		tv.setClickable(true);
		tv.setText(mContext.getResources().getString(R.string.repeat_send));
	}
	
	public interface OnFinishListener
	{
		public void finish();

	}

}
