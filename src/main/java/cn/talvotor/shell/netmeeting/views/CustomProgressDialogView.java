/*
 * A progress dialog whose standard content is replaced by a custom layout: an image spun endlessly
 * by a rotation animation above a message line. Everything is built in onCreate, so setMessage and
 * hideProgress work only after the dialog has been created. Called with a String, setMessage
 * resolves to this class's overload, not ProgressDialog's CharSequence version.
 */
package cn.talvotor.shell.netmeeting.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

/**
 * @ClassName: CustomProgressDialogView
 * @Description: (自定义progressDialog)
 * 
 */
public class CustomProgressDialogView extends ProgressDialog {
	private ImageView progressIv;
	private Context mContext;
	private TextView mMsg;
	private LinearLayout mLayout;
	private String mMessage;
	
	public CustomProgressDialogView(Context context, String msg) {
		super(context, R.style.dialog_fullscreen);
		mContext = context;
		mMessage = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.common_progress_dialog_views);
		mLayout = (LinearLayout) findViewById(R.id.progress_layout);
		progressIv=(ImageView)findViewById(R.id.progress_iv);
		ViewGroup.LayoutParams layoutParams = mLayout.getLayoutParams();
        // The height is 80 density-independent units turned into pixels, for example 80 * 2.0 =
        // 160 px at density 2.0.
        layoutParams.height = (int) (80 * DeviceUtil.getScreenDensity());
        
        //view旋转动画 
        Animation aniRotateAni = new RotateAnimation(0.0f, 360.0f, 
               Animation.RELATIVE_TO_SELF, 0.5f, //圆心x轴
               Animation.RELATIVE_TO_SELF, 0.5f); //圆心y轴
               
        //动画时间毫秒单位 
        aniRotateAni.setDuration(800);
        //设置动画插值器 
        /**
                    AccelerateDecelerateInterpolator   在动画开始与结束的地方速率改变比较慢，在中间的时候加速   
                  AccelerateInterpolator   在动画开始的地方速率改变比较慢，然后开始加速    
                  AnticipateInterpolator   开始的时候向后然后向前甩    
                  AnticipateOvershootInterpolator  开始的时候向后然后向前甩一定值后返回最后的值    
                  BounceInterpolator   动画结束的时候弹起   
                  CycleInterpolator  动画循环播放特定的次数，速率改变沿着正弦曲线  
                  DecelerateInterpolator    在动画开始的地方快然后慢    
                  LinearInterpolator   以常量速率改变    
                  OvershootInterpolator  向前甩一定值后再回到原来位置
        */
        aniRotateAni.setInterpolator(new LinearInterpolator()); 
        //重复次数 
        aniRotateAni.setRepeatCount(Animation.INFINITE);
        //开始时动画 
        progressIv.startAnimation(aniRotateAni); 
		// mMsg is only assigned here, at the end of onCreate, so setMessage needs onCreate to have
		// run.
		mMsg = (TextView) findViewById(R.id.progress_dialog_text);
	}
	
	/**
	 * @Description: 设置文字信息
	 * @param msg
	 */
	public void setMessage(String msg){
		// Null or empty text shows the default progress string.
		if(TextUtils.isEmpty(msg)){
			mMsg.setText(mContext.getString(R.string.common_progress_dialog));
		}else{
			mMsg.setText(msg);
		}
	}
	
	/**
	 * 
	 *<p>Description: 隐藏旋转动画</br>void</p>
	 */
	public void hideProgress(){
		// Only the spinning image is hidden; the message stays visible.
		progressIv.setVisibility(View.GONE);
	}
}
