package com.alronor.mwb300;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A try-out run, not a test: the host starts the app and plays the user's steps from -Dsteps
 * (separated by ';'): tap:ID_NAME, type:ID_NAME,TEXT, row:LIST_ID,INDEX, back, wait:MILLIS, grant, advertise (the band shows up in
 * range), print, png:FILE. Run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.band.advertise();
        host.launch();
        for (String step : System.getProperty("steps", "wait:1500;print").split(";")) {
            String[] s = step.trim().split(":", 2);
            System.out.println("> " + step.trim());
            switch (s[0]) {
                case "tap": host.tap(s[1]); break;
                case "type": host.type(s[1].split(",", 2)[0], s[1].split(",", 2)[1]); break;
                case "row": host.tapRow(s[1].split(",")[0], Integer.parseInt(s[1].split(",")[1])); break;
                case "back": host.back(); break;
                case "wait": host.waitFor(Long.parseLong(s[1])); break;
                case "grant": host.grant(); break;
                case "advertise": host.band.advertise(); break;
                case "print": System.out.println("[host] on " + host.top().getClass().getSimpleName()); System.out.print(host.texts()); break;
                case "png": host.png(s[1]); System.out.println("[host] saved " + s[1]); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            if (host.top() == null) {
                System.out.println("[host] the app closed");
                return;
            }
        }
    }
}
