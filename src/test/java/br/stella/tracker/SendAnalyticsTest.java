package br.stella.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class SendAnalyticsTest extends StellaTestCase {

    @Test
    public void crashlyticsStartsAtLaunchAndScreenViewsAndEventsReachTheOneTracker() {
        loggedIn(true);
        StellaApplication.saveDoneTour(app);
        MainActivity main = (MainActivity) AppRunner.follow(AppRunner.launch());
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
        TextView message = main.findViewById(R.id.home_message);
        idleUntil(() -> message.getText().length() > 0);

        tap(main, R.id.home_image);

        List<String> hits = hits();
        assertTrue(hits.contains("br.stella.stella {screen=Home, type=screenview}"));
        assertTrue(hits.stream().anyMatch(hit -> hit.startsWith(
                "br.stella.stella {screen=Home, type=event, category=Dicas, action=Abriu Dica da Home, label=")));
    }

    @Test
    public void sendToActionAnalyticsSendsItsActionAndLabel() {
        FragmentActivity main = openMain();

        SendAnalytics.sendToActionAnalytics(main, "Compartilhou", "Instagram");

        // Only the last hit is compared, because opening the main screen already logs hits of its
        // own; the expected event has no category field.
        assertEquals("br.stella.stella {screen=Home, type=event, action=Compartilhou, label=Instagram}",
                hits().get(hits().size() - 1));
    }

    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.add(item.msg);
        }
        return hits;
    }
}
