/*
 * Drives the search bar of MainActivity's Songs list under Robolectric, with both tests starting
 * from AppHost.start on the catalogue files. Typing into editTxtSB filters listView, whose titles
 * are read through AppHost.titles, and shows nothing_found only when no title matches. The second
 * test starts playback through ShadowMediaPlayer, switches to favourites and back, and expects the
 * bar to be visible again.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import catalogue.CatalogueServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

/** The Songs tab's search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchFiltersByLiteralCaseInsensitivePartOfName() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        // The bar has to be opened with the search button before there is anything to type into.
        main.findViewById(R.id.searchButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchBar).getVisibility());
        EditText search = main.findViewById(R.id.editTxtSB);
        ListView list = main.findViewById(R.id.listView);
        View nothingFound = main.findViewById(R.id.nothing_found);

        // "(HUSH" matches only "Rock-a-bye Baby (Hush)", not "Hush Little Baby". So the
        // parenthesis is taken literally rather than as a regex group, and upper case still
        // matches.
        search.setText("(HUSH");
        assertEquals(Arrays.asList("Rock-a-bye Baby (Hush)"), AppHost.titles(list));
        assertEquals(View.INVISIBLE, nothingFound.getVisibility());

        // As a regex, "baby." would match "Baby (" in "Rock-a-bye Baby (Hush)". Read literally, no
        // title contains "baby.", so the list empties and nothing_found shows.
        search.setText("baby.");
        assertEquals(Collections.emptyList(), AppHost.titles(list));
        assertEquals(View.VISIBLE, nothingFound.getVisibility());

        // Clearing the text brings back all four songs in their original order.
        search.setText("");
        assertEquals(Arrays.asList("Twinkle Twinkle Little Star", "Brahms Lullaby", "Rock-a-bye Baby (Hush)", "Hush Little Baby"), AppHost.titles(list));
        assertEquals(View.INVISIBLE, nothingFound.getVisibility());
    }

    @Test
    public void searchBarShowsOnReturnToSongsWhileASongPlays() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        // Registers each song's stream with a 60 000 ms duration and no preparation delay.
        // Robolectric's MediaPlayer needs a data source registered this way before it can play it.
        for (DatabaseElementUspavanka song : main.bazaUspavanki.VratiSvePesme()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getStream()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ListView list = main.findViewById(R.id.listView);
        // Clicks the row view the adapter builds for position 0; idleUntil then waits until
        // Staticke.bckPlayer reports that it is playing.
        list.getAdapter().getView(0, null, list).performClick();
        AppHost.idleUntil(() -> Staticke.bckPlayer.isPlaying());
        main.findViewById(R.id.favoritesButton).performClick();
        // Each tab change is idled on the main looper so it takes effect before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.allSongsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchBar).getVisibility());
    }
}
