/*
 * Runs the startup screen: it picks a splash image by screen ratio and plays an intro sound. Three
 * seconds after each resume it checks the device on a background thread. Outside debuggable builds
 * the check refuses rooted devices and unexpected installers; an offline device gets an error,
 * otherwise SplashConnectionCheck runs on its own thread. loadVersionInfo hashes the APK and
 * signing certificate, looks up the stored record for this version code, and then either opens
 * WebViewActivity or asks for an update. Every failure is reported by posting a numeric code to
 * AlertHandler, which shows the matching dialog on the main thread.
 */
package kr.co.cytavo.letsgo.phonics.activity;

import app.util.AppLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ImageView;

import app.webview.ui.DismissAlertClickListener;
import app.webview.ui.FinishOnClickListener;
import app.webview.ui.FinishOnDismissListener;
import app.webview.ui.MarketRedirectClickListener;
import app.webview.ui.SplashConnectionCheck;

import com.google.firebase.database.AddListenerTask;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.KeepSyncedTask;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.RepoManager;
import com.google.firebase.database.core.ValueEventRegistration;
import com.google.firebase.database.core.ZombieEventManager;
import com.google.firebase.database.core.utilities.Validation;
import com.google.firebase.database.snapshot.ChildKey;
import com.scottyab.rootbeer.RootBeer;
import com.scottyab.rootbeer.util.QLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

import kr.co.cytavo.letsgo.phonics.LetsgoApplication;
import kr.co.cytavo.letsgo.phonics.R;
import kr.co.cytavo.letsgo.phonics.version.Version;

public class SplashActivity extends Activity {

    /**
     * Set to this activity in onCreate. checkDeviceSafety and loadVersionInfo use it, so they need
     * onCreate to have run first.
     */
    public Context context = null;
    /**
     * Built during construction on the main thread, so the handler is tied to the main looper. Its
     * dialogs are shown there even when background threads post to it.
     */
    public Handler handler = new AlertHandler(this);
    /**
     * Created lazily by AlertHandler and reused for every later alert.
     */
    public AlertDialog alertDialog = null;

    public boolean isTablet = false;
    public LetsgoApplication application = null;
    public MediaPlayer mediaPlayer = null;
    public ValueEventListener versionListener = null;
    public DatabaseReference databaseReference = null;
    /**
     * Set true when the timeout thread starts and cleared by the first data callback. The timeout
     * thread only reports if it is still true after 20 seconds.
     */
    public boolean waitingForVersion = false;
    /**
     * Non-null once started, which keeps loadVersionInfo from starting a second timer.
     */
    public Thread timeoutThread = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        application = ((LetsgoApplication)getApplicationContext());
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 7 selects the narrow image and 26 the 16:10 one. For 25 the layout's own image stays,
        // although the log below still says 16:10.
        int screenType = application.getScreenType(SplashActivity.this);

        ImageView splashImageView = findViewById(R.id.splahImage);

        if (screenType == 7) { //4:3
            splashImageView.setImageResource(R.drawable.splash_7);
            AppLogger.d("4:3");
        } else {
            AppLogger.d("16:10");
            if (screenType == 26) { //16:10
                splashImageView.setImageResource(R.drawable.splash_26);
            }
        }
        context = SplashActivity.this;

        // Read from a boolean resource, so its value depends on the device's resource qualifiers;
        // here it only affects logging.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        if (isTablet) {
            AppLogger.d("is TABELT!!!!!!!!!!!!!");
            AppLogger.d("is TABELT!!!!!!!!!!!!!");
            AppLogger.d("is TABELT!!!!!!!!!!!!!");
        } else {
            AppLogger.d("is PHONE!!!!!!!!!!!!!!");
            AppLogger.d("is PHONE!!!!!!!!!!!!!!");
            AppLogger.d("is PHONE!!!!!!!!!!!!!!");
            AppLogger.d("is PHONE!!!!!!!!!!!!!!");
        }


        // Started in onResume and released in onStop.
        mediaPlayer = MediaPlayer.create(SplashActivity.this, R.raw.intro);


    }


    /**
     * Turns message codes into a single non-cancelable alert whose text is chosen by msg.what from
     * a string resource. For codes 103 and 105 the code string carried in obj is appended. Any
     * code without a case keeps the default text.
     */
    public static class AlertHandler extends Handler {


        public final SplashActivity activity;

        public AlertHandler(SplashActivity _activity) {
            this.activity = _activity;
        }


        @Override
        public void handleMessage(Message msg) {


            // Builds the dialog on first use. Later messages reuse it, so buttons and listeners
            // set by an earlier message remain unless they are overwritten.
            if (activity.alertDialog == null) {
                activity.alertDialog = new AlertDialog.Builder(activity.context, R.style.MyAlertDialogStyle).create();
                activity.alertDialog.setCancelable(false);
            }

            // Dismisses a dialog already on screen before reconfiguring it, so at most one alert
            // is visible.
            if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
                activity.alertDialog.dismiss();
            }

            AppLogger.d("showAlertDialog =>" + msg.what);
            String alertMessage = "잠시 후 다시 사용해주시기 바랍니다.";

            switch (msg.what) {
                case 104:
                    try {
                        alertMessage = activity.getString(R.string.alert_guide_lastest_version);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    activity.alertDialog.setMessage(alertMessage);
                    // Only code 104 gets two buttons and a dismiss listener, and its positive
                    // button is not replaced below.
                    activity.alertDialog.setButton(Dialog.BUTTON_POSITIVE, "업데이트", new MarketRedirectClickListener(activity));
                    activity.alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "종료", new DismissAlertClickListener(activity));
                    activity.alertDialog.setOnDismissListener(new FinishOnDismissListener(activity));
                    break;
                case 102:
                    try {
                        alertMessage = activity.getString(R.string.alert_error_device_offline);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    activity.alertDialog.setMessage(alertMessage);
                    break;
                case 101:
                    try {
                        alertMessage = activity.getString(R.string.alert_error_device_rooted);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    activity.alertDialog.setMessage(alertMessage);
                    break;
                case 106:
                    try {
                        alertMessage = activity.getString(R.string.alert_error_device_installed);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    activity.alertDialog.setMessage(alertMessage);
                    break;
                case 103:
                    try {
                        alertMessage = activity.getString(R.string.alert_error_version_loading_timeout_splash);
                        // setMessage sits inside the try here, so a null obj leaves the dialog's
                        // message unchanged.
                        activity.alertDialog.setMessage(alertMessage + msg.obj.toString());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case 105: //-10
                    try {
                        alertMessage = activity.getString(R.string.alert_error_version_connection_splash);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // obj must be non-null here; both senders of 105 in this class pass a code
                    // string.
                    activity.alertDialog.setMessage(alertMessage + msg.obj.toString());
                    break;
                default:
                    break;
            }

            // Every code except 104 gets a single confirming button wired to
            // FinishOnClickListener, replacing any earlier positive button.
            if (msg.what != 104) {
                activity.alertDialog.setButton(Dialog.BUTTON_POSITIVE, "확인", new FinishOnClickListener(activity));
            }
            AppLogger.d("alertMessage =>" + alertMessage);
            activity.alertDialog.show();


        }
    }

    /**
     * Null-safe helper that dismisses a dialog only if it is showing.
     */
    public void dismissDialog(Dialog dialog) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Called from the database data callback once no update is required.
     */
    public void openWebView(Context context) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            // NEW_TASK with CLEAR_TASK empties the current task before starting the web view
            // screen, so Back does not return to the splash.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Zero resources turn off the transition animation.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the thread started in onResume. Debuggable builds skip straight to the network
     * check. Otherwise the first failing check posts its code after 200 ms and returns, in the
     * order root, then installer, then connectivity, so at most one alert comes from here.
     */
    public final void checkDeviceSafety() {
        AppLogger.d("letsgoApplication.DEBUGletsgoApplication.DEBUGletsgoApplication.DEBUGletsgoApplication.DEBUGletsgoApplication.DEBUGletsgoApplication.DEBUGletsgoApplication.DEBUG =>" + LetsgoApplication.debuggable);

        if (!LetsgoApplication.debuggable) {
            // 1. 루팅 체크
            RootBeer beer = new RootBeer(context);
            beer.setLogging(false);

            // These calls only log. Each check runs again when isRooted is computed.
            AppLogger.d("beer.detectRootManagementApps(); =>" + beer.detectRootManagementApps());
            AppLogger.d("beer.detectPotentiallyDangerousApps(); =>" + beer.detectPotentiallyDangerousApps());
            AppLogger.d("beer.checkForSuBinary(); =>" + beer.checkForSuBinary());
            AppLogger.d("beer.checkForBusyBoxBinary(); =>" + beer.checkForBinary("busybox"));

            // getprop 출력에서 위험한 속성값을 찾는다
            boolean dangerousProps = false;
            // A property line counts as dangerous when it contains the key and the bracketed bad
            // value. For example, "[ro.secure]: [0]" matches ro.secure with "[0]". Both tests are
            // substring matches on the same line.
            Map<String, String> dangerousPropValues = new HashMap<>();
            dangerousPropValues.put("ro.debuggable", "1");
            dangerousPropValues.put("ro.secure", "0");
            String[] propLines = null;
            Process getprop = null;
            try {
                getprop = Runtime.getRuntime().exec("getprop");
                InputStream inputStream = getprop.getInputStream();
                if (inputStream != null) {
                    // The \A delimiter makes next() return the whole stream as one token. Empty
                    // output throws NoSuchElementException, which leaves propLines null.
                    propLines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                }
            } catch (IOException | NoSuchElementException e) {
                e.printStackTrace();
            } finally {
                // destroy also closes the process's streams, and so the scanner's input.
                if (getprop != null) {
                    getprop.destroy();
                }
            }
            if (propLines != null) {
                for (String line : propLines) {
                    for (String key : dangerousPropValues.keySet()) {
                        if (line.contains(key)) {
                            String badValue = "[" + dangerousPropValues.get(key) + "]";
                            if (line.contains(badValue)) {
                                QLog.v(key + " = " + badValue + " detected!");
                                dangerousProps = true;
                            }
                        }
                    }
                }
            }
            // dangerousProps and the busybox result are only logged; neither is part of isRooted
            // below.
            AppLogger.d("beer.checkForDangerousProps(); =>" + dangerousProps);
            AppLogger.d("beer.checkForRWPaths(); =>" + beer.checkForRWPaths());
            AppLogger.d("beer.detectTestKeys(); =>" + beer.detectTestKeys());
            AppLogger.d("beer.checkSuExists(); =>" + beer.checkSuExists());
            AppLogger.d("beer.checkForRootNative(); =>" + beer.checkForRootNative());
            AppLogger.d("beer.checkForMagiskBinary(); =>" + beer.checkForMagiskBinary());


            // Any one detector returning true marks the device as rooted.
            boolean isRooted = beer.detectRootManagementApps() ||
                    beer.detectPotentiallyDangerousApps() ||
                    beer.checkForSuBinary() ||
                    beer.checkForRWPaths() ||
                    beer.detectTestKeys() ||
                    beer.checkSuExists() ||
                    beer.checkForRootNative() ||
                    beer.checkForMagiskBinary();

            if (isRooted) {
                AppLogger.e("this device is rooted.");
                //메시지 띄워주기
                handler.sendEmptyMessageDelayed(101, 200);
                return;
            }

            // 설치 경로 체크
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            AppLogger.d("installer =>" + installer);

            // A null installer name fails this test, as does any name without this prefix.
            boolean validInstaller = installer != null && installer.startsWith("com.android.vending");

            if (!validInstaller) {
                //메시지 띄워주기
                handler.sendEmptyMessageDelayed(106, 200);
                return;
            }
        }

        // Reached only when the checks above passed or were skipped.
        if (!application.isOnline()) {
            handler.sendEmptyMessageDelayed(102, 200);
        } else {
            // SplashConnectionCheck receives this activity and runs on its own thread.
            Thread versionVerfiThread = new Thread(new SplashConnectionCheck(SplashActivity.this));
            versionVerfiThread.start();
        }
    }

    /**
     * Builds the local version record and starts listening for the stored one. The APK checksum
     * and certificate hash are computed first; if the record cannot be built, code 105 is posted
     * and nothing is queried. Otherwise a listener on version/<versionCode> chooses between the
     * web view and the update alert, and a 20-second timer reports if no data arrives.
     */
    public final void loadVersionInfo() {
        FirebaseDatabase instance = FirebaseDatabase.getInstance();
        instance.ensureRepo();
        String appPath = "version/";
        // Resumes the database connection before any query is scheduled.
        RepoManager.resume(instance.repo);

        Version version = null;

        //apk 체크섬을 확인하고
        PackageManager pm = context.getPackageManager();
        String appInstallApk = "";
        try {
            // sourceDir is the path of the installed APK file, which is read in full and hashed.
            ApplicationInfo ai = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            appInstallApk = ai.sourceDir;
            FileInputStream fps = new FileInputStream(appInstallApk);
            String checksum = null;

            try {
                MessageDigest md = null;
                md = MessageDigest.getInstance("SHA-256");

                md.reset();
                // Hashes in 2048-byte chunks, passing only the bytes actually read, so a shorter
                // last chunk is handled.
                byte[] buffer = new byte[2048];

                int read = 0;
                while ((read = fps.read(buffer)) != -1) {
                    md.update(buffer, 0, read);
                }

                byte[] hash = md.digest();
                StringBuffer result = new StringBuffer();

                for (int i = 0; i < hash.length; i++) {
                    // Adding 0x100 forces three hex digits, so substring(1) keeps two with a
                    // leading zero. For example, 0x0a gives 266, then "10a", then "0a". The
                    // 32-byte digest becomes 64 hex characters.
                    result.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
                }
                checksum = result.toString();
            } catch (java.security.NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    fps.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // checksum stays null if hashing failed, and the version record then carries a null
            // checksum.
            appInstallApk = checksum;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appInstallApk = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            appInstallApk = null;
        }

        //인증서 정보를 확인하고
        String cert = null;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            Signature sig = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(sig.toByteArray());
            // For a 32-byte digest, Base64.DEFAULT gives 44 characters plus a trailing line break,
            // which the trim below removes.
            cert = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            AppLogger.d("cert =>" + cert);
            cert = cert.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        AppLogger.d("context.getPackageName() =>" + context.getPackageName());

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppLogger.d("info =>" + info);
            if (info != null) {
                // Version receives the version code, version name, APK checksum and certificate
                // hash; either of the last two may be null.
                version = new Version(info.versionCode, info.versionName, appInstallApk, cert);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppLogger.e("Can't find " + context.getPackageName() + " ===>" + e);
        }

        if (version == null) {
            AppLogger.e("versionInfo is null");
            //에러 메시지 띄워주기
            Message msg = new Message();
            msg.what = 105;
            msg.obj = "[-10]"; //data null
            handler.sendMessage(msg);
            return;
        }

        System.out.println("currentVersion =>" + version.getName());
        System.out.println("currentVersion =>" + version.getSkey());
        // For example, version code 12 gives "version/12".
        String webViewUrlPath = appPath + version.getCode();
        FirebaseDatabase instance2 = FirebaseDatabase.getInstance();
        instance2.ensureRepo();
        RepoManager.resume(instance2.repo);
        FirebaseDatabase instance3 = FirebaseDatabase.getInstance();
        instance3.ensureRepo();
        if (webViewUrlPath == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in FirebaseDatabase.getReference()");
        } else {
            // Rejects paths containing characters the database does not allow before the reference
            // is built.
            Validation.validateRootPathString(webViewUrlPath);
            Path pathRef = new Path(webViewUrlPath);
            this.databaseReference = new DatabaseReference(instance3.repo, pathRef);

            Query syncQuery = this.databaseReference;
            // Paths under the .info root cannot be kept synced. The version path starts with
            // "version", so this check passes.
            if (!syncQuery.path.isEmpty() && syncQuery.path.getFront().equals(ChildKey.getInfoKey())) {
                throw new DatabaseException("Can't call keepSynced() on .info paths.");
            }
            // Schedules the keep-synced task with false for this reference before the listener is
            // added.
            syncQuery.repo.scheduleNow(new KeepSyncedTask(syncQuery, false));
            AppLogger.d("databaseReference =>" + this.databaseReference);
            versionListener = new ValueEventListener() {
                // Only logs. waitingForVersion stays true, so the timeout alert still appears
                // after 20 seconds.
                public void onCancelled(DatabaseError firebaseError) {
                    AppLogger.d("onCancelled:" + firebaseError.getMessage());
                }

                public void onDataChange(DataSnapshot snapshot) {
                    // Cleared on the first callback, whether or not data was found, so the timeout
                    // alert is suppressed from then on.
                    waitingForVersion = false;
                    Version storedVersion = snapshot.getValue(Version.class);
                    // A missing node under this version code yields null and posts code 105.
                    if (storedVersion == null) {
                        Message msg = new Message();
                        msg.what = 105;
                        msg.obj = "[-10]"; //data null
                        handler.sendMessage(msg);
                        return;
                    }
                    // A stored lastest value of false means an update is required; true opens the
                    // web view.
                    onVersionResult(!storedVersion.getLastest());
                }
            };

            Query listenQuery = this.databaseReference;
            // Records the registration and schedules its addition on the repo, so onDataChange
            // fires with the node's current value and again on each later change.
            ValueEventRegistration registration = new ValueEventRegistration(listenQuery.repo, versionListener, listenQuery.getSpec());
            ZombieEventManager.getInstance().recordEventRegistration(registration);
            listenQuery.repo.scheduleNow(new AddListenerTask(listenQuery, registration));

            if (timeoutThread == null) {
                waitingForVersion = true;
                timeoutThread = new TimeoutThread();
                timeoutThread.start();
            }
        }
    }
    /**
     * Static entry point that runs loadVersionInfo on the given activity.
     */
    public static void runVersionLoad(SplashActivity activity) {
        activity.loadVersionInfo();
    }

    /**
     * The update alert is posted with a 500 ms delay and, unlike other codes, keeps its update and
     * exit buttons.
     */
    public final void onVersionResult(boolean needForceUpdate) {
        if (!needForceUpdate) {
            //open webview
            openWebView(context);
        } else {
            //show force update popup
            handler.sendEmptyMessageDelayed(104, 500);
        }
    }

    /**
     * Sleeps 20000 ms once, then posts code 103 only if no data callback has cleared
     * waitingForVersion. An interrupt ends the thread without posting.
     */
    public class TimeoutThread extends Thread {
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            try {
                Thread.sleep(20000L);

                long estimatedTime = System.currentTimeMillis() - startTime;
                AppLogger.d("databaseReference connecting is timeout!!!" + estimatedTime);
                if (waitingForVersion) {
                    Message msg = new Message();
                    msg.what = 103;
                    msg.obj = "[-220]"; //timeout
                    handler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                AppLogger.i("Thread inttrrupted");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread starts on every resume, so returning to the screen repeats the 3-second
        // wait and the whole check sequence.
        Thread deviceCheckThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkDeviceSafety();
            }
        });
        deviceCheckThread.start();

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            // Releasing frees the player. Setting the field to null makes a later resume without a
            // fresh onCreate skip playback.
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
