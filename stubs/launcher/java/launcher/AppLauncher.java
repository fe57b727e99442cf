// The start command's launcher (the host's part, no more): starts the backend replacement on a loopback port, points
// the app at it through the JVM proxy settings, starts the manifest's launcher activity under Robolectric, runs the
// steps given in -Dlaunch.steps (if any), then prints the screen reached and writes a PNG of it.
//   steps, separated by ';':  click:<view id>  type:<view id>=<text>  tap:<shown text>  item:<n>  date:<yyyy-MM-dd>
//   pick:<picture file> (answers the last gallery or camera request)  wait:<ms>  back  restart
//   shot:<png file> (prints the screen and writes its PNG there)
//   stap:<view id> / dtap:<view id> (one or two finger taps)  pull:<view id> (a finger pulls it down)
//   row:<list view id>=<n> (taps the list's n-th row)  fix:<lat>,<lon> (a location fix)
//   note:<n> (opens the n-th notification posted, as printed)
package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 0));
        String seed = System.getProperty("backend.seed", "");
        if (!seed.isEmpty()) server.loadSeed(java.nio.file.Paths.get(seed));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("Backend replacement on 127.0.0.1:" + server.port());
        AppDriver driver = new AppDriver();
        // the person at the screen allows what the app asks for
        org.robolectric.Shadows.shadowOf(driver.app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            driver.launch();
            driver.idle(2500);
            for (String step : System.getProperty("launch.steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                System.out.println("Step: " + step);
                String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                if (step.startsWith("click:")) driver.click(arg);
                else if (step.startsWith("type:")) driver.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                else if (step.startsWith("tap:")) driver.tap(arg);
                else if (step.startsWith("item:")) driver.item(Integer.parseInt(arg));
                else if (step.startsWith("date:")) driver.date(arg);
                else if (step.startsWith("stap:")) driver.touch(arg, 1);
                else if (step.startsWith("dtap:")) driver.touch(arg, 2);
                else if (step.startsWith("pull:")) driver.pull(arg);
                else if (step.startsWith("row:")) driver.row(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                else if (step.startsWith("fix:")) driver.fix(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
                else if (step.startsWith("note:")) driver.openNotification(Integer.parseInt(arg));
                else if (step.startsWith("pick:")) driver.pick(new File(arg));
                else if (step.startsWith("wait:")) driver.idle(Long.parseLong(arg));
                else if (step.equals("back")) driver.back();
                else if (step.equals("restart")) {
                    while (driver.current() != null) {
                        driver.current().finish();
                        driver.idle(100);
                    }
                    driver.launch();
                } else if (step.startsWith("shot:")) show(driver, new File(arg));
                else throw new IllegalArgumentException("unknown step " + step);
                driver.idle(1500);
                driver.drawDialogs();
            }
            show(driver, new File(System.getProperty("launch.png", "out/screen.png")));
            for (String mail : server.outbox()) System.out.println("Outbox: " + mail);
        } finally {
            server.stop();
        }
    }

    /**
     * Prints the screen (activity, fragments, the texts shown, dialogs' too) and, while an activity is left, writes its
     * picture.
     */
    private static void show(AppDriver driver, File png) throws Exception {
        System.out.println("Screen: " + driver.describe());
        for (String text : driver.visibleTexts()) System.out.println("  " + text);
        if (driver.current() == null) return;
        driver.screenshot(png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
