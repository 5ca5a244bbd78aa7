package com.alronor.mwb300.exercise;

import android.content.Intent;
import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Host host = new Host();
        host.grant();
        host.start(new Intent(host.app, MainActivity.class), -1);
        host.settle();
        ((MainActivity) host.top()).viewPager.setCurrentItem(1);
        host.settle();
        System.out.print(host.texts());
        host.png("/tmp/ex_probe.png");
    }
}
