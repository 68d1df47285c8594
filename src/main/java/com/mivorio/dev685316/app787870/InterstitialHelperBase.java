/*
 * Base for interstitial ad helpers that holds one pending action and uses the subclass's getState
 * value to decide when it runs. It can run before the ad, when the ad cannot be shown, on load
 * failure, or once the ad is shown. Every path calls runPendingAction, which runs and clears the
 * action so it fires at most once, then calls AdHelper.updateInterstitialState. The static fields
 * and the nested receiver keep audio-resume state that all instances share.
 */
package com.mivorio.dev685316.app787870;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	/**
	 * These statics are shared by every subclass instance.
	 */
	static Context appContext = null;
	static AudioServiceReceiver audioReceiver = null;
	static AudioItem pendingItem = null;
	static boolean resumeRequested = false;
	boolean enabled = true;
	private Runnable pendingAction = null;
	private void runPendingAction()
	{
		if(pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}
	protected abstract boolean isReady();
	protected abstract boolean canShowIn(Activity activity);
	protected void onClosed() {}
	/**
	 * Stores the action and runs it at once in the IMMEDIATE state, where the later run call then
	 * finds nothing. It also runs when canShow is false or the state is AFTER_SHOW_REQUEST;
	 * otherwise it waits for onLoadFailed or onShown. Returns what canShow reported.
	 */
	public final boolean showInterstitial(Runnable action)
	{
		pendingAction = action;
		if(getState() == InterstitialState.IMMEDIATE)
		{
			runPendingAction();
			AdHelper.updateInterstitialState();
		}
		boolean shown = canShow();
		if(!shown || getState() == InterstitialState.AFTER_SHOW_REQUEST)
		{
			runPendingAction();
			AdHelper.updateInterstitialState();
		}
		return shown;
	}
	protected abstract int getState();
	protected abstract boolean isLoading();
	protected abstract boolean canShow();
	protected abstract void load();
	/**
	 * Called by subclasses on a failed load; the action runs only for the two failure-related
	 * states.
	 */
	protected final void onLoadFailed()
	{
		if(getState() == InterstitialState.ON_FAILURE || getState() == InterstitialState.ON_FAILURE_OR_SHOWN)
		{
			runPendingAction();
		}
		AdHelper.updateInterstitialState();
	}
	/**
	 * Called by subclasses once the ad is shown; the action runs only in the ON_FAILURE_OR_SHOWN
	 * state.
	 */
	protected final void onShown()
	{
		if(getState() == InterstitialState.ON_FAILURE_OR_SHOWN)
		{
			runPendingAction();
		}
		AdHelper.updateInterstitialState();
	}

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		/**
		 * Only the Paused state has an effect: if a resume was requested, the parcelable extra
		 * becomes pendingItem and the request flag is cleared. valueOf throws on a state name the
		 * enum lacks.
		 */
		@Override public void onReceive(Context context, Intent intent)
		{
			if(intent != null && "".equals(intent.getAction()))
			{
				String stateName = intent.getStringExtra("");
				AudioPlayer.AudioState state = AudioPlayer.AudioState.valueOf(stateName);
				switch(state)
				{
					case Preparing:
					case Stopped:
					case Playing: return;
					case Paused:
					{
						if(resumeRequested)
						{
							pendingItem = intent.getParcelableExtra("");
							resumeRequested = false;
						}
						return;
					}
				}
			}
		}
	}
}
