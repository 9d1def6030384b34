/*
 * Receives WebViewController's page start, progress, title, finish and no-network events.
 */
package com.braverex.webapp.web;

public interface WebViewListener
{
    public void onPageStarted();
    public void onProgress(int newProgress);
    public void onTitle(String title);
    public void onPageFinished();
    public void onNoNetwork();
}
