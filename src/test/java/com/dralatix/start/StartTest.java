package com.dralatix.start;

import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.returnResult;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void launcherLeadsToTheContainerScreen() throws Exception {
        AppHost.startServer();
        Activity splash = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        Intent flowIntent = nextStarted(splash);
        assertEquals(AppStartupFlowActivity.class.getName(), flowIntent.getComponent().getClassName());
        Activity flow = start(flowIntent);
        // fresh install: the container's one language is taken and its data fetched from the server
        Intent languageIntent = nextStarted(flow);
        assertEquals(ContainerLanguagesFragmentActivity.class.getName(), languageIntent.getComponent().getClassName());
        returnResult(flow, languageIntent, start(languageIntent));
        assertEquals(ContainerMainFragmentActivity.class.getName(), nextStarted(flow).getComponent().getClassName());
    }
}
