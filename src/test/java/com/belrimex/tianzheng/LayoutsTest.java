package com.belrimex.tianzheng;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            FrameLayout parent = new FrameLayout(context);
            try {
                LayoutInflater.from(context).inflate(field.getInt(null), parent, true);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + field.getName(), e);
            }
            assertTrue(field.getName(), parent.getChildCount() > 0);
            count++;
        }
        assertTrue(count > 100);
    }
}
