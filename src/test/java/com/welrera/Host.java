package com.welrera;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrera.async.Liveratedb;
import com.welrera.database.MasterDatabase;
import com.welrera.stub.SoapService;
import com.welrera.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

/** Plays Android's part for the launcher and the tests: the stub service, the task threads and the activity stack. */
public class Host {
    public static SoapService service;
    public static Path data;
    static PausedExecutorService tasks;
    /** The header of the stub's clients.tsv. */
    static final String CLIENTS = "ClientId\tName\tMobileNo\tEmail\tCity\tPassword\tOtp\tMac\tExpiryDate";

    /** Fresh process state, and the stub service on loopback with the sample data. */
    public static void start() throws IOException {
        if (MasterDatabase.mDatabase != null) MasterDatabase.mDatabase.close();
        MasterDatabase.mDatabase = null;
        MainActivity.isLaunch = true;
        MainActivity.selectedPos = 0;
        Liveratedb.looping = false;
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        if (service == null) {
            data = Files.createTempDirectory("soap-data");
            service = SoapService.start(0, data);
        }
        for (File f : new File("stubs/soap-service/sample-data").listFiles()) {
            Files.copy(f.toPath(), data.resolve(f.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Constants.URL = service.url();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Points the app at a loopback port where no service listens, so every call fails. */
    public static void down() {
        Constants.URL = "http://127.0.0.1:1/Service.asmx";
    }

    /** Replaces one data file of the stub service. */
    public static void write(String file, String... lines) throws IOException {
        Files.write(data.resolve(file), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /** The stub's one client: mobile 9876543210, password Gold2024, whose account ends in the days given. */
    public static void client(int daysLeft) throws IOException {
        write("clients.tsv", CLIENTS,
                "1\tRavi Sharma\t9876543210\travi@example.com\tMumbai\tGold2024\t\tm\t" + LocalDate.now().plusDays(daysLeft));
    }

    /** Runs the background tasks and the main looper until both are quiet (a few rounds). */
    public static void settle() {
        for (int i = 0; i < 6; i++) {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The class name of the activity that the given one started last, or null. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The text of every shown TextView under the view, one a line. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }
}
