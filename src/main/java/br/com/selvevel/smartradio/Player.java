/*
 * Base for audio players: a context plus an optional error listener that subclasses notify through
 * OnError.
 */
package br.com.selvevel.smartradio;

import android.content.Context;

public abstract class Player {
	public interface OnErrorListener {
		public void OnError(String erro);
	}
	
	Context mContext;
	
	OnErrorListener mOnErrorListener;
	
	public Player(Context context) {
		mContext = context;
	}
	
	public abstract void start(String url);
	public abstract void stop();
	public abstract void pause();
	
	/**
	 * Does nothing when no listener is set.
	 */
	protected void OnError(String erro) {
		if (mOnErrorListener != null)
			mOnErrorListener.OnError(erro);
	}
}
