/*
 * Wraps the inflated netfunnel layout, holding its ConstraintLayout root and its WebView child.
 * Both inflate overloads end in bind, which can also be called directly on an existing root view;
 * bind looks up the WebView by ID and fails at once when it is absent.
 */
package com.nf4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nf4.R;

/**
 * A view binding class for the layout file {@code webview_netfunnel.xml}.
 */
public final class WebviewNetfunnelBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final WebView webView;

	private WebviewNetfunnelBinding(@NonNull ConstraintLayout rootView,
			@NonNull WebView webView) {
		this.rootView = rootView;
		this.webView = webView;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static WebviewNetfunnelBinding inflate(
			@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static WebviewNetfunnelBinding inflate(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflates without attaching, so layout params still come from parent; attaching happens
		// just below, which needs a non-null parent whenever attachToParent is true.
		View root = inflater.inflate(R.layout.webview_netfunnel, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static WebviewNetfunnelBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = R.id.webView;
			WebView webView = ViewBindings.findChildViewById(rootView, id);
			if (webView == null) {
				break missingId;
			}

			// The root is cast directly, so a root view that is not a ConstraintLayout throws
			// ClassCastException.
			return new WebviewNetfunnelBinding((ConstraintLayout) rootView,
					webView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: "
				.concat(missingId));
	}
}
