/*
 * Routes a scanned QR string to a screen. Content without the scan prefix opens as a web page.
 * Content with the prefix is parsed for a numeric type and a data value, which select a user
 * search, a genealogy search or a group join. Any parse failure falls back to opening the raw
 * content as a web page.
 */
package com.fentera.jpj.zxing;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.fentera.jpj.constant.QR;
import com.fentera.jpj.module.HtmlActivity;
import com.fentera.jpj.module.Joingroup.QRJoinGroupActivity;
import com.fentera.jpj.module.search.SearchActivity;

public class QRDataHandler {
    public static void handle(Activity activity, String content){
        if (TextUtils.isEmpty(content)){
            return;
        }else {
            try {
                if(!content.contains("https://scan.example/qr")) {
                    //直接链接
                    HtmlActivity.Companion.launch(activity, content);
                }else {
                    //二维码数据串
                    Uri uri = Uri.parse(content);
                    // Integer.parseInt throws on a missing or non-numeric type parameter, and the
                    // catch below then opens the content as a page instead.
                    int type = Integer.parseInt(uri.getQueryParameter("type"));
                    String data = uri.getQueryParameter("data");
                    if(type == QR.TYPE_USER){
                        SearchActivity.Companion.startWithSearchOf(activity, data);
                    }else if(type == QR.TYPE_GENEALOGY){
                        SearchActivity.Companion.startWithSearchOf(activity, data, SearchActivity.OF_GENEALOGY);
                    }else if(type == QR.TYPE_GROUP) {//加群链接
                        QRJoinGroupActivity.start(activity, data);
                    }else {
                        HtmlActivity.Companion.launch(activity, content);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                HtmlActivity.Companion.launch(activity, content);
            }
        }
    }
}
