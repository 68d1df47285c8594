/*
 * Opens the store page named by the Market244252_sublink string, choosing the link format from the
 * FeatureFlags build checks.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;
import android.widget.Toast;

public class Market244252
{
	/**
	 * Run intent
	 *
	 * @param context The Context
	 */
	public void runIntent(Context context)
	{
		String dest = context.getApplicationContext().getResources().getString(R.string.Market244252_sublink);
		if(FeatureFlags.isAmazonBuild())
		{
			String id = FeatureFlags.extractAppId(dest);
			// An empty extracted id means no usable link, so only a short toast is shown.
			if(id.length() > 0)
			{
				FeatureFlags.openMarketLink(context, "amzn://apps/" + id, "http://www.amazon.com/gp/mas/dl/" + id);
			}
			else
			{
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if(FeatureFlags.usesAlternateStore())
		{
			String url = FeatureFlags.getAlternateStoreUrl(context, dest);
			// A null or empty alternate URL leaves the call silent.
			if(url != null && !url.equals(""))
			{
				FeatureFlags.openMarketLink(context, url, url);
			}
		}
		else
		{
			String url;
			String marketUrl = "market://" + dest;
			if(dest.startsWith("details?") || dest.startsWith("developer?"))
			{
				url = "http://play.google.com/store/apps/" + dest;
			}
			else if(dest.startsWith("dev?"))
			{
				url = "https://play.google.com/store/apps/" + dest;
			}
			else
			{
				url = "http://play.google.com/store/" + dest;
			}
			FeatureFlags.openMarketLink(context, marketUrl, url);
		}
	}
}
