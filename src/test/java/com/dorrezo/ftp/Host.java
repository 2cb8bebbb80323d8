package com.dorrezo.ftp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.library.okhttp.plus.OkHttpProxy;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import gameserver.GameServer;
import okhttp3.Dispatcher;

/**
 * Does the hosts' part around the app under Robolectric, for the start program and the tests:
 * starts the stand-in servers, launches MainActivity, answers system permission requests as a
 * user would, launches the activities that the app starts and hands their results back, and
 * lets the main looper and the network run until the app is quiet.
 */
public class Host {
    /** Whether the user taps Allow (true) or Deny (false) on the system permission request. */
    public boolean allowPermissions = true;

    public GameServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private int sentSeen;
    /** What reached the game's callback, oldest first. */
    private final List<RastarResult> results = new ArrayList<>();
    private int resultsSeen;

    public MainActivity start() {
        return start(new BillingServiceStandIn.UnpaidBilling());
    }

    /** Starts the app with the given billing service answering the billing helper's bind. */
    public MainActivity start(IInAppBillingService.Stub billing) {
        server = GameServer.start();
        server.reset();
        resetSingletons();
        UnityPlayer.MESSAGES.clear();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), billing);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.add(main);
        requestCodes.add(-1);
        recordResults();
        settle();
        return main.get();
    }

    /**
     * Robolectric keeps the app's classes across tests: forget every singleton of the app's
     * classes, as a new process would.
     */
    private static void resetSingletons() {
        try {
            Path root = Paths.get(Host.class.getClassLoader().getResource("com/dorrezo/ftp/MainActivity.class").toURI())
                    .getParent().getParent().getParent().getParent();
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Method shouldBeInitialized = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    if (!name.endsWith(".class") || !(name.startsWith("com/solrotra") || name.startsWith("com/dorrezo"))) {
                        continue;
                    }
                    Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), false, Host.class.getClassLoader());
                    if ((Boolean) shouldBeInitialized.invoke(unsafe, type)) {
                        continue; // never used yet: nothing to forget
                    }
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                                && field.getType() == type) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        } catch (Exception | LinkageError e) {
            throw new IllegalStateException(e);
        }
    }

    public MainActivity main() {
        return (MainActivity) stack.get(0).get();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Calls the PlatformSDK public method of that name, as the game does, or else the RastarSDKPoxy one,
     * which a game may call directly; String arguments are converted.
     */
    public Object call(String name, String... args) throws Exception {
        PlatformSDK sdk = main().getPlatformSDK();
        for (Method m : PlatformSDK.class.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = Activity.class.isAssignableFrom(types[i]) ? top() : convert(types[i], args[i]);
            }
            Object result = m.invoke(sdk, values);
            settle();
            return result;
        }
        for (Method m : RastarSDKPoxy.class.getMethods()) {
            Object[] values = m.getName().equals(name) ? poxyArguments(m.getParameterTypes(), args) : null;
            if (values != null) {
                Object result = m.invoke(RastarSDKPoxy.getInstance(), values);
                settle();
                return result;
            }
        }
        throw new IllegalArgumentException("PlatformSDK and RastarSDKPoxy have no public method " + name + " with " + args.length + " arguments");
    }

    /**
     * A RastarSDKPoxy method's arguments, or null if the step's do not fit: the host fills Context and
     * RastarCallback parameters, and RSPermissionWrapper... takes the remaining arguments as permission names.
     */
    private Object[] poxyArguments(Class<?>[] types, String[] args) {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (Context.class.isAssignableFrom(types[i])) {
                values[i] = top();
            } else if (types[i] == RastarCallback.class) {
                values[i] = (RastarCallback) this::record;
            } else if (types[i] == RSPermissionWrapper[].class) {
                RSPermissionWrapper[] wrappers = new RSPermissionWrapper[args.length - next];
                for (int w = 0; w < wrappers.length; w++) {
                    wrappers[w] = new RSPermissionWrapper(args[next++], "", "", true);
                }
                values[i] = wrappers;
            } else if (next < args.length) {
                values[i] = convert(types[i], args[next++]);
            } else {
                return null;
            }
        }
        return next == args.length ? values : null;
    }

    /** A step's argument as the parameter's type: a Map from "key=value,key=value" (empty: null). */
    private static Object convert(Class<?> type, String arg) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (type == Uri.class) {
            return Uri.parse(arg);
        } else if (type == Map.class && arg.isEmpty()) {
            return null;
        } else if (type == Map.class) {
            Map<String, Object> map = new HashMap<>();
            for (String pair : arg.split(",")) {
                String[] keyValue = pair.split("=", 2);
                map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            return map;
        }
        return arg;
    }

    /**
     * One step of the start program: "tap id", "type id text", "back", "wait seconds",
     * "code id e-mail" (types the code the stand-in server last sent to that address), or "Method|arg|arg".
     * Returns what a called method returned.
     */
    public Object step(String step) throws Exception {
        String[] words = step.split(" ", 3);
        if (words[0].equals("tap")) {
            tap(words[1]);
        } else if (words[0].equals("type")) {
            type(words[1], words.length > 2 ? words[2] : "");
        } else if (words[0].equals("back")) {
            back();
        } else if (words[0].equals("wait")) {
            advance(Duration.ofSeconds(Long.parseLong(words[1])));
        } else if (words[0].equals("code")) {
            type(words[1], server.emailCode(words[2])); // the code "mailed" to that address
        } else {
            String[] parts = step.split("\\|", -1);
            String[] args = new String[parts.length - 1];
            System.arraycopy(parts, 1, args, 0, args.length);
            return call(parts[0], args);
        }
        return null;
    }

    /** Clicks the shown view with that id name, or else the shown view or list item with that text. */
    public void tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new IllegalStateException("nothing to tap named " + idOrText + "; shown: " + texts());
        }
        View item = view; // a list item's row holds the text a level or more down
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            view = item;
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }

    public void type(String id, String text) {
        TextView view = (TextView) find(id);
        if (view == null) {
            throw new IllegalStateException("no field " + id + "; shown: " + texts());
        }
        view.setText(text);
        settle();
    }

    /** The back key: to the top dialog when one is shown, else to the top activity. */
    public void back() {
        View window = windows().get(0);
        if (window.getContext() instanceof Activity && window == top().getWindow().getDecorView()) {
            top().onBackPressed();
        } else {
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    public View find(String idOrText) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (View window : windows()) {
            View found = id != 0 ? window.findViewById(id) : null;
            if (found == null) {
                found = findText(window, idOrText);
            }
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown windows from the top one down to the top activity's. */
    public List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> shown = new ArrayList<>();
        View activityWindow = top().getWindow().getDecorView();
        for (int i = all.size() - 1; i >= 0; i--) {
            View window = all.get(i);
            if (window.isShown()) {
                shown.add(window);
            }
            if (window == activityWindow) {
                break;
            }
        }
        if (shown.isEmpty()) {
            shown.add(activityWindow);
        }
        return shown;
    }

    /** The visible texts of the shown windows, top first: a line a window. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            List<String> texts = new ArrayList<>();
            collectTexts(window, texts);
            String name = window == top().getWindow().getDecorView() ? top().getClass().getSimpleName()
                    : window.getContext().getClass().getSimpleName();
            out.append(name).append(": ").append(String.join(" | ", texts)).append('\n');
        }
        return out.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The messages that reached the game since the last call, as "method(argument)". */
    public List<String> newMessages() {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.MESSAGES) {
            for (; sentSeen < UnityPlayer.MESSAGES.size(); sentSeen++) {
                String[] m = UnityPlayer.MESSAGES.get(sentSeen);
                out.add(m[1] + "(" + m[2] + ")");
            }
        }
        return out;
    }

    /**
     * The results that reached the game's callback since the last call, including those that
     * PlatformSDK passes over (e.g. 2007, 2010, 3001, 8001).
     */
    public List<RastarResult> newResults() {
        synchronized (results) {
            List<RastarResult> out = new ArrayList<>(results.subList(resultsSeen, results.size()));
            resultsSeen = results.size();
            return out;
        }
    }

    /** The codes of {@link #newResults()}. */
    public List<Integer> newCodes() {
        List<Integer> codes = new ArrayList<>();
        for (RastarResult result : newResults()) {
            codes.add(result.code);
        }
        return codes;
    }

    private void record(RastarResult result) {
        synchronized (results) {
            results.add(result);
        }
    }

    /** Puts a recorder in front of the game's callback: in PlatformSDK and in the SDK core that init gave it to. */
    private void recordResults() {
        try {
            Field field = PlatformSDK.class.getDeclaredField("m_rastarCallback");
            field.setAccessible(true);
            PlatformSDK sdk = main().getPlatformSDK();
            final RastarCallback game = (RastarCallback) field.get(sdk);
            RastarCallback recorder = result -> {
                record(result);
                game.onResult(result);
            };
            field.set(sdk, recorder);
            RastarSdkCore.getInstance().rastarCallback = recorder;
            // On a next start init may already have ended and handed the game's callback to the user module.
            Field user = UserManger.class.getDeclaredField("mCallback");
            user.setAccessible(true);
            if (user.get(UserManger.getInstance()) == game) {
                user.set(UserManger.getInstance(), recorder);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the fake clock run on by the given time, then settles. */
    public void advance(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
    }

    /**
     * Runs the main looper until the app is quiet: no HTTP call in flight, no task due, nothing
     * for the host to answer, and a short real-time pause with nothing new.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = hostWork();
            Dispatcher dispatcher = OkHttpProxy.getInstance().dispatcher();
            busy |= dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Does what the system would: permission answers, activity starts and results. True if it did something. */
    private boolean hostWork() {
        boolean did = false;
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (allowPermissions) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            // As the system answers: through the activity's result dispatch, which also ends its pending request.
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
            did = true;
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started.intent, 0);
            if (info != null && info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
                    stack.get(stack.size() - 1).pause();
                    stack.add(Robolectric.buildActivity(type, started.intent).setup());
                    requestCodes.add(started.requestCode);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            did = true;
        }
        int last = stack.size() - 1;
        if (last > 0 && stack.get(last).get().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(last);
            int requestCode = requestCodes.remove(last);
            ShadowActivity result = shadowOf(finished.get());
            finished.pause().stop().destroy();
            Activity caller = top();
            if (requestCode >= 0) {
                shadowOf(caller).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
            }
            stack.get(stack.size() - 1).resume();
            did = true;
        }
        return did;
    }
}
