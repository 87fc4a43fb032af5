package com.hello.pet;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.atlas.application.CytaVelApp;
import com.cytavel.atlas.utils.AgreementUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.scheme.RouterSchemeConfig;
import com.hello.pet.backend.GatewayServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, outside a test run: Robolectric creates the Application that
 * the manifest names, then this starts the MAIN/LAUNCHER activity, or the Intent given in
 * -Dpet.args (as `am start` takes it: a path such as /pet/publish, which becomes the router's URI;
 * -d URI; -n component; --es/--ei/--ez key value extras). It runs the main looper a while, prints
 * the visible view tree with its texts and writes target/screen.png. The back-end stand-in runs
 * first, answering from the file named by -Dpet.gateway.data. -Dpet.agreed=true gives the privacy
 * agreement first, as on a later start. Not named *Test, so Surefire leaves it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetLauncher {

    private static final long RUN_MILLIS = 3000;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        installProviders(app);
        if (Boolean.getBoolean("pet.agreed") && !AgreementUtils.isAgreed(app)) {
            AgreementUtils.setAgreed(app);
            CytaVelApp.cytaVelApp.onUserPrivacy(true);
        }
        Intent intent = intentOf(app, System.getProperty("pet.args", "").trim());
        if (intent == null) {
            System.out.println("no MAIN/LAUNCHER activity in the manifest yet: nothing to show");
            return;
        }
        ActivityController<? extends Activity> controller = start(intent);
        // A page the first one opens (a route, a redirect) comes up in turn, as Android would: an
        // activity already on top takes it as a new intent.
        for (int i = 0; i < 3; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            if (next.getComponent().getClassName().equals(controller.get().getClass().getName())) {
                System.out.println("new intent " + next);
                controller.newIntent(next);
                runLooper();
            } else {
                controller.pause().stop();
                controller = start(next);
            }
        }
        Activity activity = controller.get();
        System.out.println("screen " + activity.getClass().getName());
        List<View> roots = windowRoots(activity);
        for (View root : roots) {
            dump(root, "");
        }
        writePng(roots, new File("target/screen.png"));
    }

    /** Creates the content providers the manifest declares, as Android does at a process's start. */
    private static void installProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            // The manifest's own entry, with its exported and grantUriPermissions settings.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        System.out.println("start " + intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        runLooper();
        return controller;
    }

    /** Lets the main looper and the app's worker threads run for a while. */
    private static void runLooper() {
        long end = System.currentTimeMillis() + RUN_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The Intent the arguments give, with its component resolved; the launcher activity when
     * there are none; null when the manifest has no launcher activity.
     */
    private static Intent intentOf(Application app, String args) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String[] words = args.isEmpty() ? new String[0] : args.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            String w = words[i];
            if (w.startsWith("/") && RouterSchemeConfig.getDefaultScheme() == null) {
                // The router is set up once the agreement is given: until then the home page
                // takes the path, as from a push or a widget.
                intent.putExtra("schemePath", w);
            } else if (w.startsWith("/")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(HelloRouter.buildPathRequest(app, w).getUri());
            } else if (w.equals("-d")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(words[++i]));
            } else if (w.equals("-n")) {
                intent.setComponent(ComponentName.unflattenFromString(words[++i].contains("/") ? words[i] : app.getPackageName() + "/" + words[i]));
            } else if (w.equals("--es")) {
                intent.putExtra(words[++i], words[++i]);
            } else if (w.equals("--ei")) {
                intent.putExtra(words[++i], Integer.parseInt(words[++i]));
            } else if (w.equals("--ez")) {
                intent.putExtra(words[++i], Boolean.parseBoolean(words[++i]));
            } else {
                throw new IllegalArgumentException("unknown argument " + w);
            }
        }
        if (intent.getComponent() != null) {
            return intent;
        }
        if (intent.getData() != null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) {
                intent.setClassName(app, found.get(0).activityInfo.name);
                return intent;
            }
            // Not a link the manifest declares: the app's router opens it.
            try {
                HelloRouter.buildUriRequest(app, intent.getData().toString()).start();
            } catch (RuntimeException e) {
                System.out.println("the router can't open " + intent.getData() + ": " + e);
            }
            Intent routed = shadowOf(app).getNextStartedActivity();
            if (routed != null && routed.getComponent() != null) {
                routed.putExtras(intent);
                return routed;
            }
            System.out.println("the router has no page for " + intent.getData());
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            return null;
        }
        main.setClassName(app, launchers.get(0).activityInfo.name);
        if (intent.getExtras() != null) {
            main.putExtras(intent);
        }
        return main;
    }

    /** The app's windows, bottom to top: the activity's and any dialog over it. */
    private static List<View> windowRoots(Activity activity) throws Exception {
        List<View> roots = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        roots.add(decor);
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        for (String name : (String[]) global.getMethod("getViewRootNames").invoke(instance)) {
            View root = (View) global.getMethod("getRootView", String.class).invoke(instance, name);
            if (root != null && root != decor && root.getVisibility() == View.VISIBLE && ownerOf(root.getContext()) == activity) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Context ownerOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" @").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the windows over each other, each centred as a dialog is, into one PNG. */
    private static void writePng(List<View> roots, File file) throws Exception {
        View base = roots.get(0);
        int w = Math.max(1, base.getWidth());
        int h = Math.max(1, base.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View root : roots) {
            int save = canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getPath() + " (" + w + "x" + h + ")");
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The back end's server threads run outside Robolectric, on the JDK's TLS: its classes start
        // here, before Robolectric puts Conscrypt first among the JVM's security providers.
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, null, null);
        tls.createSSLEngine();
        String data = System.getProperty("pet.gateway.data", "");
        GatewayServer gateway = new GatewayServer();
        if (!data.isEmpty()) {
            gateway.load(new File(data));
        }
        gateway.start();
        Result r = JUnitCore.runClasses(PetLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        gateway.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
