/*
 * Robolectric tests of the knowledge point management screen for teacher 2001 against
 * TestSupport's server, in add mode (browsing levels, checking points and binding them) and in
 * remove mode (selecting through the menu and deleting). open pushes a fresh screen with a mode
 * and the points already bound. tap and checked rebuild rows to act on them and read them. A 200
 * ms idle after each step lets posted work and transactions run before the assertions.
 */
package com.valdavio.littleant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.valdavio.littleant.modle.KnowledgePoint;
import com.valdavio.littleant.ui.activity.MainActivity;
import com.valdavio.littleant.ui.fragment.IndexTabHostFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The teacher 2001 of the stand-in's data has point 112 bound. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeManagementTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private KnowledgeManagementFragment screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The test logs in as teacher 2001, whose bound points the server reports through
        // getBoundPoints.
        TestSupport.saveLoggedIn(2001, "TEAC", "zhang2001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Builds points with only the id and the description set, to serve as the screen's list of
     * bound points.
     */
    private static List<KnowledgePoint> points(long... ids) {
        List<KnowledgePoint> points = new ArrayList<>();
        for (long id : ids) {
            KnowledgePoint point = new KnowledgePoint();
            point.setId(id);
            point.setDescription("point " + id);
            points.add(point);
        }
        return points;
    }

    private void open(int type, List<KnowledgePoint> bound) {
        screen = new KnowledgeManagementFragment(type, bound);
        main.startFragment(screen);
        idle();
        list = TestSupport.find(screen.getView(), ListView.class);
    }

    private void tap(int position) {
        // Clicks a freshly built row and then idles, so the screen's reaction has run before the
        // caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private boolean checked(int position) {
        // Reads the check box of a newly built row, so it reflects the adapter's state rather than
        // a view on screen.
        return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.check)).isChecked();
    }

    private Fragment content() {
        idle();
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addModeBrowsesChecksAndBinds() throws Exception {
        open(NewKnowledgePointFragment.TYPE_ADD, points(112));
        // The top level loads three entries.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
        tap(2);
        // Entry 2 has nothing to upload, so it shows a toast and does not navigate.
        assertEquals(main.getString(R.string.no_upload_knowledge_points), toast());
        tap(0);
        // Entry 0 opens a level of two points.
        assertEquals(2, list.getAdapter().getCount());
        View bound = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, bound.findViewById(R.id.check).getVisibility());
        // Row 0 is point 112, already bound, and shows its check with the has-checked icon.
        assertEquals(R.drawable.icon_has_checked, shadowOf(bound.findViewById(R.id.check).getBackground()).getCreatedFromResId());
        tap(0);
        // Tapping a bound point gives the has_been_added toast instead of toggling it.
        assertEquals(main.getString(R.string.has_been_added), toast());
        tap(1);
        tap(1);
        // Two taps toggle row 1 on and then off again.
        assertTrue(!checked(1));
        screen.getRightText().performClick();
        // Confirming with nothing selected shows a toast and binds nothing.
        assertEquals(main.getString(R.string.please_select_knowledge), toast());

        screen.back();
        // back() moves up one level inside the screen, returning to the three entries.
        assertEquals(3, list.getAdapter().getCount());
        tap(0);
        tap(1);
        assertTrue(checked(1));
        screen.getRightText().performClick();
        TestSupport.idleUntil(() -> main.getString(R.string.binding_success).equals(toast()));
        // Binding row 1 adds 113 after 112 on the server, and the screen then closes to the tab
        // host.
        assertEquals(Arrays.asList(112L, 113L), TestSupport.server.getBoundPoints(2001));
        assertTrue(content() instanceof IndexTabHostFragment);

        open(NewKnowledgePointFragment.TYPE_ADD, points(112));
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
        tap(0);
        tap(1);
        screen.getRightText().performClick();
        // With 112 and 113 now listed on the server, the same selection ends in bind_failed.
        TestSupport.idleUntil(() -> main.getString(R.string.bind_failed).equals(toast()));
        screen.back();
        // The first back goes up a level and the second leaves the screen.
        screen.back();
        assertTrue(content() instanceof IndexTabHostFragment);
    }

    @Test
    public void removeModeSelectsAndDeletes() throws Exception {
        // Remove mode lists the bound points passed in, 112 and 121.
        open(NewKnowledgePointFragment.TYPE_REMOVE, points(112, 121));
        // Recreated, the activity puts a new tab host over the kept screen; back shows it again.
        main = controller.recreate().get();
        // The test waits until the recreated tab host shows tab 4 before pressing back.
        TestSupport.idleUntil(() -> ((IndexTabHostFragment) content()).mHoast.getCurrentTab() == 4);
        main.onBackPressed();
        screen = (KnowledgeManagementFragment) content();
        list = TestSupport.find(screen.getView(), ListView.class);
        assertEquals(2, list.getAdapter().getCount());
        // In remove mode each row's check box is shown.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.check).getVisibility());
        screen.getRightLogo().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_select_all));
        assertTrue(checked(0) && checked(1));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_cancel_select_all));
        // Select all checks both rows, and cancel clears both.
        assertTrue(!checked(0) && !checked(1));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        // Delete with nothing selected shows a toast.
        assertEquals(main.getString(R.string.please_select_knowledge), toast());

        tap(1);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        // Deleting only row 1, point 121, ends in remove_failed.
        TestSupport.idleUntil(() -> main.getString(R.string.remove_failed).equals(toast()));
        tap(0);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        // Tapping row 0 as well selects both points; the delete succeeds and the server's list for
        // 2001 becomes empty.
        TestSupport.idleUntil(() -> main.getString(R.string.remove_success).equals(toast()));
        assertEquals(new ArrayList<Long>(), TestSupport.server.getBoundPoints(2001));
        // After a successful delete the screen closes back to the tab host.
        assertTrue(content() instanceof IndexTabHostFragment);
    }
}
