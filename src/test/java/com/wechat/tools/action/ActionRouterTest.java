/*
 * Drives the ad page's script bridge through ScriptPage and checks the actions of module 103: app
 * info and icon lookup for installed packages, resizing the page view, and handing purchase and
 * raw JSON results to a Listener. The listener appends each callback to a shared list in arrival
 * order, so later assertions read that list by position. A ScriptPage built with a null listener
 * shows the code 3 that the result actions return in that case.
 */
package com.wechat.tools.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.wechat.tools.sdk.ads.bridge.ad.AdPaths;
import com.wechat.tools.sdk.common.util.StringUtils;
import com.wechat.tools.sdk.core.web.model.AdCallback;
import com.wechat.tools.webview.PlainWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {
    /**
     * Records callbacks in order: one entry for each AdCallback, and two entries (the code, then
     * the JSON) for each raw result.
     */
    private final List<Object> got = new ArrayList<>();
    private final Listener listener = new Listener() {
        public void onResult(AdCallback result) {
            got.add(result);
        }

        public void onResult(int code, JSONObject json) {
            got.add(code);
            got.add(json);
        }
    };

    @Test
    public void appInfoOfInstalledPackageOnly() throws Exception {
        // An installed package yields a nested result object, while a package the shadow package
        // manager does not know yields code 3.
        ScriptPage p = new ScriptPage(listener);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "App";
        // The shadow package manager only reports packages registered through installPackage, so
        // the lookup below can find this one.
        shadowOf(p.app.getPackageManager()).installPackage(info);
        assertEquals("", p.call(103, 0, "com.example.app").getJSONObject("").getString(""));
        assertEquals(3, p.call(103, 0, "com.example.missing").getInt(""));

        // The package and the icon switch share the key "", so a package named "1" asks for its icon.
        info.packageName = info.applicationInfo.packageName = "1";
        // Reinstalled under the name "1" so that the call with value 1 finds a real package and
        // returns its icon.
        shadowOf(p.app.getPackageManager()).installPackage(info);
        // The icon comes back as Base64 PNG data. Decoding it and comparing its width with the
        // drawable's intrinsic width shows that the icon was drawn at its own size.
        byte[] png = Base64.decode(p.call(103, 0, 1).getJSONObject("").getString(""), Base64.DEFAULT);
        assertEquals(info.applicationInfo.loadIcon(p.app.getPackageManager()).getIntrinsicWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        // Module 105 with an empty object gets a null reply, so this goes to js directly instead
        // of through ScriptPage.call, which always parses the reply.
        assertNull(p.js.call(105, 0, "{}"));
        // WebView exposes only methods annotated with JavascriptInterface to page script on API 17
        // and later, so the bridge method must keep the annotation.
        assertNotNull(PlainWebView.Bridge.class.getMethod("call", int.class, int.class, String.class)
                .getAnnotation(JavascriptInterface.class));
    }

    @Test
    public void resizeSizesThePageView() throws Exception {
        ScriptPage p = new ScriptPage(listener);
        // The resize answers 0 at once, but the new height and width appear only after the main
        // looper is idled.
        assertEquals(0, p.call(103, 1, 200).getInt(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, p.page.getCurrentView().getLayoutParams().height);
        assertEquals(200, p.gateway.getWidth());
    }

    @Test
    public void resultsReachTheListener() throws Exception {
        ScriptPage p = new ScriptPage(listener);
        // Purchase action 2 with value 1 gives an AdCallback whose price and goods id are both
        // "1", and whose image path is the root dir plus the ad dir plus that id.
        assertEquals(0, p.call(103, 2, 1).getInt(""));
        AdCallback purchase = (AdCallback) got.get(0);
        assertEquals("1", purchase.getPrice());
        assertEquals("1", purchase.getGoodsId());
        assertEquals(StringUtils.getRootDir() + AdPaths.getAdDir() + "1", purchase.getImagePath());
        JSONObject json = new JSONObject().put("", "r");
        assertEquals(0, p.call(103, 3, json).getInt(""));
        // The JSON is compared through toString because JSONObject does not override equals. The
        // -999 is the code that action 3 passes along with the JSON.
        assertEquals(List.of(purchase, -999, json.toString()), List.of(got.get(0), got.get(1), got.get(2).toString()));
        // A string value is accepted as well and becomes the fourth recorded entry.
        p.call(103, 2, "g1");
        assertEquals("g1", ((AdCallback) got.get(3)).getPrice());

        // With no listener, both result actions answer 3 instead of 0.
        ScriptPage none = new ScriptPage(null);
        assertEquals(3, none.call(103, 2, "g").getInt(""));
        assertEquals(3, none.call(103, 3, 7).getInt(""));
    }
}
