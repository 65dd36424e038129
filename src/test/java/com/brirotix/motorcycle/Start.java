package com.brirotix.motorcycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.test.core.app.ApplicationProvider;
import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginMethodHandle;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start under Robolectric, its host here: the manifest's application and its MAIN activity
 * are started as a device starts them, and what the activity shows is printed (the texts of the
 * screen that its Compose window lands on after the splash, and the plug-ins its Capacitor bridge
 * loaded). With {@code -Dcall=Plugin.method} and optionally {@code -Ddata={json}} it then does what
 * the web layer does: calls that plug-in method through the bridge and prints what
 * the call resolves or rejects.
 *
 * <pre>mvn test -Dtest=Start -Dcall=NativeAppInfoPlugin.getAndroidSdkVersion</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The caller's side of a plug-in call: what it resolves or rejects. */
    public static class Call extends PluginCall {
        public final CompletableFuture<JSObject> resolved = new CompletableFuture<>();
        public final CompletableFuture<String> rejected = new CompletableFuture<>();

        public Call(String pluginId, String method, JSObject data) {
            super(null, pluginId, "test", method, data);
        }

        @Override
        public void resolve(JSObject data) {
            resolved.complete(data);
        }

        @Override
        public void resolve() {
            resolved.complete(new JSObject());
        }

        @Override
        public void reject(String msg, String code, Exception ex, JSObject data) {
            rejected.complete(msg);
        }

        /** What the call resolved with, waiting for a plug-in that settles it from another thread. */
        public JSObject result() throws Exception {
            settle();
            if (rejected.isDone()) throw new AssertionError("rejected: " + rejected.get());
            return resolved.get(1, TimeUnit.MILLISECONDS);
        }

        /** What the call was rejected with. */
        public String rejection() throws Exception {
            settle();
            if (resolved.isDone()) throw new AssertionError("resolved: " + resolved.get());
            return rejected.get(1, TimeUnit.MILLISECONDS);
        }

        private void settle() throws InterruptedException {
            for (int i = 0; i < 400 && !resolved.isDone() && !rejected.isDone(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
        }
    }

    /** Calls a plug-in method the way the bridge dispatches a call from the web layer. */
    public static Call call(Bridge bridge, String plugin, String method, JSObject data) throws Exception {
        Call call = new Call(plugin, method, data);
        bridge.getPlugin(plugin).invoke(method, call);
        return call;
    }

    /** The system WebView that devices have and Capacitor's bridge checks for. */
    public static void installWebView() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    /** Starts the launcher activity from the manifest, on a phone with a system WebView as devices have. */
    public static BridgeActivity launch() throws Exception {
        installWebView();
        Context context = ApplicationProvider.getApplicationContext();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (BridgeActivity) Robolectric.buildActivity(main, launcher).setup().get();
    }

    /** The texts that the activity's Compose window shows once the splash has handed on to the next screen. */
    public static List<String> screenTexts(Activity activity) throws InterruptedException {
        String splash = activity.getString(R.string.wizer_splash_title);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 400 && (texts.isEmpty() || texts.contains(splash)); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20); // the splash waits for the DataStore, read on another thread
            texts.clear();
            collectTexts(findRoot(activity.getWindow().getDecorView()).getSemanticsOwner().getRootSemanticsNode(), texts);
        }
        return texts;
    }

    private static RootForTest findRoot(View view) {
        if (view instanceof RootForTest) return (RootForTest) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RootForTest root = findRoot(((ViewGroup) view).getChildAt(i));
            if (root != null) return root;
        }
        return null;
    }

    private static void collectTexts(SemanticsNode node, List<String> texts) {
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> e : node.getConfig()) {
            if (e.getKey() == SemanticsProperties.INSTANCE.getText()) for (Object t : (List<?>) e.getValue()) if (!t.toString().isEmpty()) texts.add(t.toString());
            if (e.getKey() == SemanticsProperties.INSTANCE.getEditableText()) texts.add("[" + e.getValue() + "]");
        }
        for (SemanticsNode child : node.getChildren()) collectTexts(child, texts);
    }

    @Test
    public void start() throws Exception {
        BridgeActivity activity = launch();
        Bridge bridge = activity.getBridge();
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName() + ", its Capacitor bridge at " + bridge.getAppUrl());
        System.out.println("screen: " + String.join(" | ", screenTexts(activity)));
        Field plugins = Bridge.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, PluginHandle> loaded = new TreeMap<>((Map<String, PluginHandle>) plugins.get(bridge));
        System.out.println("plug-ins loaded: " + loaded.size());
        for (PluginHandle handle : loaded.values()) {
            StringBuilder methods = new StringBuilder();
            for (PluginMethodHandle m : handle.getMethods()) methods.append(methods.length() == 0 ? "" : ", ").append(m.getName());
            System.out.println("  " + handle.getId() + " (" + handle.getPluginClass().getName() + "): " + methods);
        }
        String call = System.getProperty("call");
        if (call != null && call.contains(".")) {
            String plugin = call.substring(0, call.indexOf('.')), method = call.substring(call.indexOf('.') + 1);
            Call c = call(bridge, plugin, method, new JSObject(System.getProperty("data", "{}")));
            c.settle();
            System.out.println(call + " -> " + (c.rejected.isDone() ? "rejected: " + c.rejected.get() : c.resolved.getNow(null)));
        }
    }
}
