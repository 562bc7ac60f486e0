/*
 * Shows a native text-input panel over the game view and reports the result to native code. show
 * inflates the layout on the UI thread and adds it to the activity's frame layout. The done
 * button, the cancel button and the back key in handleKeyDown each remove the panel, clear mLayout
 * and return focus to the GL surface. Results reach the native inputFinish and inputCancel on the
 * GL thread through inputFinished and inputCanceled, and init must set mActivity before show is
 * called.
 */
package com.norvolio.games.casino;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtavik.utils.ClearEditText;

import org.cocos2dx.lua.AppActivity;

import slot.machines.games.slots.pocket.R;

@SuppressLint("InflateParams")
public class EditTextInputManager {

	private static final String         EDIT_INPUT_TAG = "EditViewInput";
	
	/**
	 * Set by show and cleared by each dismiss path; handleKeyDown claims the back key only while
	 * this is non-null.
	 */
	static View 						mLayout = null;
	static AppActivity          		mActivity = null;
	
	public EditTextInputManager() {}

	public static void init(AppActivity activity) {
		Log.i(EDIT_INPUT_TAG, "init EditTextInput");
		mActivity = activity;
	}

	public static final void show( final String title, final String subtitle, 
									final String content, final String placeholder, final int limitlength ) {
		try {
			mActivity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					try {
						LayoutInflater	inflater = (LayoutInflater)mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						mLayout = inflater.inflate(R.layout.activity_main, null);

						TextView mTitle = mLayout.findViewById(R.id.title);
						mTitle.setText(title);
						TextView mSubTitle = mLayout.findViewById(R.id.subtitle);
				        mSubTitle.setText(subtitle);
				        final ClearEditText inputEditText = mLayout.findViewById(R.id.input);
				        inputEditText.setLimitLength(limitlength);
				        inputEditText.setContent(content);
				        inputEditText.setPlaceHolder(placeholder);
				        mActivity.getFrameLayout().addView(mLayout);
				        
				        Button done = mLayout.findViewById(R.id.done);
				        done.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								final String text = inputEditText.getContent();
								// When the text fails the special-character check, the panel stays
								// open and nothing is sent.
								if (inputEditText.checkSpecialCharactersOK(text))
								{
									// The native call is only queued to the GL thread, so it can
									// run after the panel is removed below.
									inputFinished(text);
					                inputEditText.destroy();
									mActivity.getFrameLayout().removeView(mLayout);
					                mLayout = null;
					                // Focus goes back to the GL surface so that game input resumes
					                // once the panel is gone.
					                mActivity.getGLSurfaceView().requestFocus();
								}
							}
						});
				        
				        Button cancel = mLayout.findViewById(R.id.cancel);
				        cancel.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								inputCanceled();
								inputEditText.destroy();
								mActivity.getFrameLayout().removeView(mLayout);
								mLayout = null;
								mActivity.getGLSurfaceView().requestFocus();
							}
						});
					} catch ( Exception e ) {
						Log.e(EDIT_INPUT_TAG,"runOnUiThread::show() Exception = " +e.getMessage());
					}		
				}
			} );
		} catch ( Exception e ) {
			Log.e(EDIT_INPUT_TAG, "show() Exception = " + e.getMessage());
		}		
	}

	/**
	 * Returns true only when the back key closes an open panel, which tells the caller the event
	 * is consumed; otherwise it returns false and normal back handling applies.
	 */
	public static boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		if (mLayout != null)
		{
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
            	inputCanceled();
            	// The input view is looked up again from mLayout, because the reference created in
            	// show is local to that runnable.
            	ClearEditText inputEditText = mLayout.findViewById(R.id.input);
				inputEditText.destroy();	
				mActivity.getFrameLayout().removeView(mLayout);
				mLayout = null;
				mActivity.getGLSurfaceView().requestFocus();
            	bRet = true;            	
            }
        }
		return bRet;
	}
	
	/**
	 * The two wrappers below post their calls to these native methods onto the GL thread.
	 */
	public native static void inputFinish(String string);

	public native static void inputCancel();

	static void inputFinished(final String string) {
		mActivity.runOnGLThread( new Runnable() {
			@Override
			public void run() {
				inputFinish(string);	
			}
		} );
	}

	static void inputCanceled() {
		mActivity.runOnGLThread( new Runnable() {
			@Override
			public void run() {
				inputCancel();
			}
		} );
	}

}
