/*
 * Loading notice with three lines of text and a cancel button, taken from an inflated layout. The
 * constructor keeps the context as an Activity. onFinishInflate uses that Activity to read the
 * screen height, finds the children by id, places the first line a fixed fraction down the screen
 * and applies skin colours and the button background. hideViews hides all four children and relies
 * on onFinishInflate having run.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 加载提示文字及取消按钮视图
 * @brief
 */
public class LoadingCancelView extends RelativeLayout {

    private TextView dataCancelText1;
    private TextView dataCancelText2;
    private TextView dataCancelText3;
    private Button cancelButton;
    private Activity activity;

    public LoadingCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless the view is inflated with an Activity context.
        this.activity = (Activity) context;
    }

     /**
     * 隐藏显示信息
     * @param
     * 
     * @return void
     */
    public void hideViews() {
        // These fields are null until onFinishInflate has looked them up.
        dataCancelText1.setVisibility(View.GONE);
        dataCancelText2.setVisibility(View.GONE);
        dataCancelText3.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        // Pixel height of the default display.
        int height = d.getHeight();

        dataCancelText1 = (TextView) this.findViewById(R.id.loading_data_cancel_view1);
        dataCancelText1.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text ));
        RelativeLayout.LayoutParams text1LayoutParams = (RelativeLayout.LayoutParams) dataCancelText1.getLayoutParams();
        // Example: on an 800-pixel-tall display the top margin becomes (int)(800 × 0.16875) = 135
        // pixels.
        text1LayoutParams.topMargin = (int) (height * 0.16875f);
        dataCancelText2 = (TextView) this.findViewById(R.id.loading_data_cancel_view2);
        dataCancelText2.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text ));
        // The third line keeps its colour from the layout; only the first two lines and the button
        // are skinned.
        dataCancelText3 = (TextView) this.findViewById(R.id.loading_data_cancel_view3);        
        cancelButton = (Button) this.findViewById(R.id.loading_data_cancel_button);
       
        cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        cancelButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text ));
    }
}
