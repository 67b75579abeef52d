/*
 * Exercises the more-options dialog of a song row in MainActivity's list: adding and removing
 * favourites, and the About dialog with a song's details. moreOptions builds the row view through
 * the list adapter, clicks its more_options button and returns the view of the dialog found by
 * TAG__MOREOPTIONS_DIALOG__FRAGMENT. about builds on moreOptions and finds the About dialog by
 * type. idle drains the main looper after each click so that fragment transactions have committed
 * before the lookup.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import catalogue.CatalogueServer;

import com.quarevex.DialogCustomAboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** More options on a song row: favourites and About. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void moreOptionsAddsAndRemovesFavourites() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        // Row 1 of the full list is Brahms Lullaby.
        View options = moreOptions(main, 1);
        options.findViewById(R.id.AddFavLL).performClick();
        options.findViewById(R.id.colider_btn_more_options).performClick();
        main.findViewById(R.id.favoritesButton).performClick();
        idle();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Brahms Lullaby"), AppHost.titles(list));
        // A non-empty favourites list hides the empty-state view as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.NoFavWrap).getVisibility());

        // In the favourites list, row 0 is now Brahms Lullaby, so AddFavLL toggles it off and the
        // list empties at once.
        moreOptions(main, 0).findViewById(R.id.AddFavLL).performClick();
        idle();
        assertEquals(Collections.emptyList(), AppHost.titles(list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.NoFavWrap).getVisibility());
    }

    @Test
    public void aboutShowsTheSongsDetails() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        View about = about(main, 0);
        assertEquals("Title: Twinkle Twinkle Little Star", text(about, R.id.about_title));
        assertEquals("Performer: Stub Choir", text(about, R.id.about_performer));
        assertEquals("Author: Traditional", text(about, R.id.about_author));
        assertEquals("Website: https://example.org/traditional", text(about, R.id.about_website));
        assertEquals("Licence: Public domain", text(about, R.id.about_licence));
        assertEquals("Licence link: https://example.org/public-domain", text(about, R.id.about_licence_url));

        // The first About dialog is dismissed before the next one is opened, so the type lookup in
        // about finds the new one.
        about.findViewById(R.id.about_ok).performClick();
        about = about(main, 2);
        assertEquals("Title: Rock-a-bye Baby (Hush)", text(about, R.id.about_title));
        // Row 2 is Rock-a-bye Baby (Hush), and for it the performer line is GONE rather than shown
        // with an empty value.
        assertEquals(View.GONE, about.findViewById(R.id.about_performer).getVisibility());
    }

    private static View about(MainActivity main, int row) {
        moreOptions(main, row).findViewById(R.id.AboutLL).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The About dialog has no tag here, so it is found by type; if none is shown, this
            // returns null and the text lookups fail.
            if (f instanceof DialogCustomAboutFragment) return f.getView();
        }
        return null;
    }

    private static View moreOptions(MainActivity main, int row) {
        ListView list = main.findViewById(R.id.listView);
        // Passing a null convertView inflates a fresh row bound to that position, whose click
        // listeners are the adapter's own.
        list.getAdapter().getView(row, null, list).findViewById(R.id.more_options).performClick();
        idle();
        // findFragmentByTag returns null if the dialog was not added, so getView would then throw.
        return main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
