/*
 * Dialog that shows a loading animation and optional hint text. The back key is swallowed on
 * press; on release it cancels the attached task and notifies the back listener. Skin updates are
 * forwarded to the registered views.
 */
package com.obletec.bplusc.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.view.Cancelable;
import com.obletec.bplusc.view.LoadingHintCenterView;
import com.obletec.bplusc.view.LoadingHintView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadingDialog extends Dialog implements UiResourceUpdatable
{
	/**
	 * Views that updateUIResource forwards to. The constructor adds animView while it is still
	 * null, onCreate adds the inflated view, and updateUIResource skips null entries.
	 */
	protected List listeners = new ArrayList();
    protected BackPressListener backListener;
    private CharSequence hintText;
    /**
     * Only the three-argument constructor changes this. Setting it after the delegated constructor
     * still takes effect, because onCreate reads it later when the dialog is first shown.
     */
    private boolean fullScreen = true;
    protected Cancelable cancelTask;
    LoadingHintCenterView animView;
    private TextView textView;
    private Context context;

    public LoadingDialog(Context context)
    {
        this(context, 0);
    }

    public LoadingDialog(Context context, int theme)
    {
        // A theme of 0 selects the CMModelessDialog style.
        super(context, theme == 0 ? R.style.CMModelessDialog : theme);
        this.context = context;
        addSkinView(animView);
    }
    
	private void addSkinView(UiResourceUpdatable skinView)
	{
		listeners.add(skinView);
	}
    
    public LoadingDialog(Context context, int theme, boolean fullScreen)
    {
        this(context, theme);
        this.fullScreen = fullScreen;
    }

    /**
     * Drops every held reference, and it nulls the listener list itself rather than emptying it.
     */
    public void reset()
    {
        cancelTask = null;
        backListener = null;
        listeners = null;
        if (null != animView)
        {
            animView = null;
        }
    }

    public void setBackListener(BackPressListener backListener)
    {
        this.backListener = backListener;
    }

    public void setCancelTask(Cancelable cancelTask)
    {
        this.cancelTask = cancelTask;
    }

    public void setHintText(CharSequence hintText)
    {
        this.hintText = hintText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LoadingHintView root = (LoadingHintView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.loading_data_hint, null);
        setContentView(root);
        if (fullScreen)
            getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // onStart and onStop rely on animView being found in this layout.
        animView = (LoadingHintCenterView) root.findViewById(R.id.loading_data_view_anim);
        addSkinView(animView);
        textView = (TextView)root.findViewById(R.id.loading_data_view_text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming the back key on press keeps the default dialog cancel from running, so back
        // handling happens on release in onKeyUp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // The task is cancelled only on release, and the back listener is notified whether or
            // not a cancel task is set.
            if (event.getAction() == KeyEvent.ACTION_UP && cancelTask != null)
            {
                cancelTask.cancel();
            }
            if (backListener != null)
                backListener.onDismiss();
            
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onStart()
    {
        if(animView != null){
            // Posting the start means it runs from the view's message queue after onStart returns,
            // not inline.
            animView.post(new LoadingAnimationStarter(this));
        }
        // Hint text is applied only here, so setHintText on a dialog that is already showing takes
        // effect at its next start.
        if(hintText != null)
        {
            textView.setText(hintText);
        }
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        animView.stopLoading();
        super.onStop();
    }
    
	@Override
	public void updateUIResource()
	{
		Iterator listenerIterator = listeners.iterator();
		while(listenerIterator.hasNext())
		{
			UiResourceUpdatable listener = (UiResourceUpdatable)listenerIterator.next();
			if(listener != null)
			{
				listener.updateUIResource();
			}
		}		
	}
}
