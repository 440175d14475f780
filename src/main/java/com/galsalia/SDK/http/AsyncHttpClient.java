/*
 * Wraps GET and POST of the base client so each RequestHandle is recorded under the Fragment that
 * issued it, and cancelRequests(Fragment, boolean) cancels that whole list in one call. All map
 * access is synchronized on the map itself. The cancel loop runs after its list has been removed,
 * outside the lock.
 */
package com.galsalia.SDK.http;

import android.support.v4.app.Fragment;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步请求客户端：android-async-http 的 AsyncHttpClient，请求以 Fragment 归属（而不是 Context），
 * 以便 Fragment 销毁时用 cancelRequests(Fragment, boolean) 取消它发出的请求。
 * fragment 为 null 的请求不归属任何页面。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * Weak keys: a Fragment no longer referenced elsewhere drops out together with its list, even
	 * if cancelRequests is never called for it.
	 */
	private final Map<Fragment, List<RequestHandle>> fragmentRequests = new WeakHashMap<Fragment, List<RequestHandle>>();

	public RequestHandle get(Fragment fragment, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		// The cast picks the base overload that takes a Context; null ties the request to no
		// Context.
		return keep(fragment, get((android.content.Context) null, url, params, responseHandler));
	}

	public RequestHandle post(Fragment fragment, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return keep(fragment, post((android.content.Context) null, url, params, responseHandler));
	}

	public void cancelRequests(Fragment fragment, boolean mayInterruptIfRunning) {
		List<RequestHandle> list;
		synchronized (fragmentRequests) {
			// Removing the list means a second call for the same fragment finds nothing; later
			// requests start a new list.
			list = fragmentRequests.remove(fragment);
		}
		if (list != null) {
			for (RequestHandle handle : list) {
				handle.cancel(mayInterruptIfRunning);
			}
		}
	}

	private RequestHandle keep(Fragment fragment, RequestHandle handle) {
		// A null fragment gets the handle back untracked.
		if (fragment != null) {
			synchronized (fragmentRequests) {
				List<RequestHandle> list = fragmentRequests.get(fragment);
				if (list == null) {
					list = new ArrayList<RequestHandle>();
					fragmentRequests.put(fragment, list);
				}
				// Finished handles are pruned whenever a new one is added, so the list holds
				// mostly running requests.
				Iterator<RequestHandle> it = list.iterator();
				while (it.hasNext()) {
					if (it.next().isFinished()) {
						it.remove();
					}
				}
				list.add(handle);
			}
		}
		return handle;
	}
}
