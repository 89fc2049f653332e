/*
 * Captures the activity's screen to a file and passes it to the share helper with a fixed title
 * and message. It runs on whichever thread executes it, which is the main thread when posted
 * through the activity's handler.
 */
package com.lorvifen.wwd.passometer;

import com.lorvifen.wwd.screenshot.ScreenshotUtils;

import java.io.File;

class ShareRunnable
  implements Runnable
{
  final PassometerCenterActivity activity;

  ShareRunnable(PassometerCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    File shareFile = ScreenshotUtils.captureScreen(this.activity);
    ScreenshotUtils.shareContent(this.activity, "计步分享", "我正在使用智能手环Android客户端系统。朋友们,很好用哦！分享给你们，这是下载地址:http:......", shareFile);
  }
}
