/*
 * Tests `SenderService` through the alarms it schedules. A start intent from `newIntent` with the
 * last flag false sets an alarm aimed at `AlarmReceiver` that carries the shipping note and
 * vehicle numbers. The same intent with the flag true removes that alarm, and a restart with a
 * null intent sets none. `reportAlarm` finds the receiver's alarm among all scheduled alarms in
 * the shadow `AlarmManager`.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.example.moc_plugin.AlarmReceiver;
import com.example.moc_plugin.SenderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The freight-location reporting service of another version: it reports, then sets its next alarm. */
public class SenderServiceTest extends AppTestBase {

    @Test
    public void reportSetsTheNextAlarmAndCancelStopsIt() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent report = SenderService.Companion.newIntent(app, "浙A12345", "张三", "SN20261217001", false);
        // Start flags 0 and start id 1, as the system would pass for a first start.
        Robolectric.buildService(SenderService.class, report).create().startCommand(0, 1);

        Intent fired = reportAlarm(alarms);
        assertEquals("SN20261217001", fired.getStringExtra("shippingNoteNumber"));
        assertEquals("浙A12345", fired.getStringExtra("vehicleNumber"));

        Intent cancel = SenderService.Companion.newIntent(app, "浙A12345", "张三", "SN20261217001", true);
        // A new service instance handles the cancel; afterwards no alarm for `AlarmReceiver` may
        // remain.
        Robolectric.buildService(SenderService.class, cancel).create().startCommand(0, 2);
        assertNull(reportAlarm(alarms));
    }

    @Test
    public void restartAfterTheProcessDiedReportsNothing() {
        // A sticky service is started again with no intent.
        SenderService service = Robolectric.buildService(SenderService.class).create().get();
        // Called directly with null, as the system does when it restarts a sticky service. It must
        // not fail or schedule a report.
        service.onStartCommand(null, 0, 1);
        assertNull(reportAlarm((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)));
    }

    /** The alarm set for AlarmReceiver (the app's own ReportedUtil alarm is set too), or null. */
    private static Intent reportAlarm(AlarmManager alarms) {
        // Each alarm's operation is a `PendingIntent`, and the shadow exposes the intent saved in
        // it. Alarms for other components are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                return intent;
            }
        }
        return null;
    }
}
