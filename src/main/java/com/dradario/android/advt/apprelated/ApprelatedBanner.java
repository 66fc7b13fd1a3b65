/*
 * Supplies a banner ad whose view is fed a request built from a publisher id, advertising id,
 * trimmed user agent and keyphrase. The constructor starts an InitTask that fetches a
 * comma-separated refresh-rate/keyphrase reply for the app's package and the advertising id off
 * the main thread, then stores them on the main thread and sets init. Until init is set, loadAd
 * only remembers its params, and the task replays them when it finishes. A view listener routes
 * the view's events through this banner's own callbacks.
 */
package com.dradario.android.advt.apprelated;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.AdvtSize;
import com.dradario.android.advt.Banner;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApprelatedBanner extends Banner<ApprelatedView> {
	
	private String ua;
	private String keyphrase;
	private String uuid;
	private String pid;
	
	/**
	 * Params from the latest loadAd call, replayed by InitTask once init completes.
	 */
	private Advt.AdvtParams lastParams;

	/**
	 * Set by every loadAd call and never cleared here; tells InitTask that a load was asked for
	 * before init finished.
	 */
	private boolean wasLoading;
	/**
	 * False until onPostExecute has stored ua, keyphrase and uuid; loadAd sends nothing while it
	 * is false.
	 */
	private boolean init;

	private class InitTask extends AsyncTask<InitParams, Void, InitParams> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected InitParams doInBackground(InitParams... params) {
			// Only the first InitParams is read; both constructors pass one fresh instance.
			final InitParams p = params[0];
			final Activity act = getActivity();

			if (act != null) {
				String response = getData(act);

				// An empty reply, which getData gives on any network error, leaves refreshRate at
				// 0 and keyphrase null.
				if (TextUtils.isEmpty(response) == false) {
					p.refreshRate = getRefreshRate(response);
					p.keyphrase = getKeyphrase(response);
				}

				// Done here because the Play services advertising id call must not run on the main
				// thread.
				p.uuid = getAdvertisingId(act);
			}

			return p;
		}

		@Override
		protected void onPostExecute(InitParams result) {
			super.onPostExecute(result);

			final Activity act = getActivity();
			if (act != null) {
				// Read here rather than in doInBackground because getUserAgent builds a WebView,
				// which Android requires on the main thread.
				result.ua = getUserAgent(act);

				ApprelatedBanner.this.ua = result.ua;
				ApprelatedBanner.this.keyphrase = result.keyphrase;
				ApprelatedBanner.this.uuid = result.uuid;
				view.setRefreshRate(result.refreshRate);
				init = true;

				// A negative rate comes from getRefreshRate failing to parse, e.g. a reply with no
				// comma, and makes the banner inactive.
				if (result.refreshRate < 0) {
					isActive = false;
				}

				// Replays a load that arrived before init; without this, the first request would
				// never be sent.
				if (wasLoading) {
					load(lastParams);
				}
			}
		}
	}

	static class InitParams {
		String ua;
		String uuid;
		String keyphrase;
		int refreshRate;
	}

	public ApprelatedBanner(final Activity activity) {
		super(activity);
		view = new ApprelatedView(activity);
		new InitTask().execute(new InitParams());
	}

	public ApprelatedBanner(final Activity activity, AdvtSize advtSize) {
		super(activity);
		view = new ApprelatedView(activity);
		new InitTask().execute(new InitParams());
		this.advtSize = advtSize;
	}

	/**
	 * Returns the literal text "null" on any caught failure, so the request body then reads
	 * uuid=null.
	 */
	private String getAdvertisingId(Context context) {
		String response;
		AdvertisingIdClient.Info info;

		try {
			info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			response = info.getId();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			response = "null";
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
			response = "null";
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
			response = "null";
		} catch (NullPointerException e) {
			e.printStackTrace();
			response = "null";
		} catch (IOException e) {
			e.printStackTrace();
			response = "null";
		}

		return response;
	}

	/**
	 * Fetches the keyword reply for this app's package, joining lines with no separator; any
	 * exception keeps whatever was read so far, usually the empty string.
	 */
	private String getData(Context context) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url;

		if (context != null) {
			url = "http://ads-host.example/kw.php?" + context.getPackageName();
		} else {
			url = "http://ads-host.example/kw.php";
		}

		HttpGet httpGet = new HttpGet(url);
		HttpResponse response;
		String result = "";

		try {
			response = httpClient.execute(httpGet);

			InputStream inputStream = response.getEntity().getContent();

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;

			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
		} finally {
			// Runs whether or not the request succeeded.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	// Everything after the first comma, with the remaining commas turned into encoded spaces
	private String getKeyphrase(String response) {
		String result;
		
		try {
			// With no comma, indexOf gives -1 and the whole reply is kept; e.g. "30,red,shoes"
			// gives "red%20shoes".
			int index = response.indexOf(",");
			result = response.substring(index + 1);
			result = result.replace(",", "%20");
		} catch (Exception e) {
			result = "";
		}
		
		return result;
	}
	
	// The part before the first comma is the refresh rate in seconds
	private int getRefreshRate(String response) {
		int result;
		
		try {
			int index = response.indexOf(",");
			// Parses the text before the first comma and converts seconds to ms: "30,red" gives
			// 30000; with no comma, substring(0, -1) throws, giving -1, as does non-numeric text.
			result = Integer.parseInt(response.substring(0, index));
			result *= 1000;
		} catch (Exception e) {
			result = -1;
		}
		
		return result;
	}

	/**
	 * Builds a throwaway WebView only to read its default user agent, drops the "Mobile" token and
	 * encodes spaces as %20 before the value goes into the ua field.
	 */
	private String getUserAgent(Context context) {
		WebView webView = new WebView(context);
		String ua = webView.getSettings().getUserAgentString();
		webView.destroy();
		ua = ua.trim();
		ua = ua.replace("Mobile", "");
		ua = ua.replace(" ", "%20");
		return ua;
	}

	@Override
	public void destroy() {
		view.destroy();
	}

	@Override
	public void enableTesting() {
		super.enableTesting();
		view.setTesting(true);
	}

	@Override
	protected void loadAd(Advt.AdvtParams params) {
		// Recorded before the init check so InitTask can replay this call.
		wasLoading = true;
		lastParams = params;

		if (init == true) {
			ApprelatedRequest.Builder builder = new ApprelatedRequest.Builder()
					.addParam(ApprelatedRequest.PARAM_PID, pid)
					.addParam(ApprelatedRequest.PARAM_UUID, uuid)
					.addParam(ApprelatedRequest.PARAM_UA, ua)
					.addParam(ApprelatedRequest.PARAM_KEYPHRASE, keyphrase);

			try {
				if (params != null) {
					Set<Map.Entry<Object, Object>> advtParams = params.getParams().entrySet();

					if (advtParams.isEmpty() == false) {
						for (Map.Entry<Object, Object> entry : advtParams) {
							final Object key = entry.getKey();
							final Object value = entry.getValue();

							// Only String-to-String entries pass; addParam ignores unknown names,
							// and since a later value overwrites an earlier one, these can
							// override pid, uuid, ua or keyphrase or set the colors.
							if (key instanceof String && value instanceof String) {
								builder.addParam((String) key, (String) value);
							}
						}
					}
				}

				view.load(builder.build());
			} catch (UnsupportedEncodingException e) {
				onFailedToLoad(AdvtError.REQUEST_ERROR);
			}
		}
	}

	@Override
	protected void onFailedToLoad(AdvtError error) {
		super.onFailedToLoad(error);
		isLoaded = false;
	}

	@Override
	protected void onLoaded() {
		super.onLoaded();
		isLoaded = true;
	}

	@Override
	public void pause() {
		view.pause();
	}

	@Override
	public void resume() {
		view.resume();
	}

	@Override
	public void setAdvtListener(AdvtListener listener) {
		super.setAdvtListener(listener);
		// Routes view events through this banner's callbacks, so onLoaded and onFailedToLoad
		// update isLoaded.
		view.setAdvtListener(new AdvtListener() {

			@Override
			public void onAdClosed(Advt advt) {
				onClosed();
			}

			@Override
			public void onAdFailedToLoad(Advt advt, AdvtError error) {
				onFailedToLoad(error);
			}

			@Override
			public void onAdLoaded(Advt advt) {
				onLoaded();
			}

			@Override
			public void onAdOpened(Advt advt) {
				onOpened();
			}
		});
	}

	@Override
	public void setPublisherId(String pid) {
		// Read only when loadAd builds a request after init, so the new id does not affect a
		// request already built.
		this.pid = pid;
	}
}
