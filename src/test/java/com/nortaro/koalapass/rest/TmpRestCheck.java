package com.nortaro.koalapass.rest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.fragment.ActiveFragment;
import com.nortaro.koalapass.fragment.HomeFragment;
import com.nortaro.koalapass.fragment.SystemMessageFragment;
import com.nortaro.koalapass.fragment.ZixunFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpRestCheck {
    FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    @Test
    public void all() {
        TestSupport.server();
        Activity login = TestSupport.signIn("13900009999");
        while (shadowOf(login).getNextStartedActivity() != null) { }
        for (Fragment f : new Fragment[]{new ActiveFragment(), new ZixunFragment(), new SystemMessageFragment(), new HomeFragment()}) {
            FragmentActivity a = host(f);
            TestSupport.settle(1500);
            System.out.println("=== " + f.getClass().getSimpleName() + "\n" + TestSupport.tree(a.getWindow().getDecorView()));
            if (f instanceof SystemMessageFragment) {
                ListView lv = (ListView) a.findViewById(R.id.lv_message);
                lv.performItemClick(lv.getChildAt(1), 1, 0);
                System.out.println("clicked -> " + shadowOf(a).getNextStartedActivity());
                TestSupport.settle(500);
            }
            if (f instanceof ActiveFragment) {
                ListView lv = (ListView) a.findViewById(R.id.acList);
                lv.performItemClick(lv.getChildAt(0), 0, 0);
                System.out.println("clicked -> " + shadowOf(a).getNextStartedActivity());
            }
        }
    }
}
