/*
 * Startup activity that decides whether the local song table must be refreshed from the server's
 * JSON catalogue before opening MainActivity. onCreate reads from SharedPreferences a filled flag,
 * the stored catalogue version and the last check time. When a refresh is due and the device is
 * online, JSONParser fetches the catalogue and the Success callback builds listaUspavanki,
 * carrying over favourite and download state by server id. upisiuBazu then rewrites the table in a
 * background task and records the new version. Fetch, parse or write failures show a retry/exit
 * dialog while the table was never filled; otherwise the app continues with the existing data.
 */
package com.dorrorix.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InicijalizujBazuAktivnost extends Activity  {

	/**
	 * Thumbnail resource ids, read by position: the song at 1-based position n in the server's key
	 * order gets the entry at index n-1.
	 */
	TypedArray appIconResources;

	DatabaseUspavanke bazaUspavanki;
	JSONParser jParserNovi;

	AlertDialog.Builder builderNoInternet;
	AlertDialog.Builder builderLoseParsiranjeGlavniJson;
	AlertDialog.Builder builderLosUpisBaza;

	/**
	 * -1 when no version was ever stored, so any server version of 0 or more counts as newer.
	 */
	int verzijaJSONAAplikacije;
	int verzijaJSONASaServera;

	/**
	 * Filled by the Success callback and read by UpisiuBazuAsyncTaskClass; a retry of the write
	 * reuses the same list, while a retry of the fetch replaces it.
	 */
	ArrayList<DatabaseElementUspavanka> listaUspavanki;

	// JSON Node names
	private static final String TAG_VERZIJA_JSON = "version";
	private static final String TAG_SONGS_PARRENT_JSON = "songs";
	private static final String TAG_IME = "title";
	private static final String TAG_STREAM = "url";
	private static final String TAG_DUZINA = "lenght";
	private static final String TAG_PERFORMER = "performer";
	private static final String TAG_AUTOR = "author";
	private static final String TAG_WEBSAJT = "author_website";
	private static final String TAG_LYRICS = "lyrics";
	private static final String TAG_LICENCA = "licence";
	private static final String TAG_LICENCA_URL = "licence_url";
	private static final String TAG_PHOTO_URL = "image_url";
	private static final String TAG_JEZIK= "language";
	private static final String TAG_JEDINSTVEN_ID_SA_SERVERA= "id";
	private static final String TAG_PESMA_JE_ZA_ANDROID= "android";
	private static final String TAG_DOWNLOAD_ALLOWED= "download_allowed";




	/**
	 * Copied from SharedPreferences in onCreate; decides whether failures end in a dialog or fall
	 * back to the existing table.
	 */
	private boolean bazaPopunjena = false;
	private boolean potrebanUpdate=true;
	/**
	 * Set on the background thread by the write task and read in its onPostExecute.
	 */
	private boolean errorwritingdb = false;

	/**
	 * Its showing state marks whether the current fetch is still waiting for an answer; both
	 * callbacks return early once it is dismissed.
	 */
	private ProgressDialog pDialog;
	ParsirajGlavniJsonAsyncTaskClass isparsirajJsontask;
	UpisiuBazuAsyncTaskClass upisiuBazuTask;

	@Override
	protected void onDestroy() {
		// Close errors, including a helper that was never created, are ignored so the activity can
		// always be destroyed.
		try{
			bazaUspavanki.close();	
			}catch(Exception e){}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The first helper is opened for writing and closed straight away; the tasks and onDestroy
		// then use the second instance.
		bazaUspavanki =  new DatabaseUspavanke(InicijalizujBazuAktivnost.this);
		bazaUspavanki.getWritableDatabase();
		bazaUspavanki.close();
		bazaUspavanki = new DatabaseUspavanke(InicijalizujBazuAktivnost.this);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		IncijalizujBuildereAlerte();
		appIconResources = getResources().obtainTypedArray(R.array.song_list_thumbs);
		// The playback service is started on every launch, whatever path follows.
		Intent startServiceIntent = new Intent(getApplicationContext(),BackgroundPlayer.class);
		getApplicationContext().startService(startServiceIntent);

		bazaPopunjena = sharedPreferences.getBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false);
		verzijaJSONAAplikacije= sharedPreferences.getInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, -1);

		/**
		 * Da li treba proveravati json
		 * */

		if(!bazaPopunjena){
			//Ako baza nije popunjena treba povlaciti json
			potrebanUpdate = true;
		}else if(System.currentTimeMillis()-VratiVremeZadnjeUspesneProvere()>Staticke.vremeZaProveruJsona){
			//ako je od zadnje uspesne provere proslo vise od vremeZaProveruJsona pokreni json
			potrebanUpdate = true;
		}else{
			potrebanUpdate = false;
		}

		// With a filled table but no stored check time, VratiVremeZadnjeUspesneProvere returns the
		// current time, the difference is about 0 and no refresh happens; an empty table always
		// refreshes.
		if(!potrebanUpdate){
			//ne povuci json..pokreni aktivnost
			PokreniGlavnuAktivnost();
		}else{
			//povuci json 
			ParsirajGlavniJson();
		}

	}

	/**
	 * Also called by the retry button of the parse-failure dialog; each call makes a new parser,
	 * queue and empty list.
	 */
	public void ParsirajGlavniJson(){
		if(isOnline()){
			jParserNovi=new JSONParser();
			listaUspavanki = new ArrayList<DatabaseElementUspavanka>();
			isparsirajJsontask=new ParsirajGlavniJsonAsyncTaskClass();
			isparsirajJsontask.execute();	
		}else{
			// Offline with a filled table the app continues with the existing rows; offline with
			// an empty one the user can only close the app.
			if(!bazaPopunjena){
				//Ako baza nije popunjena treba skazati korisniku da nema interneta i da ne moze da pokrene aplikaciju
				builderNoInternet.show();
			}else{
				//pokretanje glavne aktivnosti sa postojecom bazom
				PokreniGlavnuAktivnost();
			}
		}
	}

	/**
	 * The check time is stored before writing, so the next refresh interval starts even if this
	 * write fails; errorwritingdb is reset because the retry button calls this again.
	 */
	public void upisiuBazu(){
		PodesiVremeZadnjeIspravneProvereJsonVerzije();
		errorwritingdb=false;
		upisiuBazuTask=new UpisiuBazuAsyncTaskClass();
		upisiuBazuTask.execute();
	}

	/**
	 * doInBackground only queues the request and returns null, so onPostExecute gets nothing; all
	 * decisions are made in the Success and Error callbacks.
	 */
	class ParsirajGlavniJsonAsyncTaskClass extends AsyncTask<String, String, ResultFromParsing> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so it stays up until a callback dismisses it.
			pDialog = new ProgressDialog(InicijalizujBazuAktivnost.this);
			pDialog.setMessage(getResources().getString(R.string.skidanje_podataka_text));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			Log.i("test_logike", "Pokrece parsiranje za glavni json");
		}

		@Override
		protected ResultFromParsing doInBackground(String... params) {

			jParserNovi.getJSONFromUrl(
					Staticke.LINK_GLAVNI_JSON, new JSONParser.ResponceFromRequest() {

						@Override
						public void Success(JSONObject jsonGlobal) {

							// Between soft and hard expiry Volley answers twice, cached copy first:
							// a launch that already went on (dialog dismissed) ignores the second.
							if(!pDialog.isShowing()){
								return;
							}
							try {
								Log.d("testjson",jsonGlobal.toString());

								// A missing or non-integer version throws and ends in the catch
								// block below, as a parse error.
								verzijaJSONASaServera =jsonGlobal.getInt(TAG_VERZIJA_JSON);

								// Worked case: stored 5, server 5, table filled → straight to
								// MainActivity; stored -1 or table empty → the songs are parsed
								// and rewritten whatever the versions.
								if(verzijaJSONAAplikacije >= verzijaJSONASaServera && bazaPopunjena){
									ResultFromParsing resultFromParsing=new ResultFromParsing ();
									resultFromParsing.setErrorParsing(false);
									resultFromParsing.setGoToMainActivity(true);

									// Dismissing before launching is what makes any later answer
									// for this request return early.
									pDialog.dismiss();
									if(resultFromParsing.isGoToMainActivity()){
										PokreniGlavnuAktivnost();
									}else{
										if(!resultFromParsing.isErrorParsing()){
											upisiuBazu();
										}else{
											if(!bazaPopunjena){
												Log.i("test_error", "builderLoseParsiranjeGlavniJson pass 1");

												builderLoseParsiranjeGlavniJson.show();
											}else{
												PokreniGlavnuAktivnost();
											}
										}		
									}
									return;
								}

								JSONObject songs = jsonGlobal.getJSONObject(TAG_SONGS_PARRENT_JSON);

								// Read before the table is wiped so user state survives the
								// rewrite; matching is by server id, not by row position.
								ArrayList<DatabaseElementUspavanka> favoriti = bazaUspavanki.vratiSveFavorite();

								ArrayList<DatabaseElementUspavanka> downloaded = bazaUspavanki.vratiSveDownloadovane();

								// Counts every entry, including ones skipped later, so IDs and
								// thumbnail indexes follow server position: if the 3rd entry is
								// not for Android, the 4th still gets ID 4 and thumbnail index 3.
								int counterpesama=0;

								Iterator iteratorSongs = songs.keys();								
								while(iteratorSongs.hasNext()){

									String currentDynamicKey = (String)iteratorSongs.next();
									JSONObject c = songs.getJSONObject(currentDynamicKey);

									DatabaseElementUspavanka el = new DatabaseElementUspavanka();

									counterpesama++;

									// Required fields use getString, so one missing field throws
									// and discards the whole catalogue.
									String ime = c.getString(TAG_IME);
									String url = c.getString(TAG_STREAM);
									String dur = c.getString(TAG_DUZINA);
									String auth = c.getString(TAG_AUTOR);
									String websajt = c.getString(TAG_WEBSAJT);
									// Lyrics and performer are optional; when absent the markers
									// from Staticke are kept.
									String lyrics = Staticke.identifikator_pesma_nema_lyrics;
									try{
										lyrics = c.getString(TAG_LYRICS);
									}catch(Exception le){

									}
									String lic = c.getString(TAG_LICENCA);
									String licUrl = c.getString(TAG_LICENCA_URL);
									// getResourceId returns -1 when the position is past the end
									// of the thumbnail array.
									int photoUrlID= appIconResources.getResourceId(counterpesama-1, -1);
									String jezik= c.getString(TAG_JEZIK);
									String performer = Staticke.identifikator_pesma_nema_performera;
									try{
										performer = c.getString(TAG_PERFORMER);
										Log.i("test_za_performera","pronasao je");
									}catch(Exception pe){
										Log.i("test_za_performera","nija pronasao");
									}
									boolean androidPesma= c.getBoolean(TAG_PESMA_JE_ZA_ANDROID);
									String jedinstveniIdSaServera= c.getString(TAG_JEDINSTVEN_ID_SA_SERVERA);
									boolean downloadAllowedFlag= c.getBoolean(TAG_DOWNLOAD_ALLOWED);

									// Flags are stored as the strings "0" and "1", like favorit
									// and songDownloaded below.
									String songDownloadAllowed="0";
									if(downloadAllowedFlag){
										songDownloadAllowed="1";
									}

									String favorit="0";
									String lokalAdresa="0";
									String songDownloaded="0";

									// Each song scans the whole list; rows without a server id are
									// skipped, and when several rows match, the last one decides.
									if(favoriti!=null&&favoriti.size()>0){
										for(int pomfavoriti=0;pomfavoriti<favoriti.size();pomfavoriti++){
											if(favoriti.get(pomfavoriti).getJedinstvenIdSaServera()!=null){
												if(favoriti.get(pomfavoriti).getJedinstvenIdSaServera().equals(jedinstveniIdSaServera)){
													favorit="1";
												}
											}
										}
									}

									if(downloaded!=null&&downloaded.size()>0){
										for(int pomdownloadovane=0;pomdownloadovane<downloaded.size();pomdownloadovane++){
											if(downloaded.get(pomdownloadovane).getJedinstvenIdSaServera()!=null){
												if(downloaded.get(pomdownloadovane).getJedinstvenIdSaServera().equals(jedinstveniIdSaServera)){
													// The downloaded file's local path is taken from the
													// old row so the rewritten row still points to it.
													lokalAdresa=downloaded.get(pomdownloadovane).getLokalnaAdresa();
													songDownloaded="1";
												}
											}
										}
									}

									// The filter comes after the counter and lookups, so skipped
									// entries still advance counterpesama.
									if(!androidPesma){
										continue;
									}

									el.setID(counterpesama);
									el.setIme(ime);
									el.setStream(url);
									el.setDuzina(dur);
									el.setAutor(auth);
									el.setWebsite(websajt);
									el.setLyrics(lyrics);
									el.setLicenca(lic);
									el.setLicencaUrl(licUrl);
									el.setPhotoUrl(photoUrlID);
									el.setJezik(jezik);
									el.setFavorit(favorit);
									el.setLokalnaAdresa(lokalAdresa);
									el.setJedinstvenIdSaServera(jedinstveniIdSaServera);
									el.setSongDownloadAllowed(songDownloadAllowed);
									el.setSongDownloaded(songDownloaded);
									el.setSongPerformer(performer);
									listaUspavanki.add(el);

								}	
								// goToMainActivity stays false and errorParsing is false, so this
								// path always leads to upisiuBazu.
								ResultFromParsing resultFromParsing=new ResultFromParsing ();
								resultFromParsing.setErrorParsing(false);

								pDialog.dismiss();
								if(resultFromParsing.isGoToMainActivity()){
									PokreniGlavnuAktivnost();
								}else{
									if(!resultFromParsing.isErrorParsing()){
										upisiuBazu();
									}else{
										if(!bazaPopunjena){
											Log.i("test_error", "builderLoseParsiranjeGlavniJson pass 2");

											builderLoseParsiranjeGlavniJson.show();
										}else{
											PokreniGlavnuAktivnost();
										}
									}		
								}


							}catch(Exception e){

								// Any exception in parsing, such as a missing field or wrong type,
								// leads to the dialog when the table is empty, or to MainActivity
								// with the old rows.
								ResultFromParsing resultFromParsing=new ResultFromParsing ();
								resultFromParsing.setErrorParsing(true);

								pDialog.dismiss();
								if(resultFromParsing.isGoToMainActivity()){
									PokreniGlavnuAktivnost();
								}else{
									if(!resultFromParsing.isErrorParsing()){
										upisiuBazu();
									}else{
										if(!bazaPopunjena){
											Log.i("test_error", "builderLoseParsiranjeGlavniJson pass 3");
											builderLoseParsiranjeGlavniJson.show();
										}else{
											PokreniGlavnuAktivnost();
										}
									}
								}									
							}

						}

						@Override
						public void Error() {
							// A failed refresh after the cached copy is such a second answer too.
							if(!pDialog.isShowing()){
								return;
							}
							// Network or JSON failure follows the same rule as a parse error:
							// dialog for an empty table, otherwise continue.
							pDialog.dismiss();
							if(!bazaPopunjena){
								Log.i("test_error", "builderLoseParsiranjeGlavniJson pass 4");
								builderLoseParsiranjeGlavniJson.show();
							}else{
								PokreniGlavnuAktivnost();
							}

						}
					}
					);	

			return null;

		}

		@Override
		protected void onPostExecute(ResultFromParsing resultFromParsing) {
			super.onPostExecute(resultFromParsing);

		}

	}

	/**
	 * Replaces all rows with listaUspavanki on a background thread, then decides on the UI thread
	 * between launching and showing the write-failure dialog.
	 */
	class UpisiuBazuAsyncTaskClass extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			try{
				// The delete runs before the transaction begins, so an insert failure leaves the
				// old rows deleted; the error branch then clears the filled flag so the next
				// launch fetches again.
				bazaUspavanki.izbrisiSveUspavanke();
				bazaUspavanki.vratiPokazivacNaBazu().beginTransaction();
				for(int i=0;i<listaUspavanki.size();i++){
					ContentValues values = new ContentValues();
					values.put(DatabaseUspavanke.KEY_IME, listaUspavanki.get(i).getIme());
					values.put(DatabaseUspavanke.KEY_STREAM, listaUspavanki.get(i).getStream());
					values.put(DatabaseUspavanke.KEY_DUZINA, listaUspavanki.get(i).getDuzina());
					values.put(DatabaseUspavanke.KEY_AUTOR, listaUspavanki.get(i).getAutor());
					values.put(DatabaseUspavanke.KEY_WEBSAJT, listaUspavanki.get(i).getWebsite());
					values.put(DatabaseUspavanke.KEY_LYRICS, listaUspavanki.get(i).getLyrics());
					values.put(DatabaseUspavanke.KEY_LICENCA, listaUspavanki.get(i).getLicenca());
					values.put(DatabaseUspavanke.KEY_LICENCA_URL, listaUspavanki.get(i).getLicencaUrl());
					values.put(DatabaseUspavanke.KEY_PHOTO_URL, listaUspavanki.get(i).getPhotoUrl());
					values.put(DatabaseUspavanke.KEY_JEZIK, listaUspavanki.get(i).getJezik());
					values.put(DatabaseUspavanke.KEY_FAVORIT, listaUspavanki.get(i).getFavorit());
					values.put(DatabaseUspavanke.KEY_LOKALNA_ADRESA, listaUspavanki.get(i).getLokalnaAdresa());
					values.put(DatabaseUspavanke.KEY_JEDINSTVEN_ID_SA_SERVERA, listaUspavanki.get(i).getJedinstvenIdSaServera());
					values.put(DatabaseUspavanke.KEY_SONG_DOWNLOAD_ALLOWED, listaUspavanki.get(i).getSongDownloadAllowed());
					values.put(DatabaseUspavanke.KEY_SONG_DOWNLOADED, listaUspavanki.get(i).getSongDownloaded());
					values.put(DatabaseUspavanke.KEY_SONG_PERFORMER, listaUspavanki.get(i).getSongPerformer());
					// The ID set by the parser is not written; only the listed columns go into
					// each row.
					bazaUspavanki.vratiPokazivacNaBazu().insert(DatabaseUspavanke.TABLE_USPAVANKE, null, values);
				}
				// Marking success before endTransaction commits all inserts as one unit.
				bazaUspavanki.vratiPokazivacNaBazu().setTransactionSuccessful();
				bazaUspavanki.vratiPokazivacNaBazu().endTransaction();
			}catch(Exception e){
				Log.e("test_error", "errorwritingdb e");
				errorwritingdb = true;
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			runOnUiThread(new Runnable() {
				public void run() {
					if(!errorwritingdb)
					{
						// Stores the filled flag and the server version, so the next launch can
						// skip rewriting when the server version has not grown.
						SetujLokalnePromenljiveNakonObradeBaze(false);

						PokreniGlavnuAktivnost();

					}else
					{
						// Clears the filled flag; the dialog's retry runs upisiuBazu again with
						// the same parsed list.
						SetujLokalnePromenljiveNakonObradeBaze(true);
						builderLosUpisBaza.show();
					}

				}
			});

			super.onPostExecute(result);
		}

	}

	/**
	 * True when an entry of type WIFI or MOBILE is both connected and available; other network
	 * types are ignored, and a null manager gives false.
	 */
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean mobilenet=false;
		boolean wifinet=false;
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			for (NetworkInfo netInfo : info) {
				if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
					if (netInfo.isConnected())
						if(netInfo.isAvailable())
							wifinet=true;
				if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
					if (netInfo.isConnected())
						if(netInfo.isAvailable())
							mobilenet=true;
			}
		}

		return (wifinet||mobilenet);
	}

	/**
	 * finish() removes this screen so Back from MainActivity does not return to it.
	 */
	public void PokreniGlavnuAktivnost(){
		startActivity (new Intent (InicijalizujBazuAktivnost.this, MainActivity.class));
		finish();
	}

	/**
	 *Vraca vreme zadnje uspesne provere jsona, ili trenutno vreme ako nije upisano
	 **/
	public long VratiVremeZadnjeUspesneProvere(){
		// Defaults to the current time, so a missing value reads as "just checked".
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this); 
		return sharedPreferences.getLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, System.currentTimeMillis());
	}

	public void SetujLokalnePromenljiveNakonObradeBaze(boolean error){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		if(!error)
		{			
			// Two separate edits, each applied on its own.
			sharedPreferences.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, true).apply();
			sharedPreferences.edit().putInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, verzijaJSONASaServera).apply();
			
		}
		else
		{			
			sharedPreferences.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false).apply();
			
		}						
	}

	public void PodesiVremeZadnjeIspravneProvereJsonVerzije(){
		Log.i("test_logike", "Podesava vreme provre jsona na trenutno ");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.edit().putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, System.currentTimeMillis()).apply();
	}

	/**
	 * Routing used by the Success callback: goToMainActivity opens MainActivity; otherwise no
	 * error means write, and an error means dialog or continue, depending on bazaPopunjena.
	 */
	class ResultFromParsing {

		boolean goToMainActivity=false;

		boolean errorParsing=false;

		public boolean isGoToMainActivity() {
			return goToMainActivity;
		}

		public boolean isErrorParsing() {
			return errorParsing;
		}

		public void setGoToMainActivity(boolean goToMainActivity) {
			this.goToMainActivity = goToMainActivity;
		}

		public void setErrorParsing(boolean errorParsing) {
			this.errorParsing = errorParsing;
		}



	}


	/**
	 * The no-internet dialog can only close the app; the parse dialog retries the whole fetch, and
	 * the write dialog retries only the write and can be dismissed without choosing.
	 */
	private void IncijalizujBuildereAlerte(){
		final Activity act = this;
		builderNoInternet = new AlertDialog.Builder(this); 
		builderNoInternet.setMessage(getResources().getString(R.string.nema_interneta)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				act.finish();
			}
		});

		builderLoseParsiranjeGlavniJson = new AlertDialog.Builder(this); 
		builderLoseParsiranjeGlavniJson.setMessage(getResources().getString(R.string.probaj_ponovo)).setCancelable(false).setPositiveButton(getResources().getString(R.string.retry_txt),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ParsirajGlavniJson();
			}
		}).setNegativeButton(getResources().getString(R.string.exit_txt),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				act.finish();
			}
		});

		builderLosUpisBaza = new AlertDialog.Builder(this); 
		builderLosUpisBaza.setMessage(getResources().getString(R.string.probaj_ponovo)).setCancelable(true).setPositiveButton(getResources().getString(R.string.retry_txt),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				upisiuBazu();
			}
		}).setNegativeButton(getResources().getString(R.string.exit_txt),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				act.finish();
			}
		});
	}



}
