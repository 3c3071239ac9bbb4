// Stand-in for AgentWeb (not served by Maven Central): puts the given WebView into the given parent
// with the given layout params.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWeb {
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private WebView webView;

    /**
     * The activity is ignored here; AgentWeb keeps it.
     */
    public static AgentWeb with(Activity activity) {
        return new AgentWeb();
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    /** No progress indicator is shown. */
    public AgentWeb closeIndicator() {
        return this;
    }

    public AgentWeb setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public AgentWeb createAgentWeb() {
        parent.addView(webView, layoutParams);
        return this;
    }
}
