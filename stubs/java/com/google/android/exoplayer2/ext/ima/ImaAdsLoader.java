/*
 * Stand-in for ExoPlayer's IMA extension (com.google.android.exoplayer:extension-ima), which is not
 * served; only the members EdifloAdsManager calls. An ad service is not rebuilt: the loader keeps
 * the ad tag, timeouts, player and callbacks it is given, creates no IMA ads loader (getAdsLoader
 * stays null) and answers each AdsMediaSource with an ad playback state without ads, so the
 * content plays on.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImaAdsLoader implements AdsLoader {

  public static final class Builder {
    private final Context context;
    private int mediaLoadTimeoutMs = -1;
    private int vastLoadTimeoutMs = -1;

    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    public Builder setMediaLoadTimeoutMs(int mediaLoadTimeoutMs) {
      this.mediaLoadTimeoutMs = mediaLoadTimeoutMs;
      return this;
    }

    public Builder setVastLoadTimeoutMs(int vastLoadTimeoutMs) {
      this.vastLoadTimeoutMs = vastLoadTimeoutMs;
      return this;
    }

    public ImaAdsLoader buildForAdTag(Uri adTagUri) {
      return new ImaAdsLoader(adTagUri, mediaLoadTimeoutMs, vastLoadTimeoutMs);
    }
  }

  private final Uri adTagUri;
  private final int mediaLoadTimeoutMs;
  private final int vastLoadTimeoutMs;
  private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>();
  @Nullable private Player player;

  private ImaAdsLoader(Uri adTagUri, int mediaLoadTimeoutMs, int vastLoadTimeoutMs) {
    this.adTagUri = adTagUri;
    this.mediaLoadTimeoutMs = mediaLoadTimeoutMs;
    this.vastLoadTimeoutMs = vastLoadTimeoutMs;
  }

  public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
    callbacks.add(callback);
  }

  public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
    callbacks.remove(callback);
  }

  /** The IMA SDK ads loader; none is made, as no ad is requested. */
  @Nullable
  public com.google.ads.interactivemedia.v3.api.AdsLoader getAdsLoader() {
    return null;
  }

  @Override
  public void setPlayer(@Nullable Player player) {
    this.player = player;
  }

  @Override
  public void release() {
    player = null;
    callbacks.clear();
  }

  @Override
  public void setSupportedContentTypes(int... contentTypes) {}

  /**
   * The real IMA loader loads the ad tag and builds ad groups from the response. This stub at once
   * reports an AdPlaybackState with no ad groups for adsId, so playback goes straight to the
   * content.
   */
  @Override
  public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
      AdViewProvider adViewProvider, EventListener eventListener) {
    eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
  }

  @Override
  public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {}

  @Override
  public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}

  @Override
  public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
      IOException exception) {}
}
