/*
 * Handles image-load messages for the title view. Code 1 carries a local image path and its source
 * URL in the message bundle.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 加载天气图标的handler
 */
class TopTitleImageHandler extends Handler {
    final TopTitleView titleView;

    TopTitleImageHandler(TopTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            Bundle bundle = msg.getData();
            String imagePath = bundle.getString("image_path");
            String imageUrl = bundle.getString("image_uri");

            //如果imageUrl和weatherUrl相同，说明加载的是最新的天气状态图片，否则可能是加载之前的图片
            if (titleView.weatherUrl.equals(imageUrl)) {
                // A matching URL means the latest weather data arrived, so the path goes to
                // parseWeatherXml instead of being displayed.
                titleView.parseWeatherXml(imagePath);
            } else if(imagePath != null){ // 其他图片，直接显示
                // An image from any other URL is shown directly, and a null path is skipped.
                titleView.weatherImageView.setImageURI(Uri.parse(imagePath));
            }
        }
    }
}
